/*
 * Wraps Leanplum for the native game as static calls. Initialize picks the key for the mode and
 * starts the SDK. Later calls either set the user id, track events, or push user attributes; each
 * setter builds a fresh map holding only its own keys and hands it to Leanplum.setUserAttributes.
 * The inbox methods look up Leanplum's inbox on every call: they report the unread count, mark or
 * remove one message by id, or serialise all messages to a JSON array string with an expiry time
 * converted to epoch seconds.
 */
package com.bradaza.cywjavalib;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumInbox;
import com.leanplum.LeanplumInboxMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RSLeanplumManager 
{
	/**
	 * Exactly one of the two keys is used, chosen by the flag, and the app id has to be registered
	 * before Leanplum.start, which is why these steps come first.
	 */
	public static void Initialize(boolean isInProductionMode, String appId, String developmentKey, String productionKey)
	{
		if (isInProductionMode)
			Leanplum.setAppIdForProductionMode(appId, productionKey);
		else
			Leanplum.setAppIdForDevelopmentMode(appId, developmentKey);

		// Passes the application context, which lives as long as the process, instead of whatever
		// context CYWUtil currently returns.
		Leanplum.start(CYWUtil.GetInstance().GetContext().getApplicationContext());
	}

	public static void SetUserIdentifier(String identifier)
	{
		Leanplum.setUserId(identifier);
	}

	public static void LogCustomEvent(String eName)
	{
		Leanplum.track(eName);
	}

	/**
	 * The raw HashMap goes to Leanplum unchanged, so its keys and values must already be types
	 * Leanplum accepts.
	 */
	public static void LogCustomEventWithParams(String eName, HashMap eParams)
	{
		Leanplum.track(eName, eParams);
	}

	/**
	 * The three longs are boxed to Long and sent together in one attribute update.
	 */
	public static void SetUserAttributesCoinAndXP(long coins, long xp, long level)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("coins", coins);
		userAttributes.put("xp", xp);
		userAttributes.put("level", level);

		Leanplum.setUserAttributes(userAttributes);
	}

	/**
	 * Like every setter below, this sends only its own key; attributes set by other calls are not
	 * included in the map.
	 */
	public static void SetUserAttributeEnergy(long energy)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("energy", energy);

		Leanplum.setUserAttributes(userAttributes);
	}

	public static void SetUserAttributes(boolean isMonetizingUser, boolean isWhaleUser, int vipTier)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isMonetizingUser", isMonetizingUser);
		userAttributes.put("isWhaleUser", isWhaleUser);
		userAttributes.put("vipTier", vipTier);
		Leanplum.setUserAttributes(userAttributes);
	}

	public static void SetUserFirstName(String fName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("firstname", fName);
		Leanplum.setUserAttributes(userAttributes);
	}

	public static void SetUserEmail(String email)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("email", email);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * Converts seconds to milliseconds and formats the date in the device's default time zone. For
	 * example, timeStamp 0 gives "1970-01-01" in UTC but "1969-12-31" in a zone behind UTC.
	 * Locale.US keeps the digits ASCII.
	 */
	public static void SetUserJoiningDate(long timeStamp)
	{
		Date date = new Date(timeStamp * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = sdf.format(date);

		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("joiningDate", formattedDate);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * Same conversion as SetUserJoiningDate, stored under "lastLogin".
	 */
	public static void SetUserLastLoginDate(long timeStamp)
	{
		Date date = new Date(timeStamp * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String formattedDate = sdf.format(date);

		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastLogin", formattedDate);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetFacebookID(String fbID)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("facebookId", fbID);
		Leanplum.setUserAttributes(userAttributes);
	}

	public static void SetUserAttributeLowOnCoins(boolean isLowOnCoins)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isLowOnCoins", isLowOnCoins);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetUserAttributeLowOnEnergy(boolean isLowOnEnergy)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isLowOnEnergy", isLowOnEnergy);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * The float is boxed as Float, not converted to a whole number.
	 */
	public static void SetUserAttributeSpend(float spend)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("spend", spend);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetIsPushPermissionRequested(boolean isPushPermissionRequested)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isPushPermissionRequested", isPushPermissionRequested);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetNPSBought(boolean isNPSBought)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isNPSBought", isNPSBought);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetNPSActive(boolean isNPSActive)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isNPSActive", isNPSActive);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * Writes the same "lastPlayedGame" key as SetLastPlayedGame, so whichever runs last decides
	 * the value.
	 */
	public static void SetLastGamePlayed(String gameName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastPlayedGame", gameName);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetHourlyBonusReady(boolean isHourlyBonusReady)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("hourlyBonusReady", isHourlyBonusReady);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetIsPlayingLatestVersion(boolean isPlayingLatestVersion)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("isPlayingLatestVersion", isPlayingLatestVersion);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * The name passed in is stored under "lastSlotUnlocked".
	 */
	public static void SetLastSlotUnlocked(String gameName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastSlotUnlocked", gameName);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetNextSlotToBeUnlocked(String gameName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("nextSlotToBeUnlocked", gameName);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetMostPlayedGame(String gameName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("mostPlayedGame", gameName);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetGameWithLastBigWin(String gameName)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("gameWithLastBigWin", gameName);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetLastRoomUnlocked(String lastRoomUnlocked)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastRoomUnlocked", lastRoomUnlocked);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetNextQuestRoomToBeUnlocked(String nextQuestRoomToBeUnlocked)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("nextQuestRoomToBeUnlocked", nextQuestRoomToBeUnlocked);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetNextLvlRoomToBeUnlocked(String nextLvlRoomToBeUnlocked)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("nextLvlRoomToBeUnlocked", nextLvlRoomToBeUnlocked);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * Sent as a Long.
	 */
	public static void SetUserAttributeLeaderboardRank(long leaderboardRank)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("leaderboardRank", leaderboardRank);

		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * The caller chooses the key, so this can overwrite any attribute, including those written by
	 * the fixed setters above.
	 */
	public static void SetCustomBoolAttribute(String attributeName, boolean value)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put(attributeName, value);

		Leanplum.setUserAttributes(userAttributes);
	}

	/**
	 * Same as SetCustomBoolAttribute, but with a String value.
	 */
	public static void SetCustomStringAttribute(String attributeName, String value)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put(attributeName, value);

		Leanplum.setUserAttributes(userAttributes);
	}

	/**
	 * Reads the count from Leanplum's inbox at call time; nothing is cached here.
	 */
	public static int GetUnreadMessageCount()
	{
		LeanplumInbox inbox = Leanplum.getInbox();
		return inbox.unreadCount();
	}

	public static void ReadMessage(String messageId)
	{
		LeanplumInbox inbox = Leanplum.getInbox();
		// messageForId returns null for an unknown id, and then nothing is read.
		LeanplumInboxMessage message = inbox.messageForId(messageId);
		if (message != null)
			message.read();
	}

	/**
	 * Returns a JSON array string with one object per inbox message, in the order given by
	 * messagesIds, and "[]" when the inbox is empty.
	 */
	public static String GetInboxMessages()
	{
		JSONArray messagesJson = new JSONArray();
		LeanplumInbox inbox = Leanplum.getInbox();

		for(String messageId : inbox.messagesIds()) 
		{
			LeanplumInboxMessage message = inbox.messageForId(messageId);
			try
			{
				JSONObject messageJson = new JSONObject();
				messageJson.put("messageId", message.getMessageId());
				messageJson.put("title", message.getTitle());
				messageJson.put("subtitle", message.getSubtitle());
				messageJson.put("imageFilePath", message.getImageFilePath());
				messageJson.put("isRead", message.isRead());

				JSONObject messageData = message.getData();
				// Only messages whose data object is non-empty and has an "expiryDate" key get
				// expiry fields.
				if(messageData != null && messageData.length() > 0)
				{
					if(messageData.has("expiryDate"))
					{
						String dateString = messageData.getString("expiryDate").toString();
						String pattern = "yyyy-MM-dd HH:mm:ss";
						// Parses "yyyy-MM-dd HH:mm:ss" in the default time zone, so the same
						// string gives different epoch values on devices in different zones.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
						simpleDateFormat.setTimeZone(TimeZone.getDefault());

						try 
						{
							Date date = simpleDateFormat.parse(dateString);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							// Integer division drops the milliseconds, so the result is whole
							// seconds.
							long epochTime = calendar.getTimeInMillis() / 1000L;
							messageJson.put("expiryDatetime", epochTime);
							// Both expiry keys are added only when parsing succeeds. After a
							// ParseException the message is still listed, just without expiry
							// fields.
							messageJson.put("expiryDate", dateString);
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
					}
				}
				// A JSONException anywhere in this try block skips only the current message; the
				// loop goes on with the next one.
				messagesJson.put(messageJson);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return messagesJson.toString();
	}

	public static void RemoveInboxMessage(String messageId)
	{
		LeanplumInbox inbox = Leanplum.getInbox();
		// As in ReadMessage, an unknown id removes nothing.
		LeanplumInboxMessage message = inbox.messageForId(messageId);
		if (message != null)
			message.remove();
	}

	/**
	 * Asks Leanplum to fetch variables and messages again now rather than on its own schedule.
	 */
	public static void ForceContentUpdate()
	{
		Leanplum.forceContentUpdate();
	}
	
	public static void SetUserGroup(String userGroup)
	{
		Map<String, Object> userAttributes = new HashMap();
		// The group is stored under "userIdGroup".
		userAttributes.put("userIdGroup", userGroup);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetUserAttributePowerUp(long powerUp)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("powerUp", powerUp);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetLastPurchaseAmount(float purchaseAmount)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastPurchaseAmount", purchaseAmount);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	/**
	 * Both values go out in one map, so they arrive in the same attribute update.
	 */
	public static void SetLastCancelledPurchaseInfo(String inAppPackId, float amount)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastCancelledInAppPack", inAppPackId);
		userAttributes.put("lastCancelledDollarAmount", amount);
		Leanplum.setUserAttributes(userAttributes);
	}
	
	public static void SetLastPlayedGame(String lastPlayedGame)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("lastPlayedGame", lastPlayedGame);
		Leanplum.setUserAttributes(userAttributes);
	}

	/**
	 * The flag is stored under "playsTournament".
	 */
	public static void SetTournamentPlayedStatus(boolean isTournamentPlayed)
	{
		Map<String, Object> userAttributes = new HashMap();
		userAttributes.put("playsTournament", isTournamentPlayed);
		Leanplum.setUserAttributes(userAttributes);
	}
}
