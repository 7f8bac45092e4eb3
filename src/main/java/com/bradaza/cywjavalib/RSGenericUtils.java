/*
 * Static bridge between the game's native code and Android. Getters report app, device, network,
 * memory and storage details. Other methods show dialogs, spinners, share choosers, web views and
 * local notifications, and drive a native HUD of labels, meters, buttons and frame animations.
 * Most methods reach the app through CYWUtil.GetInstance().GetContext() cast to CYWActivity, so
 * that context must be the running activity, and most view work is posted to its UI thread. State
 * lives in static fields: ids filled by InitAllVariables, reused dialogs, saved force-update text
 * and the deferred XP meter target. Results go back to native code through the native methods, and
 * HUD calls mostly return at once while isWebGameActive is false.
 */
package com.bradaza.cywjavalib;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.helpshift.HelpshiftBridge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import jp.wasabeef.picasso.transformations.CropSquareTransformation;

/**
 * Every member is static, so all state lives in class-wide fields shared by every caller, native
 * code included.
 */
public class RSGenericUtils {
    public static HashMap<String, Long> mHUDLabelValues = new HashMap<String,Long>();
    public static HashMap<String, Boolean> mLabelsUpdating = new HashMap<String,Boolean>();
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Image type codes for SetUserProfilePicture: 1 crops the picture to a circle, 2 to a square,
     * and any other value loads it uncropped.
     */
    private static final int CIRCULAR_IMAGE = 1;
    private static final int SQUARE_IMAGE = 2;
    /**
     * Holds the dialog most recently shown by ShowAlert so HideAlertView can reach it; it is null
     * before the first alert and after HideAlertView runs.
     */
    public static AlertDialog alertView;
    /**
     * Last address passed to ShowWebView, returned by GetUrl; it stays empty until the first web
     * view is opened.
     */
    private static String URL = "";
    /**
     * Gate for the native HUD: the HUD helpers below mostly return at once while this is false.
     */
    public static boolean isWebGameActive;
    public static boolean isSupportTicketActive;
    /**
     * Set to true whenever a share chooser is launched; this class never sets it back to false.
     */
    public static boolean shareLinkActive;
    public static String launchOptionsEncodedString = "";
    public static String joingoLaunchOptionsEncodedString = "";
    /**
     * Lazily created progress dialogs, one for ShowLoader and one for ShowCustomLoader. Each is
     * created once and reused, so its context is the one current at first use.
     */
    private static ProgressDialog dialog;
    private static ProgressDialog dialogCustom;
    /**
     * Defaults kept until InitAllVariables reads the installed package's version code and name;
     * GetGameVersion returns "1" before then.
     */
    private static int versionCode = 1;
    private static String versionName = "1.0";
    /**
     * Advertising id, empty until a background lookup from InitAllVariables or
     * GetAdvertisingIdentifier stores a result; it stays empty when tracking is limited or the
     * lookup fails.
     */
    private static String advID = "";
    private static String android_id = "";
    /**
     * Push registration id stored by SetPushRegistrationID and returned unchanged by
     * GetPushRegistrationID.
     */
    private static String pushNotifRegID = "";
    /**
     * Force-update text and target address, saved by ShowNativeForceUpdateAlert so the overlay's
     * click handler and the dialog fallback can use them after the asynchronous image download
     * ends.
     */
    private static String mForceUpdateURL = "";
    private static String mForceUpdateTitle = "";
    private static String mForceUpdateMsg = "";
    private static String mForceUpdateBtn = "";
    private static int mDeviceOrientation = 1;

    private static long mUserCurrentDisplayCoins;
    /**
     * The single running meter animation. UpdateMeterTo cancels it before starting another, so
     * only one meter animates at a time, even across different meters.
     */
    private static CountDownTimer mLevelMeterTimer = null;
    public static String installRefferer = "";
    /**
     * Mirrors the last visibility passed to ToggleXPBlast, written in its finally block even when
     * the view updates fail.
     */
    private static boolean mXpBlastEnabled = false;
    /**
     * Target progress and meter id deferred while UpdateMeterTo fills a bar to its maximum on a
     * level change. UpdatePendingXPProgress later resets that bar to zero and animates it to this
     * value. Neither is cleared after use.
     */
    public static int pendingXPMeterProgress = 0;
    public static String XPMeterStringName = "";


    /**
     * Reads version code, version name and ANDROID_ID synchronously, then looks up the advertising
     * id on a background thread and reports it through nativeAdvertisingIDUpdated. CYWUtil's
     * context must be set first. AsyncTask expects to be created and started on the main thread.
     */
    public static void InitAllVariables()
    {
        // One try block covers all three reads. If the package lookup throws, the later values
        // keep their defaults and android_id stays empty.
        try {
            versionCode = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionCode;
            versionName = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionName;
            android_id = Settings.Secure.getString(CYWUtil.GetInstance().GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Where the platform has no ANDROID_ID, the id is empty.
            if(android_id == null) {
                android_id = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String advertiseID = "";

                // Google-store builds ask Play Services for the id; that call blocks, which is why
                // the lookup runs in doInBackground. Any exception leaves idInfo null and the id
                // empty.
                if(CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE) {
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(CYWUtil.GetInstance().GetContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(idInfo != null)
                        advertiseID = idInfo.getId();
                } else {
                    try {

                        // Other stores read the id from Settings.Secure, and a non-zero
                        // limit_ad_tracking value keeps it empty. If that setting does not exist,
                        // getInt throws, the empty catch absorbs it, and the id also stays empty.
                        ContentResolver cr = CYWActivity._activity.getContentResolver();
                        boolean isLAT = Settings.Secure.getInt(cr, "limit_ad_tracking") == 0 ? false : true;

                        if(!isLAT && Settings.Secure.getString(cr,
                                "advertising_id") != null) {
                            advertiseID = Settings.Secure.getString(cr,
                                    "advertising_id");
                        }

                    } catch (Exception e) {

                    }
                }

                return advertiseID;
            }

            @Override
            protected void onPostExecute(String result) {
                advID = result;
                nativeAdvertisingIDUpdated();
            }

        };

        task.execute();
    }

    public static void ClearLaunchOptionsEncodedString(){
        launchOptionsEncodedString = "";
    }

    public static String GetLaunchOptionsEncodedString(){
        return launchOptionsEncodedString;
    }

    public static void ClearJoingoLaunchOptionsEncodedString(){
        joingoLaunchOptionsEncodedString = "";
    }

    public static String GetJoingoLaunchOptionsEncodedString(){
        return joingoLaunchOptionsEncodedString;
    }

    public static String GetInstallRefferer(){
        return installRefferer;
    }

    public static String GetPushRegistrationID(){
        return pushNotifRegID;
    }

    /**
     * Native callbacks implemented in the app's native library; calling one before that library is
     * loaded throws UnsatisfiedLinkError.
     */
    public native static void nativeAppLaunchWithPushNotification();

    public native static void nativeAppLaunchWithURLScheme();

    public native static void nativeAdvertisingIDUpdated();

    public native static void nativeSafetyNetAPIResponse(String response,String nonce);

    public native static void nativeFBAppLaunchWithURLScheme();

    public native static void nativeActionSheetShareCancel();

    public native static void nativeActionSheetShareSuccess(String packageName);

    public static void SetPushRegistrationID(String regId) {
        pushNotifRegID = regId;
    }

    /**
     * Reads the app_id string resource of this package.
     */
    public static String GetFacebookAppID() {
        return CYWUtil.GetInstance().GetContext().getString(R.string.app_id);

    }
    /**
     * Version code as text, for example "42" for versionCode 42, or "1" if InitAllVariables has
     * not run or its package lookup failed.
     */
    public static String GetGameVersion(){
        return ""+versionCode;
    }

    /**
     * Reads the bundle_version string resource, which is separate from the package version that
     * InitAllVariables reads.
     */
    public static String GetBundleVersion(){
        return CYWUtil.GetInstance().GetContext().getResources().getString(R.string.bundle_version);
    }

    /**
     * Chooses the platform label from CYWUtil.IsAmazonApp; every other build reports "android".
     */
    public static String GetPlatform() {
        if (CYWUtil.GetInstance().IsAmazonApp()) {
            return "amazon";
        } else {
            return "android";
        }

    }

    /**
     * API level as a decimal string, such as "33" on API 33; GetAndroidOS returns the same value.
     */
    public static String GetOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String GetPackageId() {
        return CYWUtil.GetInstance().GetContext().getPackageName();
    }

    public static String GetDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * With no active network, getActiveNetworkInfo returns null, getType then throws, and the
     * catch returns an empty string. Active networks other than Wi-Fi or mobile, such as Ethernet,
     * give "Unknown".
     */
    public static String GetCurrentNetworkInfo(){
        ConnectivityManager cm = (ConnectivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MobileData";
            }else {
                return "Unknown";
            }
        }catch (Exception e){
            return "";
        }
    }

    /**
     * ANDROID_ID read by InitAllVariables; empty before that call or when the platform returns
     * none.
     */
    public static String GetDeviceIdentifier() {
        return android_id;
    }

    /**
     * Returns the cached id at once and never waits. While the id is empty, each call starts
     * another background lookup, which fills advID later without notifying native code. So the
     * first call returns "" and a later call returns the id. Like InitAllVariables, it must be
     * called on the main thread for the AsyncTask.
     */
    public static String GetAdvertisingIdentifier() {

        if(advID.length() == 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    String advertiseID = "";

                    if(CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE) {
                        AdvertisingIdClient.Info idInfo = null;
                        try {
                            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(CYWUtil.GetInstance().GetContext());

                        } catch (Exception e) {

                        }

                        if(idInfo != null)
                            advertiseID = idInfo.getId();
                    } else {
                        try {

                            ContentResolver cr = CYWActivity._activity.getContentResolver();
                            boolean isLAT = Settings.Secure.getInt(cr, "limit_ad_tracking") == 0 ? false : true;

                            if(!isLAT && Settings.Secure.getString(cr,
                                    "advertising_id") != null) {
                                advertiseID = Settings.Secure.getString(cr,
                                        "advertising_id");
                            }

                        } catch (Exception e) {

                        }
                    }

                    return advertiseID;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    advID = result;
                }

            }.execute();
        }

