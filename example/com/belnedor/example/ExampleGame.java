package com.belnedor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.belnedor.sdk.plugin.PluginApiServer;
import com.belnedor.sdk.server.PortalApiServer;
import com.belnedor.sdk.util.FloatViewService;
import com.daldavel.module.server.LoginCenterServer;
import com.miririx.PlatformLoginServer;
import com.sy.sdk.SdkBackend;
import com.u8.sdk.platform.U8Platform;
import com.zaltedex.smc.CheckoutService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleGameActivity under Robolectric (the Android host) against the stand-ins from stubs/, all on
 * 127.0.0.1, and plays the player: signed in on the channel, types on the platform's login screen, picks
 * Alipay on the web cashier. Run by the Maven profile "example" (README, "Example game").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        PluginApiServer pluginApi = new PluginApiServer();
        PlatformLoginServer platformLogin = new PlatformLoginServer();
        PortalApiServer portalApi = new PortalApiServer();
        final int portal = portalApi.start();
        SdkBackend syBackend = new SdkBackend();
        syBackend.appKeys.put("100", "key100");
        syBackend.initReply.put("update", "0");
        syBackend.initReply.put("isdisplay_ad", 0);
        final LoginCenterServer loginCentre = new LoginCenterServer();
        Application app = RuntimeEnvironment.getApplication();
        CheckoutService.install(app);

        // the settings a game gives: its manifest meta-data, and the JVM's HTTP proxy for the hosts the
        // code names (the login centre's, and the platform API's)
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("BELNEDOR_PLUGIN_API_DOMAIN", pluginApi.domain());
        meta.putInt("NK_PLATFORM_PORT", platformLogin.getPort());
        meta.putString("SY_SDK_URL_MAP", syBackend.url("/sdk/url_map"));
        final ProxySelector jvm = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                String host = String.valueOf(uri.getHost());
                if (host.startsWith("127.")) {
                    return jvm.select(uri);
                }
                int port = host.endsWith("logincenter.example") ? loginCentre.port() : portal;
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });

        // Android's part: the granted phone-state permission and the float button's service
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        U8Platform.getInstance().signIn("u1", "player");

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        boolean typed = false;
        boolean picked = false;
        for (long end = System.currentTimeMillis() + 30000; game.answers.size() < 9
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog login = shown(app, "et_account");
            if (!typed && login != null) {
                Thread.sleep(600); // the player takes a moment (the SDK drops a pay within 500 ms of its login check)
                ((EditText) login.findViewById(id(app, "et_account"))).setText("player01");
                ((EditText) login.findViewById(id(app, "et_password"))).setText("secret1");
                login.findViewById(id(app, "btn_login")).performClick();
                typed = true;
            }
            Dialog cashier = shown(app, "web_view");
            if (!picked && cashier != null) {
                WebView page = (WebView) ((ViewGroup) cashier.findViewById(id(app, "web_view"))).getChildAt(0);
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                        "http://quickpay_alipay:paytype=alipay&cporderid=s1&money=6.0&productname=gem");
                picked = true;
            }
        }
        if (game.answers.size() < 9) {
            throw new AssertionError("not every part answered: " + game.answers);
        }
        pluginApi.stop();
        platformLogin.stop();
        portalApi.stop();
        syBackend.stop();
        loginCentre.stop();
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The showing dialog that holds the view with this id, or null. */
    private static Dialog shown(Application app, String id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id(app, id)) != null) {
                return dialog;
            }
        }
        return null;
    }
}
