/*
 * Keeps one live game screen, built by reflection from a class name in CreateView, and routes
 * static calls to instance hooks that do nothing here and are meant to be overridden. CreateView
 * fills static state, then on the UI thread adds a full-screen RelativeLayout and starts a local
 * web server on port 8080; it then calls LoadGame. ViewInitialized hides the logo and spinner
 * loader and shows the game once. DestroyView tears everything down and clears the instance. Most
 * entry points post work with runOnUiThread and re-check obj or layout inside the runnable,
 * because state can change between posting and running.
 */
package com.bradaza.cywjavalib;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class NativeWebGameScreen implements BackgroundLoader
{
  /**
   * The hooks below are empty here; the static entry points call them on the instance that
   * CreateView stores in obj.
   */
  protected void RemoveGameImp() { }
  
  /**
   * Receives event strings from SetVolume, SetMusicVolume, SetSFXVolume and
   * PostMessagesToRSMachine, always on the UI thread.
   */
  protected void PostMessage(String m)
  {
    
  }
  
  /**
   * Receives the query passed to SetSlotMachineConfig, on the UI thread.
   */
  protected void PostConfig(String query)
  {
    
  }
  
  
  protected void ReloadGameImp()
  {
    
  }
  
  protected void ShowViewImp()
  {
    
  }
  
  protected void HideViewImp()
  {
    
  }
  
  protected void onResumeImp()
  {
    
  }
  
  protected void onPauseImp()
  {
    
  }
  
  /**
   * Called at the end of the instance CreateView. When that runs off the UI thread, this runs
   * before the posted runnable has created the layout and web server. On the UI thread,
   * runOnUiThread runs that setup at once, before this call.
   */
  protected static void LoadGame()
  {
    if(obj == null) return;
    obj.LoadGameImp();
  }
  
  
  
  public static void Reload()
  {
    if(obj == null) return;
    obj.ReloadGameImp();
  }
  
  /**
   * Uses the defaults: native HUD on, primary HUD, default layout, no rotation.
   */
  public static void CreateView(final String className, final String url, final int width, final int height, final int offset, final boolean phoneX)
  {
    CreateView(className,url, width, height,true, offset, phoneX, false, eDefautViewLayout, false);
  }
  /**
   * The three config statics are written before the obj check, so a repeated call while a view
   * exists still changes them but creates nothing. Exceptions from loading, casting or the
   * instance CreateView are only printed; if the instance CreateView throws, obj stays set.
   */
  public static void CreateView(final String className, final String url, final int width, final int height, final boolean needNativeHUD, final int offset,
		                            final boolean isPhoneX, final boolean mainHUD, final int view_layout_type, final boolean rotate)
  {
  	mUseSecondaryHUD = mainHUD;
  	mRequestedViewLayout = view_layout_type;
  	mEnableDualOrientation = rotate;
  	
  	if(obj != null)
  		return;
    
    try
    {
      Log.i("NativeWebGameScreen", "Loading " +className);
      Class<?> viewClass = Class.forName(className);
      obj = (NativeWebGameScreen)viewClass.newInstance();
      obj.CreateView(url, width, height, needNativeHUD,offset,isPhoneX);
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }
    
  }  
  
  /**
   * Values for mRequestedViewLayout. Only eDefautViewLayout is told apart here: it sizes the game
   * view to width by height and adds the offset to the top margin, while the others fill the
   * parent.
   */
  static final int eDefautViewLayout=0, eLinearViewLayout=1, eStackViewLayout=2;
  
  /**
   * The single live screen; null means no view exists. It is cleared last in DestroyViewImp's UI
   * runnable.
   */
  private static NativeWebGameScreen obj = null;
  /**
   * Bridge object exposed to page script through the JavascriptInterface annotation. Callback runs
   * on the WebView's bridge thread, so JSCallBack reposts the result to the UI thread.
   */
  protected static class NativeWebViewJavaScriptInterface 
  {
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void Callback(String jsResult)
    {
      if(obj == null) return;
      
      JSCallBack(jsResult);
    }
  }
  
  /**
   * jackpotLoungeView is read when the runnable runs, not when this is called, so the lounge or
   * game native call follows the flag at that moment.
   */
  protected void GameLoaded()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
		a.runOnUiThread(new Runnable() {
		    public void run() {
		      if (jackpotLoungeView)
		      {
		        nativeLoungeLoaded();
		      }
		      else
		      {
		        nativeGameLoaded();
		      }
		    }
		});
  }
  
  /**
   * Same routing as GameLoaded, for script results.
   */
  protected static void JSCallBack(final String jsResult)
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
		a.runOnUiThread(new Runnable() {
		    public void run() {
		      if (jackpotLoungeView)
		      {
		        nativeLoungeJSCallBack(jsResult);
		      }
		      else
		      {
		        nativeJSCallBack(jsResult);
		      }
		    }
		});
  }
  
  /**
   * Clearing gameShown lets a later ViewInitialized show the game again.
   */
  protected void RemoveGame()
  {
    if(obj == null) return;
    gameShown = false;
    obj.RemoveGameImp();
  }
  
  /**
   * The final URL after the query rewrite in CreateView.
   */
  String URL = "";
  
  boolean miPhoneXHUD = false;
  boolean nativeHudNeeded = false;
  static int Width = 0, Height = 0;
  
  /**
   * Builds a layout resource name: a phone X HUD gives "native_hudx", and the secondary HUD
   * overrides both to "secondary_hud". getIdentifier returns 0 when no layout has that name.
   */
  public int GetHUDId()
  {
    String name = "native_hud";
    
    if(miPhoneXHUD)
      name += "x";
    
    if (mUseSecondaryHUD)
    {
    	name = "secondary_hud";
    }
    
    String packageName = CYWActivity._activity.getPackageName();
    Resources resources = CYWActivity._activity.getResources();
    return resources.getIdentifier(name, "layout", packageName);
  }
  
  static View hudView;
  static RelativeLayout layout;
  private static ProgressBar spinner;
  static int offsetVal;

  private static ImageView logo;
  static boolean gameShown = false;
  /**
   * Remembers the HideHUD and ShowHUD choice so that ShowView does not bring back a HUD the caller
   * hid.
   */
  static boolean hudVisible = true;
  static boolean mUseSecondaryHUD = false;
  static int mRequestedViewLayout = eDefautViewLayout;
  static boolean mEnableDualOrientation = false;
  
  /**
   * Chooses the lounge native callbacks over the game ones; DestroyViewImp resets it.
   */
  static boolean jackpotLoungeView = false;
  
  public static native void nativeGameLoaded();
  public static native void nativeJSCallBack(String jsResult);
  
  public static native void nativeLoungeLoaded();
  public static native void nativeLoungeJSCallBack(String jsResult);
  
  public static native void nativeOrientationChanged(boolean enterPortrait);
  
  /**
   * With dual orientation on, the activity is locked back to sensor landscape before teardown.
   */
  public static void DestroyView()
  {
    if(obj == null) return;
    
    if (mEnableDualOrientation)
    {
    	Activity activity = (Activity) CYWUtil.GetInstance().GetContext();
      ((CYWActivity)activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    
    obj.DestroyViewImp();
  }
  
  /**
   * jackpotLoungeView is reset at once on the calling thread; the rest runs on the UI thread.
   */
  private void DestroyViewImp()
  {
    jackpotLoungeView = false;
    
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {
      
      public void run()
      {
        if (layout == null)
        {
          return;
        }
        
        RSGenericUtils.isWebGameActive = false;
        
        if (NativeWebGameScreen.mWebServer != null)
        {
          NativeWebGameScreen.mWebServer.stop();
        }
        
        // RemoveGame goes through obj, so obj is cleared only after it.
        RemoveGame();
        HideLoader();
        
        // Removes the game and loader children before the layout itself is detached from its
        // parent.
        layout.removeAllViews();
        
        if (layout.getParent() != null)
        {
        	((ViewGroup)layout.getParent()).removeView(layout);
        }
        layout = null;
        childParams = null;
        
        obj = null;
      }
    });
  }
  
  public static void SetSlotMachineConfig(final String js_qury)
  {
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
          obj.PostConfig(js_qury );
        }
      }
    });
  }
  
  /**
   * Any nonzero status means on.
   */
  public static void SetVolume(final int status) 
  {
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
          if(status != 0)
          {
            obj.PostMessage("{ event: 'volume', volume: true }");
          }
          else
          {
            obj.PostMessage("{ event: 'volume', volume: false }");
          }
        }
      }
    });
  }
  
  

  public static void SetMusicVolume(final int status) 
  {
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
          if(status != 0)
          {
            obj.PostMessage("{ event: 'music_volume', volume: true }");
          }
          else
          {
            obj.PostMessage("{ event: 'music_volume', volume: false }");
          }
        }
      }
    });
  }
  
  
  public static void SetSFXVolume(final int status) 
  {
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
          if(status != 0)
          {
            obj.PostMessage("{ event: 'sfx_volume', volume: true }");
          }
          else
          {
            obj.PostMessage("{ event: 'sfx_volume', volume: false }");
          }
        }
      }
    });
  }
  
  
  
  /**
   * Forwards the string unchanged to PostMessage on the UI thread; nothing happens without a live
   * screen.
   */
  public static void PostMessagesToRSMachine(final String message) 
  {
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
            obj.PostMessage(message);
        }
      }
    });
  }
  
  
  /**
   * The flag is set at once on the caller's thread; only the visibility change is posted.
   */
  public static void HideHUD()
  {
    hudVisible = false;
    
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
          if(hudView != null)
          {
        		hudView.setVisibility(View.GONE);
          }
      }
    });
  }
  
  public static void ShowHUD()
  {
    hudVisible = true;
    
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
          if(hudView != null)
          {
            hudView.setVisibility(View.VISIBLE);
          }
      }
    });
  }
  
  /**
   * Slides the HUD up 200 pixels over 2 seconds without changing its visibility. The null check
   * runs on the caller's thread; the runnable reads hudView again later.
   */
  public static void HideHUDWithTransition()
  {
    if(hudView != null)
    {
      Activity a = (Activity) CYWUtil.GetInstance().GetContext();
      a.runOnUiThread(new Runnable() 
      {
        public void run() 
        {

            ObjectAnimator hudAnimator = ObjectAnimator.ofFloat(hudView, "translationY", new float[]{-200});
            hudAnimator.setDuration(2000);
            hudAnimator.start();
        }
      });
    }
  }
  
  /**
   * Returns the HUD to translation 0 over 2 seconds.
   */
  public static void ShowHUDWithTransition()
  {
    if(hudView != null)
    {
      Activity a = (Activity) CYWUtil.GetInstance().GetContext();
      a.runOnUiThread(new Runnable() 
      {
        public void run() 
        {
          
          ObjectAnimator hudAnimator = ObjectAnimator.ofFloat(hudView, "translationY", new float[]{0});
          hudAnimator.setDuration(2000);
          hudAnimator.start();
        }
      });
    }
  }
  

  
  /**
   * Creates a ChromeWebGameView by reflection only when no loader exists. Later calls are ignored
   * until UnloadURLInBackground clears it. Only the three listed checked exceptions are caught and
   * printed.
   */
  public static void LoadURLInBackground(final String url)
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {

        if(backgroundLoader == null) 
        {
          try
          {
            Class<?> viewClass = Class.forName("com.bradaza.cywjavalib.ChromeWebGameView");
            backgroundLoader = (BackgroundLoader)viewClass.newInstance();
            backgroundLoader.LoadURLInBackgroundImp(url);
          }
          catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
          catch (InstantiationException e)
          {
            e.printStackTrace();
          }
          catch (ClassNotFoundException e)
          {
            e.printStackTrace();
          }
        }
        
      }
    });
  }
  
  
  /**
   * Unloads and drops the loader, so the next LoadURLInBackground builds a new one.
   */
  public static void UnloadURLInBackground()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {

        if(backgroundLoader != null) 
        {
          backgroundLoader.UnloadURLInBackgroundImp();
          backgroundLoader = null;
        }
      }
    });
  }
  
  /**
   * Allows full sensor rotation only when CreateView was asked for dual orientation.
   */
  protected void EnableAutoRotate()
  {
    if (mEnableDualOrientation)
    {
      ((CYWActivity)CYWUtil.GetInstance().GetContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
  }
  
  public static void ViewInitialized()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {

      public void run()
      {
        // Guards against repeated init messages so ShowGame runs once per CreateView, which resets
        // gameShown, and against a message that arrives after DestroyView.
        if (gameShown || obj == null)
        {
          return;
        }
        
        gameShown = true;
        // The loader goes before ShowGame, so the hook runs with the logo and spinner already
        // posted for removal.
        HideLoader();
        
        obj.ShowGame();
      }
    });
  }
  
  protected void ShowGame()
  {
    
    
  }
  
  /**
   * Skipped once the game is shown. The logo and spinner are built only when their fields are
   * null, so repeated calls add no duplicates.
   */
  protected static void ShowLoader()
  {
    if (gameShown)
    {
      return;
    }
    
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {

      public void run()
      {
        if (layout == null)
        {
          return;
        }
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        // With 1 ms the fade is in effect instant.
        anim.setDuration(1); // fade-in time of logo and spinner

        if (logo == null)
        {
          logo = new ImageView(CYWUtil.GetInstance().GetContext());
          
          String packageName = CYWActivity._activity.getPackageName();
          Resources resources = CYWActivity._activity.getResources();
          int resId = resources.getIdentifier("logo", "drawable", packageName);
          logo.setImageResource(resId);
          logo.setAnimation(anim);
          try
          {
        	  // The logo takes childParams, the same size and bottom-centred place as the game
        	  // view. addView throws IllegalStateException if the view already has a parent; that
        	  // is logged.
        	  layout.addView(logo,childParams);
        	  
          }
          catch(IllegalStateException e)
          {
        	  Log.e( "IllegalStateException", "logo already has parent");
          }
        }
        if (spinner == null)
        {
          spinner = new ProgressBar(CYWUtil.GetInstance().GetContext(), null, android.R.attr.progressBarStyle);
          // Set the spinner to yellow
          spinner.getIndeterminateDrawable().setColorFilter(Color.YELLOW, android.graphics.PorterDuff.Mode.MULTIPLY);
          spinner.setAnimation(anim);
          // Center the progressbar horizontally at the bottom of the layout.
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL);
          layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          // Keeps the spinner 10 pixels above the layout's bottom edge.
          layoutParams.bottomMargin = 10;
          
          try {
            layout.addView(spinner, layoutParams);
          } catch(IllegalStateException e) {
          	Log.e( "IllegalStateException", "spinner already has parent");
          }
        
        	
        }
      }
    });
  }
  
  /**
   * Removes the logo and spinner from the layout on the UI thread and clears both fields, so the
   * next ShowLoader builds new views.
   */
  protected static void HideLoader()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {

      public void run()
      {
        if (layout == null)
        {
          return;
        }
        
        if (logo != null)
        {
          layout.removeView(logo);
        }
        if (spinner != null)
        {
          layout.removeView(spinner);
        }
      }
    });
      
    logo = null;
    spinner = null;
  }

  /**
   * Hides the layout and HUD and calls HideViewImp, but leaves hudVisible alone so that ShowView
   * restores the earlier HUD state.
   */
  public static void HideView()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {

      public void run()
      {
        if(layout != null)
        {
          layout.setVisibility(View.GONE);
        }
        
        if(hudView != null)
        {
      	  hudView.setVisibility(View.GONE);
        	  
        }
        
        if(obj != null)
        {
          obj.HideViewImp();
        }
      }
    });
  }  
  
  /**
   * Runs on the caller's thread and is not posted.
   */
  public static void SetLogoVisible()
  {
    if(logo != null)
    {
      logo.setVisibility(View.VISIBLE); 
    }
  }
  
  public static void ShowView()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {

      public void run()
      {
       
        if(layout != null)
        {
          layout.setVisibility(View.VISIBLE);
        }
        
        if(hudView != null && hudVisible)
        {
      	  hudView.setVisibility(View.VISIBLE);
        }
        
        if(obj != null)
        {
          obj.ShowViewImp();
        }
      }
    });
  }
  
  /**
   * Lifecycle forwarding on the caller's thread: restarts the local server, then calls the
   * subclass hook.
   */
  public static void onResume()
  {
    if(mWebServer != null)
    {
      mWebServer.start();
    }
    
    if(obj != null)
    {
      obj.onResumeImp();
    }
  }
  
  /**
   * Stops the local server, then calls the subclass hook.
   */
  public static void onPause()
  {
    if(mWebServer != null)
    {
      mWebServer.stop();
    }
    
    if(obj != null)
    {
      obj.onPauseImp();
    }
  }
  
  /**
   * Created anew by each CreateView and stopped by onPause and DestroyView; the field keeps the
   * reference after that.
   */
  private static SimpleWebServer mWebServer;
  private  static BackgroundLoader backgroundLoader;
  
  static RelativeLayout layoutBackgroundLoader;
  
  static boolean callbackAdded = false;
  
  /**
   * Runs ClearGCImp on the UI thread when a screen exists.
   */
  public static void ClearGC()
  {
    Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() 
    {
      public void run() 
      {
        if(obj != null)
        {
          obj.ClearGCImp();
        }
      }
    });
  }
  
  protected void ClearGCImp()
  {
    
  }
  
  /**
   * Built in CreateView and used for the game-sized logo. DestroyViewImp sets it to null.
   */
  static RelativeLayout.LayoutParams childParams;
  
  /**
   * Runs on the caller's thread up to the posted runnable. It records the config, builds
   * childParams, then posts the layout and server setup and calls LoadGame.
   */
  private void CreateView(String layout_url, final int width, final int height, final boolean needNativeHUD, final int offset, final boolean isPhoneX)
  {
	  String androidfile=CYWUtil.GetInstance().GetContext().getFilesDir().getAbsolutePath();
    
    RSGenericUtils.isWebGameActive = true;
    
    final String url;
    
    // For the local R7HTML page, the whole text after "?" is percent-encoded as one value. For
    // example "a=1&b=2" becomes "a%3D1%26b%3D2", so the page gets one opaque query string.
    if( layout_url.startsWith("http://localhost:8080/R7HTML/index.html?") )
    {
     String js_qury = layout_url.replace("http://localhost:8080/R7HTML/index.html?", "");
      
      try {
        js_qury = URLEncoder.encode(js_qury,"utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      
      url = "http://localhost:8080/R7HTML/index.html?" + js_qury;
    }
    else
    {
      url = layout_url;
    }
    
    URL = url;
    Width = width;
    Height = height;
    
    miPhoneXHUD = isPhoneX;
    
    nativeHudNeeded = needNativeHUD;
    
    // Reset so that ViewInitialized will show the game for this view.
    gameShown = false;
    offsetVal = offset;

    if(mRequestedViewLayout == eDefautViewLayout)
    {
    	childParams = new RelativeLayout.LayoutParams(width, height);
    }
    else
    {
    	childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }
    
    // Both layout types anchor the child to the bottom, centred horizontally.
    childParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
    childParams.addRule( RelativeLayout.CENTER_HORIZONTAL);
    
    final Activity a = (Activity) CYWUtil.GetInstance().GetContext();
    a.runOnUiThread(new Runnable() {
          public void run() {
            layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());
            
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            
            if ( ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
              // scale is Height over a 568-unit reference, rounded down. For Height 1280:
              // scale 2, margin (640-568)/2 = 36. Below 568, scale is 0 and the margin stays 0,
              // avoiding division by zero.
              int scale = Height / 568;

              params.topMargin = 0;
              if(scale != 0)
              {
                params.topMargin = (Height/scale - 568)/2;
              }
            }
            
            // The offset applies only to the default layout, on top of any portrait margin.
            if (mRequestedViewLayout == eDefautViewLayout)
            {
            	params.topMargin = params.topMargin + offset;
            }
            
            ((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout, params);
            RSNativeTransitionAdapter.PushCustomViewToFront();
            // Serves the SPINGAMES folder under the app's files directory on port 8080, the port
            // in the localhost URL above.
            mWebServer = new SimpleWebServer(8080, androidfile + "/SPINGAMES/");
            mWebServer.start();
          }
      });
      

    LoadGame();
  }
  
  /**
   * Does nothing unless dual orientation was requested. It re-initialises the activity on the UI
   * thread, passes the new configuration to the HUD and the subclass hook, and tells native code.
   */
  public static void OrientationChanged(final Configuration newConfig, final boolean enterPortrait)
  {
	  if (mEnableDualOrientation)
	  {
      Activity a = (Activity) CYWUtil.GetInstance().GetContext();
      a.runOnUiThread(new Runnable() {
              public void run() {
                  ((CYWActivity)CYWUtil.GetInstance().GetContext()).init();
              }
          });
      
      if(hudView != null)
      {
        hudView.dispatchConfigurationChanged(newConfig);
        obj.OrientationChangeImp(newConfig, enterPortrait);
        
        a = (Activity) CYWUtil.GetInstance().GetContext();
        a.runOnUiThread(new Runnable() {
                public void run() {
                    // hudView is checked again because the view may be gone by the time the
                    // runnable runs.
                    if(hudView != null)
                    {
                        nativeOrientationChanged(enterPortrait);
                    }
                }
              });
      }

      // Adds the layout as content again, with the same margin formula as CreateView and the
      // stored offsetVal in place of the offset argument.
      if(layout != null)
      {
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            
            if ( ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
              int scale = Height / 568;
              
              params.topMargin = 0;
              if(scale != 0)
              {
                params.topMargin = (Height/scale - 568)/2;
              }
            }
            
            if (mRequestedViewLayout == eDefautViewLayout)
            {
            	params.topMargin = params.topMargin + offsetVal;
            }
          
            ((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout, params);
            layout.dispatchConfigurationChanged(newConfig);
      }
	  }
  }
  
  protected void OrientationChangeImp(Configuration newConfig, boolean enterPortrait)
  {
    
  }
  
  /**
   * Called by LoadGame once CreateView has set up state.
   */
  protected void LoadGameImp()
  {
    
  }
  
}
