/*
 * Bridges a Capacitor web layer to the TapTap SDK, exposing initialize, authenticate, getStatus,
 * cancelAuthentication and logout, each of which hops onto the main thread before touching shared
 * state. Initialization registers an SDK init callback and a timeout, queues every concurrent
 * initialize call and resolves them all together in finishSdkInitialization. Authentication is a
 * two-stage flow tracked by pendingAuthentication and authenticationStage: LOGIN through
 * loginWithScopes (skipped when the current account already has public_profile), then COMPLIANCE
 * through TapTapCompliance.startup, whose result arrives on the registered compliance callback. At
 * most one authentication is pending at a time, and every ending path goes through
 * finishAuthentication, which resolves the stored call once. authenticate only proceeds after
 * initialize has succeeded.
 */
package com.melrito.game.zs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@CapacitorPlugin(name = "TapTapAccess")
public final class TapTapAccessPlugin extends Plugin {

    private static final String TAG = "TapTapAccess";

    /**
     * Status codes compared against the value delivered to onComplianceResult; LOGIN_SUCCESS is
     * the only one that grants access, and EXITED or SWITCH_ACCOUNT also log the TapTap account
     * out. INVALID_CLIENT_OR_NETWORK_ERROR is reused as the code for local failures such as an
     * uninitialized SDK or a failed login.
     */
    private static final int LOGIN_SUCCESS = 500;
    private static final int EXITED = 1000;
    private static final int SWITCH_ACCOUNT = 1001;
    private static final int PERIOD_RESTRICT = 1030;
    private static final int DURATION_LIMIT = 1050;
    private static final int AGE_LIMIT = 1100;
    private static final int INVALID_CLIENT_OR_NETWORK_ERROR = 1200;
    private static final int REAL_NAME_STOP = 9002;
    /**
     * The authentication timeout is armed once by beginAuthentication and not re-armed when moving
     * to compliance, so login and compliance together share one 45-second budget.
     */
    private static final long AUTHENTICATION_TIMEOUT_MS = 45_000L;
    private static final long LOGIN_RETURN_RECOVERY_DELAY_MS = 2_500L;
    private static final long SDK_INITIALIZATION_TIMEOUT_MS = 15_000L;

    /**
     * NONE means idle, LOGIN means waiting for the login callback or a host resume, COMPLIANCE
     * means waiting for a compliance result.
     */
    private enum AuthenticationStage { NONE, LOGIN, COMPLIANCE }

    /**
     * All three runnables are posted on the main looper, the same thread the bridge work runs on,
     * and are held in fields so removeCallbacks can cancel the exact instance that was posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires if neither init callback arrives within 15 seconds; any later init callback is then
     * dropped by the guard at the top of finishSdkInitialization.
     */
    private final Runnable sdkInitializationTimeoutRunnable = () -> finishSdkInitialization(
        false,
        "TapTap 登录服务初始化超时，请检查网络后重试"
    );
    // Runs shortly after the host activity resumes, in case the login callback never arrives.
    private final Runnable loginReturnRecoveryRunnable = this::recoverInterruptedLogin;
    private final Runnable authenticationTimeoutRunnable = this::timeoutAuthentication;

    /**
     * The single authenticate call still waiting for an answer; non-null means an authentication
     * flow is active.
     */
    private PluginCall pendingAuthentication;
    private boolean initialized = false;
    private boolean initializing = false;
    private boolean callbackRegistered = false;
    /**
     * Set when the host pauses during the LOGIN stage, meaning the login screen probably took
     * over; consumed by handleOnResume and recoverInterruptedLogin.
     */
    private boolean hostPausedForAuthentication = false;
    /**
     * True only after a LOGIN_SUCCESS status and until a later status, exit or logout clears it;
     * while true, compliance results arriving outside a flow are still forwarded.
     */
    private boolean complianceAccessGranted = false;
    private AuthenticationStage authenticationStage = AuthenticationStage.NONE;
    /**
     * Every initialize call that arrived while initialization was pending; all are resolved with
     * the same status map.
     */
    private final List<PluginCall> pendingInitializations = new ArrayList<>();

