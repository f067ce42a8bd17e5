/*
 * Connects a JavaScript app to a rewarded-video ad SDK through a Capacitor plugin. initialize
 * records privacy consent and starts SDK setup, after which ads are preloaded through a
 * main-looper handler. showRewardedAd checks a placement, requestId and context against a
 * persisted receipt journal, then either returns an existing receipt or shows or loads an ad for
 * the one pending call. SDK listener callbacks update the adLoading, adReady, adShowing and
 * adInFlight flags, and the reward-verify callback writes a receipt before finishPending resolves
 * the call. The JavaScript side receives "adLifecycle" events and later lists and acknowledges
 * stored receipts. The journal is a static singleton guarded by the class lock, and several
 * methods lock the instance so that verification and request teardown cannot interleave.
 */
package com.melrito.game.zs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.tosin.sdk.initsdk.init.CustomController;
import com.tosin.sdk.initsdk.init.InitListener;
import com.tosin.sdk.initsdk.init.TosinInitConfig;
import com.tosin.sdk.initsdk.init.TosinSDK;
import com.tosin.sdk.loadAd.model.AdError;
import com.tosin.sdk.loadAd.rewardvideo.RewardVideoAd;
import com.tosin.sdk.loadAd.rewardvideo.RewardVideoListener;
import com.tosin.sdk.loadAd.rewardvideo.config.RewardVideoConfig;

import org.json.JSONObject;

@CapacitorPlugin(name = "TosinAds")
public class TosinAdsPlugin extends Plugin {
    private static final String TAG = "TosinAds";
    /**
     * Retry delay used when a background preload fails or times out and no request is waiting for
     * it.
     */
    private static final long PRELOAD_RETRY_DELAY_MS = 30_000L;
    /**
     * Delay before finishPending starts loading the next ad, so a fresh ad is prepared after each
     * request ends.
     */
    private static final long PRELOAD_AFTER_USE_DELAY_MS = 1_000L;
    /**
     * Wait after resume before recoverInterruptedRequest runs, giving a close callback time to
     * finish the request first.
     */
    private static final long INTERRUPTED_RECOVERY_DELAY_MS = 800L;
    /**
     * Load timeout: posted when a load starts, and removed on load success, load failure or
     * releaseRewardedAd.
     */
    private static final long LOAD_TIMEOUT_MS = 45_000L;
    // Placeholder: set the Tosin app id and reward video code id before building.
    private static final long TOSIN_APP_ID = 0L;
    private static final String REWARD_VIDEO_CODE_ID = "YOUR_REWARD_VIDEO_CODE_ID";
    /**
     * Shared by every plugin instance and created lazily by journal() while holding the class
     * lock.
     */
    private static RewardReceiptJournal receiptJournal;

    /**
     * All delayed work runs on the main thread. Each runnable is held in a single field, so
     * removeCallbacks cancels exactly the earlier post of that runnable.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable preloadRunnable = this::preloadRewardedAd;
    private final Runnable interruptedRecoveryRunnable = this::recoverInterruptedRequest;
    private final Runnable loadTimeoutRunnable = this::handleLoadTimeout;

    /**
     * The only live ad. Each listener compares its own loadedAd with this field and ignores events
     * from an ad that has since been replaced or released.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * The showRewardedAd call still waiting for an outcome; adInFlight ensures there is at most
     * one.
     */
    private PluginCall pendingCall;
    /**
     * Held until the SDK init listener fires; finishInitialize resolves it and clears it.
     */
    private PluginCall pendingInitCall;
    private boolean initialized = false;
    private boolean initializing = false;
    /**
     * Set by initialize and cleared by disable; SDK init, preloading, scheduling and showing all
     * check it.
     */
    private boolean privacyEnabled = false;
    /**
     * Preloading and showing happen only while the host activity is resumed.
     */
    private boolean hostResumed = false;
    private boolean adLoading = false;
    private boolean adReady = false;
    /**
     * True from an accepted showRewardedAd until finishPending or destroy; while set, a second
     * request is refused.
     */
    private boolean adInFlight = false;
    private boolean adShowing = false;
    /**
     * The pending request should show as soon as an ad is ready. It is cleared just before showAd
     * is called, so a resume does not start a second show.
     */
    private boolean showWhenReady = false;
    private boolean rewardVerified = false;
    /**
     * Set by a pause during a request; the next resume uses it to schedule
     * recoverInterruptedRequest.
     */
    private boolean resumeRecoveryPending = false;
    private RewardReceiptJournal.Receipt pendingVerifiedReceipt;
    /**
     * Becomes true once journal().add succeeds, so later persistVerifiedReceipt calls return the
     * stored receipt without writing it again.
     */
    private boolean pendingReceiptPersisted = false;
    private String initError = "";
    /**
     * These copies of the pending request's fields feed lifecycle events and the receipt, and are
     * "" when no request is pending.
     */
    private String pendingPlacement = "";
    private String pendingRequestId = "";
    private String pendingContext = "";

