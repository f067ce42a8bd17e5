/*
 * Drives the real Capacitor bridge the way the web page would. send posts a JSON message through
 * the androidBridge JavaScript interface. The bridge then hands the call to its plugin thread, and
 * each answer comes back as an evaluated fromNative script that RecordingWebView adds to a shared
 * list. answers first calls settle, then filters those scripts by callbackId. Tests therefore call
 * send and read the result later with answer or answers. before resets the SDK outcomes, the
 * account and the plugin's cached journal, then starts the activity; after destroys it.
 */
package com.melrito.game.zs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;
import com.tosin.sdk.initsdk.init.TosinSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A test rule that runs MainActivity under Robolectric and talks to it as the page does: a
 * message posted on "androidBridge", the answers read from window.Capacitor.fromNative(…).
 */
final class Page extends ExternalResource {

    private static final String ANSWER_PREFIX = "window.Capacitor.fromNative(";
    /**
     * Static so the shadow, which Robolectric creates rather than this rule, can append to it.
     * Copy-on-write lets answers iterate it without a ConcurrentModificationException if a script
     * is added during the loop.
     */
    private static final List<String> scripts = new CopyOnWriteArrayList<>();
    /**
     * Never reset between tests; ids only need to be unique among the scripts of one test, which
     * before clears.
     */
    private static int callbackCount = 0;

    /** Records every script the bridge evaluates, where Robolectric keeps only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    ActivityController<MainActivity> controller;

    /** Starts the app afresh: stand-ins at their defaults, nothing stored, no account. */
    @Override
    protected void before() throws Exception {
        scripts.clear();
        TapTapSdk.outcome = TapTapSdk.Outcome.SUCCESS;
        TosinSDK.outcome = TosinSDK.Outcome.WATCHED;
        TapTapLogin.logout();
        // The journal lives in a private static field that outlives any one activity, so
        // reflection clears it to keep one test's receipts from reaching the next.
        java.lang.reflect.Field journal = TosinAdsPlugin.class.getDeclaredField("receiptJournal");
        journal.setAccessible(true);
        journal.set(null, null);
        // Sets the WebView package Robolectric reports as current before the activity and its
        // bridge are built.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        start();
    }

    void start() {
        // setup runs create, start and resume, so the plugins are loaded and the activity is
        // resumed when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    void stop() {
        // Tests also pair stop with start to replace the activity within one test while static
        // state and preferences stay.
        controller.pause().stop().destroy();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Calls a plugin method with key/value options; returns the call's callbackId. */
    String send(String pluginId, String methodName, Object... options) throws JSONException {
        JSONObject values = new JSONObject();
        // Options are alternating key and value pairs. For example, ("eventName",
        // "complianceResult") becomes {"eventName":"complianceResult"}. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < options.length; index += 2) {
            values.put((String) options[index], options[index + 1]);
        }
        // Pre-increment makes the first id "cb1".
        String callbackId = "cb" + (++callbackCount);
        JSONObject message = new JSONObject()
            .put("type", "message")
            .put("callbackId", callbackId)
            .put("pluginId", pluginId)
            .put("methodName", methodName)
            .put("options", values);
        WebView webView = controller.get().getBridge().getWebView();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message.toString());
        return callbackId;
    }

    /** Calls a plugin method and waits for its answer. */
    JSONObject call(String pluginId, String methodName, Object... options) throws JSONException {
        return answer(send(pluginId, methodName, options));
    }

    /** The call's first answer: its data when resolved, its error when rejected. */
    JSONObject answer(String callbackId) throws JSONException {
        List<JSONObject> answers = answers(callbackId);
        // A call still pending, such as an unanswered login, has no scripts yet and fails here.
        if (answers.isEmpty()) fail("no answer to " + callbackId);
        return answers.get(0);
    }

    /** Every answer to the call so far, oldest first: a listener gets one for each event. */
    List<JSONObject> answers(String callbackId) throws JSONException {
        settle();
        List<JSONObject> answers = new ArrayList<>();
        for (String script : scripts) {
            if (!script.startsWith(ANSWER_PREFIX)) continue;
            // Cuts off the prefix and the final character, the closing parenthesis, leaving the
            // JSON argument: "window.Capacitor.fromNative({...})" becomes "{...}".
            JSONObject answer = new JSONObject(script.substring(ANSWER_PREFIX.length(), script.length() - 1));
            if (!answer.getString("callbackId").equals(callbackId)) continue;
            // A rejected call yields its error object, so tests read "message" the same way
            // whether the call resolved or was rejected.
            answers.add(answer.getBoolean("success") ? answer.getJSONObject("data") : answer.getJSONObject("error"));
        }
        return answers;
    }

    /** Waits for the plugin thread to hand on every call so far, then runs what is due. */
    void settle() {
        // The countdown is queued on the bridge executor behind every message posted so far. Once
        // it runs, those calls have been handed on.
        CountDownLatch handedOn = new CountDownLatch(1);
        controller.get().getBridge().execute(handedOn::countDown);
        try {
            // Bounded by five seconds, so a blocked plugin thread fails the test instead of
            // hanging it.
            assertTrue("plugin thread stuck", handedOn.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException exception) {
            throw new AssertionError(exception);
        }
        // Runs tasks already due on the paused main looper, such as the evaluateJavascript calls
        // that carry answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    void advance(long millis) {
        // Moves the paused looper clock forward, which fires delayed tasks such as the resume
        // checks and wait limits the plugin tests step through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