    /**
     * The SDK may call these from any thread, so both branches re-post to the main thread; an
     * empty failure message falls back to a default text.
     */
    private final TapInitCallback initCallback = new TapInitCallback() {
        @Override
        public void onInitSuccess() {
            getBridge().executeOnMainThread(() -> finishSdkInitialization(true, ""));
        }

        @Override
        public void onInitFail(int code, String msg) {
            Log.e(TAG, "TapSDK asynchronous initialization failed: " + code + " " + msg);
            getBridge().executeOnMainThread(() -> finishSdkInitialization(
                false,
                TextUtils.isEmpty(msg) ? "TapTap 登录服务初始化失败，请稍后重试" : msg
            ));
        }
    };

    /**
     * The data map is ignored; only the status is forwarded, on the main thread.
     */
    private final TapTapComplianceCallback complianceCallback = new TapTapComplianceCallback() {
        @Override
        public void onComplianceResult(int status, Map<String, ?> data) {
            Log.i(TAG, "Compliance result received: " + status);
            getBridge().executeOnMainThread(() -> handleComplianceResult(status));
        }
    };

    /**
     * Only the LOGIN stage is tracked, since the compliance stage reports through its callback
     * rather than by returning to the host.
     */
    @Override
    protected void handleOnPause() {
        super.handleOnPause();
        if (pendingAuthentication != null && authenticationStage == AuthenticationStage.LOGIN) {
            hostPausedForAuthentication = true;
        }
    }

    /**
     * Waits 2.5 seconds after resume so a normal login callback can arrive first; if it does, the
     * stage leaves LOGIN and the recovery returns early. Removing first keeps repeated
     * pause/resume cycles from stacking runnables.
     */
    @Override
    protected void handleOnResume() {
        super.handleOnResume();
        if (hostPausedForAuthentication && pendingAuthentication != null
            && authenticationStage == AuthenticationStage.LOGIN) {
            mainHandler.removeCallbacks(loginReturnRecoveryRunnable);
            mainHandler.postDelayed(loginReturnRecoveryRunnable, LOGIN_RETURN_RECOVERY_DELAY_MS);
        }
    }

    /**
     * Unregisters SDK callbacks, cancels every timer and drops pending calls without resolving
     * them, so no callback or timer touches this instance afterwards.
     */
    @Override
    protected void handleOnDestroy() {
        try {
            TapTapSdk.removeInitCallback(initCallback);
        } catch (Throwable throwable) {
            Log.w(TAG, "Could not unregister the TapSDK initialization callback", throwable);
        }
        if (callbackRegistered) {
            try {
                TapTapCompliance.unregisterComplianceCallback(complianceCallback);
            } catch (Throwable throwable) {
                Log.w(TAG, "Could not unregister the TapTap compliance callback", throwable);
            }
            callbackRegistered = false;
        }
        mainHandler.removeCallbacks(loginReturnRecoveryRunnable);
        mainHandler.removeCallbacks(authenticationTimeoutRunnable);
        mainHandler.removeCallbacks(sdkInitializationTimeoutRunnable);
        pendingAuthentication = null;
        pendingInitializations.clear();
        authenticationStage = AuthenticationStage.NONE;
        initializing = false;
        hostPausedForAuthentication = false;
        complianceAccessGranted = false;
        super.handleOnDestroy();
    }

    @PluginMethod
    public void initialize(PluginCall call) {
        getBridge().executeOnMainThread(() -> initializeSdk(call));
    }

    @PluginMethod
    public void authenticate(PluginCall call) {
        getBridge().executeOnMainThread(() -> authenticateOnMainThread(call));
    }

    @PluginMethod
    public void getStatus(PluginCall call) {
        getBridge().executeOnMainThread(() -> call.resolve(statusResult()));
    }

