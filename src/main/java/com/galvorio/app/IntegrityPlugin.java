/*
 * Exposes the Play Integrity standard token flow to the JavaScript side in two steps. prepareToken
 * builds a token provider for the cloud project number it is given and stores it in a field.
 * requestToken then uses that stored provider to get a token bound to the caller's request hash.
 * prepareToken must succeed before requestToken can return a token. Both methods always resolve
 * the call with a success flag rather than rejecting it.
 */
package com.galvorio.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager;

@CapacitorPlugin(name = "IntegrityPlugin")
public class IntegrityPlugin extends Plugin {

    /**
     * Null until a prepareToken call succeeds; until then requestToken resolves with success false.
     */
    StandardIntegrityManager.StandardIntegrityTokenProvider integrityTokenProvider;

    @PluginMethod
    public void prepareToken(PluginCall call) {
        // Create an instance of a manager.
        StandardIntegrityManager standardIntegrityManager =
                IntegrityManagerFactory.createStandard(getActivity().getApplicationContext());

        // Prepare integrity token. Can be called once in a while to keep internal
        // state fresh.
        // Cloud project number passed in from the JS side.
        long cloudProjectNumber = call.getLong("prjNum");

        // Both listeners fill this one object, and only one of them runs for a given request.
        JSObject result = new JSObject();

        standardIntegrityManager.prepareIntegrityToken(
                        StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                                .setCloudProjectNumber(cloudProjectNumber)
                                .build())
                .addOnSuccessListener(tokenProvider -> {
                    // Kept for later requestToken calls; a later successful prepareToken replaces
                    // it.
                    this.integrityTokenProvider = tokenProvider;
                    result.put("success", true);
                    call.success(result);
                })
                .addOnFailureListener(exception -> {
                    // On failure the call still resolves and the exception is dropped, so the JS
                    // side must check success.
                    result.put("success", false);
                    call.success(result);
                });
    }

    @PluginMethod
    public void requestToken(PluginCall call) {
        String requestHash = call.getString("reqHash");
        JSObject result = new JSObject();

        // Guards against use before a successful prepareToken.
        if (integrityTokenProvider == null) {
            result.put("success", false);
            call.success(result);
            return;
        }
        integrityTokenProvider.request(
                StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                        .setRequestHash(requestHash)
                        .build())
                .addOnSuccessListener(response -> {
                    result.put("success", true);
                    // The token is added only on this path.
                    result.put("integrityToken", response.token());
                    call.success(result);
                })
                .addOnFailureListener(exception -> {
                    result.put("success", false);
                    call.success(result);
                });
    }
}
