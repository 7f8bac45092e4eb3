package com.calnolin.rsvideopoker;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

/**
 * All state is static, so one interstitial and one activity are shared by every caller.
 */
public class AmazonMobileAdsManager
{
	private static Activity mActivity;
	private static InterstitialAd mInterstitialAd;

	/**
	 * Must run before LoadInterstitialAd, since the ad is built with the activity stored here.
	 */
	public static void setAppKey(String key, Activity act)
	{
		Log.v("appkey","in setappkey"+key);
		AdRegistration.setAppKey( key );
		mActivity = act;
	}

	public static void enableTestingAndLogging()
	{
		AdRegistration.enableLogging(true);
		AdRegistration.enableTesting(true);
	}


	public static void LoadInterstitialAd()
	{
		// Create ad here
		if(!InterstitialAd.isAdShowing())
		{
			mInterstitialAd = new InterstitialAd(mActivity);
			mInterstitialAd.setListener(new DefaultAdListener() {
				@Override
				public void onAdLoaded(Ad ad, AdProperties adProperties) {

					// Only the current ad reports a load; a late callback from an ad replaced by a
					// later call is ignored.
					if(ad == mInterstitialAd)
					{
						nativeAdLoadedCallBack();
					}
				}

				@Override
				public void onAdFailedToLoad(Ad ad, AdError error) {
					// When an ad fails to load this method will be called.
					Log.v("tag","failed to load ad : error : " + error.getMessage());
				}
				@Override
				public void onAdDismissed(Ad ad)
				{
					nativeAdDissmissedCallBack();

				}
			});


			mInterstitialAd.loadAd();

		}

	}

	public static native void nativeAdLoadedCallBack();

	public static void ShowInterstitialAd()
	{
		try{
			// Shows the last created ad; the displayed callback is sent only when showAd shows it,
			// and any exception from showAd is logged and swallowed.
			if (mInterstitialAd != null) {

				Log.v("AmazonMobileAdsManager","displaying");
				if (mInterstitialAd.showAd())
					nativeAdDisplayedCallBack();
			}
		}catch(Exception e ){
			Log.v("AmazonMobileAdsManager",e.getMessage());
		}



	}

	public static native void nativeAdDissmissedCallBack();
	public static native void nativeAdDisplayedCallBack();
}
