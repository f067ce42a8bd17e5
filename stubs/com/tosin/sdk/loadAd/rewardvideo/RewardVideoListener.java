/* Stand-in for the Tosin ad SDK's rewarded video listener (an ad service, not served by a registry). */
package com.tosin.sdk.loadAd.rewardvideo;

import com.tosin.sdk.loadAd.model.AdError;

public interface RewardVideoListener {

    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onRewardVerify();

    void onADShow();

    void onADShowError(String error);

    void onVideoComplete();

    void onADClick();

    void onAdClose();

    void onExposure();
}
