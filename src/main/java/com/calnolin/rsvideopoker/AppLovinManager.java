/*
 * Wraps the AppLovin SDK for the game. It starts the SDK, shows an interstitial when one is ready,
 * and preloads and plays one rewarded video. Availability, reward amounts and the video's removal
 * go back to native code through JNI methods. PreloadRewardVideo must run before IfAdAvailable or
 * DisplayRewardedVideo, because it is the only place _rewardVideo is assigned. Each preload
 * replaces the previous rewarded-video object.
 */
package com.calnolin.rsvideopoker;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.bradaza.cywjavalib.CYWUtil;

import java.util.Map;

public class AppLovinManager
{
    /**
     * Null until PreloadRewardVideo runs; afterwards it holds the most recently created rewarded
     * video.
     */
    private static AppLovinIncentivizedInterstitial _rewardVideo;

    public static void InitAppLovin()
    {
        // The CYWUtil context must be the CalnoLinVideoPoker activity, or this cast throws.
        AppLovinSdk.initializeSdk((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext());
    }

    public static boolean DisplayInterstitial()
    {

        // When no interstitial is ready, nothing is shown and the caller gets false.
        if(AppLovinInterstitialAd.isAdReadyToDisplay(CalnoLinVideoPoker._activity))
        {
            AppLovinInterstitialAd.show((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext());
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Implemented in native code. It gets true when a preload succeeds, and false when a preload
     * fails or after a verified reward.
     */
    public static native void setAdAvailable(boolean isAvailable);

    public static native void setRewardForVideo(long coins);

    public static native void applovinVideoAdRemovedFromScreen();

    public static boolean IfAdAvailable()
    {
        Log.v("AppLovinManager","IfAdAvailable");
        return _rewardVideo.isAdReadyToDisplay();
    }

    public static void DisplayRewardedVideo()
    {
        Log.v("AppLovinManager","#---> DisplayRewardedVideo");
        // When no video is ready this does nothing, and no listener callbacks follow.
        if(_rewardVideo.isAdReadyToDisplay())
        {


            _rewardVideo.show(CalnoLinVideoPoker._activity, new AppLovinAdRewardListener() {

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {


                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {


                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

                }

                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

                    Log.v("AppLovinManager","#---> userRewardVerified" + map);
                    // The reward arrives under "amount" and is parsed as a double, then truncated
                    // by the cast, so "25.0" gives 25 and "2.9" gives 2. The int then widens to
                    // the long parameter.
                    String coins = map.get("amount").toString();
                    int numCoins = (int)(Double.parseDouble(coins));
                    // The video is reported as used up before the reward is credited. Only a later
                    // successful preload sets availability back to true.
                    setAdAvailable(false);
                    setRewardForVideo(numCoins);
                    Log.v("AppLovinManager","#---> userRewardVerified amount" + coins);

                }

            } , new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd)
                {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b)
                {
                    Log.v("AppLovinManager","#---> videoPlaybackEnded -- TODO Reward Coins to be configured" + v);
                    // Fires when playback ends, whether or not a reward was verified.
                    AppLovinManager.applovinVideoAdRemovedFromScreen();
                }
            });
        }
    }

    public static void PreloadRewardVideo()
    {
        Log.v("AppLovinManager","#---> PreloadRewardVideo");
        // Creates a new incentivized interstitial on every call, replacing any earlier one.
        _rewardVideo = AppLovinIncentivizedInterstitial.create(CalnoLinVideoPoker._activity);
        _rewardVideo.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                setAdAvailable(true);
                Log.v("AppLovinManager","#---> _adAvailable : true");
            }

            @Override
            public void failedToReceiveAd(int i) {
                setAdAvailable(false);
                Log.v("AppLovinManager","#---> _adAvailable : false");
            }
        });

    }


}
