/*
 * Puts the game's platform services behind static methods for native code. These cover key-value
 * storage in a private preferences file, push-id hand-off, share and email intents, version and
 * device queries, dialogs, a loading spinner, keep-screen-on control, support-ticket and
 * cross-promo coordination, and forwarding of local-notification scheduling to CalnoLinVideoPoker.
 * Init must run before any Save or Get method, because it creates the preferences and editor they
 * use. UI work is posted to the activity's UI thread. Results reach native code through the native
 * callbacks declared here.
 */
package com.calnolin.rsvideopoker;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.RSGenericUtils;

public class MiscManager
{
    /**
     * Created once by Init and read by every Get method; the single editor below is reused by
     * every Save method.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Set through WebViewActive; while it is true, ShowCrossPromo holds its URL back instead of
     * sending it.
     */
    private static boolean webviewActive = false;
    private static boolean isSupportTicketActive = false;
    /**
     * Set only while a progress dialog is showing, and read and written only inside Runnables
     * posted to the UI thread.
     */
    private static ProgressDialog mActivityInticator;
    private static String PushRegId="";

    /**
     * Pending cross-promo URL; it means something only while loadCrossPromoView is true.
     */
    private static String URL = "";
    private static boolean loadCrossPromoView = false;

    public static void Init()
    {

        // The guard makes repeated Init calls keep the existing preferences and editor.
        if (sharedPreferences == null)
        {
            sharedPreferences = CYWUtil.GetInstance().GetContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            editor =  sharedPreferences.edit();

        }

    }

    //Push Notifications
    public static String GetPushRegId()
    {
        return PushRegId;
    }

    public static void SetPushRegId(String pushRegId)
    {
        // Cached so GetPushRegId can return it later, then also passed to native code.
        PushRegId = pushRegId;
        SaveRegistrationID(PushRegId);

    }

