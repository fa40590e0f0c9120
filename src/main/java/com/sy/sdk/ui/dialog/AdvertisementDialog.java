/*
 * Shows one advertisement image, decoded from the image cache file for imgPath. Tapping it opens
 * jumpUrl. Both setters must be called before the dialog is shown, since initView reads them.
 * Closing by the close control or by Back reports init success to the game's InitCallback.
 */
package com.sy.sdk.ui.dialog;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.utls.ImageLoaderUtl;

/**
 * The advertisement shown at init from the cached image; a tap opens its jump address. Init is
 * reported done when it closes.
 */
public class AdvertisementDialog extends BaseDialog {
    private String imgPath;
    private String jumpUrl;

    public AdvertisementDialog() {
        // Uses its own layout, which still includes the head that BaseDialog fills.
        super("dialog_advertisement", "广告");
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        // The jump address is also listed among the head values.
        put("drumpUrl", jumpUrl);
    }

    @Override
    protected void initView(View view) {
        ImageView image = (ImageView) resource.getWidgetView(view, "id_advertisement_image");
        // decodeFile gives null for a missing or undecodable file, which leaves the image blank.
        image.setImageBitmap(BitmapFactory.decodeFile(ImageLoaderUtl.getCacheFile(mContext, imgPath).getPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty address makes a tap do nothing.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    openUrl(jumpUrl);
                }
            }
        });
    }

    @Override
    protected void onClose() {
        // Runs on every close, so the game hears init success whether or not the ad was tapped.
        CallbackManager.getInitCallback().initSucceed();
        dismiss();
    }
}
