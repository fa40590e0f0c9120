// Stand-in for the U8 channel SDK's exit callback (com.u8.sdk.platform.U8ExitListener).
package com.u8.sdk.platform;

public interface U8ExitListener {
    void onGameExit();
}