    private static void SaveRegistrationID(final String id)
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Runs later on the UI thread, so the native save may happen after SetPushRegId
                // has returned.
                nativeSaveRegistrationID(id);
            }
        });
    }

    public static native void nativeSaveRegistrationID(String registrationels);

    public static void ShowMessageUI()
    {
        // The intent is typed for the messaging app and carries a preset body; it is started on
        // the CYWUtil context.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body","Come and play Video Poker with Pirates! Get 10,000 free coins.");
        smsIntent.setType("vnd.android-dir/mms-sms");
        CYWUtil.GetInstance().GetContext().startActivity(smsIntent);

    }

    public static void ShowEmailUI(String text)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the targets to mail apps, and createChooser asks the user to pick
        // one.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        CYWUtil.GetInstance().GetContext().startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    public static boolean IsMessagingSupported()
    {
        // Telephony hardware stands in for messaging support, so a device without it gets false.
        if (CYWUtil.GetInstance().GetContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    //Game Params

    public static String GetGameVersion()
    {

        // Kept when the package lookup throws, so the caller then gets "1.0".
        float v = 1.0f;
        try
        {
            int versionCode = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionCode;

            v = (float) versionCode;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The code goes through a float, so version code 7 comes back as "7.0", whereas
        // GetVersionCode returns "7".
        return "" + v;
    }

    //Versioning Functions
    public static String GetVersionCode()
    {
        // Kept when the package lookup throws, giving "1".
        int code = 1;
        try
        {
            code = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionCode;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  code +"" ;
    }

    public static String GetVersionName()
    {

        String versionName = "1.0";
        try
        {
            versionName = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;


    }

    public static void SetAutomaticSleepModeDisable(boolean flag)
    {
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean keepFlag= flag;
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Applied inside the posted Runnable on the UI thread. True keeps the screen awake
                // and false lets it sleep; the effect is the same as KeepScreenOn.
                if(keepFlag==true)
                {
                    ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static void ShowCrossPromo(String url)
    {
        // The URL is stored while the web view is active, and replayed by
        // SupportTicketClosed; otherwise it goes to the game at once.
        if(IsWebViewActive() == true)
        {
            MiscManager.loadCrossPromoView = true;
            MiscManager.URL=url;
        }
        else
        {
            CrossPromoCallBack(url);
        }

    }

    public static void ShowUpdateAlert(final String title, final String msg, final String button, final String url)
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The dialog is not cancelable, so back presses and outside touches are ignored.
                // The button, which opens url, is the only way to close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
                builder.setTitle(title);
                builder.setMessage(msg).setCancelable(false)
                    .setIcon(R.drawable.icon)
                    .setNeutralButton(button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                OpenURL(url);
                            }
                        }
                    );

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    public static void ShowMaintenanceModeAlertView(final String title, final String msg, final String button)
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
                builder.setTitle(title);
                builder.setMessage(msg).setCancelable(false)
                    .setIcon(R.drawable.icon)
                    .setNeutralButton(button,
                        new DialogInterface.OnClickListener()
                        {
                            // The empty handler still closes the dialog, because an AlertDialog
                            // button dismisses it after the listener runs; nothing is reported to
                            // the game.
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        }
                    );

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public static void ShowActivityInticator()
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {

                // A call made while the spinner is already up is ignored, so at most one progress
                // dialog exists at a time.
                if(mActivityInticator==null)
                {
                    mActivityInticator = new ProgressDialog(CYWUtil.GetInstance().GetContext());
                    mActivityInticator.setMessage("Loading...");
                    mActivityInticator.show();
                }
            }
        });
    }

    public static void HideActivityInticator()
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(mActivityInticator!=null)
                {
                    mActivityInticator.dismiss();
                    // Cleared after dismissal so the next ShowActivityInticator builds a fresh
                    // dialog.
                    mActivityInticator = null;
                }
            }
        });
    }

    public static void showFBLoginAlertView()
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
                builder.setTitle("Login to Facebook");
                // Unlike the update and maintenance alerts, this one is cancelable, so the user
                // can back out. Only the button reaches native code.
                builder.setMessage("Sign back into Facebook to retrieve your previous coin balance!").setCancelable(true)
                    .setIcon(R.drawable.icon)
                    .setNeutralButton("Login",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                nativeLogInFromAlertViewCallBack();
                            }
                        }
                    );
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public static void OpenURL(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Started from CalnoLinVideoPoker.this_class rather than the CYWUtil context; whichever
        // app handles ACTION_VIEW for the URI opens it.
        CalnoLinVideoPoker.this_class.startActivity(intent);
    }

    public static native void nativeLogInFromAlertViewCallBack();

    public static native void nativeCrossPromoCallBack(String url);

    public static native void nativeCrossPromoClosedCallBack();

    public static boolean IsConnectedToNetwork()
    {
        ConnectivityManager manager = (ConnectivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		// Returns true as soon as any active network exists, without checking its connection
		// state.
		if (activeNetwork != null)
		{
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String GetDeviceID()
    {
        String android_id = null;
        // Reads ANDROID_ID once; where the platform has none, the caller gets an empty string.
        android_id = Settings.Secure.getString(CYWUtil.GetInstance().GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        return android_id != null ? android_id : "";
    }

    /**
     * Each Save method uses commit, which writes synchronously, so the value is stored when the
     * call returns.
     */
    public static void SaveLong(String keyID,long value)
    {
        editor.putLong(keyID, value);
        editor.commit();
        System.out.println("Stored Time Java "+value );

    }


    public static void SaveBoolean(String keyID,boolean value)
    {
        editor.putBoolean(keyID, value);
        editor.commit();
    }

    public static void SaveInteger(String keyID,int value)
    {
        editor.putInt(keyID, value);
        editor.commit();
    }

    public static void SaveString(String keyID,String value)
    {
        editor.putString(keyID, value);
        editor.commit();
    }

    /**
     * Each getter returns defaultValue when the key is absent. A value stored under a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public static long GetLong(String keyID,long defaultValue)
    {
        return sharedPreferences.getLong(keyID, defaultValue);
    }

    public static boolean GetBoolean(String keyID,boolean defaultValue)
    {
        return sharedPreferences.getBoolean(keyID, defaultValue);
    }

    public static int GetInteger(String keyID, int defaultValue)
    {
        // Only GetInteger catches that case. For example, a key written by SaveLong makes it
        // return defaultValue instead of throwing.
        int returnValue = defaultValue;
        try
        {
            returnValue = sharedPreferences.getInt(keyID, defaultValue);
        }
        catch(Exception e)
        {

        }

        return returnValue;
    }

    public static String GetString(String keyID,String defaultValue)
    {
        return sharedPreferences.getString(keyID, defaultValue);
    }

    public static void WebViewActive(boolean active)
    {
        // Callers must set this on their own; nothing in this class clears it.
        webviewActive = active;
    }

    public static boolean IsWebViewActive()
    {
        return webviewActive;
    }

    //Ruby Support Ticket

    public static void SupportTicketActive(boolean active)
    {
        Log.d(" SupportTicketActive ","  SupportTicketActive "+ active);
        isSupportTicketActive = active;

    }

    public static boolean IsSupportTicketActive()
    {
        Log.d(" IsSupportTicketActive ","  SupportTicketActive "+ isSupportTicketActive);
        return isSupportTicketActive;
    }

    public static void ExitGame()
    {
        CalnoLinVideoPoker.ExitGame();
    }

    public static void CancelAllLocalNotification()
    {
        // Cancels every notification this app has posted, not just those scheduled through the
        // methods below.
        NotificationManager nMgr = (NotificationManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        Log.d("CancelAllLocalNotification","CancelAllLocalNotification");
    }

    public static void KeepScreenOn(boolean screenOn)
    {
        final boolean state = screenOn;
        ((CYWActivity)(CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (state)
                {
                    ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static void ShowAlert(String title, String msg)
    {
        RSGenericUtils.ShowAlert(title, msg);
    }

    public static void QuitGame()
    {
        Log.d("back","i m quiting41");
        // Same effect as ExitGame; only the log line differs.
        CalnoLinVideoPoker.ExitGame();

    }

    public static void CaptureScreen()
    {
        Log.d("RSVP","TODO CaptureScreen");

    }



    public static void ShowSupportTicket(String URL)
    {
        String versionNumber = GetVersionName();
        Log.d("version", "version number is " + versionNumber);

        // The version is appended as "&ver=", so URL must already carry a query string. A URL
        // ending "?id=3" with version name "2.1" becomes "...?id=3&ver=2.1".
        SupportTicketView.LoadViewWith(URL +"&ver=" + versionNumber);
    }

    public static void CloseSupportTicket()
    {
        // Only the view is torn down here; replaying a deferred cross-promo is
        // SupportTicketClosed's job.
        SupportTicketView.DestroyView();
        Log.d("back button "," i m CloseSupportTicket ");
    }

    private static void CrossPromoCallBack(final String urlString)
    {
        ((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Delivered on the UI thread; urlString is final so the Runnable can capture it.
                nativeCrossPromoCallBack(urlString);
            }
        });
    }

    public static void SupportTicketClosed()
    {
        // Replays a cross-promo held back while the web view was active. The flag is cleared first
        // so the replay starts from a clean state. ShowCrossPromo checks IsWebViewActive again, so
        // if the web view is still marked active the URL is held back again rather than sent.
        if(MiscManager.loadCrossPromoView == true)
        {
            MiscManager.loadCrossPromoView = false;
            ShowCrossPromo(MiscManager.URL);
        }
    }

    public static void SetLocalNotificationForHourlyBonusWithTimeRemaining(int timeRemainingInSeconds)
    {
        // Forwards unchanged to CalnoLinVideoPoker, as do the scheduling wrappers below; the
        // seconds value is passed straight through.
        CalnoLinVideoPoker.SetLocalNotificationForHourlyBonus(timeRemainingInSeconds);

    }

    public static void SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(int startDate, int endDate, String displayTitle, String displayMessage)
    {
        CalnoLinVideoPoker.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(startDate, endDate, displayTitle, displayMessage);

    }

    public static void SetLocalNotificationWithSpecificMessagesFromStartDay(int fromStartDay, String displayTitle,String displayMessage)
    {
        CalnoLinVideoPoker.SetLocalNotificationWithSpecificMessagesFromStartDay(fromStartDay, displayTitle, displayMessage);

    }

    public static void SetLocalNotificationWithSpecificValuesWithTimeRemaining(long timeRemainingInSeconds, String displayTitle,String displayMessage)
    {
        CalnoLinVideoPoker.SetLocalNotificationWithSpecificValuesWithTimeRemaining(timeRemainingInSeconds, displayTitle, displayMessage);

    }

    public static void SetLocalNotificationForFreshInstallWithTimeRemaining(int timeRemainingInSeconds, String message)
    {
        CalnoLinVideoPoker.SetLocalNotificationForFreshInstallWithTimeRemaining(timeRemainingInSeconds, message);

    }

    public static void SetLocalNotificationForDailyBonusWithTimeRemaining(int timeRemainingInSeconds)
    {
        // This wrapper's name differs from the CalnoLinVideoPoker method it calls, which schedules
        // the daily-bonus notification.
        CalnoLinVideoPoker.SetLocalNotificationForDailyBonus(timeRemainingInSeconds);

    }



}
