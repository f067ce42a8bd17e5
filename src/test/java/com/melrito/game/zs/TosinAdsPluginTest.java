/*
 * Drives the TosinAds plugin through the Page rule, with the static TosinSDK.outcome choosing how
 * the ad SDK behaves. Every test first registers an adLifecycle listener, and events reads that
 * listener's answers for one requestId, so tests can assert the exact order of lifecycle types.
 * The tests cover initialize, refusals and SDK failures in showRewardedAd, and a background
 * preload retry. They also cover reset, disable, and requests interrupted by pause and resume.
 * Finally, they exercise the receipt journal in SharedPreferences: it survives a new activity,
 * recovers by requestId, refuses new requests when holding 64 receipts, and keeps an unreadable
 * store.
 */
package com.melrito.game.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tosin.sdk.initsdk.init.TosinSDK;
import com.tosin.sdk.initsdk.init.TosinSDK.Outcome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.RecordingWebView.class)
public class TosinAdsPluginTest {

    private static final String PLUGIN = "TosinAds";
    /**
     * The refusal both before initialize and after disable.
     */
    private static final String PRIVACY = "请先同意隐私协议后使用广告服务";

    @Rule
    public final Page page = new Page();
    private String lifecycle;

    /**
     * JUnit runs the rule's before first, so the listener attaches to the activity started for
     * this test.
     */
    @Before
    public void listen() throws Exception {
        lifecycle = page.send(PLUGIN, "addListener", "eventName", "adLifecycle");
    }

    private JSONObject call(String method, Object... options) throws Exception {
        return page.call(PLUGIN, method, options);
    }

    private String sendShow(String requestId) throws Exception {
        // Placement and context are fixed, so a repeated requestId always matches its earlier
        // request unless a test sends other values itself.
        return page.send(PLUGIN, "showRewardedAd", "placement", "revive", "requestId", requestId, "context", "level-3");
    }

    private JSONObject show(String requestId) throws Exception {
        return page.answer(sendShow(requestId));
    }

