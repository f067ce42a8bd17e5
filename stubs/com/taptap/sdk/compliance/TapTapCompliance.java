/*
 * Stand-in for TapTap's real-name and play-time compliance service, which no registry serves.
 * startup reports the chosen outcome's statuses (500, access granted, by default) to the
 * registered callbacks later on the main looper; exit ends the session, and its results that are
 * still queued are dropped.
 */
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapTapCompliance {

    private static final List<TapTapComplianceCallback> callbacks = new CopyOnWriteArrayList<>();
    private static int session = 0;

    private TapTapCompliance() {}

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        callbacks.add(callback);
    }

    public static void unregisterComplianceCallback(TapTapComplianceCallback callback) {
        callbacks.remove(callback);
    }

    public static synchronized void startup(Activity activity, String openId) {
        int started = ++session;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int status : TapTapSdk.outcome.complianceStatuses) {
            handler.post(() -> {
                synchronized (TapTapCompliance.class) {
                    if (started != session) return;
                }
                for (TapTapComplianceCallback callback : callbacks) {
                    callback.onComplianceResult(status, Collections.singletonMap("openId", openId));
                }
            });
        }
    }

    public static synchronized void exit() {
        session++;
    }
}
