/*
 * Builds and drives an overlay of native Android views from string-keyed requests. Containers are
 * RelativeLayouts kept in a static map under their own names, and items inside them (buttons,
 * images, meters, labels, profile pictures) are found again by the tag set to their name. Each
 * NUIB method posts its work to the UI thread through runOnUiThread and returns at once, so the
 * map and the views are touched only from that thread. A container must be made with
 * NUIBCreateView before items are added to it, and it starts invisible until NUIBSetViewVisiblity
 * shows it. Button clicks and animation ends go back through the two native methods, queued with
 * runOnGLThread.
 */
package com.bradaza.cywjavalib;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class NativeUIController {

	public NativeUIController() {
	}

	/**
	 * Registry of containers keyed by the name given to NUIBCreateView; NUIBUnloadView removes
	 * entries and every other method only reads it. Within this class every access happens inside
	 * a runOnUiThread runnable. Putting a name twice replaces the map entry, but the earlier
	 * layout stays attached to its parent.
	 */
	static Map<String, RelativeLayout> _relativeLayouts = new HashMap<String, RelativeLayout>();

	/**
	 * Adds an image button to the named container. Its three states come from PNG assets name_00
	 * (normal), name_01 (pressed) and name_02 (disabled). Nothing is created when name_00 is
	 * absent. Position and size are in pixels relative to the container, and the tag is the name
	 * that later lookups use.
	 */
	public static void NUIBCreateButton(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = GetDrawableFromAssets(name + "_00");
				if(drawable != null) {
					RelativeLayout relativeLayout = _relativeLayouts.get(viewName);

					// StateListDrawable uses the first state set that matches, in the order added,
					// so a disabled button keeps its disabled image even while pressed.
					StateListDrawable selector = new StateListDrawable();
					//disabled
					selector.addState(new int[] { -android.R.attr.state_enabled }, GetDrawableFromAssets(name + "_02"));
					//down
					selector.addState(new int[] { android.R.attr.state_pressed }, GetDrawableFromAssets(name + "_01"));
					//normal
					selector.addState(new int[] { android.R.attr.state_enabled }, drawable);

					ImageButton button = new ImageButton(CYWActivity._activity);
					button.setTag(name);
					// The button has no parent yet, so getRootView returns the button itself and
					// the selector becomes the button's own background.
					button.getRootView().setBackground(selector);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					button.setX(xValue);
					button.setY(yValue);
					// The click is handed to runOnGLThread so the native handler runs there, with
					// name and viewName identifying which button fired.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									nativeButtonClick(name, viewName);
								}
							});
						}
					});
					relativeLayout.addView(button, layoutParams);
				}
			}
		});
	}

	/**
	 * Enables or disables one button found by tag anywhere under the container; findViewWithTag
	 * also searches nested layouts. The tag is expected to be on an ImageButton. A missing
	 * container or button is ignored.
	 */
	public static void NUIBChangeButtonState(final String name, final String viewName, final boolean enableBtn) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					ImageButton button = relativeLayout.findViewWithTag(name);
					if(button != null)
						button.setEnabled(enableBtn);
				}
			}
		});
	}

	/**
	 * Only direct children are scanned, so buttons inside nested containers keep their state.
	 */
	public static void NUIBChangeAllButtonState(final String viewName, final boolean enableBtn) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					for (int i = 0; i < relativeLayout.getChildCount(); i++) {
						Object child = relativeLayout.getChildAt(i);
						if (child instanceof ImageButton)
							((ImageButton) child).setEnabled(enableBtn);
					}
				}
			}
		});
	}

	/**
	 * An empty viewName makes a top-level container added to the activity's content. Otherwise the
	 * new container goes inside the named parent, or at the top level when no parent is registered
	 * under that name. In both cases the layout starts INVISIBLE and is registered under name, so
	 * items are later added by passing this name as their viewName.
	 */
	public static void NUIBCreateView(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName, final int safeArea) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(viewName.isEmpty()) {
					RelativeLayout relativeLayout = new RelativeLayout(CYWActivity._activity);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					relativeLayout.setBackgroundColor(ContextCompat.getColor(CYWActivity._activity, R.color.transparent));

					// Only top-level containers get a cutout offset, and only on API 28 and up.
					// safeArea picks the edge: 0 pushes down by the top inset, 1 pulls left by the
					// right inset, 2 pulls up by the bottom inset, 3 pushes right by the left
					// inset; any other value adds nothing. Example: top inset 80 and yValue 10
					// give translationY 90.
					int notchOffsetX = 0;
					int notchOffsetY = 0;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						DisplayCutout cutout = CYWActivity._activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
						if(cutout != null) {
							switch (safeArea) {
								case 0:
									notchOffsetY += cutout.getSafeInsetTop();
									break;
								case 1:
									notchOffsetX -= cutout.getSafeInsetRight();
									break;
								case 2:
									notchOffsetY -= cutout.getSafeInsetBottom();
									break;
								case 3:
									notchOffsetX += cutout.getSafeInsetLeft();
									break;
							}
						}
					}

					// The layout has no parent yet, so getRootView is the layout itself; it is
					// placed by translation rather than by margins.
					relativeLayout.getRootView().setTranslationX(xValue + notchOffsetX);
					relativeLayout.getRootView().setTranslationY(yValue + notchOffsetY);
					relativeLayout.setTag(name);

					CYWActivity._activity.addContentView(relativeLayout, layoutParams);
					// Hidden only after being attached, so it takes part in layout while staying
					// unseen.
					relativeLayout.setVisibility(View.INVISIBLE);
					_relativeLayouts.put(name, relativeLayout);
				}
				else
				{
					RelativeLayout relativeLayout = _relativeLayouts.get(viewName);

					RelativeLayout relativeLayoutChild = new RelativeLayout(CYWActivity._activity);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					relativeLayoutChild.setBackgroundColor(ContextCompat.getColor(CYWActivity._activity, R.color.transparent));
					relativeLayoutChild.getRootView().setTranslationX(xValue);
					relativeLayoutChild.getRootView().setTranslationY(yValue);
					relativeLayoutChild.setVisibility(View.INVISIBLE);
					relativeLayoutChild.setTag(name);
					// With no registered parent the child becomes a top-level view but is still
					// stored in the map under its own name.
					if(relativeLayout != null)
						relativeLayout.addView(relativeLayoutChild, layoutParams);
					else
						CYWActivity._activity.addContentView(relativeLayoutChild, layoutParams);
					_relativeLayouts.put(name, relativeLayoutChild);
				}
			}
		});
	}

	/**
	 * Adds a still image from name.png, or a frame animation from name_0000.png, name_0001.png and
	 * so on. Nothing is created when the first file is missing.
	 */
	public static void NUIBCreateImage(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName, final boolean animation, final boolean looping, final int frameDuration) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!animation) {
					Drawable drawable = GetDrawableFromAssets(name);
					if(drawable != null) {
						RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
						ImageView imageView = new ImageView(CYWActivity._activity);
						imageView.setImageDrawable(drawable);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						imageView.setX(xValue);
						imageView.setY(yValue);
						imageView.setTag(name);
						relativeLayout.addView(imageView, layoutParams);
					}
				}
				else {
					Drawable drawable = GetDrawableFromAssets(name + "_" + String.format("%04d", 0));
					if (drawable != null) {
						// Every frame gets frameDuration * 10 as its duration; for example, 5
						// gives 50.
						int frameTimeMultiplied = (frameDuration * 10);
						CustomAnimationDrawableNew frameAnimation = new CustomAnimationDrawableNew(name, viewName, frameDuration);
						frameAnimation.addFrame(drawable, frameTimeMultiplied);

						boolean frameFound = true;
						int index = 1;
						// Frames are loaded in index order until the first missing file, which
						// ends the loop and builds the view. Example: files 0000 to 0011 give 12
						// frames, and the loop stops at index 12. Files after a gap are never
						// loaded.
						while (frameFound) {
							Drawable drawable2 = GetDrawableFromAssets(name + "_" + String.format("%04d", index));
							if (drawable2 != null)
								frameAnimation.addFrame(drawable2, frameTimeMultiplied);
							else
								frameFound = false;

							index++;

							if (!frameFound) {
								RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
								ImageView imageView = new ImageView(CYWActivity._activity);
								imageView.setImageDrawable(frameAnimation);
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
								imageView.setX(xValue);
								imageView.setY(yValue);
								imageView.setTag(name);
								// A looping animation starts at once and is visible. A one-shot
								// animation stays hidden until NUIBPlayAnimation shows and starts
								// it.
								if (looping) {
									frameAnimation.setOneShot(false);
									frameAnimation.start();
								} else {
									frameAnimation.setOneShot(true);
									imageView.setVisibility(View.INVISIBLE);
								}
								relativeLayout.addView(imageView, layoutParams);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Adds a horizontal meter whose fill image name.png is clipped from the left. Progress starts
	 * at 0, so nothing of the fill shows until NUIBSetMeterProgression raises it against the bar's
	 * maximum, which defaults to 100.
	 */
	public static void NUIBCreateMeter(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = GetDrawableFromAssets(name);
				if(drawable != null) {
					RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
					// ClipDrawable reveals a share of the image by its level, and ProgressBar sets
					// that level from progress over max; for example, progress 50 of 100 shows the
					// left half.
					ClipDrawable finalProgressDrawable = new ClipDrawable(drawable, Gravity.LEFT | Gravity.FILL_VERTICAL, ClipDrawable.HORIZONTAL);
					ProgressBar progressBar = new ProgressBar(CYWActivity._activity, null, android.R.attr.progressBarStyleHorizontal);
					progressBar.setProgressDrawable(finalProgressDrawable);
					progressBar.setProgress(0);
					progressBar.setTag(name);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					progressBar.setX(xValue);
					progressBar.setY(yValue);
					relativeLayout.addView(progressBar, layoutParams);
				}
			}
		});
	}

	/**
	 * Adds a text label. The font is looked up as fontName.otf and then fontName.ttf in assets.
	 * The min and max font sizes are stored for NUIBUpdateNativeHudLabel to switch between, and
	 * text starts at the min size in pixels. Alignment -1 is left, 1 is right, and any other value
	 * is centred. Colours are 0-255 components passed to Color.argb.
	 */
	public static void NUIBCreateLabel(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName, final String fontName, final int fontMinSize, final int fontMaxSize, final int alignment, final int r, final int g, final int b, final int a, final boolean singleLine, final float lineHeightMultiplier, final int shadow_r, final int shadow_g, final int shadow_b, final int shadow_a, final int ishadow_r, final int ishadow_g, final int ishadow_b, final int ishadow_a)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				CYWTextView textView = new CYWTextView(CYWActivity._activity);
				Typeface ourCustomFont = null;
				// createFromAsset throws when the file is absent or unreadable; each failure is
				// swallowed so the next extension can be tried.
				try {
					//This expects that the file is in a folder called assets
					ourCustomFont = Typeface.createFromAsset(CYWActivity._activity.getAssets(), fontName + ".otf");
				}catch(Exception e){}
				if(ourCustomFont == null)
				{
					try {
						//This expects that the file is in a folder called assets
						ourCustomFont = Typeface.createFromAsset(CYWActivity._activity.getAssets(), fontName + ".ttf");
					}catch(Exception e){}
				}
				// If neither file loads, the typeface passed here is null.
				textView.setTypeface(ourCustomFont);
				textView.setMinFontSize(fontMinSize);
				textView.setMaxFontSize(fontMaxSize);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMinSize);
				// Placeholder text, shown until NUIBUpdateNativeHudLabel sets a value.
				textView.setText("10000000");
				if(singleLine)
				{
					textView.setSingleLine();
				}
				else
				{
					// Multi-line labels get no extra spacing and lineHeightMultiplier as the
					// line-height factor; single-line labels ignore the multiplier.
					textView.setLineSpacing(0,lineHeightMultiplier);
				}
				switch(alignment)
				{
					case -1:
						textView.setGravity(Gravity.LEFT);
						break;
					case 1:
						textView.setGravity(Gravity.RIGHT);
						break;
					default:
						textView.setGravity(Gravity.CENTER);
						break;
				}
				textView.setTag(name);
				textView.setTextColor(Color.argb(a, r, g, b));
				// The inner shadow starts with radius 0.5 and the outer shadow with radius 4, both
				// with zero offset. NUIBSetFontInnerShadowColor and NUIBSetFontShadowColor replace
				// them.
				textView.addInnerShadow(0.5f, 0, 0, Color.argb(ishadow_a, ishadow_r, ishadow_g, ishadow_b));
				textView.addOuterShadow(4, 0, 0, Color.argb(shadow_a, shadow_r, shadow_g, shadow_b));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				textView.setX(xValue);
				textView.setY(yValue);
				relativeLayout.addView(textView, layoutParams);
			}
		});
	}

	/**
	 * Adds an image that first shows name.png, then hands the URL to Picasso, which loads it
	 * asynchronously into the same view; maskProfilePic crops the picture to a circle. An empty
	 * URL leaves the view hidden. If the asset is missing, no view is made and the URL is not
	 * used.
	 */
	public static void NUIBCreateProfilePic(final int xValue, final int yValue, final int width, final int height, final String name, final String viewName, final String profilePicUrl, final boolean maskProfilePic)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = GetDrawableFromAssets(name);
				if(drawable != null) {
					RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
					ImageView imageView = new ImageView(CYWActivity._activity);
					imageView.setImageDrawable(drawable);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					imageView.setX(xValue);
					imageView.setY(yValue);
					imageView.setTag(name);
					relativeLayout.addView(imageView, layoutParams);

					if(!profilePicUrl.isEmpty())
					{
						if(maskProfilePic)
							Picasso.get().load(profilePicUrl).transform(new CropCircleTransformation()).into(imageView);
						else {
							Picasso.get().load(profilePicUrl).into(imageView);
						}
					}
					else
					{
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Reloads the picture of an existing image found by tag. Visibility is left unchanged when a
	 * URL is given, so an image hidden by an empty URL stays hidden until
	 * NUIBSetViewItemVisibility shows it.
	 */
	public static void NUIBSetProfilePic(final String name, final String viewName, final String profilePicUrl, final boolean maskProfilePic)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					ImageView imageView = (ImageView)relativeLayout.findViewWithTag(name);
					if(imageView != null) {
						if (!profilePicUrl.isEmpty()) {
							if (maskProfilePic)
								Picasso.get().load(profilePicUrl).transform(new CropCircleTransformation()).into(imageView);
							else {
								Picasso.get().load(profilePicUrl).into(imageView);
							}
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the container keeps its place in its parent's
	 * layout.
	 */
	public static void NUIBSetViewVisiblity(final String viewName, final boolean setVisibilityTo)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null)
				{
					if(setVisibilityTo)
						relativeLayout.setVisibility(View.VISIBLE);
					else
						relativeLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Shows or hides one item found by tag under the container, including items in nested layouts.
	 */
	public static void NUIBSetViewItemVisibility(final String name, final String viewName, final boolean setVisibilityTo)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					View view = relativeLayout.findViewWithTag(name);
					if (view != null) {
						if (setVisibilityTo)
							view.setVisibility(View.VISIBLE);
						else
							view.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Opens filename + ".png" from the app's assets and decodes it. It returns null when the file
	 * cannot be opened, and callers treat null as "not present"; the frame loop in NUIBCreateImage
	 * relies on this to find the end of a sequence.
	 */
	public static Drawable GetDrawableFromAssets(String filename)
	{
		InputStream inputStream = null;
		try {
			inputStream = CYWActivity._activity.getAssets().open(filename + ".png");
			Drawable d = Drawable.createFromStream(inputStream, null);
			if(inputStream != null)
				inputStream.close();
			return d;
		}
		catch (IOException e)
		{
		}

		return null;
	}

	/**
	 * Sets a label's text. size -1 keeps the current size, 0 switches to the min font size, and
	 * any other value switches to the max font size, all in pixels.
	 */
	public static void NUIBUpdateNativeHudLabel(final String name, final String viewName, final String value, final int size) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					CYWTextView textView = (CYWTextView)relativeLayout.findViewWithTag(name);
					if(textView != null) {
						textView.setText(value);

						switch (size) {
							case -1:
								break;
							case 0:
								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getMinFontSize());
								break;
							default:
								textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getMaxFontSize());
								break;
						}
					}
				}
			}
		});
	}

	/**
	 * value is a fraction of the bar's maximum; with max 100, 0.5 targets 50. With rollUp, the bar
	 * animates from its current progress to the target over 1500 ms, but a value of 0 jumps
	 * straight to 0. Without rollUp, the product is truncated by the int cast, so 0.337 gives 33.
	 */
	public static void NUIBSetMeterProgression(final String name, final String viewName, final float value, final boolean rollUp) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					ProgressBar progressBar = relativeLayout.findViewWithTag(name);
					if(progressBar != null) {
						if(rollUp) {
							if (value != 0) {
								// getAnimation returns the animation last started on the bar.
								// Reusing it retargets from the current progress instead of
								// stacking a second one, and the cast expects only
								// ProgressBarAnimation to be started on meters.
								ProgressBarAnimation anim = (ProgressBarAnimation) progressBar.getAnimation();
								if(anim == null) {
									anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), progressBar.getMax() * value, viewName);
									anim.setDuration(1500);
								}
								else
								{
									anim.setProgressBar(progressBar.getProgress(), progressBar.getMax() * value);
								}

								progressBar.startAnimation(anim);
							}
							else
							{
								progressBar.setProgress(0);
							}
						}
						else
						{
							progressBar.setProgress((int)(progressBar.getMax() * value));
						}
					}
				}
			}
		});
	}

	/**
	 * Plays a frame animation made by NUIBCreateImage. A visible animation is stopped first so
	 * that start begins the sequence again from the first frame; a hidden one-shot animation is
	 * made visible and then started.
	 */
	public static void NUIBPlayAnimation(final String name, final String viewName) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					ImageView imageView = (ImageView) relativeLayout.findViewWithTag(name);
					if (imageView != null) {
						AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
						if (animation != null) {
							if (imageView.getVisibility() == View.VISIBLE)
								animation.stop();
							imageView.setVisibility(View.VISIBLE);
							animation.start();
						}
					}
				}
			}
		});
	}

	/**
	 * bringToFront moves the container to the end of its parent's child order, so it is drawn
	 * above its siblings.
	 */
	public static void NUIBBringNativeViewToFront(final String viewName)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(() -> {
			RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
			if(relativeLayout != null)
			{
				relativeLayout.bringToFront();
			}
		});
	}

	/**
	 * Detaches the container from its parent and drops its map entry. Nested containers registered
	 * under their own names keep their entries.
	 */
	public static void NUIBUnloadView(final String viewName) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					ViewGroup parent = (ViewGroup) relativeLayout.getParent();
					if(parent != null)
					{
						parent.removeView(relativeLayout);
					}
					_relativeLayouts.remove(viewName);
					relativeLayout.invalidate();
				}
			}
		});
	}

	/**
	 * Moves a whole container when name is empty, or else one item found by tag. Only the
	 * differences tx - fx and ty - fy are used, and time is in seconds. Completion is reported as
	 * name + animId, which for a container is just animId.
	 */
	public static void NUIBPlayTranslateAnimation(final String viewName, final String name, final String animId, final int fx, final int fy, final int tx, final int ty, final int fade, final float time) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					if (name.isEmpty()) {
						int dx = tx - fx;
						int dy = ty - fy;

						int fromX = 0;
						int toX = 0;

						int fromY = 0;
						int toY = 0;

						// TranslateAnimation only shifts drawing, so the real position is set at
						// one end of the move. A negative delta moves the view to its target first
						// and animates back from the offset to 0. A positive delta animates from 0
						// to the delta and moves the view at the end. Example: fx 100, tx 40 gives
						// dx -60; X drops by 60 now and the animation runs from 60 to 0.
						if(dx < 0)
						{
							relativeLayout.setX(relativeLayout.getX() + dx);
							fromX = fx - tx;
						}
						else
						{
							toX = dx;
						}

						if(dy < 0)
						{
							relativeLayout.setY(relativeLayout.getY() + dy);
							fromY = fy - ty;
						}
						else
						{
							toY = dy;
						}

						if(time != 0)
						{
							Animation animation = new TranslateAnimation(fromX,toX, fromY,toY);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// The container is raised in its parent's order both when the
									// move starts and when it ends.
									ViewParent parent = relativeLayout.getParent();
									parent.bringChildToFront(relativeLayout);
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if(dx > 0)
										relativeLayout.setX(relativeLayout.getX() + dx);
									if(dy > 0)
										relativeLayout.setY(relativeLayout.getY() + dy);

									ViewParent parent = relativeLayout.getParent();
									parent.bringChildToFront(relativeLayout);
									((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
										@Override
										public void run() {
											nativeAnimationCompleted(name + animId, viewName);
										}
									});
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							// Seconds become milliseconds, so 0.25 gives 250.
							animation.setDuration((int) (time * 1000));
							relativeLayout.startAnimation(animation);
						}
						else
						{
							// With a zero duration the move is applied at once, and the completion
							// is reported at once.
							if(dx > 0)
								relativeLayout.setX(relativeLayout.getX() + dx);
							if(dy > 0)
								relativeLayout.setY(relativeLayout.getY() + dy);

							ViewParent parent = relativeLayout.getParent();
							parent.bringChildToFront(relativeLayout);
							((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									nativeAnimationCompleted(name + animId, viewName);
								}
							});
						}
					}
					else
					{
						// xBy and yBy move relative to the item's current position, and the real
						// position changes as it runs, so no correction is needed at the end.
						View view = relativeLayout.findViewWithTag(name);
						if (view != null) {
							view.invalidate();
							view.animate().xBy(tx - fx).yBy(ty - fy).setDuration((int) (time * 1000))
								.withEndAction(new Runnable() {
									@Override
									public void run() {
										((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
											@Override
											public void run() {
												nativeAnimationCompleted(name + animId, viewName);
											}
										});
									}
								});
						}
					}
				}
			}
		});
	}

	/**
	 * Scales a container or an item by tag from the start factors to the end factors over time
	 * seconds, reporting name + animId when done. The start scale is applied at once, so the view
	 * jumps there before animating.
	 */
	public static void NUIBPlayScaleAnimation(final String viewName, final String name, final String animId, final float fh, final float fv, final float th, final float tv, final int fade, final float time) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					if (name.isEmpty()) {
						relativeLayout.setScaleX(fh);
						relativeLayout.setScaleY(fv);
						relativeLayout.animate().scaleX(th).scaleY(tv).setDuration((int) (time * 1000))
								.withEndAction(new Runnable() {
									@Override
									public void run() {
										((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
											@Override
											public void run() {
												nativeAnimationCompleted(name + animId, viewName);
											}
										});
									}
								});
					}
					else
					{
						View view = relativeLayout.findViewWithTag(name);
						if (view != null) {
							// The pivot is put at the item's current centre using integer
							// division; for example, width 101 gives 50.
							view.setPivotX(view.getWidth()/2);
							view.setPivotY(view.getHeight()/2);
							view.setScaleX(fh);
							view.setScaleY(fv);
							view.animate().scaleX(th).scaleY(tv).setDuration((int) (time * 1000))
									.withEndAction(new Runnable() {
										@Override
										public void run() {
											((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable() {
												@Override
												public void run() {
													nativeAnimationCompleted(name + animId, viewName);
												}
											});
										}
									});
						}
					}
				}
			}
		});
	}

	/**
	 * Clearing before adding keeps a single outer shadow, and radius 0 just removes it. The shadow
	 * has zero offset.
	 */
	public static void  NUIBSetFontShadowColor(final String name, final String viewName, final int r, final int g, final int b, final int a, final float radius) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					CYWTextView textView = (CYWTextView)relativeLayout.findViewWithTag(name);
					if(textView != null) {
						if(radius != 0) {
							textView.clearOuterShadows();
							textView.addOuterShadow(radius, 0, 0, Color.argb(a, r, g, b));
						}
						else
						{
							textView.clearOuterShadows();
						}
					}
				}
			}
		});
	}

	/**
	 * Same rule as the outer shadow: one inner shadow at most, and radius 0 removes it.
	 */
	public static void  NUIBSetFontInnerShadowColor(final String name, final String viewName, final int r, final int g, final int b, final int a, final float radius) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					CYWTextView textView = (CYWTextView)relativeLayout.findViewWithTag(name);
					if(textView != null) {
						if(radius != 0) {
							textView.clearInnerShadows();
							textView.addInnerShadow(radius, 0, 0, Color.argb(a, r, g, b));
						}
						else
						{
							textView.clearInnerShadows();
						}
					}
				}
			}
		});
	}

	/**
	 * Replaces a label's text colour; components are 0-255 as Color.argb expects.
	 */
	public static void  NUIBSetFontColor(final String name, final String viewName, final int r, final int g, final int b, final int a) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if(relativeLayout != null) {
					CYWTextView textView = (CYWTextView)relativeLayout.findViewWithTag(name);
					if(textView != null) {
						textView.setTextColor(Color.argb(a, r, g, b));
					}
				}
			}
		});
	}

	/**
	 * Tints an item through a 4x5 colour matrix. Each of red, green and blue is multiplied by
	 * apply and gets r/255, g/255 or b/255 in the offset column; alpha keeps factor 1 and gets
	 * a/255 as its offset.
	 */
	public static void  NUIBSetViewColor(final String name, final String viewName, final int r, final int g, final int b, final int a, final float apply) {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout relativeLayout = _relativeLayouts.get(viewName);
				if (relativeLayout != null) {
					View view = relativeLayout.findViewWithTag(name);
					if (view != null) {
						float[] cm = {
								apply, 0, 0, 0, (float) r / 255,
								0, apply, 0, 0, (float) g / 255,
								0, 0, apply, 0, (float) b / 255,
								0, 0, 0, 1, (float) a / 255};

						ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
						// Images tint their drawable and meters their progress drawable. Other
						// view types get no drawable filter here.
						if (view instanceof ImageView) {
							Drawable drawable = ((ImageView) view).getDrawable();
							drawable.setColorFilter(filter);
						} else if (view instanceof ProgressBar) {
							Drawable drawable = ((ProgressBar) view).getProgressDrawable();
							drawable.setColorFilter(filter);
						}

						// Labels tint their text cursor drawable only on API 29 and up, where
						// TextView.getTextCursorDrawable exists.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
							if (view instanceof CYWTextView) {
								Drawable drawable = ((CYWTextView) view).getTextCursorDrawable();
								drawable.setColorFilter(filter);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Implemented in native code through JNI and called only inside runOnGLThread runnables. It
	 * receives the tag and container name of the clicked button.
	 */
	public static native void nativeButtonClick(String name, String viewName);
	/**
	 * Also called only inside runOnGLThread runnables, with animationId built as item name +
	 * animId and the container's name.
	 */
	public static native void nativeAnimationCompleted(String animationId, String viewName);
}