    /**
     * Returns at once if the load already ended. If a request is waiting, it fails that request,
     * and finishPending also releases the ad and schedules a preload 1 s later. Otherwise it drops
     * the stalled ad and retries after 30 s.
     */
    private void handleLoadTimeout() {
        if (!adLoading) return;
        if (adInFlight) {
            finishPending(false, "广告加载超时，请稍后重试");
            return;
        }
        releaseRewardedAd();
        schedulePreload(PRELOAD_RETRY_DELAY_MS);
    }

    /**
     * Creates the shared journal on first use. It is backed by a private SharedPreferences file
     * that stores the whole journal as one string under "receipts". read returns null when nothing
     * is stored, and commit uses the synchronous commit(), so its boolean tells whether the write
     * reached storage.
     */
    private RewardReceiptJournal journal() {
        synchronized (TosinAdsPlugin.class) {
            if (receiptJournal == null) {
                SharedPreferences preferences = getContext()
                    .getApplicationContext()
                    .getSharedPreferences("tosin_verified_rewards_v1", Context.MODE_PRIVATE);
                receiptJournal = new RewardReceiptJournal(new RewardReceiptJournal.Store() {
                    @Override
                    public String read() {
                        return preferences.getString("receipts", null);
                    }

                    @Override
                    public boolean commit(String value) {
                        return preferences.edit().putString("receipts", value).commit();
                    }
                });
            }
            return receiptJournal;
        }
    }

    @PluginMethod
    public void listVerifiedRewards(PluginCall call) {
        // First tries to write any verified receipt that is still unsaved, so it shows up in the
        // list. It then returns every journal receipt as JSON. A read failure rejects the call and
        // leaves stored data as it was.
        getBridge().executeOnMainThread(() -> {
            try {
                persistVerifiedReceipt();
                JSArray receipts = new JSArray();
                for (RewardReceiptJournal.Receipt receipt : journal().list()) {
                    receipts.put(receiptJson(receipt));
                }
                JSObject result = new JSObject();
                result.put("success", true);
                result.put("receipts", receipts);
                call.resolve(result);
            } catch (RuntimeException exception) {
                call.reject("广告奖励记录暂时无法读取，原记录已保留", exception);
            }
        });
    }

