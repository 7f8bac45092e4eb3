/*
 * Runs three independent Google Mobile Ads interstitial slots: regular, static and house. Each
 * slot has its own ad unit ID, cached ad handle, loaded flag and lock, and none of them touches
 * another slot's state. A slot follows a fixed order: set the ID, request a load, then show. A
 * successful load stores the handle and raises the flag. Showing clears the handle, and dismissal
 * clears the flag and starts the next load. Setters, requests, shows and the JNI notifications to
 * native code all run through the activity's runOnUiThread, while the ready and network-name
 * getters read the static fields directly from whatever thread calls them.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GADInterstitialAdsManager
{
    /**
     * Lazily created singleton. Every field in the class is static, so the instance itself carries
     * no state.
     */
    private static GADInterstitialAdsManager instance = null;

    // Cached Interstitial Ads
    private static String gadInterstitialAdUnitID = null;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to load;
     * ShowInterstitialAds uses it to choose between showing and requesting.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Set true on load and cleared on dismissal or show failure. It stays true while the ad is on
     * screen, even after the handle has been cleared.
     */
    private static boolean mIsInterstitialAdLoaded = false;
    /**
     * Guards only the start of a regular-slot load.
     */
    private static final Object mLock = new Object();

    // Cached Static Interstitial Ads
    private static String gadStaticInterstitialAdUnitID = null;
    /**
     * Same roles as the regular slot's fields, but for the static ad unit.
     */
    private static InterstitialAd mStaticInterstitialAd;
    private static boolean mIsStaticInterstitialAdLoaded = false;
    private static final Object mLockStatic = new Object();

    // Cached House Ads
    private static String gadHouseAdUnitID = null;
    /**
     * Same roles again, for the house ad unit.
     */
    private static InterstitialAd mHouseAd;
    private static boolean mIsHouseAdLoaded = false;
    private static final Object mLockHouseAd = new Object();

    /**
     * Not synchronized. Any thread may call it, but it only hands back an object that holds no
     * fields.
     */
    public static GADInterstitialAdsManager GetInstance()
    {
        if(instance == null)
        {
            instance = new GADInterstitialAdsManager();
        }
        return instance;
    }

    /**
     * Posts SDK initialization to the UI thread. The appId argument is not used in the body.
     */
    public static void ConfigureWithApplication(String appId)
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Ensures the singleton exists before the SDK starts. The completion listener
                // below is empty, so nothing waits on or reports the result.
                GADInterstitialAdsManager.GetInstance();

                // Initialize the Google Mobile Ads SDK.
                MobileAds.initialize((CYWActivity)CYWUtil.GetInstance().GetContext(), new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                    }
                });
            }
        });
    }

    // Cached Interstitial Ads Function

    // Interstitial Ads
    public static native void nativeInterstitialAdClosedCallBack();
    /**
     * The four native methods of this group are bound through JNI. This class calls them only from
     * the private wrappers further down, and always on the UI thread.
     */
    public static native void nativeInterstitialAdOpenedCallBack();
    public static native void nativeInterstitialAdFailToLoadCallBack();
    public static native void nativeInterstitialAdReceivedCallBack();

    /**
     * Only logs. Loading needs an ad unit ID and a call to RequestInterstitialAds.
     */
    public static void InitializeGADInterstitialAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                Log.d("GoogleAdmob", "InitializeGADInterstitialAds");
            }
        });
    }

    public static void SetGADInterstitialAdUnitID(String adid)
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                
                // The write happens on the UI thread, so a request posted later from the same
                // thread runs after it and sees the new ID.
                gadInterstitialAdUnitID = adid;
                Log.d("GoogleAdmob", " interstitial adunit id: " + gadInterstitialAdUnitID);
            }
        });
    }

    /**
     * Starts an asynchronous load and returns at once. The result arrives through the callbacks
     * below, which update the handle and flag and then notify native code.
     */
    public static void RequestInterstitialAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // The lock covers only the ID check and the start of the load. The load callbacks
                // run later and write the fields outside it.
                synchronized (mLock)
                {
                    // With a null or empty ID, no load is started and only a reminder is logged.
                    if (gadInterstitialAdUnitID != null && gadInterstitialAdUnitID.length() != 0)
                    {
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load((CYWActivity)CYWUtil.GetInstance().GetContext(), gadInterstitialAdUnitID, adRequest, new InterstitialAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd)
                            {
                                // The handle and flag are set before the native notification, so
                                // native code reacting to "received" finds the slot ready.
                                mInterstitialAd = interstitialAd;
                                mIsInterstitialAdLoaded = true;
                                Log.d("GoogleAdmob", "interstitial ad loaded");
                                Log.d("GoogleAdmob", "interstitial ad network name: " + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());

                                InterstitialAdReceivedCallBack();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError)

                            {
                                // Clears both flag and handle. No retry is scheduled, so the
                                // caller must request again.
                                mIsInterstitialAdLoaded = false;
                                InterstitialAdFailToLoadCallBack();
                                Log.d("GoogleAdmob", "interstitial ad failed to load " + loadAdError.getMessage());
                                mInterstitialAd = null;
                            }
                        });
                        Log.d("GoogleAdmob", "Request interstitial ad, adunit id: " + gadInterstitialAdUnitID);
                    }
                    else
                    {
                        Log.d("GoogleAdmob", "Set interstitial adunit id");
                    }
                }
            }
        });
    }

    /**
     * Unsynchronized read of a flag that the UI thread writes.
     */
    public static boolean IsAdsReadyToPlay()
    {
        return mIsInterstitialAdLoaded;
    }

    /**
     * Returns "" when no ad is cached or the adapter class name is null or empty. Because showing
     * clears the handle, a name is available only between load and show.
     */
    public static String GetInterstitialAdNetworkName()
    {
        // One read of the handle, which the UI thread may clear meanwhile.
        InterstitialAd ad = mInterstitialAd;
        if (ad == null)
        {
            return "";
        }

        String networkName = ad.getResponseInfo().getMediationAdapterClassName();

        if (networkName != null && !networkName.isEmpty())
        {
            return networkName;
        }

        return "";
    }

    /**
     * Shows the cached ad if there is one. Otherwise it starts a load instead, and the caller has
     * to call this again after the received callback.
     */
    public static void ShowInterstitialAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if (mInterstitialAd != null)
                {
                    Log.d("GoogleAdmob", "Showing interstitial ad");
                    // The callback is attached before show() so the opened, dismissed and failed
                    // events from this showing reach it.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Order on dismissal: mark not ready, start loading the next ad, then
                            // tell native code the ad closed.
                            mIsInterstitialAdLoaded = false;
                            RequestInterstitialAds();
                            InterstitialAdClosedCallBack();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            // A show failure is reported through the same native "fail to load"
                            // callback. The handle is left as it is and no new load is started.
                            mIsInterstitialAdLoaded = false;
                            InterstitialAdFailToLoadCallBack();
                            Log.d("GoogleAdmob", "interstitial ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Clearing the handle once shown means a repeated Show call starts a
                            // fresh load instead of reusing the same ad.
                            InterstitialAdOpenedCallBack();
                            mInterstitialAd = null;
                        }
                    });
                    mInterstitialAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }
                else if (mInterstitialAd == null)
                {
                    // No cached ad: this only requests one, and nothing is shown on this call.
                    Log.d("GoogleAdmob", "Requesting interstitial ad");
                    RequestInterstitialAds();
                }
            }
        });
    }

    /**
     * Each wrapper hops to the UI thread before calling into native code. runOnUiThread runs the
     * call at once if the caller is already on that thread.
     */
    private static void InterstitialAdClosedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeInterstitialAdClosedCallBack();
            }
        });
    }

    private static void InterstitialAdOpenedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeInterstitialAdOpenedCallBack();
            }
        });
    }

    private static void InterstitialAdFailToLoadCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeInterstitialAdFailToLoadCallBack();
            }
        });
    }

    private static void InterstitialAdReceivedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeInterstitialAdReceivedCallBack();
            }
        });
    }

    // Static Interstitial Ads functions

    // Static Interstitial Ads
    public static native void nativeStaticInterstitialAdClosedCallBack();
    /**
     * JNI-bound notifications for the static slot, called only from the static wrappers below.
     */
    public static native void nativeStaticInterstitialAdOpenedCallBack();
    public static native void nativeStaticInterstitialAdFailedToLoadCallBack();
    public static native void nativeStaticInterstitialAdReceivedCallBack();

    /**
     * Only logs. The static slot still needs an ID and a request.
     */
    public static void InitializeGADStaticInterstitial()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                Log.d("GoogleAdmob", "InitializeGADStaticInterstitial");
            }
        });
    }

    public static void SetGADStaticInterstitialAdUnitID(String adid)
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
               // Posted to the UI thread like the regular setter, so ordering with later requests
               // from the same thread holds.
               gadStaticInterstitialAdUnitID = adid;
               Log.d("GoogleAdmob", " Static interstitial adunit id: " + gadStaticInterstitialAdUnitID);
            }
        });
    }

    /**
     * Mirrors RequestInterstitialAds, using the static ID, handle, flag and lock.
     */
    public static void RequestStaticInterstitialAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                synchronized (mLockStatic)
                {
                    // A null or empty static ID skips the load.
                    if (gadStaticInterstitialAdUnitID != null && gadStaticInterstitialAdUnitID.length() != 0)
                    {
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load((CYWActivity)CYWUtil.GetInstance().GetContext(), gadStaticInterstitialAdUnitID, adRequest, new InterstitialAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd)
                            {
                                // Handle and flag are set before native code hears "received".
                                mStaticInterstitialAd = interstitialAd;
                                mIsStaticInterstitialAdLoaded = true;
                                Log.d("GoogleAdmob", "staticinterstitial ad loaded");
                                Log.d("GoogleAdmob", "staticinterstitial ad network name: " + mStaticInterstitialAd.getResponseInfo().getMediationAdapterClassName());

                                StaticInterstitialAdReceivedCallBack();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError)
                            {
                                // Failure clears flag and handle. There is no automatic retry.
                                mIsStaticInterstitialAdLoaded = false;
                                StaticInterstitialAdFailedToLoadCallBack();
                                Log.d("GoogleAdmob", "ststic interstitial ad failed to load " + loadAdError.getMessage());
                                mStaticInterstitialAd = null;
                            }
                        });
                        Log.d("GoogleAdmob", "Request static interstitial ad, adunit id: " + gadStaticInterstitialAdUnitID);
                    }
                    else
                    {
                        Log.d("GoogleAdmob", "Set Static interstitial adunit id");
                    }
                }
            }
        });
    }

    /**
     * Unsynchronized flag read. It remains true while a shown static ad is still on screen.
     */
    public static boolean IsAdsReadyToPlayStaticAds()
    {
        return mIsStaticInterstitialAdLoaded;
    }

    /**
     * Same rules as GetInterstitialAdNetworkName, applied to the static handle.
     */
    public static String GetStaticInterstitialAdNetworkName()
    {
        // One read of the handle, which the UI thread may clear meanwhile.
        InterstitialAd ad = mStaticInterstitialAd;
        if (ad == null)
        {
            return "";
        }

        String networkName = ad.getResponseInfo().getMediationAdapterClassName();

        if (networkName != null && !networkName.isEmpty())
        {
            return networkName;
        }

        return "";
    }

    /**
     * Shows the cached static ad, or requests one if none is cached.
     */
    public static void ShowStaticInterstitialAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if (mStaticInterstitialAd != null)
                {
                    Log.d("GoogleAdmob", "Showing Static interstitial ad");
                    // Attached before show() so this showing's events update the static slot.
                    mStaticInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            mIsStaticInterstitialAdLoaded = false;
                            // Dismissal marks the slot not ready, reloads, then notifies native
                            // code that the ad closed.
                            RequestStaticInterstitialAds();
                            StaticInterstitialAdClosedCallBack();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            mIsStaticInterstitialAdLoaded = false;
                            // Show failure reuses the "failed to load" native callback. The handle
                            // stays set and no reload is started.
                            StaticInterstitialAdFailedToLoadCallBack();
                            Log.d("GoogleAdmob", "Static interstitial ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            StaticInterstitialAdOpenedCallBack();
                            // The handle is cleared once the ad is on screen, so the next Show
                            // triggers a new load.
                            mStaticInterstitialAd = null;
                        }
                    });
                    mStaticInterstitialAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }
                else if (mStaticInterstitialAd == null)
                {
                    // Nothing cached, so this call only starts a load.
                    Log.d("GoogleAdmob", "Requesting Static interstitial ad");
                    RequestStaticInterstitialAds();
                }
            }
        });
    }

    /**
     * These four wrappers post the static slot's native notifications to the UI thread.
     */
    private static void StaticInterstitialAdClosedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeStaticInterstitialAdClosedCallBack();
            }
        });
    }

    private static void StaticInterstitialAdOpenedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeStaticInterstitialAdOpenedCallBack();
            }
        });
    }

    private static void StaticInterstitialAdFailedToLoadCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeStaticInterstitialAdFailedToLoadCallBack();
            }
        });
    }

    private static void StaticInterstitialAdReceivedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeStaticInterstitialAdReceivedCallBack();
            }
        });
    }

    // Cached House Ads functions

    // House Ads
    public static native void nativeHouseAdClosedCallBack();
    /**
     * JNI-bound notifications for the house slot. Unlike the other slots, this slot has no
     * network-name getter.
     */
    public static native void nativeHouseAdOpenedCallBack();
    public static native void nativeHouseAdFailToLoadCallBack();
    public static native void nativeHouseAdReceivedCallBack();

    /**
     * Only logs. The house slot still needs an ID and a request.
     */
    public static void InitializeGADHouseAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                Log.d("GoogleAdmob", "InitializeGADHouseAds");
            }
        });
    }

    public static void SetGADHouseAdUnitID(String adid)
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Posted to the UI thread, so a house request posted later from the same thread
                // sees this ID.
                gadHouseAdUnitID = adid;
                Log.d("GoogleAdmob", " House adunit id: " + gadHouseAdUnitID);
            }
        });
    }

    /**
     * Same load flow as the other slots, applied to the house ID, handle, flag and lock.
     */
    public static void RequestInterstitialHouseAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                synchronized (mLockHouseAd)
                {
                    // A null or empty house ID skips the load.
                    if (gadHouseAdUnitID != null && gadHouseAdUnitID.length() != 0)
                    {
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load((CYWActivity)CYWUtil.GetInstance().GetContext(), gadHouseAdUnitID, adRequest, new InterstitialAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd)
                            {
                                // Handle and flag are set before the native "received"
                                // notification.
                                mHouseAd = interstitialAd;
                                mIsHouseAdLoaded = true;
                                Log.d("GoogleAdmob", "House ad loaded");
                                Log.d("GoogleAdmob", "House ad network name: " + mHouseAd.getResponseInfo().getMediationAdapterClassName());

                                HouseAdReceivedCallBack();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError)
                            {
                                // Failure clears flag and handle. No retry is scheduled.
                                mIsHouseAdLoaded = false;
                                HouseAdFailToLoadCallBack();
                                Log.d("GoogleAdmob", "House ad failed to load " + loadAdError.getMessage());
                                mHouseAd = null;
                            }
                        });
                        Log.d("GoogleAdmob", "Request interstitial ad, adunit id: " + gadHouseAdUnitID);
                    }
                    else
                    {
                        Log.d("GoogleAdmob", "Set House adunit id");
                    }
                }
            }
        });
    }

    /**
     * Unsynchronized read, true from load until dismissal or show failure.
     */
    public static boolean IsAdsReadyToPlayHouseAds()
    {
        return mIsHouseAdLoaded;
    }

    /**
     * Shows the cached house ad, or requests one if none is cached.
     */
    public static void ShowInterstitialHouseAds()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if (mHouseAd != null)
                {
                    Log.d("GoogleAdmob", "Showing House ad");
                    // Set before show() so this showing's events reach the house slot.
                    mHouseAd.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            mIsHouseAdLoaded = false;
                            // Order on dismissal: mark not ready, reload, then tell native code
                            // the ad closed.
                            RequestInterstitialHouseAds();
                            HouseAdClosedCallBack();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            mIsHouseAdLoaded = false;
                            // Show failure uses the "fail to load" native callback and leaves the
                            // handle in place.
                            HouseAdFailToLoadCallBack();
                            Log.d("GoogleAdmob", "House ad failed to load " + adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            HouseAdOpenedCallBack();
                            // Cleared once shown, so a repeated Show requests a new house ad.
                            mHouseAd = null;
                        }
                    });
                    mHouseAd.show((CYWActivity)CYWUtil.GetInstance().GetContext());
                }
                else if (mHouseAd == null)
                {
                    // No house ad cached, so this call only requests one.
                    Log.d("GoogleAdmob", "Requesting House ad");
                    RequestInterstitialHouseAds();
                }
            }
        });
    }

    /**
     * These four wrappers deliver the house slot's native notifications on the UI thread.
     */
    private static void HouseAdClosedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeHouseAdClosedCallBack();
            }
        });
    }

    private static void HouseAdOpenedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeHouseAdOpenedCallBack();
            }
        });
    }

    private static void HouseAdFailToLoadCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeHouseAdFailToLoadCallBack();
            }
        });
    }

    private static void HouseAdReceivedCallBack()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                nativeHouseAdReceivedCallBack();
            }
        });
    }
}