    /**
     * canceled reports whether a flow was pending; that pending authenticate call itself resolves
     * with allowed false, code 0 and the cancel message.
     */
    @PluginMethod
    public void cancelAuthentication(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            boolean hadPendingAuthentication = pendingAuthentication != null;
            cancelPendingAuthentication("登录认证已取消");
            JSObject result = new JSObject();
            result.put("success", true);
            result.put("canceled", hadPendingAuthentication);
            call.resolve(result);
        });
    }

    /**
     * Cancels first so the pending authenticate call resolves before SDK state is cleared; each
     * SDK call has its own try block, so a failing compliance exit still lets the account logout
     * run.
     */
    @PluginMethod
    public void logout(PluginCall call) {
        getBridge().executeOnMainThread(() -> {
            cancelPendingAuthentication("账号已退出");
            try {
                if (initialized) {
                    TapTapCompliance.exit();
                }
            } catch (Throwable throwable) {
                Log.w(TAG, "Failed to reset compliance state", throwable);
            }
            try {
                if (initialized) {
                    TapTapLogin.logout();
                }
            } catch (Throwable throwable) {
                Log.w(TAG, "Failed to clear the TapTap account", throwable);
            }
            complianceAccessGranted = false;
            JSObject result = new JSObject();
            result.put("success", true);
            call.resolve(result);
        });
    }

    /**
     * Example: two initialize calls before the SDK answers; the first is queued and starts init,
     * the second is queued and returns at the initializing check, and both later resolve with the
     * same status.
     */
    private void initializeSdk(PluginCall call) {
        if (initialized) {
            call.resolve(statusResult());
            return;
        }
        if (!isConfigured()) {
            JSObject result = statusResult();
            result.put("message", "TapTap 登录参数尚未配置");
            call.resolve(result);
            return;
        }
        pendingInitializations.add(call);
        if (initializing) {
            return;
        }
        initializing = true;
        try {
            TapTapSdkOptions options =
                new TapTapSdkOptions("YOUR_TAPTAP_CLIENT_ID", TapTapCredentials.clientToken(), 0);
            options.setScreenOrientation(0);
            options.setEnableLog(false);
            TapTapComplianceOptions complianceOptions =
                new TapTapComplianceOptions(true, false);
            // The init callback and timeout are set up before init, so a quick completion is
            // observed and a throwing init is caught and finished through finishSdkInitialization,
            // which also cancels the timeout.
            TapTapSdk.addInitCallback(initCallback);
            mainHandler.postDelayed(sdkInitializationTimeoutRunnable, SDK_INITIALIZATION_TIMEOUT_MS);
            TapTapSdk.init(getContext(), options, complianceOptions);
        } catch (Throwable throwable) {
            Log.e(TAG, "TapSDK initialization failed", throwable);
            finishSdkInitialization(false, "TapTap 登录服务初始化失败，请检查应用配置");
        }
    }

    /**
     * Idempotent: whichever of success, failure or timeout runs first resolves the queue and
     * clears initializing, so later invocations hit the empty-queue guard and return.
     */
    private void finishSdkInitialization(boolean success, String message) {
        if (!initializing && pendingInitializations.isEmpty()) {
            return;
        }
        try {
            TapTapSdk.removeInitCallback(initCallback);
        } catch (Throwable throwable) {
            Log.w(TAG, "Could not unregister the TapSDK initialization callback", throwable);
        }
        // The compliance callback is registered once per plugin lifetime; if registering throws,
        // the whole initialization counts as failed and initialized stays false.
        if (success && !callbackRegistered) {
            try {
                TapTapCompliance.registerComplianceCallback(complianceCallback);
                callbackRegistered = true;
            } catch (Throwable throwable) {
                Log.e(TAG, "Could not register the compliance callback", throwable);
                success = false;
                message = "TapTap 合规服务初始化失败，请稍后重试";
            }
        }
        initialized = success;
        initializing = false;
        mainHandler.removeCallbacks(sdkInitializationTimeoutRunnable);
        if (success) {
            Log.i(TAG, "TapSDK initialized for package " + getContext().getPackageName());
        }
        JSObject status = statusResult();
        if (!success && !TextUtils.isEmpty(message)) {
            status.put("message", message);
        }
        // Iterates a copy so the queue is already empty before any call is resolved.
        List<PluginCall> calls = new ArrayList<>(pendingInitializations);
        pendingInitializations.clear();
        for (PluginCall call : calls) {
            call.resolve(status);
        }
    }

    /**
     * Every rejection resolves rather than rejects, with allowed false; code 0 marks a busy flow,
     * INVALID_CLIENT_OR_NETWORK_ERROR an SDK or activity that is not ready.
     */
    private void authenticateOnMainThread(PluginCall call) {
        if (pendingAuthentication != null) {
            call.resolve(result(false, 0, "登录或认证正在进行中"));
            return;
        }
        if (!initialized) {
            String message = initializing ? "TapTap 登录服务仍在初始化，请稍后重试" : "TapTap 登录服务尚未初始化";
            call.resolve(result(false, INVALID_CLIENT_OR_NETWORK_ERROR, message));
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity == null) {
            call.resolve(result(false, INVALID_CLIENT_OR_NETWORK_ERROR, "当前页面暂时无法发起登录"));
            return;
        }

        // An existing account with a non-empty openId and public_profile scope skips the login
        // screen and enters the COMPLIANCE stage directly.
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        boolean accountReady = hasPublicProfile(account);
        beginAuthentication(call, accountReady ? AuthenticationStage.COMPLIANCE : AuthenticationStage.LOGIN);

        if (accountReady) {
            startCompliance(account);
            return;
        }

        // Each login callback checks isPendingLogin so results for a call that was canceled, timed
        // out or already recovered are dropped.
        TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount authenticatedAccount) {
                getBridge().executeOnMainThread(() -> {
                    if (!isPendingLogin(call)) {
                        return;
                    }
                    startCompliance(authenticatedAccount);
                });
            }

            @Override
            public void onFail(TapTapException exception) {
                Log.w(TAG, "TapTap login failed", exception);
                getBridge().executeOnMainThread(() -> {
                    if (!isPendingLogin(call)) {
                        return;
                    }
                    finishAuthentication(result(
                        false,
                        INVALID_CLIENT_OR_NETWORK_ERROR,
                        "TapTap 登录失败，请稍后重试"
                    ));
                });
            }

            @Override
            public void onCancel() {
                getBridge().executeOnMainThread(() -> {
                    if (!isPendingLogin(call)) {
                        return;
                    }
                    finishAuthentication(result(false, 0, "已取消 TapTap 登录"));
                });
            }
        });
    }

    /**
     * Compares by identity with the stored call and also requires the LOGIN stage, so a late
     * onSuccess after recovery moved to COMPLIANCE cannot start compliance a second time.
     */
    private boolean isPendingLogin(PluginCall call) {
        return pendingAuthentication == call && authenticationStage == AuthenticationStage.LOGIN;
    }

    /**
     * Resets per-flow flags and any timers left from an earlier flow, then arms the single
     * authentication timeout.
     */
    private void beginAuthentication(PluginCall call, AuthenticationStage stage) {
        pendingAuthentication = call;
        authenticationStage = stage;
        hostPausedForAuthentication = false;
        complianceAccessGranted = false;
        mainHandler.removeCallbacks(loginReturnRecoveryRunnable);
        mainHandler.removeCallbacks(authenticationTimeoutRunnable);
        mainHandler.postDelayed(authenticationTimeoutRunnable, AUTHENTICATION_TIMEOUT_MS);
    }

    /**
     * Reached from the existing-account path, login success and login recovery; a missing activity
     * or empty openId ends the flow with a failure. Switching to COMPLIANCE before startup
     * disables the login callbacks and the recovery runnable for this flow.
     */
    private void startCompliance(TapTapAccount account) {
        if (pendingAuthentication == null) {
            return;
        }
        AppCompatActivity activity = getActivity();
        String openId = account == null ? "" : account.getOpenId();
        if (activity == null || TextUtils.isEmpty(openId)) {
            finishAuthentication(result(
                false,
                INVALID_CLIENT_OR_NETWORK_ERROR,
                "无法读取 TapTap 账号标识，请重新登录"
            ));
            return;
        }
        authenticationStage = AuthenticationStage.COMPLIANCE;
        hostPausedForAuthentication = false;
        mainHandler.removeCallbacks(loginReturnRecoveryRunnable);
        try {
            Log.i(TAG, "Starting TapTap compliance authentication");
            TapTapCompliance.startup(activity, openId);
        } catch (Throwable throwable) {
            Log.e(TAG, "Compliance startup failed", throwable);
            finishAuthentication(result(
                false,
                INVALID_CLIENT_OR_NETWORK_ERROR,
                "实名认证服务启动失败，请稍后重试"
            ));
        }
    }

    /**
     * Access is recomputed from each accepted status, so a DURATION_LIMIT after a LOGIN_SUCCESS
     * sets it to false, emits a complianceResult event with allowed false, and results after that
     * are ignored until a new flow starts. A pending call is resolved only during the COMPLIANCE
     * stage.
     */
    private void handleComplianceResult(int status) {
        boolean activeAuthentication = pendingAuthentication != null
            && authenticationStage == AuthenticationStage.COMPLIANCE;
        // Results after the flow ended still matter while access is granted (e.g. play-time limits).
        if (!activeAuthentication && !complianceAccessGranted) {
            Log.w(TAG, "Ignoring stale compliance result after authentication ended: " + status);
            return;
        }
        complianceAccessGranted = status == LOGIN_SUCCESS;
        if (status == EXITED || status == SWITCH_ACCOUNT) {
            TapTapLogin.logout();
        }
        JSObject result = result(complianceAccessGranted, status, messageForCode(status));
        notifyListeners("complianceResult", result);
        if (activeAuthentication) {
            finishAuthentication(result);
        }
    }

    /**
     * If the login callback still has not arrived 2.5 seconds after resume, falls back to the
     * SDK's current account: a usable one continues to compliance, otherwise the flow ends with
     * code 0.
     */
    private void recoverInterruptedLogin() {
        if (!hostPausedForAuthentication || pendingAuthentication == null
            || authenticationStage != AuthenticationStage.LOGIN) {
            return;
        }
        hostPausedForAuthentication = false;
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        if (hasPublicProfile(account)) {
            Log.i(TAG, "Recovered TapTap account after host activity resumed");
            startCompliance(account);
            return;
        }
        Log.w(TAG, "TapTap login returned without a usable account");
        finishAuthentication(result(false, 0, "TapTap 登录未完成，请重新尝试"));
    }

    /**
     * The stage is captured before finishAuthentication resets it to NONE, since it decides
     * whether a compliance session must also be exited.
     */
    private void timeoutAuthentication() {
        if (pendingAuthentication == null) {
            return;
        }
        AuthenticationStage stage = authenticationStage;
        Log.w(TAG, "TapTap authentication timed out during " + stage);
        finishAuthentication(result(false, 0, "登录认证等待超时，请检查网络后重新尝试"));
        if (stage == AuthenticationStage.COMPLIANCE) {
            exitComplianceSilently();
        }
    }

    /**
     * Same stage capture as the timeout, so cancelling during compliance also exits the compliance
     * session.
     */
    private void cancelPendingAuthentication(String message) {
        if (pendingAuthentication == null) {
            return;
        }
        AuthenticationStage stage = authenticationStage;
        finishAuthentication(result(false, 0, message));
        if (stage == AuthenticationStage.COMPLIANCE) {
            exitComplianceSilently();
        }
    }

    /**
     * Clearing complianceAccessGranted makes handleComplianceResult ignore any status still
     * emitted by the exited session.
     */
    private void exitComplianceSilently() {
        complianceAccessGranted = false;
        try {
            TapTapCompliance.exit();
        } catch (Throwable throwable) {
            Log.w(TAG, "Failed to exit compliance session", throwable);
        }
    }

    /**
     * State is cleared before resolving, and a null stored call is skipped, so a second finish for
     * the same flow does nothing.
     */
    private void finishAuthentication(JSObject result) {
        PluginCall call = pendingAuthentication;
        pendingAuthentication = null;
        authenticationStage = AuthenticationStage.NONE;
        hostPausedForAuthentication = false;
        mainHandler.removeCallbacks(loginReturnRecoveryRunnable);
        mainHandler.removeCallbacks(authenticationTimeoutRunnable);
        if (call != null) {
            call.resolve(result);
        }
    }

    /**
     * The account is only queried once the SDK is initialized; signedIn is true for any current
     * account, even one without public_profile, and a nickname is added only while access is
     * granted.
     */
    private JSObject statusResult() {
        JSObject result = new JSObject();
        TapTapAccount account = initialized ? TapTapLogin.getCurrentTapAccount() : null;
        result.put("configured", isConfigured());
        result.put("initialized", initialized);
        result.put("initializing", initializing);
        result.put("signedIn", account != null);
        result.put("authenticating", pendingAuthentication != null);
        result.put("allowed", complianceAccessGranted);
        if (complianceAccessGranted) {
            putNickname(result);
        }
        return result;
    }

    /**
     * success and allowed always carry the same value; a nickname is attached only for allowed
     * results.
     */
    private JSObject result(boolean allowed, int code, String message) {
        JSObject result = new JSObject();
        result.put("success", allowed);
        result.put("allowed", allowed);
        result.put("code", code);
        result.put("message", message);
        if (allowed) {
            putNickname(result);
        }
        return result;
    }

    /**
     * Usable means a non-empty openId plus an access token whose scopes include public_profile,
     * the scope requested by the login call.
     */
    static boolean hasPublicProfile(TapTapAccount account) {
        return account != null
            && account.getOpenId() != null
            && !account.getOpenId().isEmpty()
            && account.getAccessToken() != null
            && account.getAccessToken().getScopes() != null
            && account.getAccessToken().getScopes().contains("public_profile");
    }

    /**
     * Returns the trimmed name, or an empty string when the account is not usable or has no name.
     */
    static String nicknameFromAccount(TapTapAccount account) {
        if (!hasPublicProfile(account) || account.getName() == null) {
            return "";
        }
        return account.getName().trim();
    }

    /**
     * Any failure while reading the account is logged and swallowed, and an empty nickname leaves
     * the key absent.
     */
    private void putNickname(JSObject result) {
        try {
            String nickname = nicknameFromAccount(TapTapLogin.getCurrentTapAccount());
            if (!nickname.isEmpty()) {
                result.put("nickname", nickname);
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "Could not read the TapTap nickname", throwable);
        }
    }

    /**
     * Statuses without a case, such as unlisted codes from the SDK, get a generic updated-status
     * message.
     */
    private String messageForCode(int code) {
        switch (code) {
            case LOGIN_SUCCESS:
                return "登录与合规认证已完成";
            case EXITED:
                return "认证已退出，请重新登录";
            case SWITCH_ACCOUNT:
                return "请使用新的 TapTap 账号登录";
            case PERIOD_RESTRICT:
                return "当前时段无法进入游戏";
            case DURATION_LIMIT:
                return "今日可玩时长已用完";
            case AGE_LIMIT:
                return "当前账号不符合游戏适龄要求";
            case REAL_NAME_STOP:
                return "实名认证尚未完成";
            case INVALID_CLIENT_OR_NETWORK_ERROR:
                return "认证请求失败，请检查网络或应用配置";
            default:
                return "实名认证状态已更新";
        }
    }

    private boolean isConfigured() {
        return true;
    }
}
