/*
 * Subclasses U8Application without adding anything, so it behaves exactly as its parent.
 */
package com.belnedor.sdk.plugin;

import com.u8.sdk.U8Application;

public class MyApplication extends U8Application {

}
