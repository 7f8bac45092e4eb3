/*
 * Main Cocos2d-x game activity that ties platform services into the app lifecycle. onCreate
 * publishes the instance through the static _activity and CYWUtil's context, starts Facebook,
 * reads an attribution id, sets up Google or Amazon billing by target store, and passes deep-link
 * query data to native code; onNewIntent repeats the deep-link routing for launches that reach the
 * running activity. Lifecycle callbacks pause and resume Adjust, sound and the web game screen,
 * and report leaving the foreground to native code. Activity results are split between billing,
 * the share sheet and Facebook, and HUD taps are debounced and sent to native code on the GL
 * thread.
 */
package com.bradaza.cywjavalib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CYWActivity extends Cocos2dxActivity
{
	/**
	 * Request code matched in onRequestPermissionsResult for the location permission prompt.
	 */
	public static final int RUNTIME_LOCATION_PERMISSION_ID = 101;
	private static int cardCount = 0;
	protected Context mApplicationContext;
	public static boolean result = false;
	private KeyguardManager _keyguardManager;
	/**
	 * Set in onCreate; QuitGame dereferences it, so it must not be called before the activity is
	 * created.
	 */
	public static CYWActivity _activity = null;
	/**
	 * Time of the last accepted HUD tap on the elapsedRealtime clock, used for the 1500 ms
	 * debounce.
	 */
	private long mLastClickTime = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Published first because later steps, such as the attribution query below, cast CYWUtil's
		// context back to CYWActivity.
		CYWActivity._activity = this;
		CYWUtil.GetInstance().SetContext(this);
		RSGenericUtils.InitAllVariables();
		this.mApplicationContext = this.getApplicationContext();
		FacebookSdk.sdkInitialize(this);
		AppEventsLogger.activateApp(this.getApplication());
		RSFacebookManager.GetInstance();
		
		RSGenericUtils.InitializeBackUpStorage();
		
		// The attribution id is only looked up for the Google store; any failure, missing row or
		// null column leaves it as an empty string rather than null.
		if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE)
		{
			try
			{
				Uri fbUriApp = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
				Cursor c = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getContentResolver().query(fbUriApp, new String[] {"aid"}, null, null, null);
				if(c != null && c.moveToFirst())
				{
					RSFacebookManager.fbAttributionId = c.getString(c.getColumnIndex("aid"));
					if(RSFacebookManager.fbAttributionId == null)
					{
						RSFacebookManager.fbAttributionId = "";
					}
				}
				else
				{
					RSFacebookManager.fbAttributionId = "";
				}
				c.close();
			}
			catch(Exception ex)
			{
				RSFacebookManager.fbAttributionId = "";
			}
		}
		
		// Stores the WebView user agent once so CYWFileSaver.getUserAgent can return it later.
		CYWUtil.userAgentData = new WebView(this).getSettings().getUserAgentString();
		if(CYWUtil.GetInstance().IsBillingEnabled())
		{
			if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE)
			{
				CYWInAppBilling.SetupInappBilling();
			}
			else if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.AMAZON)
			{
				AmazonInAppBilling.SetupInappBilling();				
			}
		}
                
        HideSystemUI();
        
        RSGenericUtils.installRefferer = RSReferrerReceiver.GetReferralString(this);
		Uri dataUri = getIntent().getData();
		boolean isJoinGoUrl = false;
		// A joingo-ms link with a data parameter goes to the joingo launch path; any other
		// hierarchical URI goes to the generic path.
		if (dataUri != null && "joingo-ms".equals(dataUri.getScheme()))
		{
			if (dataUri.getQueryParameter("data") != null)
			{
				isJoinGoUrl = true;
				RSGenericUtils.joingoLaunchOptionsEncodedString = dataUri.getQueryParameter("data");
				RSGenericUtils.nativeFBAppLaunchWithURLScheme();
			}
		}
		if ((isJoinGoUrl == false) && (dataUri != null && dataUri.isHierarchical()))
		{
			String deepLinkPara = dataUri.getQueryParameter("data");
			if (dataUri.getQueryParameter("data") != null)
			{
				deepLinkPara = dataUri.getQueryParameter("data");
				if(deepLinkPara != null)
				{
					RSGenericUtils.launchOptionsEncodedString = deepLinkPara;
				}
			}
			// Called for every hierarchical URI, even when it has no data parameter and
			// launchOptionsEncodedString keeps its previous value.
			RSGenericUtils.nativeAppLaunchWithURLScheme();
		}
		Adjust.appWillOpenUrl(dataUri);
	}

    /**
     * Splits a query such as "a=1&b=x%20y" at "&" and then at the first "=", giving {a=1, b="x y"}
     * in input order; a repeated key keeps its last value.
     */
    private Map<String, String> QuerySplit(String query)
    {
    	Map<String, String> query_pairs = new LinkedHashMap<String, String>();
    	String[] pairs = query.split("&");
    	for (String pair : pairs)
    	{
    		int idx = pair.indexOf("=");
    		try
    		{
    			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
    		}
    		catch (UnsupportedEncodingException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return query_pairs;
    }
    
    @Override protected void onNewIntent(Intent intent)
    {
    	super. onNewIntent(intent);
    	boolean isJoinGoUrl = false;
    	Uri dataUri = intent.getData();

    	if(dataUri != null)
    	{
    		// Unlike onCreate, any scheme that merely contains "joingo-ms" matches here, and the
    		// URI is not passed to Adjust.
    		if ( (dataUri.getScheme().contains("joingo-ms")) && (dataUri.getQueryParameter("data") != null) )
			{
				 isJoinGoUrl = true;
				 RSGenericUtils.joingoLaunchOptionsEncodedString = dataUri.getQueryParameter("data");
				 RSGenericUtils.nativeFBAppLaunchWithURLScheme();
			}
			if ((isJoinGoUrl == false) && (dataUri != null && dataUri.isHierarchical()))
			{
				String deepLinkPara = dataUri.getQueryParameter("data");
				if (dataUri.getQueryParameter("data") != null)
				{
					deepLinkPara = dataUri.getQueryParameter("data");
					if(deepLinkPara != null)
					{
						RSGenericUtils.launchOptionsEncodedString = deepLinkPara;
					}
				}
				RSGenericUtils.nativeAppLaunchWithURLScheme();
			}
    	}
    }

    /* Registers for push notifications with the target store's
     * messaging service.
     */
    public void RegisterForPushNotification()
    {
    	// Google uses Play Services and Firebase; Amazon registers with ADM only when its class
    	// can be loaded; other stores register nothing.
    	if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE)
    	{
    		// Google play Services push notification
    		if (CheckPlayServices())
    		{
    			RegisterInBackground(getApplicationContext());
    		}
    		else
    		{
    			Log.i("GCM", "No valid Google Play Services APK found.");
    		}
    	}
    	else if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.AMAZON)
    	{
    		boolean isAmazonClassAvailable = false;
    		
			try
			{
				// Loaded by name so builds without the Amazon messaging library still run and
				// simply skip registration.
				Class.forName("com.amazon.device.messaging.ADM");
				isAmazonClassAvailable = true;
			}
			catch (ClassNotFoundException e)
			{
				isAmazonClassAvailable = false;
			}
			if (isAmazonClassAvailable)
			{
				// Amazon ADM push notifications
				ADMMessageHandler.RegisterADM(this);
			}
    	}
		
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Regaining focus reapplies the immersive flags, since the system can show the bars
			// again while focus is elsewhere.
			HideSystemUI();
		}
	}
	
	public void HideSystemUI()
	{
		// The immersive flags need API 19 (KitKat); on older devices the system bars stay visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			final View decorView = findViewById(android.R.id.content).getRootView();
			decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	public void ShowHUD()
    {
    	NativeWebGameScreen.ShowHUD();
    }
    
    public void HideHUD()
    {
    	NativeWebGameScreen.HideHUD();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			// While a support ticket view is open, Back closes it and consumes the event instead
			// of reaching the game.
			if (RSGenericUtils.isSupportTicketActive)
			{
				SupportTicketView.DestroyView();
				return true;
			}
        }
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// For the Google store, super only runs when the billing helper returns true.
    	if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE)
    	{
    		if (CYWInAppBilling.OnActivityResult(requestCode, resultCode, data))
    		{
    			super.onActivityResult(requestCode, resultCode, data);
    		}
    	}
    	else
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
		// For the share sheet, a result carrying a component means a target was chosen, anything
		// else counts as a cancel.
		if (requestCode == RSGenericUtils.REQUEST_CODE_SHARE_SHEET)
		{
			// A chosen share target comes back as a component name, for example a package/activity
			// short string, which is reported to native code before the target itself is started.
			if (data != null && data.getComponent() != null && !TextUtils.isEmpty(data.getComponent().flattenToShortString()))	//Success
			{
				if (RSGenericUtils.shareLinkActive)
				{
					RSGenericUtils.nativeActionSheetShareSuccess(data.getComponent().flattenToShortString());
					startActivity(data);
				}
			}
			else //Cancelled
			{
				if (RSGenericUtils.shareLinkActive)
				{
					RSGenericUtils.nativeActionSheetShareCancel();
				}
			}
			// Reset after either outcome so a later share sheet result is not reported twice.
			RSGenericUtils.shareLinkActive = false;
		}
		else
		{
			// Every request code other than the share sheet is handed to the Facebook manager.
			RSFacebookManager.onActivityResultFB(requestCode, resultCode, data);
		}
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Adjust is only paused and resumed once its session has started.
		if(RSAdjustManager.isSessionStarted)
		{
			Adjust.onPause();
		}
		CYWSoundManager.PauseBackgroundMusic();
		CYWSoundManager.UnloadAllSoundEffects();
		NativeWebGameScreen.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(RSAdjustManager.isSessionStarted)
		{
			Adjust.onResume();
		}
        // Resume sound and billing only when the device is not locked.
		_keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// Skipped on the lock screen, so music and billing wait for the resume after unlocking.
		if (!_keyguardManager.inKeyguardRestrictedInputMode())
		{
			// Paused music is not playing, so the check is whether music is on (started, not stopped).
			if(CYWSoundManager.IsBackgroundMusicOn())
			{
				CYWSoundManager.ResumeBackgroundMusic();
			}
			if(CYWUtil.GetInstance().IsBillingEnabled())
			{
				// Billing reconnects only for non-Amazon builds whose connection has dropped.
				if( CYWUtil.IsAmazonApp() == false )
				{
					if( CYWInAppBilling.IsConnectionEstablished() == false )
					{
						CYWInAppBilling.ReconnectOnResume();
					}
				}
			}
		}
		NativeWebGameScreen.onResume();
	}
	
	@Override
	public void onDestroy() 
	{
		// Only the Google billing helper is disposed here, and only when billing is enabled.
		if (CYWUtil.GetInstance().IsBillingEnabled() && CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE)
		{
			CYWInAppBilling.DisposeBilling();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		CYWSoundManager.UnloadAllSoundEffects();
		CYWSoundManager.StopBackgroundMusic(); 
		RSFacebookManager.accessTokenTracker.stopTracking();
        super.onDestroy();
		RSFacebookManager.accessTokenTracker.stopTracking();
	}

	@Override
	protected void onStop()
	{
        // Tells native code the app is leaving the foreground before the activity stops.
        HandleHomeButton();
	
		super.onStop();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Landscape passes false and portrait true; any other orientation value notifies nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			NativeWebGameScreen.OrientationChanged(newConfig, false);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			NativeWebGameScreen.OrientationChanged(newConfig, true);
		}
		// Assigned here too, since a configuration change can come before the first onResume.
		_keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if (!_keyguardManager.inKeyguardRestrictedInputMode())
		{
			if (CYWSoundManager.IsBackgroundMusicPlaying())
			{
				CYWSoundManager.ResumeBackgroundMusic();
			}
		}
		else
		{
			// A configuration change while the device is locked is treated like leaving the
			// foreground.
			HandleHomeButton();
		}
	}
    
	public void onLowMemory()
	{
		System.gc();
	}
	
	public static void QuitGame()
	{
		_activity.onDestroy();
	}
	
	/**
	 * Native callback
	 */
	public static native void nativeHandleHomeButton();
		
	/**
	 * Native callback
	 */
	public static native void nativeButtonHitCallback(String buttonTag);

	public static void UpdateUserLocationToServers()
	{
	}

	/*
	 * Notifies the native side that the app is leaving the foreground
	 */
	private void HandleHomeButton()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CYWActivity.nativeHandleHomeButton();
			}
		});
	}
	
	/**
	 * Reads the string's bytes as one big-endian number and prints it in hex, zero-padded to at
	 * least 40 digits; "A" (byte 0x41) becomes 38 zeros followed by "41".
	 */
	protected String HexKey(String clearText)
	{
		BigInteger bigInt = new BigInteger(clearText.getBytes());
		String hexOriginal = String.format("%040x", bigInt);
		return hexOriginal;
	}
	
	/**
	 * Reads the first line of a raw text resource.
	 * @param _id Resource ID.
	 */
	protected String LoadText(int _id)
	{
		InputStream is = getResources().openRawResource(_id);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		try
		{
			// Returns only the first line, null for an empty resource, and an empty string after a
			// read error.
			return br.readLine();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		return "";
	}
	
	private void RegisterInBackground(final Context context)
	{
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
		{
			@Override
			public void onComplete(Task<String> task)
			{
				// A failed token request is ignored, so no registration id is stored.
				if (task.isSuccessful())
				{
					RSGenericUtils.SetPushRegistrationID(task.getResult());
				}
			}
		});
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean CheckPlayServices()
	{
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				// Request code 9000 is attached to the dialog that lets the user install or enable
				// Play Services.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			}
			else
			{
				Log.i("GCM", "This device is not supported.");
				// A device that cannot get Play Services closes this activity; both failure
				// branches return false.
				finish();
            }
            return false;
        }
        return true;
    }

	public void HandleNativeHudButtonClick(final View view)
	{
		// Runs on the GL thread so the debounce state and the native callback stay on the game
		// thread.
		this.runOnGLThread(new Runnable()
		{
			public void run()
			{
				// Taps within 1500 ms of the last accepted tap are dropped; with an accepted tap
				// at 10000 ms, a tap at 11000 ms is ignored and one at 11600 ms goes through,
				// since ignored taps do not move the window.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1500)
				{
					SystemClock.elapsedRealtime();
					return;
				}
				// A tag containing "BackButton" disables all buttons before native code handles
				// it.
				if (view.getTag().toString().contains("BackButton"))
				{
					RSGenericUtils.DisableAllButtons();
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				CYWActivity.nativeButtonHitCallback(view.getTag().toString());
			}
		});
	}
	
	/**
	 * Returns the static cardCount, which starts at 0.
	 */
	public static int getCountOfUnreadMessages() {
		return cardCount;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case CYWActivity.RUNTIME_LOCATION_PERMISSION_ID:
				{
					// An empty result array, as from a cancelled request, counts as denied.
					if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
						CYWActivity.UpdateUserLocationToServers();
					}
				}
				break;
		}
	}
}
