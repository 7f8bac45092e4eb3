/*
 * Bridges native game code to the Adjust attribution SDK. StartSession configures and starts
 * Adjust on the activity's UI thread and caches the current attribution in attributionData.
 * Adjust's listener later replaces that cache and signals native code through the two native
 * callbacks. GetAtributionParameter reads single fields from the cache. The Track methods forward
 * events and revenue to Adjust only after StartSession has set isSessionStarted, and drop them
 * silently before that.
 */
package com.bradaza.cywjavalib;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;

public class RSAdjustManager 
{
    /**
     * Cached attribution shared by the Adjust listener, StartSession and GetAtributionParameter;
     * it stays null until Adjust supplies a value.
     */
    public static AdjustAttribution attributionData;
    /**
     * Set by StartSession on the calling thread before the UI-thread setup runs, so the Track
     * guards pass from that moment on, even before Adjust.onCreate has executed.
     */
    public static boolean isSessionStarted;

    /**
     * Neither native callback carries data: the attribution they signal is held in attributionData
     * and read back through GetAtributionParameter.
     */
    public native static void nativeAttributionChangedCallback();
    public native static void nativeAttributionUpdateCallback();


    // Attributes index
    private static final int                notDefined = 0;
    /**
     * Valid values for GetAtributionParameter's attr argument; 0 (notDefined) and any unlisted
     * value give an empty string.
     */
    private static final int                network = 1;
    private static final int                campaign = 2;
    private static final int                adgroup = 3;
    private static final int                creative = 4;
    private static final int                clickLabel = 5;
    

    /**
     * Starts an Adjust session.
     */
    public static void StartSession(final String adjustKey, final int mode, final int key, 
                                    final int info1, final int info2, final int info3, final int info4)
    {
        isSessionStarted = true;
        
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread (new Runnable() {
            @Override
            public void run() 
            {
                // Only mode 1 selects production, and every other value, for example 0 or 2,
                // selects the sandbox environment.
                final String environment = (mode == 1) ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX;
                AdjustConfig config = new AdjustConfig(CYWUtil.GetInstance().GetContext(), adjustKey, environment);
                config.setAppSecret(key, info1, info2, info3, info4);
                config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                    @Override
                    public void onAttributionChanged(AdjustAttribution attribution) 
                    {
                        // The cache is replaced before native code is notified, so a native read
                        // made from inside the callback already sees the new values.
                        attributionData = attribution;
                        nativeAttributionChangedCallback();
                    }
                });
                
                Adjust.onCreate(config);
                // onResume follows onCreate straight away, so the session counts as active without
                // waiting for an activity lifecycle event.
                Adjust.onResume();
                
                Log.v("Adjust", "session started");
                // Update cached attribution parameter
                attributionData = Adjust.getAttribution();
	            if (attributionData != null) 
	            {
	            	nativeAttributionUpdateCallback();
	            }
            }
        });
    }

    /**
     * Tracks a specified revenue with associated Currency.
     *
     * @param revenue     Revenue value to be associated to the tracked event
     * @param eventToken  Event token defined in your Adjust Dashboard
     */
    public static void TrackRevenue(final float revenue, final String eventToken) 
    {
    	// Calls made before StartSession return without sending anything.
    	if (isSessionStarted)
    	{
        	AdjustEvent event = new AdjustEvent(eventToken);
			// The currency is always "USD", and the float revenue is widened to double for
			// setRevenue, so 4.99f is sent as about 4.9899998.
			event.setRevenue(revenue, "USD");
			Adjust.trackEvent(event);
    	}
    }
	
    /**
     * Tracks a specified event.
     *
     * @param revenue          Revenue value to be associated to the tracked event
     * @param adjustTokenValue Not used
     * @param eventToken       Event token defined in your Adjust Dashboard
     */
	public static void TrackRevenueWithEvent(final float revenue, final String adjustTokenValue, final String eventToken) 
	{
    	if (isSessionStarted)
    	{
        	AdjustEvent event = new AdjustEvent(eventToken);
			event.setRevenue(revenue, "USD");
			Adjust.trackEvent(event);
    	}
    }
    
    /**
     * Tracks a specified event.
     *
     * @param eventToken  Event token defined in your Adjust Dashboard
     */
    public static void TrackEvent(final String eventToken)
    {
    	if (isSessionStarted)
    	{
	        AdjustEvent event = new AdjustEvent(eventToken);
			Adjust.trackEvent(event);
    	}
    }

	/**
	 * Maps attr to one attribution field, for example 3 to adgroup and 5 to clickLabel. It returns
	 * "" when nothing is cached, when attr has no matching case, or when the chosen field is null,
	 * so the caller never receives null.
	 */
	public static String GetAtributionParameter(int attr)
	{
		if (attributionData == null)
			return "";
		
		String retStr = "";
		switch(attr)
		{
			case network:
				retStr = attributionData.network;
				break;
				
			case campaign:
				retStr = attributionData.campaign;
				break;
				
			case adgroup:
				retStr = attributionData.adgroup;
				break;
				
			case creative:
				retStr = attributionData.creative;
				break;
				
			case clickLabel:
				retStr = attributionData.clickLabel;
				
			default:
				break;
		}
		if (retStr == null)
			retStr = "";
		
		return retStr;
	}
}
