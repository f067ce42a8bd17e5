/*
 * Stand-in for the Tosin ad SDK's rewarded video (an ad service), which no registry serves. It
 * shows nothing: a load succeeds, and showing plays a fully watched ad (show, exposure, video
 * complete, reward verified, close), each callback posted on the main looper as an SDK would. A
 * destroyed ad calls nothing more. A test may choose another outcome through TosinSDK.outcome.
 */
package com.tosin.sdk.loadAd.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tosin.sdk.initsdk.init.TosinSDK;
import com.tosin.sdk.loadAd.model.AdError;
import com.tosin.sdk.loadAd.rewardvideo.config.RewardVideoConfig;

import java.util.UUID;

public class RewardVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String orderNo = UUID.randomUUID().toString();
    private RewardVideoListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public RewardVideoAd(Activity activity, RewardVideoConfig config) {}

    public void loadRewardVideo(RewardVideoListener listener) {
        this.listener = listener;
        if (TosinSDK.outcome == TosinSDK.Outcome.LOAD_FAILED) {
            post(() -> listener.onLoadFail(new AdError(40020, "no ad to fill")));
        } else {
            post(() -> {
                loaded = true;
                listener.onLoadSuccess();
            });
        }
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void showAd(Activity activity) {
        TosinSDK.Outcome chosen = TosinSDK.outcome;
        if (chosen == TosinSDK.Outcome.SHOW_ERROR || !isReady()) {
            post(() -> listener.onADShowError("ad could not be shown"));
            return;
        }
        shown = true;
        post(listener::onADShow);
        post(listener::onExposure);
        if (chosen != TosinSDK.Outcome.CLOSED_EARLY) {
            post(listener::onVideoComplete);
            post(listener::onRewardVerify);
        }
        if (chosen != TosinSDK.Outcome.UNCLOSED) {
            post(listener::onAdClose);
        }
    }

    public void destory() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable callback) {
        handler.post(() -> {
            if (!destroyed) callback.run();
        });
    }
}
