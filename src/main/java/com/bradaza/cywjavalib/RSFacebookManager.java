/*
 * Connects a native game layer to the Facebook Android SDK for login and logout, read and publish
 * permissions, profile and friend lists, feed and Open Graph posts, game request dialogs, app
 * requests, analytics events, and on-screen like and share buttons. All state is static and shared
 * by every call: the permission sets, the profile map, the friend lists with their paging cursors,
 * the stored app requests, and one CallbackManager that every LoginManager, dialog and share
 * callback is registered with. Initialize, run once through GetInstance, must come before any
 * other call, because it creates those containers and the callback manager. The host activity must
 * pass its results to onActivityResultFB, or no registered callback ever fires. Outcomes come back
 * asynchronously: each one goes through a private helper that calls the matching native method on
 * the UI thread.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public entry point is static and works on the shared static state, so the instance mainly
 * matters because creating it runs Initialize; the only ResultListner method it implements does
 * nothing.
 */
public class RSFacebookManager implements ResultListner {

	/**
	 * Created in Initialize and passed to every registerCallback call in this class;
	 * onActivityResultFB feeds activity results into it, which is how login, dialog and share
	 * results reach their handlers.
	 */
	public static CallbackManager callbackManager;
	/**
	 * Watches the current token: a cleared token starts a new login, and a new token merges its
	 * permissions and may report a login; DoFBLogOut stops and restarts it around its own logout.
	 */
	public static AccessTokenTracker accessTokenTracker;
	/**
	 * Lazily created by GetInstance; Initialize runs only on that first creation.
	 */
	private static RSFacebookManager instance = null;

	/**
	 * Assigned from outside this class; GetAttributionId turns a null here into an empty string.
	 */
	public static String fbAttributionId = "";
	/**
	 * The share button shown by ShowShareButtonWithURL; the flag below is true while one is on
	 * screen, so only one button exists at a time.
	 */
	private static ShareButton mShareButton;
	private static boolean mShareButtonOnScreen = false;
	private static RelativeLayout.LayoutParams mShareLayoutParams;

	/**
	 * Filled by PopulateUserDetails with each field returned for the user as a string, read by the
	 * GetUserName-style getters, and cleared on logout.
	 */
	public static HashMap<String, String> userInfo;
	/**
	 * Set once paging stops for that list; while set, a populate call makes no request and only
	 * reports success with the list already held. DoFBLogOut resets both flags.
	 */
	static boolean playingFriendsListComplete;
	static boolean invitableFriendsListComplete;
	/**
	 * Friend records as JSONObjects, appended page after page; the getters wrap this list in a
	 * JSONArray to read entries by index.
	 */
	public static ArrayList<Object> playingFriends;
	/**
	 * The "after" cursor of the last page received; empty means the next request fetches the first
	 * page.
	 */
	private static String playingFriendsNextPageString = "";
	private static String invitableFriendsNextPageString = "";
	public static ArrayList<Object> invitableFriends;
	/**
	 * The "data" array from the last GetAppRequests; null before any fetch or after a failed one,
	 * which the index getters treat as an empty list.
	 */
	private static JSONArray allAppRequest;

	// Configure this total limit
	private static int playingFriendsTotalLimit = 500;
	// Configure this page limit
	private static int playingFriendsPageLimit = 100;

	// Configure this total limit
	private static int invitableFriendsTotalLimit = 500;
	// Configure this page limit
	private static int invitableFriendsPageLimit = 100;

	/**
	 * Layout and view of the like button built by ShowFBLikeButton; likeViewLoaded stays true from
	 * building until HideFBLikeButton.
	 */
	private static RelativeLayout.LayoutParams likeViewLayout;
	private static boolean likeViewLoaded;
	private static LikeView likeView;
	private static RelativeLayout.LayoutParams layout;
	/**
	 * True while PopulateFriendsDetails waits on its user_friends request; the token tracker
	 * clears it and skips reporting that token change, and cancel or error clears it too.
	 */
	private static boolean mAccessTokenChangeForPermissionRequest;
	/**
	 * Set just before a token refresh in DoFBLoginWithPermissions; the tracker clears it and
	 * reports the login once the refreshed token arrives.
	 */
	private static boolean mAccessTokenChangeForLoginRefresh;

	/**
	 * Read permissions gathered by SetReadPermissions and used for every login; nothing here
	 * removes entries, so they survive logout.
	 */
	public static HashSet<String> readPermissions;
	/**
	 * The local record that HasGranted and HasDeclined read; filled from the token after each
	 * successful login, and the declined set also takes the requested permissions when a request
	 * is cancelled. Both are cleared on logout.
	 */
	public static HashSet<String> acceptedPermissions;
	public static HashSet<String> declinedPermissions;

	/**
	 * Shared dialog for the single-argument InviteFriends; the four-argument overload makes a
	 * fresh dialog for each call instead.
	 */
	public static GameRequestDialog inviteDialog;
	private static FacebookCallback<GameRequestDialog.Result> inviteCallback;

	private RSFacebookManager() {}

	/**
	 * Synchronized so that two threads calling at the same time cannot both run Initialize.
	 */
	public static synchronized RSFacebookManager GetInstance() {
		if (instance == null) {
			instance = new RSFacebookManager();
			Initialize();
		}
		return instance;
	}

