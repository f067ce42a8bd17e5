/*
 * Drives the TapTapAccess plugin through the Page rule, with the static TapTapSdk.outcome choosing
 * how the SDK behaves in each step. The tests cover initialize, authenticate and its result codes,
 * getStatus, cancelAuthentication, logout, compliance events, and the resume and timeout paths
 * that finish a login the SDK never answers. Calls that must stay pending are made with send and
 * read later with answer or answers.
 */
package com.melrito.game.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdk.Outcome;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.RecordingWebView.class)
public class TapTapAccessPluginTest {

    private static final String PLUGIN = "TapTapAccess";

    @Rule
    public final Page page = new Page();

    private JSONObject call(String method, Object... options) throws Exception {
        return page.call(PLUGIN, method, options);
    }

    /**
     * The outcome is static and stays in force for later calls in the same test until changed
     * again. Page.before puts it back to SUCCESS.
     */
    private JSONObject authenticate(Outcome outcome) throws Exception {
        TapTapSdk.outcome = outcome;
        return call("authenticate");
    }

    @Test
    public void initializeResolvesEveryCallMadeWhileItRuns() throws Exception {
        // Both calls are sent before either answer is read, so the second one arrives while the
        // first is still running. Both are expected to receive the identical final status.
        String first = page.send(PLUGIN, "initialize");
        String second = page.send(PLUGIN, "initialize");
        JSONObject status = page.answer(first);
        assertTrue(status.getBoolean("initialized"));
        assertFalse(status.getBoolean("initializing"));
        assertFalse(status.getBoolean("signedIn"));
        assertEquals(status.toString(), page.answer(second).toString());
    }

    @Test
    public void initializeReportsAFailedInit() throws Exception {
        TapTapSdk.outcome = Outcome.INIT_FAILED;
        JSONObject failed = call("initialize");
        assertFalse(failed.getBoolean("initialized"));
        assertEquals("TapTap stand-in init failed", failed.getString("message"));

        // A mask one byte longer than the payload makes initialize fail with the configuration
        // message even though the SDK would succeed. The static field is restored in finally so
        // later tests are unaffected.
        byte[] mask = BuildConfig.TAPTAP_TOKEN_MASK;
        BuildConfig.TAPTAP_TOKEN_MASK = new byte[mask.length + 1];
        try {
            TapTapSdk.outcome = Outcome.SUCCESS;
            JSONObject misconfigured = call("initialize");
            assertFalse(misconfigured.getBoolean("initialized"));
            assertEquals("TapTap 登录服务初始化失败，请检查应用配置", misconfigured.getString("message"));
        } finally {
            BuildConfig.TAPTAP_TOKEN_MASK = mask;
        }
        // After two failed attempts, a later initialize still succeeds.
        assertTrue(call("initialize").getBoolean("initialized"));
    }

    @Test
    public void authenticateLogsInThenPassesCompliance() throws Exception {
        call("initialize");
        // A successful login and compliance check resolves with code 500, allowed true and the
        // account's nickname.
        JSONObject result = authenticate(Outcome.SUCCESS);
        assertTrue(result.getBoolean("success"));
        assertTrue(result.getBoolean("allowed"));
        assertEquals(500, result.getInt("code"));
        assertEquals("登录与合规认证已完成", result.getString("message"));
        assertEquals("TapTap Player", result.getString("nickname"));
    }

    @Test
    public void authenticateReportsRefusalsAndFailures() throws Exception {
        // authenticate before initialize is refused with code 1200.
        JSONObject early = call("authenticate");
        assertEquals(1200, early.getInt("code"));
        assertEquals("TapTap 登录服务尚未初始化", early.getString("message"));

        call("initialize");
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED;
        // LOGIN_UNANSWERED keeps this call open. The next authenticate is refused with code 0
        // while the first still has no answer, and cancelAuthentication then clears the way for
        // later calls.
        String pending = page.send(PLUGIN, "authenticate");
        JSONObject second = call("authenticate");
        assertEquals(0, second.getInt("code"));
        assertEquals("登录或认证正在进行中", second.getString("message"));
        assertTrue(page.answers(pending).isEmpty());
        call("cancelAuthentication");

        // A cancelled login gives code 0, a failed login gives 1200, and a period restriction
        // gives 1030 with allowed false.
        JSONObject cancelled = authenticate(Outcome.LOGIN_CANCELLED);
        assertFalse(cancelled.getBoolean("success"));
        assertEquals(0, cancelled.getInt("code"));
        JSONObject failed = authenticate(Outcome.LOGIN_FAILED);
        assertEquals(1200, failed.getInt("code"));
        assertEquals("TapTap 登录失败，请稍后重试", failed.getString("message"));
        JSONObject restricted = authenticate(Outcome.PERIOD_RESTRICTED);
        assertFalse(restricted.getBoolean("allowed"));
        assertEquals(1030, restricted.getInt("code"));
        assertEquals("当前时段无法进入游戏", restricted.getString("message"));
    }

