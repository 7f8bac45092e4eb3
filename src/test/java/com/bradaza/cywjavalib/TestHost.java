package com.bradaza.cywjavalib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The host's part for tests: a clean device and service side, then the app started as Android starts it. */
public final class TestHost {
    private TestHost() {
    }

    /**
     * Does what a device has done before the app starts: it holds an ANDROID_ID, and it has created the
     * manifest's content providers with their declared info. The services' sides and the recorded
     * native calls start empty.
     */
    public static void setupDevice() {
        // Each service side and the native call record is static, so it would carry over from an
        // earlier test unless reset here first.
        com.adjust.sdk.StandIn.reset();
        com.amazon.device.ads.StandIn.reset();
        com.amazon.device.iap.StandIn.reset();
        com.amazon.device.messaging.StandIn.reset();
        com.android.billingclient.api.StandIn.reset();
        com.applovin.sdk.StandIn.reset();
        com.facebook.StandIn.reset();
        com.google.android.gms.ads.StandIn.reset();
        com.google.android.gms.auth.api.signin.StandIn.reset();
        com.google.android.gms.safetynet.StandIn.reset();
        com.helpshift.StandIn.reset();
        com.leanplum.StandIn.reset();
        NativeCalls.clear();
        // A fixed ANDROID_ID gives every test the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The provider is built from its resolved ProviderInfo so it gets its declared authority.
        // GET_META_DATA brings the meta-data that FileProvider reads its paths from.
        Robolectric.buildContentProvider(FileProvider.class).create(pm.resolveContentProvider("com.calnolin.rsvideopoker", PackageManager.GET_META_DATA));
        Robolectric.buildContentProvider(PicassoProvider.class).create(pm.resolveContentProvider("com.calnolin.rsvideopoker.com.squareup.picasso", 0));
    }

    /** Starts the launcher activity as Android does, and runs what it posted. */
    public static ActivityController<CalnoLinVideoPoker> start(Intent intent) {
        setupDevice();
        // setup() drives create, start, postCreate, resume and visible, in the order the system
        // uses at launch.
        ActivityController<CalnoLinVideoPoker> controller = Robolectric.buildActivity(CalnoLinVideoPoker.class, intent).setup();
        // Work the activity posted during those steps runs only when the main looper is idled.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Starts the launcher activity from the launcher icon. */
    public static CalnoLinVideoPoker start() {
        // With no intent the activity starts with no extras, as from the icon.
        return start(null).get();
    }
}
