/*
 * Checks the native HUD calls statically imported from RSGenericUtils against views of the HUD
 * layout inside the host activity: labels, meters, XP blast, visibility, button enabling, the
 * click guard, level-up, piggy and profile-picture animations. Before each test the host is
 * started, any game ended, a web game screen created and initialized, the looper idled and the
 * call log cleared. Every test therefore starts with the HUD in place and an empty log, and the
 * game is ended again afterwards. Time moves only through idleFor, so animation and guard timings
 * are checked to the millisecond. Callbacks to the game are read through NativeCalls.
 */
package com.bradaza.cywjavalib;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static com.bradaza.cywjavalib.RSGenericUtils.*;
import static android.view.View.*;
import static com.bradaza.cywjavalib.NativeCalls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The native HUD (layout native_hud). */
@RunWith(RobolectricTestRunner.class)
public class NativeHudTest {
    /** A 4x2 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEUlEQVR4nGP4z8DwHxkzoAsAOc8H+VgVp4AAAAAASUVORK5CYII=");
    /**
     * The activity returned by TestHost.start(); every HUD view is looked up in it by id.
     */
    private CYWActivity activity;

    @Before public void setUp() {
        activity = TestHost.start();
        WebGameTest.endGame();
        // ViewInitialized follows CreateView, and the looper is idled once so the screen's posted
        // set-up has run before any view is looked up.
        NativeWebGameScreen.CreateView(WebGameTest.CHROME, "about:blank", 800, 600, 0, false);
        NativeWebGameScreen.ViewInitialized();
        idleFor(0);
        // Cleared last so set-up traffic does not count in the tests' has/count checks.
        NativeCalls.clear();
    }

    @After public void tearDown() { WebGameTest.endGame(); }

