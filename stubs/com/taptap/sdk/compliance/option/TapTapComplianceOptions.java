/* Stand-in for the TapTap compliance options (TapTap compliance service, not served by a registry). */
package com.taptap.sdk.compliance.option;

public class TapTapComplianceOptions {

    private final boolean showSwitchAccount;
    private final boolean useAgeRange;

    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
        this.showSwitchAccount = showSwitchAccount;
        this.useAgeRange = useAgeRange;
    }
}
