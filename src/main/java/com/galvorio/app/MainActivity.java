/*
 * Starts the app's Capacitor bridge with the integrity plugin registered.
 */
package com.galvorio.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the bridge includes it.
        registerPlugin(IntegrityPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