    private <T extends View> T hud(int id) { return activity.findViewById(id); }
    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due; idleFor(0)
     * runs only what is already due.
     */
    private static void idleFor(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    private String text(int id) { return ((TextView) hud(id)).getText().toString(); }
    private int visibility(int id) { return hud(id).getVisibility(); }
    /**
     * Returns the resource id that Robolectric's shadow records for the ImageView's drawable,
     * which tells the animations apart.
     */
    private int res(int id) { return shadowOf(((ImageView) hud(id)).getDrawable()).getCreatedFromResId(); }
    /**
     * Clicks, runs what the click posted, and returns the running total of nativeButtonHitCallback
     * entries, so successive results show whether the latest click was accepted.
     */
    private int clicks(View v) { v.performClick(); idleFor(0); return count("nativeButtonHitCallback"); }

    /** Label size -1 keeps, 0 min, other max; preset data; inbox badge hidden at "0". */
    @Test public void labelsSizeRulePresetDataAndInboxBadge() {
        CYWTextView coins = hud(R.id.PrimaryCurrency);
        // Expected sizes are given in dp and scaled by the density to the pixel value that
        // getTextSize returns.
        float dp = activity.getResources().getDisplayMetrics().density;
        UpdateLabel("port_xp_blast_value", "250", 7);
        assertEquals("250", text(R.id.port_xp_blast_value));
        UpdateLabel("PrimaryCurrency", "1,500", 7);
        assertEquals("1,500", text(R.id.PrimaryCurrency));
        // The earlier size 7 (a non-zero value, so max) left the label at 18 dp, and -1 keeps that
        // size.
        UpdateLabel("PrimaryCurrency", "2", -1);
        assertEquals(18 * dp, coins.getTextSize(), 0.01);
        // The preset values reach the views only through SetNativeHUDWithPresetData: currency 900,
        // XP progress 40 and level 12, with the currency label dropping to 12 dp.
        PresetHUDDataBeforeLoad("900", 40, "12");
        SetNativeHUDWithPresetData();
        assertEquals("900", text(R.id.PrimaryCurrency));
        assertEquals(12 * dp, coins.getTextSize(), 0.01);
        assertEquals("12", text(R.id.Level));
        assertEquals(40, ((ProgressBar) hud(R.id.XPLevel)).getProgress());
        UpdateLabel("InboxCount", "0", -1);
        // INVISIBLE is 4 and VISIBLE is 0, so the AND gives 4 only when both badge and count are
        // INVISIBLE (GONE, 8, lacks that bit).
        assertEquals(INVISIBLE, visibility(R.id.InboxBadge) & visibility(R.id.InboxCount));
        UpdateLabel("InboxCount", "3", -1);
        // The OR stays 0 only when both views are VISIBLE.
        assertEquals(VISIBLE, visibility(R.id.InboxBadge) | visibility(R.id.InboxCount));
    }

    /** Meters; a level-up fills to max, then the pending XP replays. */
    @Test public void meterAnimatesAndLevelUpFillsToMaxThenReplaysPending() {
        ProgressBar xp = hud(R.id.XPLevel);
        SetMeterTo("XPLevel", 20);
        // With the last two arguments equal (3, 3), the bar rolls from 20 toward 60: part-way at
        // 300 ms, exactly 60 by 2300 ms.
        UpdateMeterTo("XPLevel", 60, true, 3, 3);
        idleFor(300);
        assertTrue(xp.getProgress() > 20 && xp.getProgress() < 60);
        idleFor(2000);
        assertEquals(60, xp.getProgress());
        // With the last two arguments differing (3, 4), the bar fills to 100 instead of 30 and
        // holds there. UpdatePendingXPProgress then resets it to 0 and rolls it up to the pending
        // 30.
        UpdateMeterTo("XPLevel", 30, true, 3, 4);
        idleFor(4000);
        assertEquals(100, xp.getProgress());
        UpdatePendingXPProgress();
        assertEquals(0, xp.getProgress());
        idleFor(2000);
        assertEquals(30, xp.getProgress());
    }

    /** ToggleXPBlast. */
    @Test public void xpBlastSwapsMeters() {
        ((ProgressBar) hud(R.id.land_user_level_meter)).setProgress(35);
        // Turning the blast on copies the normal meter's 35 to the blast meter, hides the normal
        // meter and its text, and shows "x2". Turning it off hides the blast meter and its badge.
        ToggleXPBlast(true, "x2");
        assertEquals(35, ((ProgressBar) hud(R.id.land_user_level_meter_xp_blast)).getProgress());
        assertEquals(INVISIBLE, visibility(R.id.land_user_level_meter) & visibility(R.id.land_leve_text));
        assertEquals("x2", text(R.id.land_xp_blast_value));
        ToggleXPBlast(false, "");
        assertEquals(INVISIBLE, visibility(R.id.land_user_level_meter_xp_blast) & visibility(R.id.land_xpboost_badge));
    }

    /** Visibility calls and button enablers. */
    @Test public void viewVisibilityAndButtonEnablers() {
        View piggy = hud(R.id.piggybank), vip = hud(R.id.vip_button);
        // SetViewVisiblity, ToggleViewVisiblity and UpdateViewVisiblityTo must each leave the view
        // in the state given by their flag.
        SetViewVisiblity("piggybank", false);
        assertEquals(INVISIBLE, piggy.getVisibility());
        ToggleViewVisiblity("piggybank", true);
        assertEquals(VISIBLE, piggy.getVisibility());
        UpdateViewVisiblityTo("piggybank", false);
        assertEquals(INVISIBLE, piggy.getVisibility());
        // Disabled buttons are also faded to alpha 0.5, and enabling restores alpha 1.
        DisableAllButtons();
        assertFalse(piggy.isEnabled() || vip.isEnabled());
        assertEquals(0.5f, vip.getAlpha(), 0);
        EnableAllButtons();
        assertTrue(piggy.isEnabled() && vip.isEnabled());
        assertEquals(1f, vip.getAlpha(), 0);
        // Keeping "piggybank" enabled also keeps piggybankanim enabled, so one name covers more
        // than one view, while the badge and vip stay disabled.
        DisableAllButtonsExcept("piggybank");
        assertTrue(piggy.isEnabled() && hud(R.id.piggybankanim).isEnabled());
        assertFalse(hud(R.id.InboxBadge).isEnabled() || vip.isEnabled());
    }

    /** EnableAllButtonsExcept narrows a "VIPBtn" name to "vip". */
    @Test public void vipBtnNameSelectsVipViews() {
        View vip = hud(R.id.vip_button);
        // After EnableAllButtonsExcept("VIPBtn_Land"), vip must be disabled while piggybank is
        // enabled, so the name is applied to the vip views.
        EnableAllButtonsExcept("VIPBtn_Land");
        assertFalse(vip.isEnabled());
        assertTrue(hud(R.id.piggybank).isEnabled());
        DisableAllButtonsExcept("VIPBtn_Land");
        assertFalse(vip.isEnabled());
    }

    /** HUD clicks within 1500 ms of the last accepted one are dropped; BackButton disables the buttons. */
    @Test public void hudClickGuardAndBackButton() {
        // Lets 2000 ms pass so the first click falls outside any guard window left over from
        // set-up.
        idleFor(2000);
        View vip = hud(R.id.vip_button);
        // Trace: the first click is accepted (1). At +1000 ms it is dropped (1). At +1500 ms from
        // the accepted click it is accepted (2), because the dropped click did not restart the
        // window. At +1499 it is dropped again (2), and one more ms brings the back button to
        // exactly 1500 ms.
        assertEquals(1, clicks(vip));
        assertTrue(has("nativeButtonHitCallback(VIPBtn)"));
        idleFor(1000);
        assertEquals(1, clicks(vip));
        idleFor(500);
        assertEquals("a dropped click does not restart the guard", 2, clicks(vip));
        idleFor(1499);
        assertEquals(2, clicks(vip));
        idleFor(1);
        // The back button is found by its tag in the HUD view; its click must be reported and must
        // leave the HUD buttons disabled.
        clicks(NativeWebGameScreen.hudView.findViewWithTag("BackButton"));
        assertTrue(has("nativeButtonHitCallback(BackButton)"));
        assertFalse(vip.isEnabled() || hud(R.id.InboxBadge).isEnabled());
    }

    /** Level-up animation. */
    @Test public void levelUpAnimationEndsWithCallback() {
        // A level-changing update fills the bar first. OnUserLevelUp then shows the level-up
        // animation, and by 3000 ms it and the level-up bar are hidden. Exactly one
        // nativeXPbarUpdatedToNewLevel must be reported, and the bar must show the new 25.
        UpdateMeterTo("XPLevel", 25, true, 1, 2);
        idleFor(4000);
        OnUserLevelUp();
        assertEquals(VISIBLE, visibility(R.id.levelupanim));
        idleFor(3000);
        assertEquals(INVISIBLE, visibility(R.id.levelupanim) & visibility(R.id.levelupbar));
        assertEquals(1, count("nativeXPbarUpdatedToNewLevel"));
        assertEquals(25, ((ProgressBar) hud(R.id.XPLevel)).getProgress());
    }

    /** The piggy names; a win breaks the piggy, plays the coin, then the collected animation. */
    @Test public void piggyAnimations() {
        // Each piggy animation name must select its own drawable resource on piggybankanim, as
        // read back through res().
        SetViewAnimated("PiggySmallBetsAnim", false);
        assertEquals(R.drawable.piggy_small_bets_anim, res(R.id.piggybankanim));
        PiggyAnim("PiggyMaxBetAnim");
        assertEquals(R.drawable.piggy_max_bets_anim, res(R.id.piggybankanim));
        // The win is timed: at once the win animation plays and the piggy hides. By 250 ms the
        // piggy shows its broken image and the coin appears. By 3250 ms the coin is hidden and the
        // collected animation plays over the whole piggy, visible again.
        PiggyAnim("PiggyWinAnim");
        assertEquals(R.drawable.piggy_win_anim, res(R.id.piggybankanim));
        assertEquals(INVISIBLE, visibility(R.id.piggybank));
        idleFor(250);
        assertEquals(R.drawable.piggybroken, res(R.id.piggybank));
        assertEquals(VISIBLE, visibility(R.id.piggycoin));
        idleFor(3000);
        assertEquals(INVISIBLE, visibility(R.id.piggycoin));
        assertEquals(R.drawable.piggy_collected_anim, res(R.id.piggybankanim));
        assertEquals(VISIBLE, visibility(R.id.piggybank));
        assertEquals(R.drawable.piggy, res(R.id.piggybank));
    }

    /** Profile picture, type 1 circle, 2 square, others plain. */
    @Test public void profilePictureCropsByType() throws Exception {
        File png = new File(activity.getFilesDir(), "me.png");
        Files.write(png.toPath(), PNG);
        ImageView profile = hud(R.id.profile);
        StringBuilder sizes = new StringBuilder();
        for (int type = 1; type <= 3; type++) {
            SetUserProfilePicture("file://" + png, type);
            // The picture is not set at once, so the loop idles 50 ms at a time until a drawable
            // appears or 30 s of wall-clock time pass.
            for (long end = System.nanoTime() + 30_000_000_000L; profile.getDrawable() == null && System.nanoTime() < end; Thread.yield()) idleFor(50);
            sizes.append(profile.getDrawable().getIntrinsicWidth()).append(profile.getDrawable().getIntrinsicHeight()).append(' ');
        }
        // Width and height are appended with no separator. From the 4x2 source, types 1 and 2 give
        // 2 by 2 ("22") and type 3 keeps 4 by 2 ("42").
        assertEquals("22 22 42 ", sizes.toString());
    }
}
