/* Stand-in for the TapTap SDK's error (TapTap sign-in service, not served by a registry). */
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
