package com.miririx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings the game gives in its manifest's application meta-data: NK_PLATFORM_HOST and
 * NK_PLATFORM_PORT, the platform login server, and NK_GAME_ID. They are read from the Activity
 * handed to the adapter.
 */
public class NKConfig {

    private static final NKConfig instance = new NKConfig();

    public static NKConfig getInstatnce() {
        return instance;
    }

    public String getPlatformHost() {
        return String.valueOf(metaData().get("NK_PLATFORM_HOST"));
    }

    public int getPlatformPort() {
        return Integer.parseInt(String.valueOf(metaData().get("NK_PLATFORM_PORT")));
    }

    public String getGameID() {
        return String.valueOf(metaData().get("NK_GAME_ID"));
    }

    private Bundle metaData() {
        Context context = NKBaseSDK.getInstance().mGameActivity;
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
