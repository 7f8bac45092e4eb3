/*
 * Drives the share flow of RSGenericUtils inside a Robolectric game activity started by TestHost.
 * A chat app that accepts text and images is registered with the shadow PackageManager, and a
 * share must then start a chooser for result with request code 1. The test answers either as the
 * chooser's IntentSender would, through pick, or by delivering an activity result, and then reads
 * NativeCalls to see which share callback the game got and how often. The image test swaps
 * Picasso's singleton for one whose executor runs tasks inline, and restores it afterwards.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.HandlerThread;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, its two ways back (activity result, ApplicationSelectorReceiver), and the image share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The only share target the tests install; its package, class and its label "Chat" appear in
     * the expected callback arguments.
     */
    private static final ComponentName CHAT = new ComponentName("com.chat", "com.chat.Share");
    private CalnoLinVideoPoker a;

    /**
     * This runs both before and after every test because shareLinkActive is static and would
     * otherwise carry a share from one test into the next.
     */
    @Before
    @After
    public void clearShare() {
        RSGenericUtils.shareLinkActive = false;
    }

    @Before
    public void setUp() {
        // NativeCalls is cleared after the activity starts so that the assertions count only the
        // calls the test itself causes.
        a = TestHost.start();
        NativeCalls.clear();
    }

    private void installChatApp() throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = CHAT.getPackageName();
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Chat";
        PackageManager pm = a.getPackageManager();
        shadowOf(pm).installPackage(pi);
        shadowOf(pm).addActivityIfNotPresent(CHAT);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("text/plain");
        f.addDataType("image/*");
        shadowOf(pm).addIntentFilterForActivity(CHAT, f);
    }

    /**
     * Takes the next activity started for result and checks that it is the chooser with request
     * code 1. If the share started nothing, r is null and the test fails here.
     */
    private ShadowActivity.IntentForResult chooser() {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        return r;
    }

    /** What the system chooser does once the user picks an app: it fills the chosen component into the sender. */
    private void pick(Intent chooser, ComponentName chosen) throws Exception {
        // The sender is found among the chooser extras by its type, not by key; if none is there,
        // s stays null and sendIntent throws.
        IntentSender s = null;
        for (String k : chooser.getExtras().keySet()) {
            if (chooser.getExtras().get(k) instanceof IntentSender) s = (IntentSender) chooser.getExtras().get(k);
        }
        // The chosen component goes in as EXTRA_CHOSEN_COMPONENT, and the main looper is idled so
        // the broadcast has been handled before the caller checks NativeCalls.
        s.sendIntent(a, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen), null, null);
        shadowOf(getMainLooper()).idle();
    }

    /** ShowShareActionSheet opens the chooser; the pick reaches the game once through the receiver. */
    @Test
    public void job17_shareSheetReportsChosenAppOnce() throws Exception {
        installChatApp();
        RSGenericUtils.ShowShareActionSheet("Play https://ex.com", "Poker");
        ShadowActivity.IntentForResult r = chooser();
        Intent send = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play https://ex.com", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Poker", send.getStringExtra(Intent.EXTRA_SUBJECT));
        pick(r.intent, CHAT);
        // On the receiver path the game gets the app's label, Chat, not its component.
        assertEquals(Collections.singletonList("nativeActionSheetShareSuccess(Chat)"), NativeCalls.all());
        // A later cancelled result for the same chooser must not add a cancel, because the pick
        // was already reported.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, NativeCalls.count("nativeActionSheetShareCancel"));
    }

    /**
     * Activity-result path: RESULT_OK with a component reports success with the flattened
     * component and starts that app; RESULT_CANCELED reports exactly one cancel and clears
     * shareLinkActive.
     */
    @Test
    public void activityResult_chosenAppIsOpened_noneIsCancel() throws Exception {
        installChatApp();
        RSGenericUtils.ShowShareActionSheet("m", "s");
        ShadowActivity.IntentForResult r = chooser();
        Intent chosen = new Intent(Intent.ACTION_SEND).setComponent(CHAT);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, chosen);
        assertTrue(NativeCalls.has("nativeActionSheetShareSuccess(com.chat/.Share)"));
        assertEquals(CHAT, shadowOf(a).getNextStartedActivity().getComponent());

        // A second share opens a fresh chooser, and its cancel is counted on its own.
        RSGenericUtils.ShowShareActionSheet("m", "s");
        shadowOf(a).receiveResult(chooser().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, NativeCalls.count("nativeActionSheetShareCancel"));
        assertFalse(RSGenericUtils.shareLinkActive);
    }

    @Test
    public void receiver_unknownAppIsCancel_andNoShareAppMeansNoSheet() throws Exception {
        // No chat app is installed yet, so no chooser is started and shareLinkActive stays false.
        RSGenericUtils.ShowShareActionSheet("m", "s");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(RSGenericUtils.shareLinkActive);

        installChatApp();
        RSGenericUtils.ShowShareActionSheet("m", "s");
        // A component that is not installed is reported as a cancel with no arguments, never as a
        // success.
        pick(chooser().intent, new ComponentName("com.gone", "com.gone.X"));
        assertEquals(Collections.singletonList("nativeActionSheetShareCancel()"), NativeCalls.all());
    }

    /**
     * Reads a private field declared directly on c; getDeclaredField does not find fields
     * inherited from superclasses.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** ShowShareActionSheetWithImage: Picasso loads the image, it is cached and shared through the FileProvider. */
    @Test
    public void job17_imageShareGoesThroughCacheFileAndFileProvider() throws Exception {
        installChatApp();
        // An 8 by 6 red PNG in the files folder, which the share loads through its file URI.
        File png = new File(a.getFilesDir(), "prize.png");
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A Picasso whose hunters run on its dispatcher thread, so idling that looper finishes the load.
        Picasso p = new Picasso.Builder(a).executor(new AbstractExecutorService() {
            // Each task runs at once on the thread that submits it; the other methods are there
            // only to complete the ExecutorService.
            public void execute(Runnable r) { r.run(); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return null; }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        }).build();
        // Picasso's singleton is replaced with p so that code reading the singleton gets p; the
        // finally block puts the old value back even if the share throws.
        Field single = field(Picasso.class, "singleton");
        Object old = single.get(null), d = field(Picasso.class, "dispatcher").get(p);
        single.set(null, p);
        try {
            RSGenericUtils.ShowShareActionSheetWithImage("Won big! https://ex.com/p?x=1 join", "Poker", Uri.fromFile(png).toString());
            // The dispatcher's thread is reached through its private dispatcherThread field.
            // Idling its looper and then advancing it by 200 ms lets the queued load run, and
            // idling the main looper then delivers the result on the main thread.
            ShadowLooper dl = shadowOf(((HandlerThread) field(d.getClass(), "dispatcherThread").get(d)).getLooper());
            dl.idle();
            dl.idleFor(Duration.ofMillis(200));
            shadowOf(getMainLooper()).idle();
        } finally {
            single.set(null, old);
            p.shutdown();
        }

        Intent send = chooser().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.calnolin.rsvideopoker/cache/share_image.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(a.getCacheDir(), "share_image.jpg").length() > 0);
        assertEquals("https://ex.com/p?x=1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertTrue(RSGenericUtils.shareLinkActive);
    }

    @Test
    public void shareTextWithoutUrlIsKeptWhole() {
        // When the text contains no URL, FindURLInString returns it unchanged.
        assertEquals("no link here", RSGenericUtils.FindURLInString("no link here"));
    }
}
