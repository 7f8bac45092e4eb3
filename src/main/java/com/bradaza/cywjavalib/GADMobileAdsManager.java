/*
 * Starts the Google Mobile Ads SDK on the activity's UI thread. When the SDK reports that
 * initialization is complete, it logs every adapter's status and then tells native code through a
 * JNI callback.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GADMobileAdsManager
{
    public static native void nativeNetworkSDKsInitializationCallBack();

    public static void InitializeNetworkSDKs()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Initialize the Google Mobile Ads SDK.
                MobileAds.initialize((CYWActivity)CYWUtil.GetInstance().GetContext(), new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        Log.d("GoogleAdmob", "Initialisation status: " + initializationStatus.getAdapterStatusMap());

                        // Called directly from the completion listener, without the runOnUiThread
                        // hop that the interstitial notifications use.
                        nativeNetworkSDKsInitializationCallBack();
                    }
                });
            }
        });
    }
}
