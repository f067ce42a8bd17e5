/*
 * Stand-in for TapTap's sign-in service, which no registry serves. A login signs in one local
 * account with the scopes asked for and reports it later on the main looper; the account stays
 * current until logout. A test may choose another outcome through TapTapSdk.outcome.
 */
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;

public final class TapTapLogin {

    private static volatile TapTapAccount currentAccount;

    private TapTapLogin() {}

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapSdk.Outcome chosen = TapTapSdk.outcome;
        if (chosen == TapTapSdk.Outcome.LOGIN_UNANSWERED) return;
        TapTapAccount account = new TapTapAccount(
            UUID.randomUUID().toString(),
            "TapTap Player",
            new TapTapAccount.AccessToken(new LinkedHashSet<>(Arrays.asList(scopes)))
        );
        if (chosen == TapTapSdk.Outcome.LOGIN_UNANSWERED_SIGNED_IN) {
            currentAccount = account;
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (chosen == TapTapSdk.Outcome.LOGIN_CANCELLED) {
                callback.onCancel();
            } else if (chosen == TapTapSdk.Outcome.LOGIN_FAILED) {
                callback.onFail(new TapTapException("TapTap stand-in login failed"));
            } else {
                currentAccount = account;
                callback.onSuccess(account);
            }
        });
    }

    public static void logout() {
        currentAccount = null;
    }
}
