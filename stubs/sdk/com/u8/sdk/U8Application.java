// Stand-in for the U8 channel SDK's Application base class (com.u8.sdk.U8Application); the real one
// starts the SDK's app-level plugins, which do not exist here.
package com.u8.sdk;

import android.app.Application;

public class U8Application extends Application {
}
