/* Stand-in for the TapTap compliance callback (TapTap compliance service, not served by a registry). */
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {

    void onComplianceResult(int status, Map<String, ?> data);
}