    @Test
    public void getStatusFollowsTheAuthentication() throws Exception {
        call("initialize");
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED;
        page.send(PLUGIN, "authenticate");
        // While a login is unanswered, the status reports authenticating and not yet signed in.
        JSONObject pending = call("getStatus");
        assertTrue(pending.getBoolean("authenticating"));
        assertFalse(pending.getBoolean("signedIn"));
        call("cancelAuthentication");

        authenticate(Outcome.SUCCESS);
        JSONObject done = call("getStatus");
        assertFalse(done.getBoolean("authenticating"));
        assertTrue(done.getBoolean("signedIn"));
        assertTrue(done.getBoolean("allowed"));
        assertEquals("TapTap Player", done.getString("nickname"));
    }

    @Test
    public void cancelAuthenticationFinishesThePendingCall() throws Exception {
        call("initialize");
        // With nothing pending, cancelAuthentication reports canceled false.
        assertFalse(call("cancelAuthentication").getBoolean("canceled"));
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED;
        String pending = page.send(PLUGIN, "authenticate");
        // Cancelling resolves the pending authenticate with success false instead of leaving it
        // unanswered.
        assertTrue(call("cancelAuthentication").getBoolean("canceled"));
        JSONObject result = page.answer(pending);
        assertFalse(result.getBoolean("success"));
        assertEquals("登录认证已取消", result.getString("message"));
    }

    @Test
    public void logoutClearsTheAccount() throws Exception {
        call("initialize");
        authenticate(Outcome.SUCCESS);
        assertTrue(call("logout").getBoolean("success"));
        JSONObject status = call("getStatus");
        assertFalse(status.getBoolean("signedIn"));
        assertFalse(status.getBoolean("allowed"));
    }

    @Test
    public void listenersHearALaterLimitThatRevokesAccess() throws Exception {
        // The listener is added before initialize so it hears every complianceResult event from
        // this test.
        String listener = page.send(PLUGIN, "addListener", "eventName", "complianceResult");
        call("initialize");
        // DURATION_LIMITED_LATER still lets authenticate resolve with code 500, then a second
        // event arrives with code 1050 and allowed false. settle flushes that second event, and
        // getStatus follows it.
        JSONObject result = authenticate(Outcome.DURATION_LIMITED_LATER);
        assertEquals(500, result.getInt("code"));
        page.settle();
        List<JSONObject> events = page.answers(listener);
        assertEquals(2, events.size());
        assertTrue(events.get(0).getBoolean("allowed"));
        assertEquals(1050, events.get(1).getInt("code"));
        assertFalse(events.get(1).getBoolean("allowed"));
        assertEquals("今日可玩时长已用完", events.get(1).getString("message"));
        assertFalse(call("getStatus").getBoolean("allowed"));
    }

    @Test
    public void aLoginInterruptedByTheBackgroundIsRecoveredOnResume() throws Exception {
        call("initialize");
        // LOGIN_UNANSWERED_SIGNED_IN never answers the login but leaves an account signed in.
        // Pausing, resuming and advancing 2,500 ms lets the resume check find the account and
        // resolve with code 500.
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED_SIGNED_IN;
        String signedIn = page.send(PLUGIN, "authenticate");
        page.settle();
        page.controller.pause().resume();
        page.advance(2_500);
        assertEquals(500, page.answer(signedIn).getInt("code"));

        // Logging out ensures the first half's account cannot satisfy the second resume check,
        // which therefore resolves with code 0.
        call("logout");
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED;
        String unfinished = page.send(PLUGIN, "authenticate");
        page.settle();
        page.controller.pause().resume();
        page.advance(2_500);
        JSONObject result = page.answer(unfinished);
        assertEquals(0, result.getInt("code"));
        assertEquals("TapTap 登录未完成，请重新尝试", result.getString("message"));
    }

    @Test
    public void anUnansweredLoginTimesOut() throws Exception {
        call("initialize");
        TapTapSdk.outcome = Outcome.LOGIN_UNANSWERED;
        String pending = page.send(PLUGIN, "authenticate");
        page.settle();
        // Advancing 45,000 ms of looper time trips the wait limit, and the pending call resolves
        // with code 0.
        page.advance(45_000);
        JSONObject result = page.answer(pending);
        assertEquals(0, result.getInt("code"));
        assertEquals("登录认证等待超时，请检查网络后重新尝试", result.getString("message"));
    }
}
