/* Stand-in for the TapTap SDK's init callback (TapTap sign-in service, not served by a registry). */
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {

    void onInitSuccess();

    void onInitFail(int code, String message);
}