	/**
	 * Replaces every container, the callback manager, the dialog and the tracker, so calling it
	 * again drops all state gathered so far. The context from CYWUtil must be a CYWActivity, or
	 * the casts here fail.
	 */
	public static void Initialize() {
		readPermissions = new HashSet<String>();
		acceptedPermissions = new HashSet<String>();
		declinedPermissions = new HashSet<String>();
		userInfo = new HashMap<String, String>();
		playingFriends = new ArrayList<Object>();
		invitableFriends = new ArrayList<Object>();
		
		// Created before the dialog and the tracker, because the dialog's callback registration at
		// the end of this method needs it.
		callbackManager = CallbackManager.Factory.create();
		// This dialog and its callback are made once here and reused by the single-argument
		// InviteFriends. Its cancel and error both report InviteFailedCallBack.
		inviteDialog = new GameRequestDialog(
				(CYWActivity) CYWUtil.GetInstance().GetContext());
		invitableFriendsListComplete = false;
		playingFriendsListComplete = false;
		// An anonymous subclass; its handler reads the shared flags below to decide whether a
		// token change counts as a login.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAT,
					AccessToken AT) {
				Log.v("RSFacebookManager", "AccessToken Changed");
				// A cleared token starts a new login with the stored read permissions, to which
				// DoFBLoginWithPermissions adds email and public_profile.
				if (AT == null) {
					DoFBLoginWithPermissions(readPermissions
							.toArray(new String[readPermissions.size()]));
				} else {
					// Merges the permissions of the token that is current now into the accepted
					// set; the declined set is not updated on this path.
					acceptedPermissions.addAll(AccessToken.getCurrentAccessToken()
							.getPermissions());
					// While a user_friends request from PopulateFriendsDetails is in flight the
					// flag is set, and the token change it causes is not reported, clearing the
					// flag. Logins and permission requests through LoginManager report themselves,
					// so the tracker reports a login only for the token refreshed by
					// DoFBLoginWithPermissions.
					if (mAccessTokenChangeForPermissionRequest) {
						mAccessTokenChangeForPermissionRequest = false;
						return;
					}
					if (mAccessTokenChangeForLoginRefresh) {
						mAccessTokenChangeForLoginRefresh = false;
						LogInSuccessCallBack();
					}
				}
			}
		};

		// The recipients list is turned into a string with List.toString, for example "[111,
		// 222]", before it is handed to the native side.
		inviteCallback = new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						InvitedCallBack(result.getRequestRecipients()
								.toString());
					}

					@Override
					public void onCancel() {
						InviteFailedCallBack();
					}

					@Override
					public void onError(FacebookException error) {
						InviteFailedCallBack();
					}
				};
		// Registered here once; InviteFriends registers it again before each show.
		inviteDialog.registerCallback(callbackManager, inviteCallback);
	}

	// Checks if the session is open
	public static boolean IsLoggedIn() {
		// Checks only that a token exists, not whether it has expired or what permissions it
		// carries.
		return AccessToken.getCurrentAccessToken() != null;
	}

	// Store the read permissions in internal container
	public static void SetReadPermissions(String[] read) {
		// Duplicates collapse in the set, and the result is merged into readPermissions, so each
		// call adds to earlier calls and never removes anything.
		HashSet<String> readPermissionSet = new HashSet<String>();
		for (int i = 0; i < read.length; i++) {
			readPermissionSet.add(read[i]);
		}
		readPermissions.addAll(readPermissionSet);
	}

	// Starts a login with the stored read permissions; returns whether a
	// session was already open.
	public static boolean OpenSessionWithAllowLoginUI(boolean allowLoginUI) {
		// Both branches start the same login. The return value only tells whether a token existed
		// before the call: false means a login dialog may follow, true means the token will be
		// refreshed and the tracker will report the login.
		if (AccessToken.getCurrentAccessToken() == null) {
			DoFBLoginWithPermissions();
			return false;
		}
		DoFBLoginWithPermissions();
		return true;
	}

	// Do Login request to FB with given permissions
	public static void DoFBLoginWithPermissions(String[] permission) {
		// Builds the set that is requested; email and public_profile are always added, so
		// ["user_friends"] becomes {user_friends, email, public_profile}, and an empty array still
		// asks for those two.
		final HashSet<String> permissisonSet = new HashSet<String>();
		for (int i = 0; i < permission.length; i++) {
			permissisonSet.add(permission[i]);
		}
		permissisonSet.add("email");
		permissisonSet.add("public_profile");
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The current activity is fetched inside the UI-thread task and passed to
						// LoginManager as the activity that shows the login.
						final CYWActivity a = (CYWActivity) CYWUtil
								.GetInstance().GetContext();

						// Without a token, a full login through LoginManager reports itself
						// through the callback registered here; with a token, only a refresh
						// happens, and the tracker reports it.
						if (AccessToken.getCurrentAccessToken() == null) {
							// Each registration replaces the login callback left by an earlier
							// method, so the result of this login reaches these handlers and not
							// those of a previous permission request.
							LoginManager.getInstance().registerCallback(
									callbackManager,
									new FacebookCallback<LoginResult>() {
										@Override
										public void onSuccess(
												LoginResult loginResult) {
											// handle success
											acceptedPermissions
													.addAll(AccessToken
															.getCurrentAccessToken()
															.getPermissions());
											declinedPermissions
													.addAll(AccessToken
															.getCurrentAccessToken()
															.getDeclinedPermissions());
											Log.v("RSFacebookManager",
													"Login Successful");
											LogInSuccessCallBack();
										}

										@Override
										public void onCancel() {
											Log.v("RSFacebookManager",
													"Login Cancelled ");
											LogInFailCallBack();
										}

										@Override
										public void onError(
												FacebookException error) {
											Log.v("RSFacebookManager",
													"Login Failed with error: ");

											error.printStackTrace();
											LogInFailCallBack();
										}
									});
							try {
								// Sleeps the UI thread for 500 ms before the login starts; an
								// interruption is ignored.
								Thread.sleep(500);
							} catch (Exception e) {
							}
							LoginManager.getInstance()
									.logInWithReadPermissions(a,
											permissisonSet);

						} else {
							// The flag has to be set before the refresh starts, so that the
							// tracker sees it when the new token arrives and calls
							// LogInSuccessCallBack.
							mAccessTokenChangeForLoginRefresh = true;
							AccessToken.refreshCurrentAccessTokenAsync();
						}
					}
				});
	}

	/**
	 * Logs in with the stored read permissions; the null check returns without any callback when
	 * Initialize has not run yet.
	 */
	public static void DoFBLoginWithPermissions() {

		final HashSet<String> permissisonSet = readPermissions;
		if (permissisonSet == null) {
			return;
		}
		String[] permissionet_asArray = new String[permissisonSet.size()];
		permissionet_asArray = permissisonSet
				.toArray(permissionet_asArray);
		DoFBLoginWithPermissions(permissionet_asArray);
	}

	// Close the session with FB
	public static void CloseSession() {
		DoFBLogOut();
	}

	/**
	 * Clears everything gathered for the session, including the paging cursors, so the next friend
	 * fetch starts again from the first page; readPermissions is kept for the next login. Without
	 * a token, only the failure callback fires.
	 */
	public static void DoFBLogOut() {
		if (AccessToken.getCurrentAccessToken() != null) {
			acceptedPermissions.clear();
			declinedPermissions.clear();
			userInfo.clear();
			playingFriends.clear();
			invitableFriends.clear();
			playingFriendsListComplete = false;
			invitableFriendsListComplete = false;
			playingFriendsNextPageString = "";
			invitableFriendsNextPageString = "";
			// The tracker does not hear this logout, so it does not log the user back in.
			accessTokenTracker.stopTracking();
			LoginManager.getInstance().logOut();
			accessTokenTracker.startTracking();
			LogOutSuccessCallBack();
		} else {
			Log.v("RSFacebookManager", "Do FB Login");
			LogOutFailCallBack();
		}
	}

	// Request For Get User Permission
	public void GetUserPermission(String permission, boolean isRead) {
		final HashSet<String> permissionSet = new HashSet<String>();
		permissionSet.add(permission);
		if (isRead) {
			// Read Permission
			String[] permissionet_asArray = new String[permissionSet.size()];
			permissionet_asArray = permissionSet.toArray(permissionet_asArray);
			RequestFBForReadPermission(permissionet_asArray);
		} else {// publish permission
			String[] permissionet_asArray = new String[permissionSet.size()];
			permissionet_asArray = permissionSet.toArray(permissionet_asArray);
			RequestFBForPublishPermission(permissionet_asArray);
		}
	}

	// Request for read permission for getting user information
	public void RequestFBForReadPermission(String[] readPermission) {
		final HashSet<String> readPermissonSet = new HashSet<String>();
		for (int i = 0; i < readPermission.length; i++) {
			readPermissonSet.add(readPermission[i]);
		}

		if (AccessToken.getCurrentAccessToken() != null) {
			// Passed Permission includes permissions already asked and accepted
			// / declined
			Iterator<String> iterator = readPermissonSet.iterator();
			while (iterator.hasNext()) {
				String strPerm = iterator.next();
				if (acceptedPermissions.contains(strPerm))
					iterator.remove();
				else if (declinedPermissions.contains(strPerm))
					iterator.remove();
			}
			// An empty request after filtering counts as failure, even when every permission was
			// already granted.
			if (readPermissonSet.isEmpty()) {
				GetUserPermisionFailedCallBack();
				return;
			}
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// handle success
							acceptedPermissions.addAll(AccessToken
									.getCurrentAccessToken().getPermissions());
							declinedPermissions
									.addAll(AccessToken
											.getCurrentAccessToken()
											.getDeclinedPermissions());
							GetUserPermisionSuccessCallBack();
						}

						@Override
						public void onCancel() {
							// Cancelling marks every requested permission as declined, so later
							// non-forced requests for them fail at once.
							declinedPermissions.addAll(readPermissonSet);
							GetUserPermisionFailedCallBack();
						}

						@Override
						public void onError(FacebookException error) {
							// On error the declined set is left unchanged, so a later request may
							// ask again.
							error.printStackTrace();
							GetUserPermisionFailedCallBack();
						}
					});
			// Started on the calling thread, unlike the login in DoFBLoginWithPermissions, which
			// runs through runOnUiThread.
			LoginManager.getInstance().logInWithReadPermissions(
					(CYWActivity) CYWUtil.GetInstance().GetContext(),
					readPermissonSet);
		} else {
			Log.v("RSFacebookManager", "Do FB Login");
			GetUserPermisionFailedCallBack();
		}
	}

	// Request for publish permission for posting Open Graph content / message on
	// feed
	public void RequestFBForPublishPermission(String[] publishPermission) {
		final HashSet<String> publishPermissionsList = new HashSet<String>();
		for (int i = 0; i < publishPermission.length; i++) {
			publishPermissionsList.add(publishPermission[i]);
		}

		if (AccessToken.getCurrentAccessToken() != null) {
			// Passed Permission includes permissions already asked and accepted
			// / declined
			Iterator<String> iterator = publishPermissionsList.iterator();
			while (iterator.hasNext()) {
				String permission = iterator.next();
				if (acceptedPermissions.contains(permission))
					iterator.remove();
				else if (
						declinedPermissions.contains(permission))
					iterator.remove();
			}
			// As in the read request, nothing left to ask for reports failure.
			if (publishPermissionsList.isEmpty()) {
				GetUserPermisionFailedCallBack();
				return;
			}

			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// handle success
							acceptedPermissions.addAll(AccessToken
									.getCurrentAccessToken().getPermissions());
							declinedPermissions
									.addAll(AccessToken
											.getCurrentAccessToken()
											.getDeclinedPermissions());
							GetUserPermisionSuccessCallBack();
						}

						@Override
						public void onCancel() {
							declinedPermissions.addAll(publishPermissionsList);
							GetUserPermisionFailedCallBack();
						}

						@Override
						public void onError(FacebookException error) {
							error.printStackTrace();
							GetUserPermisionFailedCallBack();
						}
					});
			LoginManager.getInstance().logInWithPublishPermissions(
					(CYWActivity) CYWUtil.GetInstance().GetContext(),
					publishPermissionsList);
		} else {
			Log.v("RSFacebookManager", "Do FB Login");
			GetUserPermisionFailedCallBack();
		}
	}

	// Force Request read permission for only the permissions not in accepted
	// permission list
	public void ForceFBRequestForReadPermission(String[] readPermission) {
		final HashSet<String> forceReadPermissionsList = new HashSet<String>();
		for (int i = 0; i < readPermission.length; i++) {
			forceReadPermissionsList.add(readPermission[i]);
		}

		if (AccessToken.getCurrentAccessToken() != null) {
			Iterator<String> iterator = forceReadPermissionsList.iterator();
			while (iterator.hasNext()) {
				String permission = iterator.next();
				if (acceptedPermissions.contains(permission))
					iterator.remove();
			}
			// Reached when every passed permission is already accepted; this still reports
			// failure, not success.
			if (forceReadPermissionsList.isEmpty()) {
				GetUserPermisionFailedCallBack();
				return;
			}

			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// handle success
							acceptedPermissions.addAll(AccessToken
									.getCurrentAccessToken().getPermissions());
							declinedPermissions
									.addAll(AccessToken
											.getCurrentAccessToken()
											.getDeclinedPermissions());
							GetUserPermisionSuccessCallBack();
						}

						@Override
						public void onCancel() {
							declinedPermissions
									.addAll(forceReadPermissionsList);
							GetUserPermisionFailedCallBack();
						}

						@Override
						public void onError(FacebookException error) {
							error.printStackTrace();
							GetUserPermisionFailedCallBack();
						}
					});
			final CYWActivity a = (CYWActivity) CYWUtil.GetInstance()
					.GetContext();
			LoginManager.getInstance().logInWithReadPermissions(a,
					forceReadPermissionsList);
		} else {
			Log.v("RSFacebookManager", "Do FB login");
			GetUserPermisionFailedCallBack();
		}
	}

	// Force Request publish permission for only the permissions not in accepted
	// permission list
	public void ForceFBRequestForPublishPermission(String[] publishPermission) {
		final HashSet<String> forcePublishPermissionsList = new HashSet<String>();
		for (int i = 0; i < publishPermission.length; i++) {
			forcePublishPermissionsList.add(publishPermission[i]);
		}

		if (AccessToken.getCurrentAccessToken() != null) {
			Iterator<String> iterator = forcePublishPermissionsList.iterator();
			while (iterator.hasNext()) {
				String permission = iterator.next();
				if (acceptedPermissions.contains(permission))
					iterator.remove();
			}
			if (forcePublishPermissionsList.isEmpty()) {
				GetUserPermisionFailedCallBack();
				return;
			}

			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// handle success
							acceptedPermissions.addAll(AccessToken
									.getCurrentAccessToken().getPermissions());
							declinedPermissions
									.addAll(AccessToken
											.getCurrentAccessToken()
											.getDeclinedPermissions());
							GetUserPermisionSuccessCallBack();
						}

						@Override
						public void onCancel() {
							declinedPermissions
									.addAll(forcePublishPermissionsList);
							GetUserPermisionFailedCallBack();
						}

						@Override
						public void onError(FacebookException error) {
							error.printStackTrace();
							GetUserPermisionFailedCallBack();
						}
					});
			final CYWActivity a = (CYWActivity) CYWUtil.GetInstance()
					.GetContext();
			LoginManager.getInstance().logInWithPublishPermissions(a,
					forcePublishPermissionsList);
		} else {
			Log.v("RSFacebookManager", "Do FB login");
			GetUserPermisionFailedCallBack();
		}
	}

	// Get User Personal details
	public static void PopulateUserDetails() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (AccessToken.getCurrentAccessToken() != null) {
							Bundle params = new Bundle();
							// Only these fields are requested; a field the user has not allowed,
							// such as email, is missing from the reply, and its getter keeps any
							// older value or returns "".
							params.putString("fields",
									"id,name,first_name,last_name,gender,email");
							GraphRequest request = GraphRequest.newMeRequest(
									AccessToken.getCurrentAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {

										@Override
										public void onCompleted(
												JSONObject object,
												GraphResponse response) {
											if (response.getError() == null) {
												Iterator<String> keys = object
														.keys();
												while (keys.hasNext()) {
													String strKey = keys.next();
													// A value that cannot be read as a string is logged
													// and stored as an empty string, so its key still
													// ends up in userInfo.
													String strVal = new String();
													try {
														strVal = object
																.getString(strKey);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// put overwrites, and the map is not cleared first,
													// so fields from an earlier fetch that are missing
													// now keep their old values until logout.
													userInfo.put(strKey, strVal);
												}
												UserDetailsCallBack();
											} else {
												UserDetailsFetchFailedCallBack();
											}
										}
									});
							request.setParameters(params);
							request.executeAsync();
						}

						else {
							Log.v("RSFacebookManager", "Do FB login");
							UserDetailsFetchFailedCallBack();
						}
					}
				});
	}

	// Getter method to access application user information
	public static String GetUserName() {
		// Each profile getter returns "" when PopulateUserDetails has not stored the field.
		if (userInfo.get("name") != null)
			return userInfo.get("name");
		return "";
	}

	/**
	 * Read from the access token, so it works before PopulateUserDetails has run; it returns ""
	 * without a token or without a user id on it.
	 */
	public static String GetSessionUserId() {
		if (AccessToken.getCurrentAccessToken() != null) {
			if (AccessToken.getCurrentAccessToken().getUserId() != null)
				return AccessToken.getCurrentAccessToken().getUserId();
			return "";
		}
		return "";
	}

	public static String GetFBAccessToken() {
		if (AccessToken.getCurrentAccessToken() != null) {
			return AccessToken.getCurrentAccessToken().getToken();
		}
		return "";
	}

	/**
	 * Spaces are removed from the stored id, for example "12 34" becomes "1234".
	 */
	public static String GetUserID() {
		if (userInfo.get("id") != null)
			return (userInfo.get("id")).replaceAll(" ", "");
		return "";
	}

	public static String GetEmail() {
		if (userInfo.get("email") != null)
			return userInfo.get("email");
		return "";
	}

	public static String GetFirstName() {
		if (userInfo.get("first_name") != null)
			return userInfo.get("first_name");
		return "";
	}

	public static String GetLastName() {
		if (userInfo.get("last_name") != null)
			return userInfo.get("last_name");
		return "";
	}

	public static String GetGender() {
		if (userInfo.get("gender") != null)
			return userInfo.get("gender");
		return "";
	}

	// Checks if the permission is granted by the user to the application
	public static boolean HasGranted(String permission)
	{
		return acceptedPermissions.contains(permission);
	}

	// Checks if the permission is declined by the user to the application
	public static boolean HasDeclined(String permission)
	{
		return declinedPermissions.contains(permission);
	}

	// Get User Friends details
	public static void PopulateFriendsDetails(final boolean askPermission) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					// A field of this Runnable, so it starts false on every call.
					boolean requestSent = false;

					@Override
					public void run() {
						if (AccessToken.getCurrentAccessToken() != null) {
							if (!acceptedPermissions
									.contains("user_friends")
									&& !declinedPermissions
									.contains("user_friends")
									&& askPermission) {
								final HashSet<String> friendReadPermission = new HashSet<String>();
								friendReadPermission.add("user_friends");
								requestSent = true;
								// Set before the login starts so that the tracker does not count
								// the token change from this request as a login.
								mAccessTokenChangeForPermissionRequest = true;
								final CYWActivity a = (CYWActivity) CYWUtil
										.GetInstance().GetContext();
								LoginManager.getInstance()
										.registerCallback(
												callbackManager,
												new FacebookCallback<LoginResult>() {
													@Override
													public void onSuccess(
															LoginResult loginResult) {
														// handle success
														acceptedPermissions
																.addAll(AccessToken
																		.getCurrentAccessToken()
																		.getPermissions());
														declinedPermissions
																.addAll(AccessToken
																		.getCurrentAccessToken()
																		.getDeclinedPermissions());
														GetUserPermisionSuccessCallBack();
														// Re-entry after the grant; if the user still
														// declined user_friends in the dialog, the declined
														// branch reports the failures.
														PopulateFriendsDetails(askPermission);
													}

													@Override
													public void onCancel() {
														// Cancel and error clear the flag themselves, since
														// a token change that could clear it may not happen.
														mAccessTokenChangeForPermissionRequest = false;
														declinedPermissions
																.addAll(friendReadPermission);
														FriendsFailedCallBack();
														NonPlayingFriendsFailedCallBack();
														GetUserPermisionFailedCallBack();
													}

													@Override
													public void onError(
															FacebookException error) {
														mAccessTokenChangeForPermissionRequest = false;
														GetUserPermisionFailedCallBack();
														FriendsFailedCallBack();
														NonPlayingFriendsFailedCallBack();
													}
												});
								LoginManager.getInstance()
										.logInWithReadPermissions(
												a,
												friendReadPermission);
							}
							// Checked after any request started above; that request finishes
							// later, so these sets still hold their values from before it.
							if (declinedPermissions
									.contains("user_friends")) {
								FriendsFailedCallBack();
								NonPlayingFriendsFailedCallBack();
								GetUserPermisionFailedCallBack();
								return;
							}
							if (acceptedPermissions
									.contains("user_friends")) {
								// Both fetches run on their own and report through separate
								// callbacks, FriendsCallBack for playing friends and
								// NonPlayingFriendsCallBack for invitable ones.
								PopulatePlayingFriendsDetails();
								PopulateNonPlayingFriendsDetails();
								return;
							}
							// Without askPermission and without the permission already granted,
							// nothing is fetched and all three failure callbacks fire.
							if (!requestSent && !askPermission) {
								FriendsFailedCallBack();
								NonPlayingFriendsFailedCallBack();
								GetUserPermisionFailedCallBack();
							}
						} else {
							// Without a token the permission failure callback is not sent, only
							// the two list failures.
							Log.v("RSFacebookManager", "Login to FB");
							FriendsFailedCallBack();
							NonPlayingFriendsFailedCallBack();
						}
					}
				});
	}

	// Get Application User's Playing Friends Details, page by page.
	public static void PopulatePlayingFriendsDetails() {
		if (!playingFriendsListComplete) {
			GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						try {
							String next = "";
							JSONArray array = response.getJSONObject()
									.getJSONArray("data");
							for (int current = 0; current < array.length(); current++) {
								JSONObject object = array.getJSONObject(current);
								playingFriends.add(object);
							}

							JSONObject pagingJobj = null;
							// A reply without paging, or without paging.next, throws JSONException
							// and ends paging; an empty next string ends it as well.
							Boolean hasNext = true;
							try {
								pagingJobj = response.getJSONObject()
										.getJSONObject("paging");
								next = pagingJobj.getString("next");
								hasNext = next.length() != 0;
							} catch (JSONException ex) {
								hasNext = false;
								// No more paging
							}

							if (playingFriends.size() < playingFriendsTotalLimit
									&& hasNext && pagingJobj != null) {
								// The cursor is read from paging.cursors.after; if that is
								// missing, the outer catch reports failure, although this page's
								// entries were already added.
								playingFriendsNextPageString = pagingJobj
										.getJSONObject("cursors").getString(
												"after");
								PopulatePlayingFriendsDetails();
							} else {
								// Once set, further calls skip the network until DoFBLogOut resets
								// the flag.
								playingFriendsListComplete = true;
							}
							Log.v("RSFacebookManager", "playing friends list: " + playingFriends.toString());
							FriendsCallBack();
						} catch (JSONException e) {
							TrackFBErrorMessage(e.toString());
							FriendsFailedCallBack();
						}
					} else {
						// On an error response nothing is added, and the cursor stays put, so a
						// later call retries the same page.
						Log.v("RSFacebookManager", "playing friends failed" + response.getError().toString());
						FriendsFailedCallBack();
					}
				}
			};
			GraphRequest _mainReq = new GraphRequest(
					AccessToken.getCurrentAccessToken(), "/me/friends", null,
					HttpMethod.GET, requestCallback);
			Bundle params = new Bundle();
			// An empty fields parameter is sent with each request, and the cursor is left out for
			// the first page.
			params.putString("fields", "");
			if (playingFriendsNextPageString.length() > 0)
				params.putString("after", playingFriendsNextPageString);
			params.putString("limit",
					Integer.toString(playingFriendsPageLimit));
			_mainReq.setParameters(params);
			_mainReq.executeAsync();
		} else {
			FriendsCallBack();
		}
	}

	// Get Application User's Non Playing Friends Details.
	public static void PopulateNonPlayingFriendsDetails() {
		if (!invitableFriendsListComplete) {
			GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						try {
							String next = "";
							Log.v("RSFacebookManager", "INVITABLE RESPONSE :" + response);
							JSONArray array = response.getJSONObject()
									.getJSONArray("data");
							for (int current = 0; current < array.length(); current++) {
								try {
									JSONObject object = array
											.getJSONObject(current);
									invitableFriends.add(object);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							JSONObject pagingJobj = null;
							Boolean hasNext = true;
							try {
								pagingJobj = response.getJSONObject()
										.getJSONObject("paging");
								next = pagingJobj.getString("next");
								hasNext = next.length() != 0;
							} catch (JSONException ex) {
								hasNext = false;
								// No more paging
							}

							if (invitableFriends.size() < invitableFriendsTotalLimit
									&& hasNext && pagingJobj != null) {
								invitableFriendsNextPageString = pagingJobj
										.getJSONObject("cursors").getString(
												"after");
								PopulateNonPlayingFriendsDetails();
							} else {
								invitableFriendsListComplete = true;
							}
							// Reported after every page, also when a further page has just been
							// requested.
							NonPlayingFriendsCallBack();
							Log.v("RSFacebookManager", "invitable friends list: " + invitableFriends.toString());
						} catch (JSONException e) {
							TrackFBErrorMessage(e.toString());
							NonPlayingFriendsFailedCallBack();
						}
					} else {
						Log.v("RSFacebookManager", "invitable friends failed" + response.getError().toString());
						NonPlayingFriendsFailedCallBack();
					}
				}
			};
			GraphRequest _mainReq = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					"/me/invitable_friends", null, HttpMethod.GET, requestCallback);
			Bundle params = new Bundle();
			params.putString("fields", "");
			params.putString("limit",
					Integer.toString(invitableFriendsPageLimit));
			if (invitableFriendsNextPageString.length() > 0)
				params.putString("after", invitableFriendsNextPageString);
			_mainReq.setParameters(params);
			_mainReq.executeAsync();
		} else {
			NonPlayingFriendsCallBack();
		}
	}

	// Get Application User's Friends Id's List.
	public static String[] GetFriendsData() {
		String[] friendIds = new String[playingFriends.size()];
		JSONArray array = new JSONArray(playingFriends);
		for (int current = 0; current < playingFriends.size(); current++) {
			JSONObject object;
			try {
				object = (JSONObject) array.get(current);
				String id = object.getString("id");
				friendIds[current] = id;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return friendIds;
	}

	// Get Application User's Friends Name List
	public static String[] GetFriendsName() {
		String[] friendNames = new String[playingFriends.size()];
		JSONArray array = new JSONArray(playingFriends);
		try {
			for (int current = 0; current < playingFriends.size(); current++) {
				JSONObject object = (JSONObject) array.get(current);
				friendNames[current] = object.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendNames;
	}

	// Get Friends Count
	public static int GetFriendsCount() {
		return playingFriends.size();
	}

	// Set Friend List Limits
	public static void RSSetFriendListLimits(int totalPlayingFriendLimit, int totalInviteFriendLimit, int playingFriendPageLimit, int invitedFriendPageLimit)
	{
		playingFriendsTotalLimit = totalPlayingFriendLimit;
		playingFriendsPageLimit = playingFriendPageLimit;
		invitableFriendsTotalLimit = totalInviteFriendLimit;
		invitableFriendsPageLimit = invitedFriendPageLimit;
	}

	// Function to publish in Background
	public static void PublishToFeedInBackground(final String[] key,
			final String[] value, final boolean isForced) {
		final JSONObject _postParameter = new JSONObject();
		for (int current = 0; current < key.length; current++) {
			try {
				_postParameter.put(key[current], value[current]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Order of checks: no token fails; accepted posts; not declined, or isForced, asks;
		// declined and not forced fails without a dialog.
		if (AccessToken.getCurrentAccessToken() != null) {
			if (acceptedPermissions.contains("publish_actions")) {
				((CYWActivity) CYWUtil.GetInstance().GetContext())
						.runOnUiThread(new Runnable() {
							public void run() {
								GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
									@Override
									public void onCompleted(
											GraphResponse response) {
										if (response.getError() == null) {
											FBFeedPublishSuccessCallback();
										} else {
											FBFeedPublishFailedCallback();
										}
									}
								};
								GraphRequest _mainReq = GraphRequest
										.newPostRequest(AccessToken.getCurrentAccessToken(), "me/feed", _postParameter, requestCallback);
								_mainReq.executeAsync();
							}
						});
			} else {
				if ((!declinedPermissions.contains("publish_actions") || isForced)) {
					final HashSet<String> publishPermission = new HashSet<String>();
					publishPermission.add("publish_actions");

					LoginManager.getInstance().registerCallback(callbackManager,
							new FacebookCallback<LoginResult>() {
								@Override
								public void onSuccess(LoginResult loginResult) {
									// handle success
									acceptedPermissions
											.addAll(AccessToken
													.getCurrentAccessToken()
													.getPermissions());
									declinedPermissions
											.addAll(AccessToken
													.getCurrentAccessToken()
													.getDeclinedPermissions());
									GetUserPermisionSuccessCallBack();
									// The retry runs with the same arguments; if publish_actions
									// is now accepted, the post is made.
									PublishToFeedInBackground(key, value, isForced);
								}

								@Override
								public void onCancel() {
									declinedPermissions
											.addAll(publishPermission);
									GetUserPermisionFailedCallBack();
								}

								@Override
								public void onError(FacebookException error) {
									error.printStackTrace();
									GetUserPermisionFailedCallBack();
								}
							});
					final CYWActivity a = (CYWActivity) CYWUtil.GetInstance()
							.GetContext();
					LoginManager.getInstance().logInWithPublishPermissions(a,
							publishPermission);
				} else {
					FBFeedPublishFailedCallback();
				}
			}
		} else {
			Log.v("RSFacebookManager", "Login to FB");
			FBFeedPublishFailedCallback();
		}
	}

	// Publish to feed without forcing the permission request
	public static void PublishToFeed(String[] key, String[] value) {
		PublishToFeedInBackground(key, value, false);
	}

	// Function to publish open graph story on user's timeline.
	public static void RSPublishOpenGraphStory(final String productURL,
			final String actionPostFix, final String actionURL) {
		final Bundle params = new Bundle();
		params.putString(actionPostFix, actionURL);

		if (AccessToken.getCurrentAccessToken() != null) {
			if (declinedPermissions.contains("publish_actions")) {
				// Fails once the permission was declined
				FBFeedPublishFailedCallback();
			} else if (acceptedPermissions.contains("publish_actions")) {
				((CYWActivity) CYWUtil.GetInstance().GetContext())
						.runOnUiThread(new Runnable() {
							public void run() {
								// Create the request
								GraphRequest _graphRequest = new GraphRequest(
										AccessToken.getCurrentAccessToken(),
										productURL, params, HttpMethod.POST,
										new GraphRequest.Callback() {
											@Override
											public void onCompleted(
													GraphResponse response) {
												if (response.getError() == null) {
													FBFeedPublishSuccessCallback();
												} else {
													FBFeedPublishFailedCallback();
												}
											}
										});

								// Execute the request asynchronously.
								_graphRequest.executeAsync();
							}
						});
			} else {
				final HashSet<String> publishPermission = new HashSet<String>();
				publishPermission.add("publish_actions");
				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								// handle success
								acceptedPermissions
										.addAll(AccessToken
												.getCurrentAccessToken()
												.getPermissions());
								declinedPermissions
										.addAll(AccessToken
												.getCurrentAccessToken()
												.getDeclinedPermissions());
								GetUserPermisionSuccessCallBack();
								// Re-entry after a grant; with publish_actions accepted this takes
								// the posting branch.
								RSPublishOpenGraphStory(productURL, actionPostFix, actionURL);
							}

							@Override
							public void onCancel() {
								declinedPermissions.addAll(publishPermission);
								GetUserPermisionFailedCallBack();
							}

							@Override
							public void onError(FacebookException error) {
								error.printStackTrace();
								GetUserPermisionFailedCallBack();
							}
						});
				LoginManager.getInstance().logInWithPublishPermissions(
						(CYWActivity) CYWUtil.GetInstance().GetContext(),
						publishPermission);
			}
		} else {
			Log.v("RSFacebookManager", "Login to FB");
			FBFeedPublishFailedCallback();
		}
	}

	// Function to publish open graph story on user's timeline.
	public static void RSPublishOpenGraphStoryExplicit(
			final String productURL, final String actionPostFix,
			final String actionURL, final String message,
			final boolean isForced) {
		final Bundle params = new Bundle();
		params.putString(actionPostFix, actionURL);
		params.putString("message", message);
		params.putBoolean("fb:explicitly_shared", true);

		if (AccessToken.getCurrentAccessToken() != null) {
			if (acceptedPermissions.contains("publish_actions")) {
				((CYWActivity) CYWUtil.GetInstance().GetContext())
						.runOnUiThread(new Runnable() {
							public void run() {
								GraphRequest graphRequest = new GraphRequest(
										AccessToken.getCurrentAccessToken(),
										productURL, params, HttpMethod.POST,
										new GraphRequest.Callback() {
											@Override
											public void onCompleted(
													GraphResponse response) {
												if (response.getError() == null) {
													FBFeedPublishSuccessCallback();
												} else {
													FBFeedPublishFailedCallback();
												}
											}
										});
								graphRequest.executeAsync();
							}
						});
			} else if (!declinedPermissions
					.contains("publish_actions")
					|| isForced) {
				final HashSet<String> publishPermission = new HashSet<String>();
				publishPermission.add("publish_actions");

				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								// handle success
								acceptedPermissions
										.addAll(AccessToken
												.getCurrentAccessToken()
												.getPermissions());
								declinedPermissions
										.addAll(AccessToken
												.getCurrentAccessToken()
												.getDeclinedPermissions());
								GetUserPermisionSuccessCallBack();
								RSPublishOpenGraphStoryExplicit(productURL,
										actionPostFix, actionURL, message,
										isForced);
							}

							@Override
							public void onCancel() {
								declinedPermissions.addAll(publishPermission);
								GetUserPermisionFailedCallBack();
							}

							@Override
							public void onError(FacebookException error) {
								error.printStackTrace();
								GetUserPermisionFailedCallBack();
							}
						});
				LoginManager.getInstance().logInWithPublishPermissions(
						(CYWActivity) CYWUtil.GetInstance().GetContext(),
						publishPermission);
			} else {
				FBFeedPublishFailedCallback();
			}
		} else {
			Log.v("RSFacebookManager", "Login to FB");
			FBFeedPublishFailedCallback();
		}
	}

	// Function to call Custom GraphAPI of Facebook
	public static void RSCustomGraphAPICall(final String apiFunction,
			final String httpMethodString, final String[] paramsName, final String[] paramsValue) {
		if (AccessToken.getCurrentAccessToken() != null) {
			// Matching ignores case; any method other than POST or GET becomes DELETE, so "put" is
			// sent as a DELETE.
			String methodString = httpMethodString.toUpperCase();
			HttpMethod method;
			if (methodString.equals("POST")) {
				method = HttpMethod.POST;
			} else if (methodString.equals("GET")) {
				method = HttpMethod.GET;
				Log.v("custom graph api call ", "GET");
			} else {
				method = HttpMethod.DELETE;
			}

			Bundle params = new Bundle();
			// paramsValue must be at least as long as paramsName; all values are sent as strings.
			for (int i = 0; i < paramsName.length; i++) {
				params.putString(paramsName[i], paramsValue[i]);
			}
			Log.v("custom graph api call ", "1");
			GraphRequest _graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), apiFunction, params, method, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						CustomGraphAPISuccessCallBack();
					} else {
						CustomGraphAPIFailureCallBack();
					}
				}
			});
			_graphRequest.executeAsync();
		} else {
			Log.v("RSFacebookManager", "Login to FB");
		}
	}

	// Invite Friends to download app from invitable friend list.
	public static void InviteFriends(final String message) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameRequestContent content = new GameRequestContent.Builder()
								.setMessage(message)
								.setFilters(GameRequestContent.Filters.APP_NON_USERS)
								.build();
						// A gift dialog may have taken the request code since; register the invite callback again.
						inviteDialog.registerCallback(callbackManager, inviteCallback);
						inviteDialog.show(content);
					}
				});
	}

	// Send App Invite natively from Application.
	public static void SendAppInviteNativeUIWithAppLinkURL(
			final String deepLinkURL, final String previewImageURL) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (AppInviteDialog.canShow()) {
							AppInviteContent content = new AppInviteContent.Builder()
									.setApplinkUrl(deepLinkURL)
									.setPreviewImageUrl(previewImageURL)
									.build();
							AppInviteDialog appInviteDialog = new AppInviteDialog(
									(CYWActivity) CYWUtil.GetInstance()
											.GetContext());
							appInviteDialog.registerCallback(callbackManager,
									new FacebookCallback<AppInviteDialog.Result>() {
										@Override
										public void onSuccess(
												AppInviteDialog.Result result) {
											AppInviteCallBack();
										}

										@Override
										public void onCancel() {
											AppInviteFailedCallBack();
										}

										@Override
										public void onError(
												FacebookException e) {
											AppInviteFailedCallBack();
										}
									});

							AppInviteDialog
									.show((CYWActivity) CYWUtil.GetInstance()
											.GetContext(), content);
						}
					}
				});
	}

	// Get the playing friends whose names contain only latin letters, digits
	// and spaces, as a JSON array string.
	public static String GetPlayingFriendsList() {
		// Each name has every listed letter, digit and space removed; a friend is kept only if
		// nothing is left. "Ann Lee" becomes "" and is kept, while "Zoë" leaves "ë" and is
		// dropped, and so is a record without a name.
		JSONArray array = new JSONArray(playingFriends);
		JSONArray playingFriendsArray = new JSONArray();
		String pattern = "[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 ]";
		for (int current = 0; current < playingFriends.size(); current++) {
			JSONObject object;
			try {
				object = (JSONObject) array.get(current);
				String name = object.getString("name");
				name = name.replaceAll(pattern, "");
				if (name.length() == 0) {
					playingFriendsArray.put(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("FriendsList", playingFriendsArray.toString());
		return playingFriendsArray.toString();
	}

	// Get the Name of Non Playing Friends of Application user.
	public static String GetNonPlayingFriendsName(int position) {
		JSONArray array = new JSONArray(invitableFriends);
		String name = "";
		try {
			JSONObject object = (JSONObject) array.get(position);
			name = object.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}

	// Get Id of the Non Playing Friends of Application user.
	public static String GetNonPlayingFriendsID(int position) {
		JSONArray array = new JSONArray(invitableFriends);
		String id = "";
		try {
			JSONObject object = (JSONObject) array.get(position);
			id = object.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	// Get Non Playing Friends Count of Application user.
	public static int GetNonPlayingFriendsCount() {
		return invitableFriends.size();
	}

	// Check if the Application User had given friends permission or not for
	// this specific application.
	public static boolean HadFriendsPermissionGranted() {
		return acceptedPermissions.contains("user_friends");
	}

	// Show FB LikeButton with Page URL on GUI for user to like it.
	public static void ShowFBLikeButton(final String pageURL, final int posX,
			final int posY, final int sizeOffset) {
		((Activity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!likeViewLoaded) {
							likeViewLoaded = true;
							likeView = new LikeView(CYWUtil.GetInstance()
									.GetContext());
							likeView.setObjectIdAndType(pageURL,
									LikeView.ObjectType.PAGE);
							likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
							likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
							likeView.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);

							Display display = ((CYWActivity) CYWUtil.GetInstance()
									.GetContext()).getWindowManager()
									.getDefaultDisplay();

							Point size = new Point();
							// Display.getSize exists from API level 13; older devices read width
							// and height directly.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
								display.getSize(size);
							} else {
								size.x = display.getWidth();
								size.y = display.getHeight();
							}


							int newPosX = posX * 2;
							int outsize = size.y;
							int buttonSize = sizeOffset;

							// The vertical position is measured from the bottom of the screen:
							// with a height of 1920, posY 100 and sizeOffset 80, the view is
							// placed at y = 1920 − 180 = 1740.
							int newPosY = outsize - (posY + buttonSize);

							Log.d("facebook", "height: " + likeView.getHeight());
							Log.d("facebook", "outsize:" + outsize + " posY :" + posY);
							Log.d("facebook", "offset: " + buttonSize);

							// The layout is posX × 2 wide, for example 300 for posX 150, and as
							// tall as the screen.
							likeViewLayout = new RelativeLayout.LayoutParams(newPosX,size.y);
							likeView.setY(newPosY);
						}
						// The parent check stops a repeated show from adding the same view twice.
						if (likeView.getParent() == null)
							((Activity) CYWUtil.GetInstance().GetContext())
									.addContentView(likeView, likeViewLayout);
					}
				});
	}

	/**
	 * Removes the view and forgets it, so the next ShowFBLikeButton builds a new one from its own
	 * arguments.
	 */
	public static void HideFBLikeButton() {
		((Activity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (likeViewLoaded) {
							if (likeView != null) {
								ViewGroup vg = (ViewGroup) likeView.getParent();
								if (vg != null)
									vg.removeView(likeView);
							}
							likeView = null;
							likeViewLoaded = false;
						}
					}
				});
	}

	/**
	 * Logs a purchase on the UI thread with the amount as a BigDecimal at 16 significant digits
	 * (DECIMAL64) and the content string under "pack". currencyType must be an ISO 4217 code such
	 * as "USD", or Currency.getInstance throws inside the task.
	 */
	public static void FbLogPurchase(final double purchaseAmount,
			final String currencyType, final String contentData) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppEventsLogger logger = AppEventsLogger
								.newLogger((CYWActivity) CYWUtil.GetInstance()
										.GetContext());
						Bundle params = new Bundle();
						BigDecimal purchaseAmmount = new BigDecimal(
								purchaseAmount, MathContext.DECIMAL64);

						params.putString("pack", contentData);
						logger.logPurchase(purchaseAmmount,
								Currency.getInstance(currencyType), params);
					}
				});
	}

	/**
	 * Logs a named app event with a value to sum; eventParams must be at least as long as
	 * eventNames, and all parameter values are strings.
	 */
	public static void FbLogEvent(final String[] eventNames,
			final String[] eventParams, final String appEventName,
			final double valueToSum) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppEventsLogger logger = AppEventsLogger
								.newLogger((CYWActivity) CYWUtil.GetInstance()
										.GetContext());
						Bundle params = new Bundle();
						for (int i = 0; i < eventNames.length; i++) {
							params.putString(eventNames[i], eventParams[i]);
						}
						logger.logEvent(appEventName, valueToSum, params);
					}
				});
	}

	/**
	 * Shows a SEND game request for an object to the given recipients in a new dialog. Its
	 * callback is registered on the shared manager, replacing the one for that request code, which
	 * is why InviteFriends registers its own again.
	 */
	public static void SendGift(final String data, final String title,
			final String message, final String objectId,
			final String[] recipients) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Arrays.asList wraps the caller's array without copying it.
						List<String> recipientList = Arrays.asList(recipients);
						GameRequestContent content = new GameRequestContent.Builder()
								.setMessage(message)
								.setTitle(title)
								.setRecipients(recipientList)
								.setData(data)
								.setActionType(GameRequestContent.ActionType.SEND)
								.setObjectId(objectId).build();
						GameRequestDialog dialog = new GameRequestDialog(
								(CYWActivity) CYWUtil.GetInstance().GetContext());
						dialog.registerCallback(callbackManager,
								new FacebookCallback<GameRequestDialog.Result>() {
									@Override
									public void onSuccess(
											GameRequestDialog.Result result) {
										SendGiftCallBack(result
												.getRequestRecipients()
												.toString());
									}

									@Override
									public void onCancel() {
										SendGiftCancelledCallBack();
									}

									@Override
									public void onError(FacebookException e) {
										SendGiftFailedCallBack();
									}
								});
						dialog.show(content);
					}
				});
	}

	/**
	 * Same as SendGift but with the ASKFOR action, reporting through the request-gift callbacks.
	 */
	public static void RequestGift(final String data, final String title,
			final String message, final String objectId,
			final String[] recipients) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<String> recipientList = Arrays.asList(recipients);
						GameRequestContent content = new GameRequestContent.Builder()
								.setMessage(message)
								.setTitle(title)
								.setRecipients(recipientList)
								.setData(data)
								.setActionType(GameRequestContent.ActionType.ASKFOR)
								.setObjectId(objectId).build();
						GameRequestDialog dialog = new GameRequestDialog(
								(CYWActivity) CYWUtil.GetInstance().GetContext());
						dialog.registerCallback(callbackManager,
								new FacebookCallback<GameRequestDialog.Result>() {
									@Override
									public void onSuccess(
											GameRequestDialog.Result result) {
										RequestGiftCallBack(result
												.getRequestRecipients()
												.toString());
									}

									@Override
									public void onCancel() {
										RequestGiftCancelledCallBack();
									}

									@Override
									public void onError(FacebookException e) {
										RequestGiftFailedCallBack();
									}
								});
						dialog.show(content);
					}
				});
	}

	// Invite Friends to download app from invitable friend list.
	public static void InviteFriends(final String data, final String title,
			final String message, final String[] recipients) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<String> recipientList = Arrays.asList(recipients);
						GameRequestContent content = new GameRequestContent.Builder()
								.setMessage(message).setTitle(title)
								.setRecipients(recipientList).setData(data)
								.build();
						GameRequestDialog dialog = new GameRequestDialog(
								(CYWActivity) CYWUtil.GetInstance().GetContext());
						dialog.registerCallback(callbackManager,
								new FacebookCallback<GameRequestDialog.Result>() {
									@Override
									public void onSuccess(
											GameRequestDialog.Result result) {
										InvitedCallBack(result
												.getRequestRecipients()
												.toString());
									}

									@Override
									public void onCancel() {
										InviteCancelledCallBack();
									}

									@Override
									public void onError(FacebookException e) {
										InviteFailedCallBack();
									}
								});
						dialog.show(content);
					}
				});
	}

	/**
	 * The match is a case-sensitive substring test: "send" and "resend" take the first branch,
	 * while "Send" or "ask" take the second. Both branches build the same content with no action
	 * type or object id; they differ only in which native callbacks report the result.
	 */
	public static void SendOrRequestGift(final String action, final String data,
			final String title, final String message,
			final String[] recipients) {
		if (action.contains("send")) {
			((CYWActivity) CYWUtil.GetInstance().GetContext())
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<String> recipientList = Arrays
									.asList(recipients);
							GameRequestContent content = new GameRequestContent.Builder()
									.setMessage(message).setTitle(title)
									.setRecipients(recipientList)
									.setData(data).build();
							GameRequestDialog dialog = new GameRequestDialog(
									(CYWActivity) CYWUtil.GetInstance().GetContext());
							dialog.registerCallback(callbackManager,
									new FacebookCallback<GameRequestDialog.Result>() {
										@Override
										public void onSuccess(
												GameRequestDialog.Result result) {
											SendGiftCallBack(result
													.getRequestRecipients()
													.toString());
										}

										@Override
										public void onCancel() {
											SendGiftCancelledCallBack();
										}

										@Override
										public void onError(FacebookException e) {
											SendGiftFailedCallBack();
										}
									});
							dialog.show(content);
						}
					});
		} else {
			((CYWActivity) CYWUtil.GetInstance().GetContext())
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<String> recipientList = Arrays
									.asList(recipients);
							GameRequestContent content = new GameRequestContent.Builder()
									.setMessage(message).setTitle(title)
									.setRecipients(recipientList)
									.setData(data).build();
							GameRequestDialog dialog = new GameRequestDialog(
									(CYWActivity) CYWUtil.GetInstance().GetContext());
							dialog.registerCallback(callbackManager,
									new FacebookCallback<GameRequestDialog.Result>() {
										@Override
										public void onSuccess(
												GameRequestDialog.Result result) {
											RequestGiftCallBack(result
													.getRequestRecipients()
													.toString());
										}

										@Override
										public void onCancel() {
											RequestGiftCancelledCallBack();
										}

										@Override
										public void onError(FacebookException e) {
											RequestGiftFailedCallBack();
										}
									});
							dialog.show(content);
						}
					});
		}
	}

	// Fetch the app requests sent to the user.
	public static void GetAppRequests() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					public void run() {
						GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								try {

									Log.d("RSFacebookManager", "GetAppRequests");

									// Stores the "data" array for the index getters below. A
									// missing body or missing data clears the stored list and
									// fails, and an error response lands there too.
									if (response.getJSONObject() != null) {
										if (response.getJSONObject().has("data")
												&& response.getJSONObject().get(
												"data") != null) {
											// Stored before the success callback is posted, so
											// getters called from the native side see the new
											// list.
											allAppRequest = response
													.getJSONObject()
													.getJSONArray("data");
											AppRequestSuccessCallBack();
											Log.v("appRequests",
													String.valueOf(allAppRequest));
										} else {
											allAppRequest = null;
											AppRequestFailedCallBack();
										}
									} else {
										allAppRequest = null;
										AppRequestFailedCallBack();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									AppRequestFailedCallBack();
								}
							}
						};

						GraphRequest _graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", null, HttpMethod.GET, requestCallback);
						_graphRequest.executeAsync();
					}
				});
	}

	// Delete the app request given by the friend of user.
	public static void DeleteAppRequest(final String id) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					public void run() {
						GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								if (response.getError() == null) {
									Log.v("Facebook", "app request deleted");
									DeleteAppRequestCallBack();
								} else {
									DeleteAppRequestFailedCallBack();
								}
							}
						};
						GraphRequest _graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), id, null, HttpMethod.DELETE, requestCallback);
						_graphRequest.executeAsync();
					}
				});
	}

	//Get App Request Data from the stored request data using key.
	public static String GetAppRequestsData(int index, String key)
			throws JSONException {

		if (allAppRequest == null)
			return "";

		if (allAppRequest.length() <= index)
			return "";

		String message = "";
		try {
			message = allAppRequest.getJSONObject(index).getString(key);
		} catch (JSONException ex) {

		}
		return message;
	}

	//Get Array size of requests from friend of the user.
	public static int GetAppRequestArraySize() {
		if (allAppRequest == null) {
			return 0;
		} else {
			return allAppRequest.length();
		}
	}

	//Get Invitable friends of the user.
	public static String GetInvitableFriends() {
		return invitableFriends.toString();
	}

	/**
	 * Every private callback helper below follows this pattern: runOnUiThread runs the native call
	 * at once when already on the UI thread and otherwise posts it there, so native code is called
	 * on the UI thread.
	 */
	private static void LogInSuccessCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeLogInSuccessCallBack();
					}
				});
	}

	private static void LogInFailCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeLogInFailCallBack();
					}
				});
	}

	private static void LogOutSuccessCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeLogOutSuccessCallBack();
					}
				});
	}

	private static void LogOutFailCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeLogOutFailedCallBack();
					}
				});
	}

	private static void GetUserPermisionSuccessCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeGetUserPermisionSuccessCallBack();
					}
				});
	}

	private static void GetUserPermisionFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeGetUserPermisionFailedCallBack();
					}
				});
	}

	private static void UserDetailsCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeUserDetailsCallBack();
					}
				});
	}

	private static void UserDetailsFetchFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeUserDetailsFetchFailedCallBack();
					}
				});
	}

	private static void FriendsCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeFriendsReceivedCallBack();
					}
				});
	}

	private static void FriendsFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeFriendsFailedCallBack();
					}
				});
	}

	private static void NonPlayingFriendsCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeNonPlayingFriendsCallBack();
					}
				});
	}

	private static void NonPlayingFriendsFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeNonPlayingFriendsFailedCallBack();
					}
				});
	}

	private static void FBFeedPublishSuccessCallback() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativePublishedCallBack();
					}
				});
	}

	private static void FBFeedPublishFailedCallback() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativePublishedFailedCallBack();
					}
				});
	}

	private static void CustomGraphAPISuccessCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeCustomGraphAPICallSuccessCallBack();
					}
				});
	}

	private static void CustomGraphAPIFailureCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeCustomGraphAPICallFailedCallBack();
					}
				});
	}

	/**
	 * The recipient string arrives already formatted by List.toString, for example "[111, 222]".
	 */
	private static void InvitedCallBack(final String userIdList) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeInvitedCallBack(userIdList);
						Log.v("Rsfacebookmanager", "FaceBook::invited" + userIdList);
					}
				});
	}

	private static void InviteFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeInviteFailedCallBack();
			}
		});
	}

	private static void InviteCancelledCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeInviteCancelledCallBack();
					}
				});
	}

	private static void SendGiftCallBack(final String userIdList) {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeSendGiftCallBack(userIdList);
				Log.v("Rsfacebookmanager", "FaceBook::send gift" + userIdList);
			}
		});
	}

	private static void SendGiftFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeSendGiftFailedCallBack();
					}
				});
	}

	private static void SendGiftCancelledCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeSendGiftCancelledCallBack();
					}
				});
	}

	private static void RequestGiftCallBack(final String userIdList) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeRequestGiftCallBack(userIdList);
						Log.v("Rsfacebookmanager", "FaceBook::request gift" + userIdList);
					}
				});
	}

	private static void RequestGiftFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeRequestGiftFailedCallBack();
					}
				});
	}

	private static void RequestGiftCancelledCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeRequestGiftCancelledCallBack();
					}
				});
	}

	private static void AppInviteCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeAppInviteCallBack();
					}
				});
	}

	private static void AppInviteFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeAppInviteFailedCallBack();
					}
				});
	}

	private static void AppRequestSuccessCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeAppRequestCallBack();
					}
				});
	}

	private static void AppRequestFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeAppRequestFailedCallBack();
					}
				});
	}

	private static void DeleteAppRequestCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeDeleteAppRequestCallBack();
					}
				});
	}

	private static void DeleteAppRequestFailedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeDeleteAppRequestFailedCallBack();
					}
				});
	}

	// Native callbacks
	public static native void nativeNonFBShareSent();

	public static native void nativeLogInSuccessCallBack();

	public static native void nativeLogInFailCallBack();

	public static native void nativeLogOutSuccessCallBack();

	public static native void nativeLogOutFailedCallBack();

	public static native void nativeGetUserPermisionSuccessCallBack();

	public static native void nativeGetUserPermisionFailedCallBack();

	public static native void nativeUserDetailsCallBack();

	public static native void nativeUserDetailsFetchFailedCallBack();

	public static native void nativeFriendsReceivedCallBack();

	public static native void nativeFriendsFailedCallBack();

	public static native void nativeNonPlayingFriendsCallBack();

	public static native void nativeNonPlayingFriendsFailedCallBack();

	public static native void nativePublishedCallBack();

	public static native void nativePublishedFailedCallBack();

	public static native void nativeCustomGraphAPICallSuccessCallBack();

	public static native void nativeCustomGraphAPICallFailedCallBack();

	public static native void nativeInvitedCallBack(String userIdList);

	public static native void nativeInviteFailedCallBack();

	public static native void nativeInviteCancelledCallBack();

	public static native void nativeSendGiftCallBack(String userIdList);

	public static native void nativeSendGiftFailedCallBack();

	public static native void nativeSendGiftCancelledCallBack();

	public static native void nativeRequestGiftCallBack(String userIdList);

	public static native void nativeRequestGiftFailedCallBack();

	public static native void nativeRequestGiftCancelledCallBack();

	public static native void nativeAppInviteCallBack();

	public static native void nativeAppInviteFailedCallBack();

	public static native void nativeGetRequestResponseCallBack();

	public static native void nativeAppRequestCallBack();

	public static native void nativeAppRequestFailedCallBack();

	public static native void nativeDeleteAppRequestCallBack();

	public static native void nativeDeleteAppRequestFailedCallBack();

	public static native void nativeAppUserIDCallBack(String userId);

	/**
	 * Reached from onActivityResultFB when a returned result says whether the object is liked.
	 */
	private static void FBLikeButtonStatusChangedCallBack(final boolean status) {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeFBLikeButtonStatusChangedCallBack(status);
			}
		});
	}

	public static native void nativeFBLikeButtonStatusChangedCallBack(
			boolean status);

	private static void FBShareButtonClickedCallBack() {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeFBShareButtonClickedCallBack();
					}
				});
	}

	public static native void nativeFBShareButtonClickedCallBack();

	// Process the Facebook activity result and report like button changes.
	public static void onActivityResultFB(int requestCode, int resultCode,
			Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null
				&& data.hasExtra("com.facebook.platform.protocol.RESULT_ARGS")) {
			Bundle data_bundle = data.getExtras().getBundle(
					"com.facebook.platform.protocol.RESULT_ARGS");
			if (data_bundle != null
					&& data_bundle.containsKey("object_is_liked")) {
				// A missing object_is_liked key sends no callback at all; only a key that is
				// present sends true or false.
				if (data_bundle.getBoolean("object_is_liked") == true) {
					FBLikeButtonStatusChangedCallBack(true);
				} else {
					FBLikeButtonStatusChangedCallBack(false);
				}
			}
		}
	}

	public static String GetAttributionId() {
		if(fbAttributionId == null)
			return "";
		
		return fbAttributionId;

	}

	/**
	 * Sets the app user id on AppEventsLogger from the UI thread; it is static, so it holds for
	 * every logger.
	 */
	public static void SetUserId(final String appUserId)
	{
		((CYWActivity) CYWUtil.GetInstance().GetContext())
		.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppEventsLogger.setUserID(appUserId);
			}
		});
	}

	/**
	 * Places a share button for a link, shifted from the given point: with a screen height of
	 * 1920, posY 100 and sizeOffset 80, y = 1920 − 180 − 30 = 1710, and posX 200 gives x = 130.
	 * While a button is on screen, further calls do nothing, even with a different URL.
	 */
	public static void ShowShareButtonWithURL(final String URLString, final int posX, final int posY, final int sizeOffset)
	{

		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!mShareButtonOnScreen)
						{
							ShareLinkContent content = new ShareLinkContent.Builder()
									.setContentUrl(Uri.parse(URLString))
									.build();

							mShareButtonOnScreen = true;
							mShareButton = new ShareButton(CYWUtil.GetInstance().GetContext());
							mShareButton.setShareContent(content);


							Display display = ((CYWActivity) CYWUtil.GetInstance()
									.GetContext()).getWindowManager()
									.getDefaultDisplay();

							Point size = new Point();
							display.getSize(size);

							int newPosX = posX -70;
							int outsize = size.y;

							int buttonSize = sizeOffset;

							int newPosY = outsize - (posY + buttonSize)  - 30;

							mShareLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

							mShareButton.setY(newPosY);
							mShareButton.setX(newPosX);

							((Activity) CYWUtil.GetInstance().GetContext()).addContentView(mShareButton, mShareLayoutParams);
							// Success and error both report FBShareButtonClickedCallBack; a cancel
							// sends nothing.
							mShareButton.registerCallback(callbackManager , new FacebookCallback<Sharer.Result>()
							{

								@Override
								public void onSuccess(Sharer.Result result) {
								   FBShareButtonClickedCallBack();
								}

								@Override
								public void onError(FacebookException e) {
									FBShareButtonClickedCallBack();
								}

								@Override
								public void onCancel() {

								}
							});
						}
					}
				});


	}

	/**
	 * Removes and forgets the button, so the next ShowShareButtonWithURL can build one with a new
	 * URL and position.
	 */
	public static void HideShareButtonWithURL()
	{
		((Activity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				if (mShareButtonOnScreen) {
					if (mShareButton != null) {
						ViewGroup vg = (ViewGroup) mShareButton.getParent();
						if (vg != null)
							vg.removeView(mShareButton);
					}
					mShareButton = null;
					mShareButtonOnScreen = false;
				}
			}
		});

	}

	/**
	 * Runs on the calling thread, decoding the image file into a Bitmap and sharing it with the
	 * caption through ShareApi. BitmapFactory.decodeFile returns null for a missing or unreadable
	 * file; the outcome is only logged, and no native callback is sent.
	 */
	public static void SharePhotoContentInFB(String imagePath, String caption)
	{

		File imgFile = new  File(imagePath);

		BitmapFactory.Options options=new BitmapFactory.Options();
		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

		SharePhoto photo = new  SharePhoto.Builder()
				.setBitmap(myBitmap)
				.setCaption(caption)
				.build();

		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();


		ShareApi.share(content,  new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.v("FacebookImg", "Works");
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {
				Log.v("FacebookImg","error:" + error.toString());
			}
		});

	}

	// Report an error message to the native side
	private static void TrackFBErrorMessage(final String errorMessage) {
		((CYWActivity) CYWUtil.GetInstance().GetContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nativeTrackFBErrorMessage(errorMessage);
					}
				});
	}

	// Native callback for error messages
	public static native void nativeTrackFBErrorMessage(String message);

	/**
	 * Implemented empty; a result passed here has no effect.
	 */
	@Override
	public void onResultsSucceeded(String message) {}

}
