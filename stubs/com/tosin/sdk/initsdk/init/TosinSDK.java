/*
 * Stand-in for the Tosin ad SDK's entry point (an ad service), which no registry serves. It shows
 * no real ads: init succeeds later on the main looper, and every rewarded video plays to its
 * reward, unless a test chooses another outcome.
 */
package com.tosin.sdk.initsdk.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TosinSDK {

    /** What the stand-in SDK does. */
    public enum Outcome {
        /** Init succeeds, ads load and are watched to the end with their reward. */
        WATCHED,
        INIT_FAILED,
        LOAD_FAILED,
        SHOW_ERROR,
        /** The ad is closed before its reward. */
        CLOSED_EARLY,
        /** The ad is watched and rewarded, but its close callback never arrives. */
        UNCLOSED
    }

    /** Only tests set this; the app runs with WATCHED. */
    public static volatile Outcome outcome = Outcome.WATCHED;

    private static final TosinSDK instance = new TosinSDK();

    private TosinSDK() {}

    public static TosinSDK getInstance() {
        return instance;
    }

    public void init(Context context, TosinInitConfig config, InitListener listener) {
        Outcome chosen = outcome;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (chosen == Outcome.INIT_FAILED) {
                listener.onInitFail("Tosin stand-in init failed");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
