package com.calnolin.rsvideopoker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.RSGenericUtils;
import com.bradaza.cywjavalib.RSSocialLoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Launcher activity of the app. Keeps the running instance in this_class for the app's static
 * helpers, and schedules the app's local notifications, which NotificationReciever posts.
 */
public class CalnoLinVideoPoker extends CYWActivity
{
	/**
	 * Set in onCreate; the static helpers that use it must not be called before then.
	 */
	public static CalnoLinVideoPoker this_class = null;

	// One id per kind of local notification: it is both the alarm's request code and the
	// notification id, so a new notification of a kind replaces the one still pending.
	private static final int HOURLY_BONUS_NOTIFICATION_ID = 1;
	private static final int DAILY_BONUS_NOTIFICATION_ID = 2;
	private static final int FRESH_INSTALL_NOTIFICATION_ID = 3;
	private static final int SPECIFIC_VALUES_NOTIFICATION_ID = 4;
	private static final int FROM_START_DAY_NOTIFICATION_ID = 5;
	private static final int START_END_DATE_NOTIFICATION_ID = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The store must be chosen before CYWActivity.onCreate, which sets up billing for it. The
		// key halves are not held in this source, so empty strings are passed.
		if ("android".equals(BuildConfig.FLAVOR_platform))
		{
			CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.GOOGLE, "", "");
		}
		else
		{
			CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.AMAZON, "", "");
		}
		super.onCreate(savedInstanceState);
		// Assigned only after CYWActivity.onCreate, so code run inside that call does not see this
		// instance here yet.
		this_class = this;
		RegisterForPushNotification();
		// Only the intent that created the activity is checked here.
		CheckLaunchFromNotification(getIntent());
	}

	/**
	 * Tells the game that the app was opened from one of its notifications: NotificationReciever
	 * puts "id" on the intent, and ADM's notifications put "type", "trackingId" and "p".
	 */
	private void CheckLaunchFromNotification(Intent intent)
	{
		Bundle extras = (intent != null) ? intent.getExtras() : null;
		if (extras != null && (extras.containsKey("id") || extras.containsKey("type") || extras.containsKey("trackingId") || extras.containsKey("p")))
		{
			RSGenericUtils.nativeAppLaunchWithPushNotification();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		RSSocialLoginManager.OnStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The Google sign-in without One Tap is started with RC_SIGN_IN; every other result goes to
		// CYWActivity (billing, share sheet, Facebook).
		if (requestCode == RSSocialLoginManager.RC_SIGN_IN)
		{
			RSSocialLoginManager.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void ExitGame()
	{
		CYWActivity.QuitGame();
	}

	/**
	 * Restores the immersive mode that HideSystemUI sets, for example after a web view showed the
	 * system bars.
	 */
	public static void setStatusBarVisibility()
	{
		// The game may call this from any thread; runOnUiThread moves HideSystemUI onto the UI
		// thread.
		this_class.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				this_class.HideSystemUI();
			}
		});
	}

	public static void SetLocalNotificationForHourlyBonus(int timeRemainingInSeconds)
	{
		Context context = CYWUtil.GetInstance().GetContext();
		// 1000L makes the product a long, so large second counts do not overflow int: 3,000,000 s
		// is 3,000,000,000 ms, above Integer.MAX_VALUE.
		SetLocalNotification(HOURLY_BONUS_NOTIFICATION_ID, context.getString(R.string.hourly_bonus_message), System.currentTimeMillis() + timeRemainingInSeconds * 1000L);
	}

	public static void SetLocalNotificationForDailyBonus(int timeRemainingInSeconds)
	{
		Context context = CYWUtil.GetInstance().GetContext();
		SetLocalNotification(DAILY_BONUS_NOTIFICATION_ID, context.getString(R.string.daily_bonus_message), System.currentTimeMillis() + timeRemainingInSeconds * 1000L);
	}

	public static void SetLocalNotificationForFreshInstallWithTimeRemaining(int timeRemainingInSeconds, String message)
	{
		SetLocalNotification(FRESH_INSTALL_NOTIFICATION_ID, message, System.currentTimeMillis() + timeRemainingInSeconds * 1000L);
	}

	/**
	 * The title is not used: NotificationReciever shows its own title, as it does for every kind.
	 */
	public static void SetLocalNotificationWithSpecificValuesWithTimeRemaining(long timeRemainingInSeconds, String displayTitle, String displayMessage)
	{
		SetLocalNotification(SPECIFIC_VALUES_NOTIFICATION_ID, displayMessage, System.currentTimeMillis() + timeRemainingInSeconds * 1000L);
	}

	/**
	 * fromStartDay is a number of days from now.
	 */
	public static void SetLocalNotificationWithSpecificMessagesFromStartDay(int fromStartDay, String displayTitle, String displayMessage)
	{
		// INTERVAL_DAY is a long of 86,400,000 ms, so 2 days gives 172,800,000 ms from now.
		SetLocalNotification(FROM_START_DAY_NOTIFICATION_ID, displayMessage, System.currentTimeMillis() + fromStartDay * AlarmManager.INTERVAL_DAY);
	}

	/**
	 * startDate and endDate are dates in Unix time (seconds). The notification is shown at the
	 * start date, or at once when the start has passed but the end has not; once the end date has
	 * passed, nothing is shown and a pending one of this kind is cancelled.
	 */
	public static void SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(int startDate, int endDate, String displayTitle, String displayMessage)
	{
		long now = System.currentTimeMillis();
		// 1000L keeps the seconds-to-milliseconds product in long range; an int product would
		// overflow for any current date.
		if (endDate * 1000L <= now)
		{
			Context context = CYWUtil.GetInstance().GetContext();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// PendingIntent matching ignores extras, so this cancels the pending alarm of this
			// kind whatever message it carries.
			am.cancel(GetNotificationIntent(START_END_DATE_NOTIFICATION_ID, displayMessage));
			return;
		}
		// A start date already passed gives now, so the alarm fires at once.
		SetLocalNotification(START_END_DATE_NOTIFICATION_ID, displayMessage, Math.max(startDate * 1000L, now));
	}

	/**
	 * Sets an alarm that delivers the message to NotificationReciever at the given time.
	 */
	private static void SetLocalNotification(int id, String message, long triggerAtMillis)
	{
		Context context = CYWUtil.GetInstance().GetContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. From API 19, set is inexact, so
		// delivery may come later than asked.
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, GetNotificationIntent(id, message));
	}

	private static PendingIntent GetNotificationIntent(int id, String message)
	{
		Context context = CYWUtil.GetInstance().GetContext();
		Intent intent = new Intent(context, NotificationReciever.class);
		intent.putExtra("message", message);
		intent.putExtra("id", id);
		// The request code is the id, so a pending alarm of the same kind is replaced;
		// FLAG_UPDATE_CURRENT puts the new message on it instead of keeping the old extras.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
