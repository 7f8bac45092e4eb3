/*
 * Checks three helpers of RSGenericUtils under Robolectric. The first hands a user id to Firebase
 * Crashlytics. The second makes a SafetyNet attestation whose reply reaches native code only once
 * the service returns a result. The third is the force-update alert, whose image is fetched from a
 * local HTTP server and whose Contact Us button opens a Helpshift FAQ dialog. Each test starts the
 * host activity and clears recorded native calls, so counts start at zero.
 */
package com.bradaza.cywjavalib;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.safetynet.StandIn;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHelpshiftTest {
    private CYWActivity activity;

    @Before
    public void setUp() {
        activity = TestHost.start();
        NativeCalls.clear();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and returns the first TextView whose text matches exactly,
     * or null if none does; contentEquals compares characters, so styled text still matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The crash reporter gets the user id; attestation is refused until the service answers. */
    @Test
    public void job50_crashUserIdAndSafetyNet() {
        RSGenericUtils.SetUserIDToCrashService("player-7");
        assertEquals("player-7", FirebaseCrashlytics.getInstance().getUserId());

        // With no JWS result set, the request reaches the service with the key, but no native
        // response is sent.
        RSGenericUtils.sendSafetyNetRequest("api-key");
        idle();
        assertEquals("api-key", StandIn.getLastApiKey());
        assertEquals(0, NativeCalls.count("nativeSafetyNetAPIResponse"));

        StandIn.setJwsResult("header.payload.sig");
        RSGenericUtils.sendSafetyNetRequest("api-key");
        idle();
        // The nonce sent is the one the helper keeps in finalNonce: 24 bytes followed by the API
        // key. The native callback carries the JWS and that same nonce.
        byte[] sent = StandIn.getLastNonce();
        String nonce = new String(sent);
        assertEquals(nonce, RSGenericUtils.finalNonce);
        assertTrue(new String(sent, 24, sent.length - 24).startsWith("api-key"));
        assertTrue(NativeCalls.has("nativeSafetyNetAPIResponse(header.payload.sig, " + nonce + ")"));
    }

    /** The force-update image alert's "Contact Us" opens Helpshift's FAQs. */
    @Test
    public void job51_forceUpdateContactUsOpensFaqs() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back to build the image URL;
        // the handler serves the 4x4 PNG built above.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // Runs AsyncTask work on the calling thread, so the image download finishes inside the
            // call and the server can be stopped in the finally block.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            RSGenericUtils.ShowNativeForceUpdateAlert("Update", "New version", "OK", "market://details",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/update.png");
            idle();
        } finally {
            server.stop(0);
        }
        View contact = find(activity.getWindow().getDecorView(), "Contact Us");
        assertNotNull(contact);
        // The button is found by its label, not by id, so changing that text breaks this lookup.
        contact.performClick();
        idle();
        assertTrue(com.helpshift.StandIn.getFaqDialog().isShowing());
        assertNotNull(find(com.helpshift.StandIn.getFaqDialog().getWindow().getDecorView(), "FAQ"));
    }
}