    @PluginMethod
    public void acknowledgeReward(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            try {
                // The receipt is looked up before acknowledging so the "ack" event can carry its
                // placement. An unknown but well-formed id still resolves with success, but no
                // event is emitted.
                String requestId = call.getString("requestId", "");
                if (!RewardReceiptJournal.validRequestId(requestId)) {
                    call.reject("广告奖励编号无效");
                    return;
                }
                RewardReceiptJournal.Receipt receipt = journal().find(requestId);
                journal().acknowledge(requestId);
                if (receipt != null) emitLifecycle("ack", receipt.requestId, receipt.placement);
                JSObject result = new JSObject();
                result.put("success", true);
                call.resolve(result);
            } catch (RuntimeException exception) {
                call.reject("奖励确认暂时无法保存，稍后会再次恢复", exception);
            }
        });
    }

    @Override
    protected void handleOnResume() {
        // The cases are checked in order. If a request is still waiting to show, the ad is shown
        // or loading starts, because preloading is skipped while paused. If the pause came
        // mid-request, recovery is scheduled after 800 ms; if the SDK's close callback arrives
        // first, finishPending clears adInFlight and recovery does nothing. Otherwise a background
        // preload starts at once.
        super.handleOnResume();
        hostResumed = true;
        if (adInFlight && showWhenReady && !adShowing) {
            resumeRecoveryPending = false;
            if (isRewardedAdReady()) showReadyRewardedAd();
            else preloadRewardedAd();
        } else if (resumeRecoveryPending && adInFlight) {
            mainHandler.removeCallbacks(interruptedRecoveryRunnable);
            mainHandler.postDelayed(interruptedRecoveryRunnable, INTERRUPTED_RECOVERY_DELAY_MS);
        } else if (privacyEnabled && initialized) {
            schedulePreload(0L);
        }
    }

    @Override
    protected void handleOnPause() {
        // The receipt is saved here because the process may be killed while in the background; the
        // request is also marked for recovery on the next resume.
        super.handleOnPause();
        persistVerifiedReceipt();
        hostResumed = false;
        if (adInFlight) resumeRecoveryPending = true;
    }

    @Override
    protected synchronized void handleOnDestroy() {
        // Saves any verified receipt, cancels all three runnables and clears the request state
        // without resolving the pending call, then destroys the ad.
        super.handleOnDestroy();
        persistVerifiedReceipt();
        mainHandler.removeCallbacks(preloadRunnable);
        mainHandler.removeCallbacks(interruptedRecoveryRunnable);
        mainHandler.removeCallbacks(loadTimeoutRunnable);
        pendingCall = null;
        pendingPlacement = "";
        pendingRequestId = "";
        pendingContext = "";
        pendingVerifiedReceipt = null;
        pendingReceiptPersisted = false;
        adInFlight = false;
        releaseRewardedAd();
    }

    private void initializeSdk() {
        // Repeated calls do nothing once init has succeeded or is under way. The custom controller
        // returns false for every permission and null for every device identifier.
        if (!privacyEnabled || initialized || initializing) return;
        initializing = true;
        initError = "";

        Log.i(TAG, "Initializing Tosin SDK, appId=" + TOSIN_APP_ID + ", package=" + getContext().getPackageName());

        TosinInitConfig config = new TosinInitConfig.Builder()
            .appId(TOSIN_APP_ID)
            .isDebug(false)
            .customController(new CustomController() {
                @Override public boolean canUseMacAddress() { return false; }
                @Override public boolean canUseAndroidId() { return false; }
                @Override public boolean canUseOaid() { return false; }
                @Override public boolean canUsePermissionRecordAudio() { return false; }
                @Override public boolean canUseWriteExternal() { return false; }
                @Override public boolean canUsePhoneState() { return false; }
                @Override public boolean canGetInstallPackages() { return false; }
                @Override public boolean canUseWifiState() { return false; }
                @Override public boolean canReadLocation() { return false; }
                @Override public String getMacAddress() { return null; }
                @Override public String getAndroidId() { return null; }
                @Override public String getOaId() { return null; }
                @Override public String getImei() { return null; }
            })
            .build();

        TosinSDK.getInstance().init(getContext(), config, new InitListener() {
            @Override
            public void onInitFail(String error) {
                // Both listener paths update the flags before finishInitialize reads them into the
                // result. An empty or null SDK error is replaced with a default message.
                initializing = false;
                initialized = false;
                initError = error == null || error.isEmpty() ? "广告 SDK 初始化失败" : error;
                Log.e(TAG, "Tosin SDK initialization failed: " + initError);
                finishInitialize(false, initError);
            }

            @Override
            public void onInitSuccess() {
                initializing = false;
                initialized = true;
                initError = "";
                Log.i(TAG, "Tosin SDK initialized successfully");
                finishInitialize(true, "广告服务已就绪");
                // Rechecked because disable may have run while init was in progress.
                if (privacyEnabled) schedulePreload(0L);
            }
        });
    }

    @PluginMethod
    public void initialize(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            // Consent is recorded first, so every branch after it may preload.
            privacyEnabled = true;
            if (initialized) {
                JSObject result = new JSObject();
                result.put("success", true);
                result.put("configured", true);
                result.put("initialized", true);
                call.resolve(result);
                schedulePreload(0L);
            } else if (initializing) {
                JSObject result = new JSObject();
                result.put("success", true);
                result.put("configured", true);
                result.put("initializing", true);
                call.resolve(result);
            } else {
                pendingInitCall = call;
                initializeSdk();
            }
        });
    }

    /**
     * Reports the flags as they stand after the listener changed them; if no call is waiting,
     * nothing happens.
     */
    private void finishInitialize(boolean success, String message) {
        PluginCall call = pendingInitCall;
        pendingInitCall = null;
        if (call == null) return;
        JSObject result = new JSObject();
        result.put("success", success);
        result.put("configured", true);
        result.put("initialized", initialized);
        result.put("initializing", initializing);
        result.put("message", message == null ? "" : message);
        call.resolve(result);
    }

    @PluginMethod
    public void disable(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            // Consent is cleared before finishPending runs, so the preload that finishPending
            // schedules is cancelled inside schedulePreload. restartRecommended is true whenever
            // the SDK was started, since nothing here shuts the SDK down.
            privacyEnabled = false;
            mainHandler.removeCallbacks(preloadRunnable);
            mainHandler.removeCallbacks(interruptedRecoveryRunnable);
            if (adInFlight) finishPending(false, "隐私授权已撤回，广告服务已停用");
            else releaseRewardedAd();
            JSObject result = new JSObject();
            result.put("success", true);
            result.put("restartRecommended", initialized || initializing);
            call.resolve(result);
        });
    }

    @PluginMethod
    public void showRewardedAd(PluginCall call) {
        getBridge().executeOnMainThread(() -> showRewardedAdOnMainThread(call));
    }

    @PluginMethod
    public void resetRewardedAd(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            // Both values are captured before finishPending clears them, so the result reports the
            // state of the abandoned request. finishPending decides success from persistence, not
            // from the argument passed here.
            boolean wasPending = adInFlight;
            boolean alreadyRewarded = rewardVerified;
            if (wasPending) {
                finishPending(alreadyRewarded, alreadyRewarded ? "奖励已验证" : "广告播放已中断，请重新观看");
            } else if (privacyEnabled && initialized) {
                schedulePreload(0L);
            }
            JSObject result = new JSObject();
            result.put("success", true);
            result.put("wasPending", wasPending);
            result.put("rewardVerified", alreadyRewarded);
            call.resolve(result);
        });
    }

    private synchronized void showRewardedAdOnMainThread(PluginCall call) {
        // Checks run in order: input format, then the journal, then consent, busy state and SDK
        // readiness. Every failure resolves with success false rather than rejecting.
        String placement = call.getString("placement", "unknown");
        String requestId = call.getString("requestId", "");
        String context = call.getString("context");
        if (!RewardReceiptJournal.validPlacement(placement) || !RewardReceiptJournal.validRequestId(requestId) || !RewardReceiptJournal.validContext(context)) {
            resolve(call, false, "广告奖励请求无效", placement);
            return;
        }

        try {
            RewardReceiptJournal.Receipt existing = journal().find(requestId);
            // Repeating a requestId returns the stored receipt again without a new ad, as long as
            // placement and context match, which makes retries idempotent. A mismatch is refused.
            if (existing != null) {
                if (!existing.placement.equals(placement) || !existing.context.equals(context)) {
                    resolve(call, false, "广告奖励编号与原请求不一致", placement);
                    return;
                }
                emitLifecycle("recover", requestId, placement);
                resolve(call, true, "已恢复验证通过的广告奖励", placement, existing, true, false);
                return;
            }
            // New requests are refused while the journal holds 64 or more receipts.
            if (journal().list().size() >= 64) {
                resolve(call, false, "请先恢复待领取的广告奖励", placement);
                return;
            }
        } catch (RuntimeException exception) {
            resolve(call, false, "广告奖励记录暂时无法读取，请稍后重试", placement);
            return;
        }

        if (!privacyEnabled) {
            resolve(call, false, "请先同意隐私协议后使用广告服务", placement);
            return;
        }
        if (adInFlight) {
            resolve(call, false, "已有广告正在加载或播放", placement);
            return;
        }
        if (!initialized) {
            String message = initializing ? "广告 SDK 正在初始化，请稍后再试" : initError;
            resolve(call, false, message == null || message.isEmpty() ? "广告 SDK 暂不可用" : message, placement);
            return;
        }

        // Per-request state is reset, including the receipt, so a new receipt is built for this
        // requestId.
        adInFlight = true;
        adShowing = false;
        showWhenReady = true;
        rewardVerified = false;
        resumeRecoveryPending = false;
        pendingCall = call;
        pendingPlacement = placement;
        pendingRequestId = requestId;
        pendingContext = context;
        pendingVerifiedReceipt = null;
        pendingReceiptPersisted = false;

        // If preloadRewardedAd returns early because the host is paused, handleOnResume picks the
        // request up later, because showWhenReady is set.
        if (isRewardedAdReady()) {
            emitLifecycle("loaded", requestId, placement);
            showReadyRewardedAd();
        } else {
            emitLifecycle("load", requestId, placement);
            preloadRewardedAd();
        }
    }

    private void preloadRewardedAd() {
        // Serves both background preloads and request-driven loads; it does nothing when disabled,
        // paused, already loading, showing or already holding a ready ad.
        if (
            !privacyEnabled ||
            !initialized ||
            !hostResumed ||
            adLoading ||
            adShowing ||
            isRewardedAdReady()
        ) {
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity == null) return;

        // Releasing first replaces rewardVideoAd, so callbacks from the old ad fail their identity
        // check.
        releaseRewardedAd();
        try {
            RewardVideoConfig config = new RewardVideoConfig.Builder()
                .codeId(REWARD_VIDEO_CODE_ID)
                .build();
            RewardVideoAd loadedAd = new RewardVideoAd(activity, config);
            rewardVideoAd = loadedAd;
            adLoading = true;
            adReady = false;
            mainHandler.postDelayed(loadTimeoutRunnable, LOAD_TIMEOUT_MS);
            Log.i(TAG, "Rewarded ad preload started");
            loadedAd.loadRewardVideo(new RewardVideoListener() {
                @Override public void onLoadSuccess() {
                    if (loadedAd != rewardVideoAd) return;
                    // Consent was withdrawn while the ad was loading.
                    if (!privacyEnabled) {
                        releaseRewardedAd();
                        return;
                    }
                    adLoading = false;
                    adReady = true;
                    mainHandler.removeCallbacks(loadTimeoutRunnable);
                    Log.i(TAG, "Rewarded ad preload ready, orderNo=" + loadedAd.getOrderNo());
                    // emitLifecycle drops events with an empty requestId, so background preloads
                    // emit nothing.
                    emitLifecycle("loaded", pendingRequestId, pendingPlacement);
                    // When paused, the show is left to handleOnResume.
                    if (adInFlight && showWhenReady && hostResumed) showReadyRewardedAd();
                }

                @Override public void onLoadFail(AdError error) {
                    if (loadedAd != rewardVideoAd) return;
                    adLoading = false;
                    adReady = false;
                    mainHandler.removeCallbacks(loadTimeoutRunnable);
                    String message = error != null
                        ? "广告加载失败（" + error.getErrorCode() + "：" + error.getErrorMsg() + "）"
                        : "广告加载失败";
                    Log.w(TAG, message);
                    // A waiting request fails with the SDK's error code and text; a background
                    // preload retries after 30 s instead.
                    if (adInFlight) {
                        finishPending(false, message);
                        return;
                    }
                    releaseRewardedAd();
                    schedulePreload(PRELOAD_RETRY_DELAY_MS);
                }

                @Override public void onRewardVerify() {
                    // Holds the instance lock, as finishPending and persistVerifiedReceipt do, so
                    // verification cannot interleave with request teardown. The receipt is built
                    // only once, stamped with the time of the first verification. A repeated
                    // callback retries persistence, and "verify" is emitted only on the first
                    // verification and only if the write succeeds.
                    synchronized (TosinAdsPlugin.this) {
                        if (loadedAd != rewardVideoAd || !adInFlight || pendingRequestId.isEmpty()) return;
                        boolean firstVerification = !rewardVerified;
                        rewardVerified = true;
                        if (pendingVerifiedReceipt == null) {
                            pendingVerifiedReceipt = new RewardReceiptJournal.Receipt(
                                pendingRequestId,
                                pendingPlacement,
                                pendingContext,
                                System.currentTimeMillis()
                            );
                        }
                        if (persistVerifiedReceipt() != null && firstVerification) {
                            emitLifecycle("verify", pendingRequestId, pendingPlacement);
                        }
                        Log.i(TAG, "Rewarded ad reward verified");
                    }
                }

                @Override public void onADShow() {
                    if (loadedAd != rewardVideoAd) return;
                    adShowing = true;
                    // A shown ad has been used up and can no longer count as ready.
                    adReady = false;
                    emitLifecycle("show", pendingRequestId, pendingPlacement);
                    Log.i(TAG, "Rewarded ad shown");
                }

                @Override public void onADShowError(String error) {
                    if (loadedAd != rewardVideoAd) return;
                    finishPending(false, error == null || error.isEmpty() ? "广告展示失败" : error);
                }

                @Override public void onVideoComplete() {}

                @Override public void onADClick() {}

                @Override public void onAdClose() {
                    if (loadedAd != rewardVideoAd) return;
                    emitLifecycle("close", pendingRequestId, pendingPlacement);
                    // finishPending recomputes success from whether the receipt was persisted, so
                    // the flag passed here only picks the message.
                    finishPending(rewardVerified, rewardVerified ? "奖励已验证" : "未完整观看广告，未发放奖励");
                }

                @Override public void onExposure() {}
            });
        } catch (Throwable error) {
            Log.e(TAG, "Rewarded ad load failed", error);
            if (adInFlight) {
                finishPending(false, "广告加载失败，请稍后重试");
            } else {
                releaseRewardedAd();
                schedulePreload(PRELOAD_RETRY_DELAY_MS);
            }
        }
    }

    private boolean isRewardedAdReady() {
        // The cached flag is checked first, then the SDK is asked. The answer is written back, so
        // a stale ad clears adReady, and an exception counts as not ready.
        if (!adReady || rewardVideoAd == null) return false;
        try {
            adReady = rewardVideoAd.isReady();
        } catch (Throwable error) {
            Log.w(TAG, "Rewarded ad readiness check failed", error);
            adReady = false;
        }
        return adReady;
    }

    private void showReadyRewardedAd() {
        // Returns silently when there is no request, no ad, or the host is paused; the resume path
        // retries later.
        if (!adInFlight || pendingCall == null || rewardVideoAd == null || !hostResumed) return;
        // An ad that has gone stale falls back to a fresh load, which shows once it is ready.
        if (!isRewardedAdReady()) {
            preloadRewardedAd();
            return;
        }

        showWhenReady = false;
        try {
            AppCompatActivity activity = getActivity();
            if (activity == null) {
                finishPending(false, "广告展示页面暂不可用");
                return;
            }
            Log.i(TAG, "Showing preloaded rewarded ad");
            rewardVideoAd.showAd(activity);
        } catch (Throwable error) {
            Log.e(TAG, "Rewarded ad show failed", error);
            finishPending(false, "广告展示失败，请稍后重试");
        }
    }

    private void recoverInterruptedRequest() {
        // Runs 800 ms after resume. If the request is still in flight, no close callback came, so
        // it finishes with whatever verification already happened.
        if (!resumeRecoveryPending || !adInFlight) return;

        Log.w(TAG, "Recovering interrupted rewarded ad request");
        finishPending(
            rewardVerified,
            rewardVerified ? "奖励已验证" : "广告播放已中断，请重新观看"
        );
    }

    // The outcome reported to the caller depends only on whether a verified receipt was persisted.
    private synchronized void finishPending(boolean success, String message) {
        // The call, placement and verified flag are captured before the state is cleared. For
        // example, if the reward was verified but journal().add threw, the result has success
        // false, persistenceFailed true and the save-failure message; if the reward was never
        // verified, the caller's message is kept with success false. Then the ad is released, the
        // call is resolved, and a preload is scheduled 1 s later, which does nothing when
        // disabled.
        PluginCall call = pendingCall;
        String placement = pendingPlacement;
        boolean verified = rewardVerified;
        RewardReceiptJournal.Receipt receipt = persistVerifiedReceipt();
        success = receipt != null;
        boolean persistenceFailed = verified && receipt == null;
        message = persistenceFailed ? "广告已验证，但奖励记录暂时无法保存，请稍后重试" : (success ? "奖励已验证并保存" : message);
        pendingCall = null;
        pendingPlacement = "";
        pendingRequestId = "";
        pendingContext = "";
        pendingVerifiedReceipt = null;
        pendingReceiptPersisted = false;
        adInFlight = false;
        adShowing = false;
        showWhenReady = false;
        rewardVerified = false;
        resumeRecoveryPending = false;
        mainHandler.removeCallbacks(interruptedRecoveryRunnable);
        releaseRewardedAd();
        if (call != null) resolve(call, success, message, placement, receipt, verified, persistenceFailed);
        schedulePreload(PRELOAD_AFTER_USE_DELAY_MS);
    }

    private void releaseRewardedAd() {
        // The field is cleared before destory, so any late callback fails its identity check;
        // cleanup errors are only logged.
        mainHandler.removeCallbacks(loadTimeoutRunnable);
        RewardVideoAd currentAd = rewardVideoAd;
        rewardVideoAd = null;
        adLoading = false;
        adReady = false;
        if (currentAd == null) return;
        try {
            currentAd.destory();
        } catch (Throwable error) {
            Log.w(TAG, "Rewarded ad cleanup failed", error);
        }
    }

    private void schedulePreload(long delayMs) {
        // The earlier post is always cancelled first, so at most one preload is queued; a new one
        // is posted only when enabled and initialized.
        mainHandler.removeCallbacks(preloadRunnable);
        if (!privacyEnabled || !initialized) return;
        mainHandler.postDelayed(preloadRunnable, delayMs);
    }

    /**
     * Short form for failures that have no receipt, verification or persistence detail.
     */
    private void resolve(PluginCall call, boolean success, String message, String placement) {
        resolve(call, success, message, placement, null, false, false);
    }

    private synchronized RewardReceiptJournal.Receipt persistVerifiedReceipt() {
        // Returns null when nothing is verified or the write throws. The unsaved receipt stays, so
        // pause, destroy, list or finishPending can retry while the request is pending. The
        // receipt that journal().add returns replaces the pending one.
        if (!rewardVerified || pendingVerifiedReceipt == null) return null;
        if (pendingReceiptPersisted) return pendingVerifiedReceipt;
        try {
            pendingVerifiedReceipt = journal().add(pendingVerifiedReceipt);
            pendingReceiptPersisted = true;
            return pendingVerifiedReceipt;
        } catch (RuntimeException exception) {
            Log.e(TAG, "Verified reward persistence failed; retained for retry", exception);
            return null;
        }
    }

    /**
     * Builds the receipt shape used by both listVerifiedRewards and the show result.
     */
    private JSObject receiptJson(RewardReceiptJournal.Receipt receipt) {
        JSObject json = new JSObject();
        json.put("requestId", receipt.requestId);
        json.put("placement", receipt.placement);
        json.put("context", receipt.context);
        json.put("verifiedAt", receipt.verifiedAt);
        return json;
    }

    private void emitLifecycle(String type, String requestId, String placement) {
        // Events without a requestId are dropped; this code always sends "simulated" as false.
        if (requestId == null || requestId.isEmpty()) return;
        JSObject event = new JSObject();
        event.put("type", type);
        event.put("requestId", requestId);
        event.put("placement", placement);
        event.put("at", System.currentTimeMillis());
        event.put("simulated", false);
        notifyListeners("adLifecycle", event);
    }

    private void resolve(
        PluginCall call,
        boolean success,
        String message,
        String placement,
        RewardReceiptJournal.Receipt receipt,
        boolean verified,
        boolean persistenceFailed
    ) {
        // Always resolves and never rejects; "receipt" is JSON null when there is none.
        JSObject result = new JSObject();
        result.put("success", success);
        result.put("message", message == null ? "" : message);
        result.put("placement", placement == null ? "" : placement);
        result.put("receipt", receipt == null ? JSONObject.NULL : receiptJson(receipt));
        // Comes from the argument, not from rewardVerified, which finishPending clears first.
        result.put("verified", verified);
        result.put("persistenceFailed", persistenceFailed);
        call.resolve(result);
    }

}
