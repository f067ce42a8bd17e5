/* Stand-in for the Tosin ad SDK's init listener (an ad service, not served by a registry). */
package com.tosin.sdk.initsdk.init;

public interface InitListener {

    void onInitFail(String error);

    void onInitSuccess();
}
