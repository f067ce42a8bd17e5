/*
 * Starts the Capacitor bridge activity with the TapTapAccess and TosinAds plugins added to it.
 */
package com.melrito.game.zs;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both plugins are registered before super.onCreate, which builds the bridge from the
        // registered set.
        registerPlugin(TapTapAccessPlugin.class);
        registerPlugin(TosinAdsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
