/*
 * Stand-in for the TapTap SDK's entry point (TapTap sign-in and compliance service), which no
 * registry serves. It does no network work: init succeeds later on the main looper, unless a test
 * chooses another outcome.
 */
package com.taptap.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapTapSdk {

    /** What the stand-in SDK does. */
    public enum Outcome {
        /** Init succeeds, login succeeds, compliance grants access (500). */
        SUCCESS(500),
        INIT_FAILED(500),
        LOGIN_CANCELLED(500),
        LOGIN_FAILED(500),
        /** The account is signed in, but the login callback never arrives. */
        LOGIN_UNANSWERED_SIGNED_IN(500),
        /** Neither a callback nor an account. */
        LOGIN_UNANSWERED(500),
        PERIOD_RESTRICTED(1030),
        /** Access granted, then the play time runs out. */
        DURATION_LIMITED_LATER(500, 1050);

        public final int[] complianceStatuses;

        Outcome(int... complianceStatuses) {
            this.complianceStatuses = complianceStatuses;
        }
    }

    /** Only tests set this; the app runs with SUCCESS. */
    public static volatile Outcome outcome = Outcome.SUCCESS;

    private static final List<TapInitCallback> initCallbacks = new CopyOnWriteArrayList<>();

    private TapTapSdk() {}

    public static void init(Context context, TapTapSdkOptions options, TapTapComplianceOptions complianceOptions) {
        Outcome chosen = outcome;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TapInitCallback callback : initCallbacks) {
                if (chosen == Outcome.INIT_FAILED) {
                    callback.onInitFail(-1, "TapTap stand-in init failed");
                } else {
                    callback.onInitSuccess();
                }
            }
        });
    }

    public static void addInitCallback(TapInitCallback callback) {
        initCallbacks.add(callback);
    }

    public static void removeInitCallback(TapInitCallback callback) {
        initCallbacks.remove(callback);
    }
}