        return advID;
    }

    /**
     * True whenever some network is active; this does not check that the network actually reaches
     * the internet.
     */
    public static boolean IsConnectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Reports whether the user allows notifications for this app, through
     * NotificationManagerCompat; push registration is not consulted.
     */
    public static boolean IsRegisteredForRemoteNotifications() {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CYWUtil.GetInstance().GetContext());
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * true keeps the screen on and false lets it sleep again. Window flags must change on the UI
     * thread, hence the posted Runnable. The context must be a CYWActivity or the cast throws.
     */
    public static  void SetAutomaticSleepModeDisable(final boolean sleep) {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(sleep) {
                    ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose only button opens the given address; clicking it also
     * dismisses the dialog, as AlertDialog buttons do by default. The force-update fallback reuses
     * this dialog.
     */
    public static void ShowNativeUserBan(final String title,final String msg,final String button,final String URL) {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
                builder.setTitle(title);
                builder .setMessage(msg)
                        .setCancelable(false)
                        .setIcon(R.mipmap.adaptive_icon_round)
                        .setNeutralButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OpenURL(URL);
                            }
                        });
                AlertDialog alert = builder.create();
                if(alert != null)
                    alert.show();
            }

        });
    }

    /**
     * Launches WebViewActivity for a result under its fixed request code, passing the address and
     * back-button switch as extras, then records the address for GetUrl.
     */
    public static void ShowWebView(String url,boolean enableBackButton) {

        Intent webIntent = new Intent(CYWUtil.GetInstance().GetContext(), WebViewActivity.class);
        webIntent.putExtra("URL", url);
        webIntent.putExtra("enableBackButton", enableBackButton);
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).startActivityForResult(webIntent,10904834);
        RSGenericUtils.URL = url;
    }

    /**
     * Hands the address to SupportTicketView, which does the loading.
     */
    public static void ShowSupportTicket(String URL) {
        SupportTicketView.LoadViewWith(URL);
    }

    /**
     * The alert has no buttons and cannot be cancelled, so only HideAlertView removes it. Only the
     * newest alert is kept in alertView: a second one replaces the reference and leaves the first
     * on screen.
     */
    public static void ShowAlert(final String title, final String message) {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
                builder.setTitle(title);
                builder .setMessage(message)
                        .setCancelable(false)
                        .setIcon(R.mipmap.adaptive_icon_round);
                AlertDialog alert = builder.create();
                if(alert != null) {
                    alertView = alert;
                    alertView.show();
                }
            }
        });
    }

    /**
     * The null check runs on the calling thread and the hide on the UI thread. The field is
     * cleared afterwards, so a second call returns at once.
     */
    public static void HideAlertView() {
        if(alertView == null)
            return;

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertView.hide();
                alertView = null;
            }
        });
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW for it; when none does, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    public static void OpenURL(String url){
        Intent openOutsideUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        CYWUtil.GetInstance().GetContext().startActivity(openOutsideUrlIntent);
    }

    /**
     * Request code shared by the text and the image share choosers.
     */
    static final int REQUEST_CODE_SHARE_SHEET = 1;

    /**
     * Shares plain text through the system chooser. When no installed app accepts text/plain, the
     * method does nothing, not even set shareLinkActive.
     */
    public static void ShowShareActionSheet(String message, String subject) {
        List<Intent> targetIntents = new ArrayList<Intent>();
        Intent tempIntent = new Intent(Intent.ACTION_SEND);
        tempIntent.setType("text/plain");
        tempIntent.putExtra(Intent.EXTRA_TEXT, message);
        tempIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        List<ResolveInfo> resolveInfos = CYWUtil.GetInstance().GetContext().getPackageManager().queryIntentActivities(tempIntent, 0);
        if(!resolveInfos.isEmpty())
        {
            for(ResolveInfo resolveInfo: resolveInfos)
            {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("text/plain");
                targetIntent.setPackage(resolveInfo.activityInfo.packageName.toLowerCase());
                targetIntents.add(targetIntent);
            }

            Intent chooser = new Intent();
            chooser.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooser.putExtra(Intent.EXTRA_INTENT, tempIntent);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray());
            //start the activity
            shareLinkActive = true;
            // From API 22, createChooser accepts an IntentSender, here a broadcast to
            // ApplicationSelectorReceiver, so the app picked in the chooser is reported back.
            // Older versions show the plain chooser titled "Share via...".
            if(Build.VERSION.SDK_INT >= 22) {
                Intent intent = new Intent((CYWActivity) CYWUtil.GetInstance().GetContext(), ApplicationSelectorReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one
                // PendingIntent and refresh its extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast((CYWActivity) CYWUtil.GetInstance().GetContext(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivityForResult(Intent.createChooser(tempIntent, null, pendingIntent.getIntentSender()), REQUEST_CODE_SHARE_SHEET);
            } else {
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivityForResult(Intent.createChooser(tempIntent,"Share via..."), REQUEST_CODE_SHARE_SHEET);
            }
        }
    }

    /**
     * Returns the first substring matched by Patterns.WEB_URL, so a message with words around an
     * address yields only the address. If nothing matches, the text comes back unchanged; the loop
     * stops after the first match.
     */
    static String FindURLInString(String text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            text = text.substring(m.start(), m.end());
            break;
        }
        return text;
    }

    /**
     * Picasso callback for ShowShareActionSheetWithImage. Picasso holds a Target only weakly, so
     * this static field keeps it alive until the load ends. A failed load is ignored, so no
     * chooser appears.
     */
    public static Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            onShareBitmapLoaded(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Message and subject for the pending image share, passed through statics because the Target
     * callback has no parameters for them. A second image share started before the first load ends
     * overwrites them.
     */
    public static String shareMessage = "";
    public static String shareSubject = "";

    public static void onShareBitmapLoaded(Bitmap bitmap) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Uri uri = getBitmapFromDrawable(bitmap);

        Intent tempIntent = new Intent();
        tempIntent.setAction(Intent.ACTION_SEND);

        tempIntent.setType("*/*");

        tempIntent.putExtra(Intent.EXTRA_STREAM, uri);
        tempIntent.putExtra(Intent.EXTRA_TEXT, FindURLInString(shareMessage));
        tempIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> resolveInfos = CYWUtil.GetInstance().GetContext().getPackageManager().queryIntentActivities(tempIntent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("image/*");
                targetIntent.setPackage(resolveInfo.activityInfo.packageName.toLowerCase());
                targetIntents.add(targetIntent);
            }

            Intent chooser = new Intent();
            chooser.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooser.putExtra(Intent.EXTRA_INTENT, tempIntent);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray());
            //start the activity
            shareLinkActive = true;


            if(Build.VERSION.SDK_INT >= 22) {
                Intent intent = new Intent((CYWActivity) CYWUtil.GetInstance().GetContext(), ApplicationSelectorReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast((CYWActivity) CYWUtil.GetInstance().GetContext(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivityForResult(Intent.createChooser(tempIntent, null, pendingIntent.getIntentSender()), REQUEST_CODE_SHARE_SHEET);


            } else {
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivityForResult(Intent.createChooser(tempIntent, "Share via..."), REQUEST_CODE_SHARE_SHEET);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to share_image.jpg in the cache directory,
     * replacing the previous share image, and returns a FileProvider content URI for it. An
     * IOException gives null. FileProvider throws IllegalArgumentException, not caught here, when
     * no provider with this authority covers the cache path.
     */
    public static Uri getBitmapFromDrawable(Bitmap bmp){

        Uri bmpUri = null;


            try
            {
                Context shareContext = CYWUtil.GetInstance().GetContext();
            // Store image in the app cache directory
            File file =  new File(shareContext.getCacheDir(), "share_image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The package name serves as the FileProvider authority, so the manifest's provider
            // must declare that same authority.
            bmpUri = FileProvider.getUriForFile(shareContext, shareContext.getPackageName(), file);
        }
        catch (IOException e)
        {
        }
        return bmpUri;
    }



    /**
     * Saves the text for the later callback, then starts the Picasso load on the UI thread, where
     * Picasso requires into() to be called; sharing continues in onShareBitmapLoaded.
     */
    public static void ShowShareActionSheetWithImage(final String message, final String subject, final String imgUrl) {
        shareMessage = message;
        shareSubject = subject;

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picasso.get().load(imgUrl).into(target);
            }
        });
    }

    public static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(CYWUtil.GetInstance().GetContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
        }
        return bmpUri;
    }

    /**
     * Creates one non-cancelable spinner on first use and shows it on every call. Calls are not
     * counted, so one HideLoader hides it however many ShowLoader calls came before.
     */
    public static void ShowLoader() {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new ProgressDialog(CYWUtil.GetInstance().GetContext());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }

                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the spinner but keeps the object for the next ShowLoader.
     */
    public static void HideLoader() {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a transparent spinner dialog with the custom_progress drawable on first use and keeps
     * it for later calls. It hides the system bars on its own window.
     */
    public static void ShowCustomLoader() {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (dialogCustom == null) {
                    dialogCustom = new ProgressDialog(CYWUtil.GetInstance().GetContext(), R.style.ProgressSpinnerTheme);
                    dialogCustom.setIndeterminate(true);
                    dialogCustom.setIndeterminateDrawable(CYWUtil.GetInstance().GetContext().getResources().getDrawable(R.drawable.custom_progress));
                    dialogCustom.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialogCustom.show();


                    dialogCustom.setCancelable(false);
                    dialogCustom.setCanceledOnTouchOutside(false);


                    // Immersive sticky flags on the dialog's own decor view keep the status and
                    // navigation bars hidden while the spinner is up.
                    dialogCustom.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                if (dialogCustom != null) {
                    // The window is shown while not focusable and made focusable only afterwards.
                    // This way, showing it does not pull focus from the full-screen activity
                    // underneath, which would disturb that activity's system UI state.
                    dialogCustom.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialogCustom.show();
                    dialogCustom.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
    }

    /**
     * Dismisses the custom spinner and keeps it for reuse.
     */
    public static void HideCustomLoader() {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (dialogCustom != null) {
                    dialogCustom.dismiss();
                }
            }
        });
    }

    public static String GetVersionName(){
        return versionName;
    }

    /**
     * YES calls QuitGame; NO only closes the dialog through AlertDialog's default dismissal.
     */
    public static void ShowQuitAlert() {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext()).setTitle("QUIT GAME").setMessage("Are you sure you want to quit this game?").setIcon(R.mipmap.adaptive_icon_round)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                QuitGame();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                if(dialog != null)
                    dialog.show();
            }
        });
    }

    public static void QuitGame() {
        CYWActivity.QuitGame();
    }

    public static String GetUrl() {
        return URL;
    }

    /**
     * Returns a one-line JSON object with keys device (the manufacturer), model and version (the
     * release string, such as "13").
     */
    public static String GetDeviceDetails() {
        return "{\"device\":\"" + Build.MANUFACTURER + "\",\"model\":\"" + Build.MODEL + "\",\"version\":\"" + Build.VERSION.RELEASE + "\"}";
    }

    /**
     * True when some activity resolves ACTION_VIEW for the given scheme URI, which tells whether
     * an app that registered that scheme is installed.
     */
    public static boolean IsAppInstalled(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return CYWActivity._activity.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Resolves the application label from its resource id. When the label is a literal rather than
     * a resource, labelRes is 0 and getString throws Resources.NotFoundException.
     */
    public static String GetApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Schedules an RTC_WAKEUP alarm `time` seconds from now (3600 gives one hour) that broadcasts
     * message and notificationKey to LocalNotificationReciver. From API 19 set() is inexact, so
     * the system may deliver it somewhat later.
     */
    public static void SetLocalNotification(String notificationKey, String message, String title, int time, int notificationID){
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(CYWUtil.GetInstance().GetContext(), LocalNotificationReciver.class);
        cal.add(Calendar.SECOND, time);

        intent.putExtra("message", message);
        intent.putExtra("notificationKey", notificationKey);

        // The notification ID is the request code, so scheduling again with the same ID replaces
        // the earlier alarm and its message and key.
        PendingIntent sender = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(), notificationID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }

    /**
     * Cancels a posted notification with tag notificationKey and id 1. It matches only
     * notifications posted under that exact tag and id, and leaves any scheduled alarm in place.
     */
    public static void ClearLocalNotification(String notificationKey){
        NotificationManager notificationManager = (NotificationManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationKey, 1);
    }

    /**
     * Removes every notification this app has posted; alarms already scheduled by
     * SetLocalNotification still fire.
     */
    public static void CancelAllLocalNotification(){
        NotificationManager notificationManager = (NotificationManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * On API 23 and up, when neither coarse nor fine location is granted, asks for coarse
     * location; the answer arrives in the activity's permission callback under
     * RUNTIME_LOCATION_PERMISSION_ID. With either permission held, or below API 23 where
     * permissions come at install, the location is sent at once.
     */
    public static void RuntimeLocationPermissionRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(CYWActivity._activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CYWActivity._activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CYWActivity._activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, CYWActivity.RUNTIME_LOCATION_PERMISSION_ID);
            } else {
                CYWActivity.UpdateUserLocationToServers();
            }
        } else {
            CYWActivity.UpdateUserLocationToServers();
        }
    }

    /**
     * Covers the screen with a tinted full-screen layer holding the update image, scaled to fit
     * and centred, and a "Contact Us" button at the top right. Tapping the image opens
     * mForceUpdateURL, and the button opens Helpshift FAQs. The layer is added with addContentView
     * and nothing in this class removes it. It must run on the UI thread, as onPostExecute does.
     */
    private static void ShowNewUpdateAlert(Bitmap img) {
        RelativeLayout rl = new RelativeLayout(CYWActivity._activity);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setBackgroundColor(0xcc000000);

        ImageView imageView = new ImageView(CYWActivity._activity);
        imageView.setImageBitmap(img);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView.setLayoutParams(lp);

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RSGenericUtils.OpenURL(mForceUpdateURL);
                    }
                });

        RelativeLayout.LayoutParams buttParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        Button button = new Button(CYWActivity._activity);
        button.setText("Contact Us");
        button.setLayoutParams(buttParams);
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpshiftBridge.showFAQs();
                    }
                });

        rl.addView(imageView);
        rl.addView(button);

        CYWActivity._activity.addContentView(rl, rlp);
    }

    /**
     * Falls back to the plain dialog built from the saved force-update text and address.
     */
    public static void ShowNativeForceUpdateWhenImageNotAvailable() {
        ShowNativeUserBan(mForceUpdateTitle,mForceUpdateMsg,mForceUpdateBtn,mForceUpdateURL);
    }

    /**
     * For Google-store builds only, opens the backed_up_preference store, keeps its editor and a
     * BackupManager, and asks for a restore; the observer only calls super. GetBackedUpInfo and
     * BackUpInfo depend on these fields, so this must run first. Otherwise they hit null fields
     * and catch the exception: the read returns "" and the write is dropped.
     */
    public static  void InitializeBackUpStorage() {
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE) {
            try {
                sharedpreferences = CYWUtil.GetInstance().GetContext().getSharedPreferences("backed_up_preference", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                bmgr = new BackupManager(CYWUtil.GetInstance().GetContext());

                bmgr.requestRestore(new RestoreObserver() {
                    @Override
                    public void restoreFinished(int error) {
                        super.restoreFinished(error);
                    }

                    @Override
                    public void restoreStarting(int numPackages) {
                        super.restoreStarting(numPackages);
                    }

                    @Override
                    public void onUpdate(int nowBeingRestored, String curPackage) {
                        super.onUpdate(nowBeingRestored, curPackage);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.AMAZON) {
        }
    }

    /**
     * Set by InitializeBackUpStorage; null until then and on stores other than Google.
     */
    public static BackupManager bmgr;
    public static SharedPreferences sharedpreferences;
    public static SharedPreferences.Editor editor;

    /**
     * Returns the stored backup string. It returns "" on other stores, before initialisation, or
     * when nothing was stored. The value is also written to the debug log.
     */
    public static String GetBackedUpInfo() {
        String backedUpInfo = "";
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE) {
            try {
                backedUpInfo = sharedpreferences.getString("backed_up_info", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.AMAZON) {
        }
        Log.d("BackupDebug", "backedup info" + backedUpInfo);
        return backedUpInfo;
    }

    /**
     * commit() writes synchronously before dataChanged() schedules a backup, so the backup pass
     * reads the new value. On other stores the call does nothing.
     */
    public static void BackUpInfo(String info) {
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.GOOGLE) {
            try {
                editor.putString("backed_up_info", info);
                editor.commit();
                bmgr.dataChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CYWUtil.GetInstance().GetTargetStore() == CYWUtil.BILLING_STORE.AMAZON) {
        }
    }

    /**
     * Vibrates for 50 ms when the device has a vibrator. The inner catch takes Errors, and the
     * outer one takes Exceptions such as the SecurityException thrown without the VIBRATE
     * permission; both are only logged.
     */
    public static void TriggerVibration() {
        try {
            try {
                Vibrator v = (Vibrator) ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSystemService(Context.VIBRATOR_SERVICE);
                if (v.hasVibrator()) {
                    v.vibrate(50);
                }
            } catch (Error e) {
                Log.e("VibrateError", "" + e);
            }
        } catch ( Exception e){
            Log.e("VibrateError", "" + e);
        }
    }

    /**
     * Tags later Crashlytics crash reports with this user id.
     */
    public static void SetUserIDToCrashService(String userIdentifier) {
        FirebaseCrashlytics.getInstance().setUserId(userIdentifier);
    }

    /**
     * Codes returned by RequestAndroidSysArch.
     */
    public static final int UNKNOWN_ARCH_TYPE = -1;
    public static final int ARM_ONLY_CPU = 1;
    public static final int X86_ONLY = 2;
    public static final int ARM_N_X86 = 3;
    public static final int ARM_64B = 4;
    /**
     * Classifies the primary ABI by substring, checking in this order: "arm" with "x86" gives 3;
     * "arm" with "64" gives 4 (arm64-v8a); any other "arm" gives 1 (armeabi-v7a); "x86" without
     * "arm" gives 2 (x86_64 too); anything else gives -1. Build.CPU_ABI is used below API 21, and
     * SUPPORTED_ABIS[0] from then on.
     */
    public static int RequestAndroidSysArch() {
        int cpuABI = UNKNOWN_ARCH_TYPE;
        try {
            String primaryABIType = Build.CPU_ABI;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                primaryABIType = Build.CPU_ABI;
            } else {
                primaryABIType = Build.SUPPORTED_ABIS[0];
            }
            if (primaryABIType.contains("arm")) {
                if (primaryABIType.contains("x86")) {
                    cpuABI = ARM_N_X86;
                } else if (primaryABIType.contains("64")) {
                    cpuABI = ARM_64B;
                } else {
                    cpuABI = ARM_ONLY_CPU;
                }
            } else if (primaryABIType.contains("x86")) {
                cpuABI = X86_ONLY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuABI;
    }

    /**
     * True from API 21 on.
     */
    public static boolean CanUseAndroidWebkit() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    }

    /**
     * Delegates to CYWUtil.GetExcludeCrossWalk.
     */
    public static boolean ExcludeCrossWalkSupport() {

        return CYWUtil.GetExcludeCrossWalk();

    }

    /**
     * Requests portrait orientation on the calling thread, then re-runs the activity's init on the
     * UI thread.
     */
    public static void RotateDeviceForPotraitGame() {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).init();

            }
        });

    }
    /**
     * Same steps as RotateDeviceForPotraitGame, but returns to sensor-driven landscape.
     */
    public static void ResetDeviceAfterPotraitGame() {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).init();
            }
        });
    }



    /**
     * Walks every leaf view in the window. Views whose resource name contains btnName are
     * disabled, and ImageButtons among them are dimmed to half opacity. Every other view with an
     * id is enabled at full opacity. A name containing "VIPBtn" is matched as "vip" instead.
     */
    public static void EnableAllButtonsExcept(final String btnName) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    ViewManupulation viewMani = new ViewManupulation() {
                        @Override
                        public void FoundViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(false);
                                currentView.setAlpha(0.5f);
                            }

                            // An ImageButton is also an ImageView, so it passes both checks; the
                            // second one only repeats the enabled state.
                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(false);
                            }
                        }

                        @Override
                        public void OtherViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(true);
                                currentView.setAlpha(1.0f);
                            }
                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(true);
                            }
                        }
                    };

                    // For example "VIPBtn_land" becomes "vip", so any view whose resource name
                    // contains "vip" counts as the match.
                    String btnNameFilter = btnName;

                    if(btnNameFilter.contains("VIPBtn"))
                        btnNameFilter = "vip";

                    recursiveLoopChildren((ViewGroup) ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().getDecorView(), btnNameFilter, viewMani);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * The reverse of EnableAllButtonsExcept: views whose resource name contains btnName are
     * enabled at full opacity, and all others are disabled and dimmed to half. No "VIPBtn" mapping
     * is applied here.
     */
    public static void DisableAllButtonsExcept(final String btnName) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    ViewManupulation viewMani = new ViewManupulation() {
                        @Override
                        public void FoundViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(true);
                                currentView.setAlpha(1.0f);
                            }
                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(true);
                            }
                        }

                        @Override
                        public void OtherViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(false);
                                currentView.setAlpha(0.5f);
                            }
                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(false);
                            }
                        }
                    };



                    recursiveLoopChildren((ViewGroup) ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().getDecorView(), btnName, viewMani);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The empty filter is contained in every resource name, so every leaf view with an id takes
     * the Found branch and is disabled; the Other callback is never reached.
     */
    public static void DisableAllButtons() {

        if(!isWebGameActive)
        {
            return;
        }


        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    ViewManupulation viewMani = new ViewManupulation() {
                        @Override
                        public void FoundViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(false);
                                currentView.setAlpha(0.5f);
                            }

                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(false);
                            }
                        }

                        @Override
                        public void OtherViewManupulation(View currentView) {

                        }
                    };
                    recursiveLoopChildren((ViewGroup) ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().getDecorView(), "", viewMani);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Same empty filter as DisableAllButtons, so only the Found branch runs and every leaf view
     * with an id is enabled, with ImageButtons back at full opacity.
     */
    public static void EnableAllButtons() {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    ViewManupulation viewMani = new ViewManupulation() {
                        @Override
                        public void FoundViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(true);
                                currentView.setAlpha(1.0f);
                            }
                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(true);
                            }
                        }

                        @Override
                        public void OtherViewManupulation(View currentView) {

                            if (currentView instanceof ImageButton) {
                                currentView.setEnabled(true);
                                currentView.setAlpha(1.0f);
                            }

                            if (currentView instanceof ImageView) {
                                currentView.setEnabled(false);
                            }
                        }
                    };
                    recursiveLoopChildren((ViewGroup) ((CYWActivity)CYWUtil.GetInstance().GetContext()).getWindow().getDecorView(), "", viewMani);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Callbacks used by recursiveLoopChildren: Found for leaf views whose resource name contains
     * the filter, Other for the rest.
     */
    private interface ViewManupulation {
        void FoundViewManupulation(View currentView);

        void OtherViewManupulation(View currentView);
    }

    /**
     * Depth-first walk: ViewGroups are entered but never passed to a callback, so only leaf views
     * change. The filter is matched against the full resource name, of the form package:id/name,
     * so a filter matching part of the package name matches every view.
     */
    public static void recursiveLoopChildren(ViewGroup parent, String btnName, ViewManupulation obj) {


        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                // A nested group is searched completely before the next sibling, so views are
                // visited in layout order.
                recursiveLoopChildren((ViewGroup) child, btnName, obj);
            } else if (child != null) {
                try {
                    // Views without a resource id throw here and are skipped
                    String resName = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getResources().getResourceName(child.getId());
                    if (resName.contains(btnName)) {
                        obj.FoundViewManupulation(child);
                    } else {
                        obj.OtherViewManupulation(child);
                    }
                } catch (Exception e) {

                }
            }
        }


    }

    /**
     * Sets the text of the TextView whose id name is labelName. An unknown name makes
     * getIdentifier return 0, findViewById then finds nothing, and the call does nothing.
     */
    public static void PlayAnimationInPiggyBank(final String labelName, final String value) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                Context mainContext = CYWUtil.GetInstance().GetContext();
                CYWActivity activity = (CYWActivity) mainContext;
                View currentLabel = activity.findViewById(mainContext.getResources().getIdentifier(labelName, "id", mainContext.getPackageName()));
                if (currentLabel == null || !(currentLabel instanceof TextView))
                    return;

                try {
                    ((TextView) currentLabel).setText(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets a CYWTextView's text and size. textSize -1 keeps the size, 0 uses getMinFontSize, and
     * any other value uses getMaxFontSize, all in dip. For the InboxCount label, it also shows or
     * hides the InboxBadge image.
     */
    public static void UpdateLabel(final String labelName, final String value, final int textSize) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                Context mainContext = CYWUtil.GetInstance().GetContext();
                CYWActivity activity = (CYWActivity) mainContext;
                CYWTextView currentLabel = (CYWTextView)activity.findViewById(mainContext.getResources().getIdentifier(labelName, "id", mainContext.getPackageName()));
                if (currentLabel == null || !(currentLabel instanceof TextView))
                    return;

                try {
                    currentLabel.setText(value);
                    // SetNativeHUDWithPresetData passes 0, so the preset coin and level labels get
                    // the minimum font size.
                    if (textSize != -1)
                        if(textSize == 0)
                            currentLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,currentLabel.getMinFontSize());
                        else
                            currentLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,currentLabel.getMaxFontSize());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if((labelName.equals("InboxCount"))) {
                    ImageView badge = (ImageView) activity.findViewById(mainContext.getResources().getIdentifier("InboxBadge", "id", mainContext.getPackageName()));

                    if(badge != null) {
                        // Only the exact text "0" hides the badge and the label; "00" or an empty
                        // string leave both visible.
                        if(value.equals("0"))
                        {
                            badge.setVisibility(View.INVISIBLE);
                            currentLabel.setVisibility(View.INVISIBLE);
                        }

                        else
                        {
                            badge.setVisibility(View.VISIBLE);
                            currentLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * True when the Wi-Fi network info reports a connection.
     */
    public static boolean IsNetworkConnectedToWifi(){
        ConnectivityManager connManager = (ConnectivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * Animates a progress bar toward value over 1.5 s in 30 ms ticks, or sets it at once when
     * allowAnimationUpdate is false. When levelFromXP exceeds level, the bar fills to its maximum
     * instead. The target is then saved for UpdatePendingXPProgress to replay after the level-up
     * animation.
     */
    public static void UpdateMeterTo(final String meterName, final int value, final boolean allowAnimationUpdate, final long level, final long levelFromXP) {

        if(!isWebGameActive)
        {
            return;
        }

        //check if animation update pass it on
        if (!allowAnimationUpdate) {
            SetMeterTo(meterName, value);
            return;
        }

        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                Context mainContext = CYWUtil.GetInstance().GetContext();
                CYWActivity activity = (CYWActivity) mainContext;
                ProgressBar currentBar = (ProgressBar)activity.findViewById(mainContext.getResources().getIdentifier(meterName, "id", mainContext.getPackageName()));

                ImageView endAnim = (ImageView) activity.findViewById(mainContext.getResources().getIdentifier(meterName + "EndAnim", "id", mainContext.getPackageName()));

                if (currentBar == null || !(currentBar instanceof ProgressBar))
                    return;

                try {

                    // CountDownTimer.cancel also stops onFinish, so a cancelled animation never
                    // snaps its bar to its final value.
                    if (mLevelMeterTimer != null)
                        mLevelMeterTimer.cancel();

                    // The maximum and starting progress are captured once, so each tick's step is
                    // sized from the start, not from the moving bar.
                    final int maxValue = currentBar.getMax();
                    final int currentProgress = currentBar.getProgress();

                    // 1500 ms in 30 ms ticks gives about 50 ticks, while steps are sized for 30,
                    // which leaves spare ticks to reach the target.
                    mLevelMeterTimer = new CountDownTimer(1500l, 30l) {
                            // Set on the first fill tick and read by onFinish to choose between
                            // the level-up path and the plain snap.
                            boolean isUpdatingToMax = false;


                        @Override
                        public void onTick(long millisUntilFinished) {


                                int currentVal = currentBar.getProgress();

                                if (levelFromXP > level) {//it indicates we are at last level user will see, hence animating to full from current to end

                                    // With max 100 and start 40, the step is (100-40)/30 = 2, so
                                    // the bar reaches 100 after 30 ticks; later increments are
                                    // clamped by ProgressBar at its maximum.
                                    int stepToMax = (maxValue - currentProgress) / 30;
                                    int eachTickUpdate = stepToMax < 1 ? 1 : stepToMax;//because rounding to int may sum up to lesser max value
                                    currentBar.incrementProgressBy(eachTickUpdate);
                                    Log.i("XPBar"," Going to max value with current progression:"+currentVal + " eachTickUpdate: " + eachTickUpdate);
                                    pendingXPMeterProgress = value;
                                    XPMeterStringName = meterName;
                                    isUpdatingToMax = true;
                                } else {
                                    // With start 20 and value 80, the step is 2 and is added while
                                    // the sum stays below 80, so the bar stops at 78 and onFinish
                                    // sets 80. A lower target, such as 10 from 50, gives a
                                    // negative step raised to 1, which the check blocks, so the
                                    // bar holds until onFinish sets 10.
                                    int stepToValue = (value - currentProgress) / 30;
                                    int eachTickUpdate = stepToValue < 1 ? 1 : stepToValue;//because rounding to int may sum up to lesser max value

                                    if (currentVal + eachTickUpdate < value) {
                                        currentBar.incrementProgressBy(eachTickUpdate);
                                    }

                                }

                                if(endAnim != null)
                                {
                                    // Places the end marker at bar x, minus three quarters of the
                                    // marker width, plus bar width times progress/100. Example:
                                    // bar at x 10, width 200, progress 50 and marker width 40 give
                                    // 10 - 30 + 100 = 80. The division by 100 makes it follow the
                                    // fill when the bar's maximum is 100.
                                    endAnim.setX((float)((currentBar.getX()-(endAnim.getWidth()*0.75))+(currentBar.getWidth()* (currentBar.getProgress()/100f))));
                                }

                        }

                        @Override
                        public void onFinish() {
                            Log.i("XPBar", "Current at end progress:" + currentBar.getProgress() + " value is :" + value);

                            // After a fill, the bar is set to 100 and a new animation toward
                            // maxValue starts with both levels 0, so it runs in the normal mode.
                            if(isUpdatingToMax)
                            {
                                currentBar.setProgress(100);
                                UpdateMeterTo(meterName, maxValue, true, 0, 0);
                            } else {
                                // Snaps to the exact target, covering any remainder the per-tick
                                // steps left.
                                if (currentBar.getProgress() != value) {
                                    currentBar.setProgress(value);
                                    if (endAnim != null) {
                                        endAnim.setX((float) ((currentBar.getX() - (endAnim.getWidth() * 0.75)) + (currentBar.getWidth() * (currentBar.getProgress() / 100f))));
                                    }
                                }
                            }


                        }
                    };
                    mLevelMeterTimer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

        /**
         * Picks port_profile when the requested orientation is portrait and profile otherwise,
         * looks it up on the calling thread, and returns when it does not exist; the Picasso load
         * then starts on the UI thread.
         */
        public static void SetUserProfilePicture(final String url, final int imageType) {

            if(!isWebGameActive)
            {
                return;
            }

            final Context con = CYWUtil.GetInstance().GetContext();
            ImageView profilePickImg;
            if (((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                profilePickImg = (ImageView) ((CYWActivity) con).findViewById(con.getResources().getIdentifier("port_profile", "id", con.getPackageName()));
            }else {
                profilePickImg = (ImageView) ((CYWActivity) con).findViewById(con.getResources().getIdentifier("profile", "id", con.getPackageName()));
            }
            if (profilePickImg == null) {
                return;

            }
            final ImageView profile = profilePickImg;

            ((CYWActivity) con).runOnUiThread(new Runnable() {
                    @Override
                    public void run () {

                        // default is listed first, but case order does not matter: 1 crops to a
                        // circle, 2 to a square, and anything else loads uncropped.
                        switch (imageType) {
                            default:
                                Picasso.get().load(url).into(profile);
                                break;
                            case CIRCULAR_IMAGE:
                                Picasso.get()
                                        .load(url)
                                        .transform(new CropCircleTransformation())
                                        .into(profile);
                                break;
                            case SQUARE_IMAGE:
                                Picasso.get()
                                        .load(url)
                                        .transform(new CropSquareTransformation())
                                        .into(profile);
                                break;
                        }


                    }
                });

            }

            /**
             * Changes the view on the calling thread, so the caller must already be on the UI
             * thread; touching a view from another thread throws CalledFromWrongThreadException.
             * Hiding uses INVISIBLE, which keeps the view's layout space.
             */
            public static void SetViewVisiblity(String viewName, boolean visiblity) {

                if(!isWebGameActive)
                {
                    return;
                }

                Context con = CYWUtil.GetInstance().GetContext();
                View currentView = ((CYWActivity) con).findViewById(con.getResources().getIdentifier(viewName, "id", con.getPackageName()));
                if (currentView == null)
                    return;

                if (visiblity)
                    currentView.setVisibility(View.VISIBLE);
                else
                    currentView.setVisibility(View.INVISIBLE);
            }

            /**
             * Shows the named ImageView and plays its background, which must be an
             * AnimationDrawable or the cast throws. With shouldReset, the end of the animation
             * hides the view again and plays the piggy collected animation on the piggybankanim
             * and piggybank views.
             */
            public static void SetViewAnimatedCoin(String viewName, boolean shouldReset) {

                if(!isWebGameActive)
                {
                    return;
                }

                final Context appContext = CYWUtil.GetInstance().GetContext();
                CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                // The lookup runs inside the UI Runnable, so this method may be called from any
                // thread.
                final ImageView customBaseAnimation = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier(viewName, "id", appContext.getPackageName()));
                if (customBaseAnimation == null)
                    return;

                customBaseAnimation.setVisibility(View.VISIBLE);
                AnimationDrawable customBaseAnimationDrawable = (AnimationDrawable) customBaseAnimation.getBackground();
                CustomAnimationDrawable currentDrawable = new CustomAnimationDrawable(customBaseAnimationDrawable) {
                    @Override
                    public void onAnimationFinish() {

                        if (shouldReset) {
                            customBaseAnimation.setVisibility(View.INVISIBLE);

                            ImageView piggyAnim = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier("piggybankanim", "id", appContext.getPackageName()));
                            ImageView piggy = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier("piggybank", "id", appContext.getPackageName()));
                            // PiggyAnimationCollected needs both piggy views; without either of
                            // them, the coin view only hides.
                            if (piggyAnim != null && piggy != null) {
                                PiggyAnimationCollected(piggyAnim, piggy, "piggy_collected_anim", appContext, viewName);
                            }
                        }
                    }
                };
                currentDrawable.start();
                    }
                });
            }

            /**
             * Names containing "Piggy" go to PiggyAnim. Other names play the view's background
             * animation as SetViewAnimatedCoin does, and shouldReset hides the view at the end.
             * For a name containing "levelupanim", the end also replays the deferred XP progress
             * and tells native code the bar reached the new level.
             */
            public static void SetViewAnimated(final String viewName, final boolean shouldReset) {

                if(!isWebGameActive)
                {
                    return;
                }

                final Context appContext = CYWUtil.GetInstance().GetContext();

                if(viewName.contains("Piggy")) {
                    //Special behaviour for the piggy bank
                    PiggyAnim(viewName);
                    return;
                }

                ((CYWActivity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                final ImageView customBaseAnimation = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier(viewName, "id", appContext.getPackageName()));
                if (customBaseAnimation == null)
                    return;


                            customBaseAnimation.setVisibility(View.VISIBLE);
                AnimationDrawable customBaseAnimationDrawable = (AnimationDrawable) customBaseAnimation.getBackground();
                CustomAnimationDrawable currentDrawable = new CustomAnimationDrawable(customBaseAnimationDrawable) {
                    @Override
                    public void onAnimationFinish() {

                        if (shouldReset){
                            customBaseAnimation.setVisibility(View.INVISIBLE);

                            if(viewName.contains("levelupanim"))
                            {
                                // The pending XP update is requested before native code is
                                // notified, so the meter replay has already started or been queued
                                // when native code reacts.
                                UpdatePendingXPProgress();
                                ((CYWActivity) appContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeXPbarUpdatedToNewLevel();
                                    }
                                });
                            }
                        }


                    }
                };
                currentDrawable.start();
                    }
                });
            }

            /**
             * Maps three names to drawables: PiggySmallBetsAnim and PiggyMaxBetAnim play a bet
             * animation, and PiggyWinAnim starts the win sequence. Other names do nothing, as does
             * a layout without both piggy views.
             */
            public static void PiggyAnim(String viewname) {
                final Context appContext = CYWUtil.GetInstance().GetContext();
                CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();

                final String finalViewName = viewname;
                ((CYWActivity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ImageView piggyanim = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier("piggybankanim", "id", appContext.getPackageName()));
                        ImageView piggybank = (ImageView) ((CYWActivity) appContext).findViewById(appContext.getResources().getIdentifier("piggybank", "id", appContext.getPackageName()));
                        if (piggyanim == null || piggybank == null)
                            return;


                        if (finalViewName.equals("PiggySmallBetsAnim")) {
                            PiggyAnimation_Max_Min(piggyanim, piggybank, "piggy_small_bets_anim", appContext, finalViewName);
                        } else if (finalViewName.equals("PiggyMaxBetAnim")) {
                            PiggyAnimation_Max_Min(piggyanim, piggybank, "piggy_max_bets_anim", appContext, finalViewName);
                        } else if (finalViewName.equals("PiggyWinAnim")) {
                            PiggyAnimationWin(piggyanim, piggybank, "piggy_win_anim", appContext, finalViewName);
                        }

                    }
                });

            }

            /**
             * Plays animationName as the image of _view while piggybank is hidden, then shows
             * piggybank again with the piggy drawable. This is the last step of the win chain:
             * PiggyAnimationWin, then SetViewAnimatedCoin("piggycoin"), then this method.
             */
            public static void PiggyAnimationCollected(final ImageView _view, final ImageView piggybank, final String animationName, final Context appContext, final String finalViewName) {


                //for anim
                AnimationDrawable customBaseAnimationDrawable = new AnimationDrawable();
                // The drawable is resolved by name at run time; the following cast requires it to
                // be an animation-list drawable.
                _view.setImageResource(CYWActivity._activity.getResources().getIdentifier(animationName, "drawable", appContext.getPackageName()));
                customBaseAnimationDrawable = (AnimationDrawable) _view.getDrawable();

                piggybank.setVisibility(ImageView.INVISIBLE);

                new CustomAnimationDrawable(customBaseAnimationDrawable) {

                    @Override
                    public void onAnimationFinish() {
                        //for piggyanim and piggy
                        piggybank.setVisibility(View.VISIBLE);
                        piggybank.setImageResource(CYWActivity._activity.getResources().getIdentifier("piggy", "drawable", appContext.getPackageName()));
                    }
                }.start();

            }

            /**
             * Plays the bet animation over a piggy bank that stays visible, then sets the bank
             * image back to piggy.
             */
            public static void PiggyAnimation_Max_Min(final ImageView _view, final ImageView piggybank, final String animationName, final Context appContext, final String finalViewName) {
                //for anim
                AnimationDrawable customBaseAnimationDrawable = new AnimationDrawable();
                _view.setImageResource(CYWActivity._activity.getResources().getIdentifier(animationName, "drawable", appContext.getPackageName()));
                customBaseAnimationDrawable = (AnimationDrawable) _view.getDrawable();

                new CustomAnimationDrawable(customBaseAnimationDrawable) {

                    @Override
                    public void onAnimationFinish() {
                        //for piggyanim and piggy
                        piggybank.setImageResource(CYWActivity._activity.getResources().getIdentifier("piggy", "drawable", appContext.getPackageName()));

                    }
                }.start();
            }

            /**
             * Hides the bank and plays the win animation. At the end it sets the bank image to
             * piggybroken and starts the piggycoin animation with reset, whose end leads to
             * PiggyAnimationCollected restoring the normal bank.
             */
            public static void PiggyAnimationWin(final ImageView _view, final ImageView piggybank, final String animationName, final Context appContext, final String finalViewName) {
                //for anim
                AnimationDrawable customBaseAnimationDrawable = new AnimationDrawable();
                _view.setImageResource(CYWActivity._activity.getResources().getIdentifier(animationName, "drawable", appContext.getPackageName()));
                customBaseAnimationDrawable = (AnimationDrawable) _view.getDrawable();

                piggybank.setVisibility(ImageView.INVISIBLE);

                new CustomAnimationDrawable(customBaseAnimationDrawable) {

                    @Override
                    public void onAnimationFinish() {
                        //for piggyanim and piggy
                        piggybank.setImageResource(CYWActivity._activity.getResources().getIdentifier("piggybroken", "drawable", appContext.getPackageName()));
                        SetViewAnimatedCoin(("piggycoin"), true);
                    }
                }.start();

            }

            /**
             * Plays levelupanim and levelupbar, both resetting; the end of levelupanim replays the
             * pending XP progress.
             */
            public static void OnUserLevelUp() {

                if(!isWebGameActive)
                {
                    return;
                }

                SetViewAnimated("levelupanim", true);
                SetViewAnimated("levelupbar", true);

            }

    /**
     * Posted form of SetViewVisiblity. When no view has that id, setVisibility on null throws and
     * the catch absorbs it.
     */
    public static void ToggleViewVisiblity(final String viewName, final boolean visiblity) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {
                    CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                    View currentView = activity.findViewById(activity.getResources().getIdentifier(viewName, "id", activity.getPackageName()));
                    if (visiblity) {
                        currentView.setVisibility(View.VISIBLE);
                    } else {
                        currentView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Resets the deferred meter to 0 and animates it to pendingXPMeterProgress in the normal mode.
     * Because the pending values are kept, a later call replays the same target.
     */
    public static void UpdatePendingXPProgress() {

        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(XPMeterStringName == "")
                    return;

                CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                ProgressBar currentBar = (ProgressBar)activity.findViewById(activity.getResources().getIdentifier(XPMeterStringName, "id", activity.getPackageName()));

                if(currentBar != null) {
                    currentBar.setProgress(0);
                }
                UpdateMeterTo(XPMeterStringName, pendingXPMeterProgress,true, 0, 0);
            }
        });
    }

    /**
     * Chooses port_ or land_ view ids by the requested orientation. Showing the blast displays the
     * badge and XP blast bar, copies the level meter's progress onto that bar, and hides the level
     * text and meter; hiding does the reverse. If any of these views is absent, the catch absorbs
     * the exception, and mXpBlastEnabled is still updated.
     */
    public static void ToggleXPBlast(final boolean visiblity, final String value) {

        //description: Activate XPBlast depending on visibility

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {
                    CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                String xpName = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port_user_level_meter_xp_blast" : "land_user_level_meter_xp_blast";
                ProgressBar XPBarObj = (ProgressBar)activity.findViewById(activity.getResources().getIdentifier(xpName, "id", activity.getPackageName()));
                String badgeName = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port_xpboost_badge" : "land_xpboost_badge";
                View xpBadge = activity.findViewById(activity.getResources().getIdentifier(badgeName, "id", activity.getPackageName()));
                String levelText = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port_leve_text" : "land_leve_text";
                View levelTextObj = activity.findViewById(activity.getResources().getIdentifier(levelText, "id", activity.getPackageName()));
                String userLevelMeter = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port_user_level_meter" : "land_user_level_meter";
                ProgressBar UserLevelMeterObj = (ProgressBar)activity.findViewById(activity.getResources().getIdentifier(userLevelMeter, "id", activity.getPackageName()));

                    if(visiblity) {
                        xpBadge.setVisibility(View.VISIBLE);
                        XPBarObj.setVisibility(View.VISIBLE);

                        XPBarObj.setProgress(UserLevelMeterObj.getProgress());
                        //roll away level
                        levelTextObj.setVisibility(View.INVISIBLE);
                        UserLevelMeterObj.setVisibility(View.INVISIBLE);
                    }else{
                        //roll in level
                        levelTextObj.setVisibility(View.VISIBLE);
                        UserLevelMeterObj.setVisibility(View.VISIBLE);

                        //roll away
                        xpBadge.setVisibility(View.INVISIBLE);
                        XPBarObj.setVisibility(View.INVISIBLE);
                    }

                    // value is written to the blast label in both cases, even when hiding.
                    String labelRES = ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "port_xp_blast_value" : "land_xp_blast_value";
                    TextView xpBlastValueObj = (TextView) activity.findViewById(activity.getResources().getIdentifier(labelRES, "id", activity.getPackageName()));
                    if(xpBlastValueObj != null)
                    {
                        xpBlastValueObj.setText(value);
                    }
                } catch (Exception e) {

                }
                finally {
                    mXpBlastEnabled = visiblity;//Store xpboost enabled or not.
                }


                }
        });
    }

    /**
     * Sets a meter at once and moves its end marker the same way UpdateMeterTo does. A running
     * UpdateMeterTo timer is not cancelled, so its later ticks or onFinish can still move the same
     * bar.
     */
    public static void SetMeterTo(final String meterName, final int value) {

        if(!isWebGameActive)
        {
            return;
        }

        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                    ProgressBar currentBar = (ProgressBar) activity.findViewById(activity.getResources().getIdentifier(meterName, "id", activity.getPackageName()));
                    ImageView endAnim = (ImageView) activity.findViewById(activity.getResources().getIdentifier(meterName + "EndAnim", "id", activity.getPackageName()));

                    if (currentBar != null) {
                        try {
                            currentBar.setProgress(value);
                            // Without an end marker the bar is still set; the method only skips
                            // the positioning.
                            if (endAnim == null)
                                return;
                            endAnim.setX((float) (currentBar.getX() - (endAnim.getWidth() * 0.75) + (currentBar.getWidth() * (currentBar.getProgress() / 100.0f))));
                        } catch (Exception e) {

                        }
                    }

            }
        });


    }


    /**
     * Delegates to the activity, and only while isWebGameActive.
     */
    public static void HideHUD() {

        if(isWebGameActive)
        {
            ((CYWActivity) CYWUtil.GetInstance().GetContext()).HideHUD();
        }
    }

    private static void ShowHUD() {

        if(isWebGameActive)
        {
            ((CYWActivity) CYWUtil.GetInstance().GetContext()).ShowHUD();
        }
    }

    /**
     * availMem is divided by 0x100000 (1,048,576) as a long, which drops the fraction, then
     * printed as a float, so 1.5 GiB free gives "1536.0".
     */
    public static String GetFreeMemory(){
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return Float.toString(mi.availMem / 0x100000L);
}

    /**
     * Same conversion as GetFreeMemory, applied to total memory.
     */
    public static String GetTotalMemory(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) CYWUtil.GetInstance().GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return Float.toString(mi.totalMem / 0x100000L);
    }

    /**
     * Same value as GetOsVersion.
     */
    public static String GetAndroidOS() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Available blocks times block size on the data partition, turned into whole megabytes by
     * formatSize.
     */
    public static String GetFreeDiskSpace(){
        StatFs si = new StatFs(Environment.getDataDirectory().getPath());
        long availDiskSpace = si.getAvailableBlocksLong() * si.getBlockSizeLong();

        return formatSize(availDiskSpace);
    }

    // Converts a byte count to whole megabytes
    public static String formatSize(long size) {
        // Integer division truncates, so 5,000,000 bytes gives "4".
        size /= 1048576L;

        return Long.toString(size);
    }

    /**
     * Free space on the primary external storage in whole megabytes, or "" when that storage is
     * not mounted.
     */
    public static String GetFreeExternalDiskSpace(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            if(path == Environment.getDataDirectory()) {
                return "";
            }
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return formatSize(availableBlocks * blockSize);
        }
        return "";
    }

    /**
     * Looks the view up on the calling thread and posts only the visibility change; a name with no
     * view does nothing.
     */
    public static void UpdateViewVisiblityTo(String identifier, boolean status){

        CYWActivity activity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        final View currentLabel = activity.findViewById(activity.getResources().getIdentifier(identifier, "id", activity.getPackageName()));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentLabel == null)
                    return;
                currentLabel.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
            }
        });


    }

    public static int mNativeHUDHeight = 0;

    public static int ReturnNativeHUDHeight() {
        return mNativeHUDHeight;
    }

    /**
     * HUD values held for later: PresetHUDDataBeforeLoad stores them, and
     * SetNativeHUDWithPresetData writes them into the PrimaryCurrency and Level labels and the
     * XPLevel meter.
     */
    public static String mUserCoinsOnLoad = "0";
    public static int mUserXPProgressionOnLoad = 0;
    public static String mUserLevelOnLoad = "1";

    public static void PresetHUDDataBeforeLoad(String UserCoinsOnLoad, int UserXPProgressionOnLoad, String UserLevelOnLoad) {

        mUserCoinsOnLoad = UserCoinsOnLoad;
        mUserLevelOnLoad = UserLevelOnLoad;
        mUserXPProgressionOnLoad = UserXPProgressionOnLoad;
    }

    /**
     * Each call returns early unless isWebGameActive is true, so the presets take effect only
     * while the web game is active.
     */
    public static void SetNativeHUDWithPresetData() {
        UpdateLabel("PrimaryCurrency", mUserCoinsOnLoad, 0);
        UpdateLabel("Level", mUserLevelOnLoad, 0);
        SetMeterTo("XPLevel", mUserXPProgressionOnLoad);
    }

    /**
     * SHA-1 of the signing certificate, Base64-encoded into a 28-character string; "" when the
     * lookup fails.
     */
    public static String GetAndroidHashkey(){
        String hashkey = "";

        try {
            PackageInfo info = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(),  PackageManager.GET_SIGNATURES);
            // With several signatures, only the hash of the last one is kept. The result has no
            // line breaks.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                hashkey = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {

        }

        return hashkey;
    }

    public static long updatedValueForRollup = 0L;

    public static CountDownTimer timer = null;

    /**
     * Formats a count for display. Up to 999,999 it prints the full number with commas. Above that
     * it truncates, never rounds, and appends M, B or T; the digits shown after the point depend
     * on the range, as traced below.
     */
    public static String FormatNumberWithCommasAndAbbreviate(long value){

        long numerator = value;
        int currentPosition = 0;
        String result;

        // The do-while runs at least once, so 0 prints "0"; 1000 gives "1,000" and 123456 gives
        // "123,456".
        if (numerator <= 999999L) {
            // Plain number with thousands separators
            result = "";
            int groupCount = 0;
            do {
                result = (numerator % 10) + result;
                numerator /= 10;
                if (++groupCount == 3 && numerator > 0) {
                    result = "," + result;
                    groupCount = 0;
                }
            } while (numerator > 0);
        } else {
            result = "M";
            // scaled is value / 100 and the point goes before its last four digits: 1,234,567
            // gives 12345 and "1.2345M", and 1,000,000 gives "1.0000M".
            if (numerator <= 99999999L) {
                long scaled = numerator / 100L;
                do {
                    result = (scaled % 10) + result;
                    scaled /= 10;
                    if (currentPosition == 3) {
                        result = "." + result;
                        currentPosition++;
                    } else if (currentPosition < 3) {
                        currentPosition++;
                    }
                } while (scaled > 0);
            } else if (numerator <= 999999999L) {
                // From 100,000,000 the code uses value / 1000 and puts the point before three
                // digits, so 123,456,789 gives "123.456M".
                long scaled = numerator / 1000L;
                do {
                    result = (scaled % 10) + result;
                    scaled /= 10;
                    if (currentPosition == 2) {
                        result = "." + result;
                        currentPosition++;
                    } else if (currentPosition < 3) {
                        currentPosition++;
                    }
                } while (scaled > 0);
            } else {
                result = "B";
                // From a billion, value / 100000 with the point before four digits: 1,234,567,890
                // gives 12345 and "1.2345B".
                if (numerator <= 999999999999L) {
                    long scaled = numerator / 100000L;
                    do {
                        result = (scaled % 10) + result;
                        scaled /= 10;
                        if (currentPosition == 3) {
                            result = "." + result;
                            currentPosition++;
                        } else if (currentPosition < 3) {
                            currentPosition++;
                        }
                    } while (scaled > 0);
                } else if (numerator <= 9999999999999L) {
                    // From a trillion up to 9,999,999,999,999 the suffix stays B and commas are
                    // added above the point: 1,234,567,890,123 gives 12345678 and "1,234.5678B".
                    long scaled = numerator / 100000L;
                    do {
                        result = (scaled % 10) + result;
                        scaled /= 10;
                        if (currentPosition == 3) {
                            result = "." + result;
                        } else if (currentPosition > 3 && currentPosition % 3 == 0 && scaled > 0) {
                            result = "," + result;
                        }
                        currentPosition++;
                    } while (scaled > 0);
                } else {
                    // From 10,000,000,000,000 on, the code uses value / 100,000,000 with the
                    // suffix T and keeps two digits after the point. For 12,345,678,901,234,
                    // scaled is 123456, and the result goes from ".3456T" to ".34T" and ends as
                    // "12.34T".
                    long scaled = numerator / 100000000L;
                    result = "T";
                    int position = 0;
                    do {
                        result = (scaled % 10) + result;
                        scaled /= 10;
                        if (position == 3) {
                            String subresult = "." + result;
                            // subresult is a point, four digits and "T"; characters 0 to 2 keep
                            // the point and two digits, and index 5 onward keeps "T".
                            result = subresult.substring(0, 3) + subresult.substring(5);
                        } else if (position > 3 && position % 3 == 0 && scaled > 0) {
                            result = "," + result;
                        }
                        position++;
                    } while (scaled > 0);
                }
            }
        }
        return result;
    }

    public native static void nativeXPbarUpdatedToNewLevel();

    /**
     * Builds a nonce from the key and the current time and keeps a String copy in finalNonce for
     * the response. When Play Services is available, it sends an attestation request with key as
     * the API key. The listeners are bound to the activity, so they are removed when it stops.
     */
    public static void sendSafetyNetRequest(String key) {
        Log.i("SafteyNet","Sending SafetyNet API request.");
        String nonceData = key+System.currentTimeMillis();
        final byte[] nonce = getRequestNonce(nonceData);
        // The String is built from the raw nonce bytes with the platform default charset, and
        // native code receives this same String with the result.
        finalNonce = new String(nonce);
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // When Play Services is unavailable, no request is sent and no callback fires.
        if(api.isGooglePlayServicesAvailable(CYWUtil.GetInstance().GetContext()) == ConnectionResult.SUCCESS) {

            SafetyNet.getClient(CYWUtil.GetInstance().GetContext()).attest(nonce, key)
                    .addOnSuccessListener((CYWActivity) CYWUtil.GetInstance().GetContext(), mSuccessListener)
                    .addOnFailureListener((CYWActivity) CYWUtil.GetInstance().GetContext(), mFailureListener);
        }
    }

    /**
     * Builds a nonce from 24 random bytes followed by the bytes of the given data.
     */
    public static final Random mRandom = new SecureRandom();
    /**
     * Overwritten by every request. If a second request starts before the first answers, the first
     * answer is reported with the second nonce.
     */
    public static String finalNonce = "";

    /**
     * Returns 24 random bytes followed by data in the platform default charset, so a 20-character
     * ASCII string gives 44 bytes.
     */
    public static byte[] getRequestNonce(String data) {

        ByteArrayOutputStream nonceStream = new ByteArrayOutputStream();
        byte[] randomBytes = new byte[24];
        mRandom.nextBytes(randomBytes);

        try {
            // The random bytes come first and are fresh on each call, so two calls with the same
            // data still give different nonces.
            nonceStream.write(randomBytes);
            nonceStream.write(data.getBytes());
        } catch (IOException e) {
            return null;
        }

        return nonceStream.toByteArray();
    }

    /**
     * Stores the JWS result and passes it, with the current finalNonce, to native code.
     */
    public static OnSuccessListener<SafetyNetApi.AttestationResponse> mSuccessListener = new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
        @Override
        public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
            // Indicates communication with the service was successful.
            mResult = attestationResponse.getJwsResult();

            nativeSafetyNetAPIResponse(mResult,finalNonce);
        }
    };

    /**
     * Clears mResult; native code receives no callback on failure.
     */
    public static OnFailureListener mFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // An error occurred while communicating with the service.
            mResult = null;

            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;

            }
        }
    };

    public static String mResult;
    public static String mPendingResult;

    /**
     * Delegates to Crashlytics' internal root check for this context.
     */
    public static boolean GetIsRooted() {
        return (CommonUtils.isRooted(CYWUtil.GetInstance().GetContext()));
    }

    public native static void nativeLoyaltyMallClaim(String claimJsonString);

    public native static void nativeLoyaltyMallExitted();

    /**
     * Saves the text and address first, because both display paths read them later. A non-empty
     * image address downloads the image for the overlay, and the dialog appears if it cannot be
     * loaded. An empty one shows the dialog at once.
     */
    public static void ShowNativeForceUpdateAlert(String title, String msg, String btn, String url,String imgUrl){
        mForceUpdateURL = url;
        mForceUpdateTitle = title;
        mForceUpdateMsg = msg;
        mForceUpdateBtn = btn;

        if(imgUrl.length() > 0) {
            ImageDownloadTask task = new ImageDownloadTask();
            task.execute(imgUrl);
        } else {
            ShowNativeUserBan(title,msg,btn,url);
        }
    }

    /**
     * Downloads one image over HttpURLConnection in the background and hands the bitmap to the UI
     * thread.
     */
    static class ImageDownloadTask extends AsyncTask<String,Void,Bitmap>
    {
        @Override
        protected Bitmap doInBackground(String... strings) {
            try{
            URL url = new URL(strings[0]);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream input = con.getInputStream();
            // decodeStream returns null for data it cannot decode, which also leads to the dialog
            // fallback.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            con.disconnect();
            return myBitmap;


            } catch(IOException e){
            // Network or stream errors give null, so onPostExecute shows the dialog instead.
            return null;
        }

        }

        /**
         * Runs on the main thread, so both display paths may create views directly.
         */
        @Override
        protected void onPostExecute(Bitmap img)
        {
            super.onPostExecute(img);
            if(img != null){
                ShowNewUpdateAlert(img);
            }else {
                ShowNativeForceUpdateWhenImageNotAvailable();
            }
        }
    }
}
