/*
 * Stand-in for the Tosin ad SDK's privacy controller (an ad service, not served by a registry):
 * the app answers which device data the SDK may use.
 */
package com.tosin.sdk.initsdk.init;

public interface CustomController {

    boolean canUseMacAddress();

    boolean canUseAndroidId();

    boolean canUseOaid();

    boolean canUsePermissionRecordAudio();

    boolean canUseWriteExternal();

    boolean canUsePhoneState();

    boolean canGetInstallPackages();

    boolean canUseWifiState();

    boolean canReadLocation();

    String getMacAddress();

    String getAndroidId();

    String getOaId();

    String getImei();
}
