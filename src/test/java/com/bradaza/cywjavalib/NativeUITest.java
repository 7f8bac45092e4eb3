/*
 * Exercises NativeUIController's NUIB builder calls, which create named views and named items
 * inside them, and RSNativeTransitionAdapter, which drives a transition view given by class name.
 * Before each test, a zip of PNG entries is added to the activity's asset paths. A view called
 * "panel" is then built and fetched from _relativeLayouts, the builder's registry of views by
 * name. Items are addressed by item name plus view name and found through view tags. Animation
 * timing is checked by moving the main looper's clock with idleFor, and results reaching the game
 * are read from NativeCalls.
 */
package com.bradaza.cywjavalib;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

import static android.os.Looper.getMainLooper;
import static com.bradaza.cywjavalib.NativeUIController.*;
import static android.view.View.*;
import static com.bradaza.cywjavalib.NativeCalls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The native UI builder and the transition view. */
@RunWith(RobolectricTestRunner.class)
public class NativeUITest {
    /**
     * The view built in setUp, taken from the builder's name registry.
     */
    private RelativeLayout panel;

    private static void idleFor(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Installs the game's art (assets) and builds a view "panel". */
    @Before public void setUp() throws Exception {
        CYWActivity activity = TestHost.start();
        File zip = new File(activity.getCacheDir(), "art.zip");
        // Every entry holds the same PNG bytes under assets/, so "btn", "img", "meter", "pic" and
        // the frames can be loaded by name; anim_0002 is absent, leaving a gap after frame 0001.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String n : new String[] {"btn_00", "btn_01", "img", "meter", "pic", "anim_0000", "anim_0001", "anim_0003"}) {
                z.putNextEntry(new ZipEntry("assets/" + n + ".png"));
                z.write(NativeHudTest.PNG);
            }
        }
        // addAssetPath is invoked by reflection so the zip's assets/ entries become readable
        // through the activity's AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), zip.getPath());
        // Built at 10,20 with size 300x200 and an empty parent name; it starts out invisible.
        NUIBCreateView(10, 20, 300, 200, "panel", "", 0);
        panel = _relativeLayouts.get("panel");
    }

    /** NUIB items, visibility, button click, front, unload. */
    @Test public void builderMakesItemsAndButtonClickReachesGame() {
        assertNotNull(panel.getParent());
        assertEquals(INVISIBLE, panel.getVisibility());
        // Six items are requested below but five children are expected, so one of the requests
        // adds nothing.
        NUIBCreateButton(5, 6, 50, 50, "btn", "panel");
        NUIBCreateButton(5, 6, 50, 50, "none", "panel");
        NUIBCreateImage(0, 0, 40, 20, "img", "panel", false, false, 0);
        NUIBCreateMeter(0, 0, 100, 10, "meter", "panel");
        // The label is built with 12 and 24 as its sizes and colour values 255, 0, 0, 255; it must
        // report 12 px text and pure red.
        NUIBCreateLabel(0, 0, 100, 30, "label", "panel", "nofont", 12, 24, 0, 255, 0, 0, 255, true, 1f, 0, 0, 0, 255, 0, 0, 0, 255);
        NUIBCreateProfilePic(0, 0, 40, 40, "pic", "panel", "", true);
        assertEquals(5, panel.getChildCount());
        CYWTextView label = panel.findViewWithTag("label");
        assertEquals("10000000", label.getText().toString());
        assertEquals(12f, label.getTextSize(), 0);
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(INVISIBLE, panel.findViewWithTag("pic").getVisibility());
        NUIBSetViewVisiblity("panel", true);
        NUIBSetViewItemVisibility("img", "panel", false);
        assertEquals(VISIBLE, panel.getVisibility());
        assertEquals(INVISIBLE, panel.findViewWithTag("img").getVisibility());
        ImageButton btn = panel.findViewWithTag("btn");
        // The click must reach the game as nativeButtonClick with the button name, then the view
        // name.
        btn.performClick();
        idleFor(0);
        assertTrue(has("nativeButtonClick(btn, panel)"));
        NUIBChangeButtonState("btn", "panel", false);
        assertFalse(btn.isEnabled());
        NUIBCreateView(0, 0, 10, 10, "other", "", 0);
        // After a second view is added, bringing panel to front must make it its parent's last
        // child.
        NUIBBringNativeViewToFront("panel");
        ViewGroup parent = (ViewGroup) panel.getParent();
        assertSame(panel, parent.getChildAt(parent.getChildCount() - 1));
        // Unloading must detach the view and drop its name from the registry.
        NUIBUnloadView("panel");
        assertNull(panel.getParent());
        assertFalse(_relativeLayouts.containsKey("panel"));
    }

    /** Label size -1 keeps, 0 min, other max; colours; meter cut to int, roll-up, zero at once. */
    @Test public void labelAndMeterRules() {
        NUIBCreateLabel(0, 0, 100, 30, "label", "panel", "nofont", 12, 24, 1, 0, 0, 0, 255, false, 1.2f, 0, 0, 0, 0, 0, 0, 0, 0);
        CYWTextView label = panel.findViewWithTag("label");
        NUIBUpdateNativeHudLabel("label", "panel", "42", 3);
        assertEquals("42", label.getText().toString());
        // Size rule traced with sizes 12 and 24: 3 sets the max 24, -1 keeps 24, and 0 sets the
        // min 12.
        NUIBUpdateNativeHudLabel("label", "panel", "43", -1);
        assertEquals(24f, label.getTextSize(), 0);
        NUIBUpdateNativeHudLabel("label", "panel", "44", 0);
        assertEquals(12f, label.getTextSize(), 0);
        NUIBSetFontColor("label", "panel", 0, 0, 255, 255);
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        NUIBCreateImage(0, 0, 40, 20, "img", "panel", false, false, 0);
        // On an image, the colour goes on as a colour-matrix filter on its drawable; on a label,
        // it goes on the text cursor drawable.
        NUIBSetViewColor("img", "panel", 255, 0, 0, 255, 0f);
        assertTrue(((ImageView) panel.findViewWithTag("img")).getDrawable().getColorFilter() instanceof ColorMatrixColorFilter);
        NUIBSetViewColor("label", "panel", 255, 0, 0, 255, 0f);
        assertTrue(label.getTextCursorDrawable().getColorFilter() instanceof ColorMatrixColorFilter);
        NUIBCreateMeter(0, 0, 100, 10, "meter", "panel");
        NUIBSetViewVisiblity("panel", true);
        ProgressBar meter = panel.findViewWithTag("meter");
        // 0.999 without animation gives 99, so the fraction is scaled to 100 and cut, not rounded.
        // Zero is set at once even with animation on, while an animated 0.75 reaches 75 within
        // 2000 ms.
        NUIBSetMeterProgression("meter", "panel", 0.999f, false);
        assertEquals(99, meter.getProgress());
        NUIBSetMeterProgression("meter", "panel", 0f, true);
        assertEquals(0, meter.getProgress());
        NUIBSetMeterProgression("meter", "panel", 0.75f, true);
        idleFor(2000);
        assertEquals(75, meter.getProgress());
    }

    /** Frames end at the first gap; a one-shot play reports completion. */
    @Test public void frameAnimationPlaysOnceAndReports() {
        // Frames are read from anim_0000 onward. With anim_0002 absent, the drawable holds two
        // frames, and the image stays hidden until played.
        NUIBCreateImage(0, 0, 40, 20, "anim", "panel", true, false, 5);
        ImageView view = panel.findViewWithTag("anim");
        assertEquals(2, ((CustomAnimationDrawableNew) view.getDrawable()).getNumberOfFrames());
        assertEquals(INVISIBLE, view.getVisibility());
        NUIBPlayAnimation("anim", "panel");
        assertEquals(VISIBLE, view.getVisibility());
        // Completion must come at exactly 100 ms: nothing at 99, then a report at 100 carrying the
        // image and view names.
        idleFor(99);
        assertEquals(0, count("nativeAnimationCompleted"));
        idleFor(1);
        assertTrue(has("nativeAnimationCompleted(anim, panel)"));
    }

    /** Translate (left moves first, right at the end) and scale. */
    @Test public void translateAndScaleAnimationsReport() {
        NUIBCreateButton(0, 0, 50, 50, "btn", "panel");
        NUIBSetViewVisiblity("panel", true);
        float x = panel.getX(), y = panel.getY();
        // From (100, 0) to (40, 30): the move left by 60 is applied at once, while the move down
        // by 30 lands only when the animation ends.
        NUIBPlayTranslateAnimation("panel", "", "move", 100, 0, 40, 30, 0, 0.5f);
        assertEquals(x - 60, panel.getX(), 0);
        assertEquals(y, panel.getY(), 0);
        idleFor(1000);
        assertEquals(y + 30, panel.getY(), 0);
        assertTrue(has("nativeAnimationCompleted(move, panel)"));
        // Scaling the btn item in panel reports the completion under the item name joined to the
        // animation name, "btngrow".
        NUIBPlayScaleAnimation("panel", "btn", "grow", 1, 1, 2, 2, 0, 0.2f);
        idleFor(1000);
        assertEquals(2f, panel.findViewWithTag("btn").getScaleX(), 0);
        assertTrue(has("nativeAnimationCompleted(btngrow, panel)"));
    }

    /** The caller's transition view. */
    public static class Transition extends RSNativeTransitionAdapter {
        /**
         * Records each hook the adapter calls, in order; it is static because the test passes only
         * the class name and never holds the instance.
         */
        static final List<String> calls = new ArrayList<>();
        @Override public void CreateView() { calls.add("create"); }
        @Override public void PushViewToFront() { calls.add("front"); }
        @Override public void StartInTransitionAnimation() { calls.add("in"); }
        /**
         * Completing the out transition inside the hook lets the next transition be accepted right
         * away.
         */
        @Override public void StartOutTransitionAnimation() { calls.add("out"); StartOutTransitionAnimationCompleted(); } // ends at once
        @Override public void UpdateLoadingTipsTextImp(String t) { calls.add("tip " + t); }
        @Override public void ShowView() { calls.add("show"); }
        @Override public void HideView() { calls.add("hide"); }
        @Override public void RemoveView() { calls.add("remove"); }
    }

    /** One view and one transition at a time; a transition that ends at once lets the next one start. */
    @Test public void transitionViewRunsNamedSubclass() {
        // Clears any transition view left by an earlier test before the log is reset.
        RSNativeTransitionAdapter.RemoveTransitionView();
        Transition.calls.clear();
        String name = Transition.class.getName();
        RSNativeTransitionAdapter.AddTransitionViewToWindow(name);
        // The second add with the same name must not create another view; only one "create"
        // appears.
        RSNativeTransitionAdapter.AddTransitionViewToWindow(name);
        RSNativeTransitionAdapter.PushCustomViewToFront();
        RSNativeTransitionAdapter.StartInTransition();
        // Trace of the expected log: this out is refused while in is still running. Once in
        // completes, the next out runs and ends at once, so the following in is accepted. After
        // remove, show is no longer passed on, so the log ends at "remove".
        RSNativeTransitionAdapter.StartOutTransition();
        RSNativeTransitionAdapter.obj.StartInTransitionAnimationCompleted();
        RSNativeTransitionAdapter.StartOutTransition();
        RSNativeTransitionAdapter.StartInTransition();
        RSNativeTransitionAdapter.UpdateLoadingTipsText("Tip");
        RSNativeTransitionAdapter.ShowTransitionView();
        RSNativeTransitionAdapter.HideTransitionView();
        RSNativeTransitionAdapter.RemoveTransitionView();
        RSNativeTransitionAdapter.ShowTransitionView();
        assertEquals("[create, front, in, out, in, tip Tip, show, hide, remove]", Transition.calls.toString());
        // Both completions must also reach the game, as nativeInTransitionCompleted and
        // nativeOutTransitionCompleted.
        assertTrue(has("nativeInTransitionCompleted()") && has("nativeOutTransitionCompleted()"));
    }
}
