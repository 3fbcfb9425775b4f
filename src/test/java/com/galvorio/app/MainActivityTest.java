/*
 * Starts MainActivity under Robolectric and drives IntegrityPlugin as the web side does, by
 * posting JSON messages to the bridge's androidBridge interface and reading back the script the
 * bridge evaluates. start() builds the activity and drains the main looper so the bridge is ready
 * before each test. With the stubbed integrity manager, the tests expect prepareToken to succeed
 * only for a positive project number. They expect requestToken to succeed only after a successful
 * prepareToken and for a hash of at most 500 characters, giving a token that decodes to
 * "number:hash".
 */
package com.galvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, and IntegrityPlugin called as the web side calls it through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long PROJECT_NUMBER = 123456789012L;

    private Bridge bridge;
    /**
     * Counts calls so each one gets a distinct callbackId, which call() uses to recognise its own
     * answer.
     */
    private int calls;

    @Before
    public void start() {
        bridge = Robolectric.setupActivity(MainActivity.class).getBridge();
        // Runs work that loading the activity posted to the main looper before any test touches
        // the bridge.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsTheBridgeWithIntegrityPluginOnTheWebApp() {
        assertNotNull(bridge.getPlugin("IntegrityPlugin"));
        assertEquals("http://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void prepareTokenSucceedsForAProjectNumberAndFailsForARefusedOne() throws Exception {
        assertTrue(call("prepareToken", new JSObject().put("prjNum", PROJECT_NUMBER)).getBoolean("success"));
        assertFalse(call("prepareToken", new JSObject().put("prjNum", -PROJECT_NUMBER)).getBoolean("success"));
    }

    @Test
    public void requestTokenGivesATokenForTheHashAndFailsForAHashOver500Characters() throws Exception {
        // No prepareToken has run yet in this test, so this request is expected to fail.
        assertFalse(call("requestToken", new JSObject().put("reqHash", "aGFzaA")).getBoolean("success"));
        call("prepareToken", new JSObject().put("prjNum", PROJECT_NUMBER));

        JSObject answer = call("requestToken", new JSObject().put("reqHash", "aGFzaA"));
        assertTrue(answer.getBoolean("success"));
        // With the stub, the token decodes to "123456789012:aGFzaA"; flag 0 is Base64.DEFAULT.
        assertEquals(PROJECT_NUMBER + ":aGFzaA", new String(Base64.decode(answer.getString("integrityToken"), 0)));

        answer = call("requestToken", new JSObject().put("reqHash", "a".repeat(501)));
        assertFalse(answer.getBoolean("success"));
        assertFalse(answer.has("integrityToken"));
    }

    /** Posts a call to IntegrityPlugin as the web side does, and waits for the data it answers. */
    private JSObject call(String method, JSObject options) throws Exception {
        WebView webView = bridge.getWebView();
        String callbackId = "call" + ++calls;
        JSObject message = new JSObject().put("callbackId", callbackId).put("pluginId", "IntegrityPlugin")
                .put("methodName", method).put("options", options);
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message.toString());

        // The answer may not be posted yet, so poll up to 500 times, 10 ms apart (about five
        // seconds), idling the looper on each pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.contains(JSObject.quote(callbackId))) {
                // Strips the "window.Capacitor.fromNative(" prefix and the closing parenthesis,
                // leaving the JSON whose data field holds the plugin's result.
                String reply = script.substring("window.Capacitor.fromNative(".length(), script.length() - 1);
                return new JSObject(reply).getJSObject("data");
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No answer to " + method);
    }
}
