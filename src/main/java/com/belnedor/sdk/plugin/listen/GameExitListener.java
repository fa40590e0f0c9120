package com.belnedor.sdk.plugin.listen;

/**
 * 退出游戏: "GAMEEXIT_SUCCESS" 或 "GAMEEXIT_FAILURE"
 */
public interface GameExitListener {
    void exitSuccessed(String result);
}