    /** The adLifecycle event types sent so far for one request. */
    private List<String> events(String requestId) throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject event : page.answers(lifecycle)) {
            if (event.getString("requestId").equals(requestId)) types.add(event.getString("type"));
        }
        return types;
    }

    private SharedPreferences journal() {
        // The same preferences file and "receipts" key the plugin's journal uses. Tests seed or
        // inspect the raw stored text through it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tosin_verified_rewards_v1", Context.MODE_PRIVATE);
    }

    @Test
    public void initializeStartsTheSdk() throws Exception {
        String first = page.send(PLUGIN, "initialize");
        String second = page.send(PLUGIN, "initialize");
        JSONObject result = page.answer(first);
        assertTrue(result.getBoolean("success"));
        assertTrue(result.getBoolean("initialized"));
        // Unlike TapTapAccess, a second initialize sent while the first is running answers at once
        // with initializing true.
        assertTrue(page.answer(second).getBoolean("initializing"));
    }

    @Test
    public void showRewardedAdPlaysTheAdAndStoresItsReceipt() throws Exception {
        call("initialize");
        JSONObject result = show("r1");
        assertTrue(result.getBoolean("success"));
        assertTrue(result.getBoolean("verified"));
        assertEquals("奖励已验证并保存", result.getString("message"));
        JSONObject receipt = result.getJSONObject("receipt");
        assertEquals("r1", receipt.getString("requestId"));
        assertEquals("revive", receipt.getString("placement"));
        assertEquals("level-3", receipt.getString("context"));
        assertTrue(receipt.getLong("verifiedAt") > 0);
        // A watched ad emits loaded, show, verify and close in that order for its request.
        assertEquals(List.of("loaded", "show", "verify", "close"), events("r1"));
    }

    @Test
    public void showRewardedAdRefusesWhatItCannotServe() throws Exception {
        assertEquals(PRIVACY, show("r1").getString("message"));
        call("initialize");
        // requestId is omitted, so the request is refused as invalid before any ad is loaded.
        JSONObject invalid = page.call(PLUGIN, "showRewardedAd", "placement", "revive", "context", "level-3");
        assertFalse(invalid.getBoolean("success"));
        assertEquals("广告奖励请求无效", invalid.getString("message"));

        // UNCLOSED leaves the r2 ad open and unanswered, so r3 is refused as a second concurrent
        // request.
        TosinSDK.outcome = Outcome.UNCLOSED;
        sendShow("r2");
        assertEquals("已有广告正在加载或播放", show("r3").getString("message"));
    }

    @Test
    public void showRewardedAdReportsSdkFailures() throws Exception {
        // After a failed init, showRewardedAd reports the SDK's init error message.
        TosinSDK.outcome = Outcome.INIT_FAILED;
        JSONObject init = call("initialize");
        assertFalse(init.getBoolean("success"));
        assertEquals("Tosin stand-in init failed", show("r1").getString("message"));

        // Initializing again succeeds, and the show error surfaces the SDK's error text as the
        // message.
        TosinSDK.outcome = Outcome.SHOW_ERROR;
        call("initialize");
        assertEquals("ad could not be shown", show("r2").getString("message"));
        page.advance(1_000);
        // An ad closed before the end resolves with success and verified both false, and no
        // receipt is returned.
        TosinSDK.outcome = Outcome.CLOSED_EARLY;
        JSONObject early = show("r3");
        assertFalse(early.getBoolean("success"));
        assertFalse(early.getBoolean("verified"));
        assertEquals("未完整观看广告，未发放奖励", early.getString("message"));
    }

    @Test
    public void aFailedLoadFailsTheRequestAndABackgroundPreloadIsRetried() throws Exception {
        // A failed load fails the request with the SDK's code and text in the message, and emits
        // only the "load" event for r1.
        TosinSDK.outcome = Outcome.LOAD_FAILED;
        call("initialize");
        JSONObject failed = show("r1");
        assertFalse(failed.getBoolean("success"));
        assertEquals("广告加载失败（40020：no ad to fill）", failed.getString("message"));
        assertEquals(List.of("load"), events("r1"));

        // The outcome is switched to WATCHED only after 1,000 ms; the further 30,000 ms let the
        // background preload retry succeed. r2 then starts with "loaded", using the ad already in
        // hand.
        page.advance(1_000);
        TosinSDK.outcome = Outcome.WATCHED;
        page.advance(30_000);
        assertTrue(show("r2").getBoolean("success"));
        assertEquals("loaded", events("r2").get(0));
    }

    @Test
    public void resetRewardedAdFinishesThePendingRequest() throws Exception {
        call("initialize");
        // With the ad left open, reset reports a pending request whose reward was verified, and
        // resolves that request successfully. A second reset finds nothing pending.
        TosinSDK.outcome = Outcome.UNCLOSED;
        String pending = sendShow("r1");
        page.settle();
        JSONObject reset = call("resetRewardedAd");
        assertTrue(reset.getBoolean("wasPending"));
        assertTrue(reset.getBoolean("rewardVerified"));
        assertTrue(page.answer(pending).getBoolean("success"));
        assertFalse(call("resetRewardedAd").getBoolean("wasPending"));
    }

    @Test
    public void disableTurnsAdsOff() throws Exception {
        call("initialize");
        // After disable, showRewardedAd is refused with the same message as before initialize.
        assertTrue(call("disable").getBoolean("restartRecommended"));
        assertEquals(PRIVACY, show("r1").getString("message"));
    }

    @Test
    public void aRequestInterruptedByTheBackgroundGoesOnOnResume() throws Exception {
        call("initialize");
        // A request sent while paused waits and completes once the activity resumes.
        page.controller.pause();
        String waiting = sendShow("r1");
        page.settle();
        page.controller.resume();
        assertTrue(page.answer(waiting).getBoolean("success"));

        // Second half: an ad left open is interrupted by pause and resume. After 800 ms the
        // request resolves successfully with its receipt for r2.
        page.advance(1_000);
        TosinSDK.outcome = Outcome.UNCLOSED;
        String interrupted = sendShow("r2");
        page.settle();
        page.controller.pause().resume();
        page.advance(800);
        JSONObject recovered = page.answer(interrupted);
        assertTrue(recovered.getBoolean("success"));
        assertEquals("r2", recovered.getJSONObject("receipt").getString("requestId"));
    }

    @Test
    public void listVerifiedRewardsSurvivesANewActivity() throws Exception {
        call("initialize");
        show("r1");
        // The receipt from the first activity is still listed after a new activity starts.
        page.stop();
        page.start();
        JSONArray receipts = call("listVerifiedRewards").getJSONArray("receipts");
        assertEquals(1, receipts.length());
        assertEquals("r1", receipts.getJSONObject(0).getString("requestId"));
    }

    @Test
    public void acknowledgeRewardRemovesTheReceipt() throws Exception {
        call("initialize");
        show("r1");
        // Acknowledging removes the receipt and emits an "ack" event. An empty requestId is
        // refused.
        assertTrue(call("acknowledgeReward", "requestId", "r1").getBoolean("success"));
        assertTrue(events("r1").contains("ack"));
        assertEquals(0, call("listVerifiedRewards").getJSONArray("receipts").length());
        assertEquals("广告奖励编号无效", call("acknowledgeReward", "requestId", "").getString("message"));
    }

    @Test
    public void aStoredRequestIdRecoversItsReceiptWithoutAnotherAd() throws Exception {
        call("initialize");
        // A repeated requestId returns the stored receipt with the same verifiedAt and shows no
        // new ad. The fifth event, after the first request's four, is "recover".
        long verifiedAt = show("r1").getJSONObject("receipt").getLong("verifiedAt");
        JSONObject again = show("r1");
        assertTrue(again.getBoolean("success"));
        assertEquals("已恢复验证通过的广告奖励", again.getString("message"));
        assertEquals(verifiedAt, again.getJSONObject("receipt").getLong("verifiedAt"));
        assertEquals("recover", events("r1").get(4));
        assertEquals(5, events("r1").size());
        // The same requestId with a different placement is refused as a mismatch with the original
        // request.
        JSONObject other = page.call(PLUGIN, "showRewardedAd", "placement", "shop", "requestId", "r1", "context", "level-3");
        assertEquals("广告奖励编号与原请求不一致", other.getString("message"));
    }

    @Test
    public void aFullJournalRefusesNewRequests() throws Exception {
        // Seeds 64 unacknowledged receipts straight into preferences. A new request is then
        // refused with a prompt to recover the pending rewards first.
        JSONArray receipts = new JSONArray();
        for (int index = 0; index < 64; index++) {
            receipts.put(new JSONObject().put("requestId", "old" + index).put("placement", "revive")
                .put("context", "level-3").put("verifiedAt", 1L));
        }
        journal().edit().putString("receipts", receipts.toString()).commit();
        call("initialize");
        assertEquals("请先恢复待领取的广告奖励", show("r1").getString("message"));
    }

    @Test
    public void anUnreadableJournalIsReportedAndKept() throws Exception {
        // Text that cannot be parsed makes listVerifiedRewards answer with an error message, and
        // the stored text is left exactly as it was.
        journal().edit().putString("receipts", "{broken").commit();
        assertEquals("广告奖励记录暂时无法读取，原记录已保留", call("listVerifiedRewards").getString("message"));
        assertEquals("{broken", journal().getString("receipts", null));
    }
}
