/* Stand-in for a signed-in TapTap account (TapTap sign-in service, not served by a registry). */
package com.taptap.sdk.login;

import java.util.Set;

public class TapTapAccount {

    private final String openId;
    private final String name;
    private final AccessToken accessToken;

    public TapTapAccount(String openId, String name, AccessToken accessToken) {
        this.openId = openId;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** The token the login granted, with its scopes. */
    public static class AccessToken {

        private final Set<String> scopes;

        public AccessToken(Set<String> scopes) {
            this.scopes = scopes;
        }

        public Set<String> getScopes() {
            return scopes;
        }
    }
}
