/*
 * Exercises RSFacebookManager under Robolectric: login and logout, read and publish permissions,
 * user and friend details, publishing, request dialogs, app requests, the Like and Share buttons,
 * and app event logging. The com.facebook StandIn class sets who signs in, which permissions are
 * declined and which friends and recipients exist. It also records the graph objects and events
 * the manager produces. Results are read from NativeCalls and from the manager's getters. Most
 * flows answer through the main looper, so each action is followed by idle before its checks.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.graphics.Point;
import android.view.ViewGroup;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.facebook.AccessToken;
import com.facebook.StandIn;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.bradaza.cywjavalib.RSFacebookManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private CalnoLinVideoPoker app;

    @Before
    public void setUp() {
        app = TestHost.start();
        // Static state outlives an activity; start each test from a fresh manager as on first launch.
        accessTokenTracker.stopTracking();
        Initialize();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Matches a callback recorded with an empty argument list, since calls are recorded with their
     * arguments in parentheses.
     */
    private static boolean got(String call) {
        return NativeCalls.has(call + "()");
    }

    /**
     * Signs in user u1, logs in with the given permissions and clears the recorded calls, so a
     * test counts only what happens after login.
     */
    private static void logIn(String... permissions) {
        StandIn.signIn("u1", "Ann Lee", "Ann", "Lee", "ann@example.org", null);
        DoFBLoginWithPermissions(permissions);
        idle();
        NativeCalls.clear();
    }

    private static RSFacebookManager fb() {
        return GetInstance();
    }

    /** Read permissions, opening the session (a login and a refresh, each reported once), the token tracker on
     *  an ended token, and logout. */
    @Test
    public void loginOpenSessionAndLogout() {
        StandIn.signIn("u1", "Ann Lee", "Ann", "Lee", "ann@example.org", null);
        SetReadPermissions(new String[]{"user_friends"});
        // No session is open yet, so the call returns false and starts a login; the single success
        // callback is counted after idle.
        assertFalse(OpenSessionWithAllowLoginUI(true));
        idle();
        assertTrue(IsLoggedIn());
        assertEquals(1, NativeCalls.count("nativeLogInSuccessCallBack"));
        // email is reported granted even though only user_friends was set as a read permission.
        assertTrue(HasGranted("user_friends") && HasGranted("email"));

        NativeCalls.clear();
        String token = GetFBAccessToken();
        // With a session open the call returns true, still reports one success and keeps the same
        // token.
        assertTrue(OpenSessionWithAllowLoginUI(true));
        idle();
        assertEquals(1, NativeCalls.count("nativeLogInSuccessCallBack"));
        assertEquals(token, GetFBAccessToken());

        AccessToken.setCurrentAccessToken(null); // a token that ends by itself: the tracker logs in again
        idle();
        assertTrue(IsLoggedIn());

        NativeCalls.clear();
        // Logout sends exactly one native call and clears both the granted permissions and the
        // session user id.
        CloseSession();
        idle();
        assertFalse(IsLoggedIn());
        assertEquals(Arrays.asList("nativeLogOutSuccessCallBack()"), NativeCalls.all());
        assertFalse(HasGranted("email"));
        assertEquals("", GetSessionUserId());
    }

    /** Logged out, login is cancelled (also as Android's activity result); logout and permission asks fail. */
    @Test
    public void loggedOutCallsFail() {
        // No StandIn.signIn came first, so nobody signs in and the login fails. A cancelled
        // activity result with the login request code then counts as a second failure.
        DoFBLoginWithPermissions(new String[0]);
        idle();
        assertFalse(IsLoggedIn());
        assertEquals(1, NativeCalls.count("nativeLogInFailCallBack"));
        app.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(2, NativeCalls.count("nativeLogInFailCallBack"));

        // Logged out, the logout fails, and both permission requests fail, forced or not.
        DoFBLogOut();
        fb().GetUserPermission("user_birthday", true);
        fb().ForceFBRequestForPublishPermission(new String[]{"publish_actions"});
        idle();
        assertTrue(got("nativeLogOutFailedCallBack"));
        assertEquals(2, NativeCalls.count("nativeGetUserPermisionFailedCallBack"));
    }

    /** A declined permission is not asked again unless forced; HasGranted/HasDeclined follow the answers. */
    @Test
    public void declinedPermissionOnlyAskedAgainWhenForced() {
        // Null first name, last name and email are accepted; only the id and display name are
        // given.
        StandIn.signIn("u1", "Ann Lee", null, null, null, null);
        StandIn.declinePermissions("user_birthday");
        DoFBLoginWithPermissions(new String[]{"user_birthday"});
        idle();
        assertTrue(HasGranted("public_profile"));
        assertTrue(HasDeclined("user_birthday"));
        assertFalse(HasGranted("user_birthday"));

        StandIn.signIn("u1", "Ann Lee", null, null, null, null); // the user would now accept
        NativeCalls.clear();
        // A request fails as a whole when any permission in it was declined before, here
        // user_birthday, even though email was not. The result is one failure callback and nothing
        // else.
        fb().RequestFBForReadPermission(new String[]{"user_birthday", "email"});
        idle();
        assertEquals(Arrays.asList("nativeGetUserPermisionFailedCallBack()"), NativeCalls.all());
        fb().ForceFBRequestForReadPermission(new String[]{"user_birthday"});
        idle();
        assertTrue(got("nativeGetUserPermisionSuccessCallBack"));
        assertTrue(HasGranted("user_birthday"));

        NativeCalls.clear();
        // Asked without force, a permission that was never declined is granted, and granting it
        // reports no new login.
        fb().GetUserPermission("publish_actions", false);
        idle();
        assertTrue(got("nativeGetUserPermisionSuccessCallBack"));
        assertTrue(HasGranted("publish_actions"));
        assertFalse(got("nativeLogInSuccessCallBack")); // granted permissions are no new login
    }

    /** User details, token, session id, attribution id and the app user id. */
    @Test
    public void userDetails() {
        logIn();
        // The gender field is set on the user before the details are fetched, so it comes back
        // with them.
        StandIn.setUserField("gender", "female");
        PopulateUserDetails();
        idle();
        assertTrue(got("nativeUserDetailsCallBack"));
        assertEquals("Ann Lee", GetUserName());
        assertEquals("Ann|Lee|ann@example.org|female|u1", GetFirstName() + "|"
                + GetLastName() + "|" + GetEmail() + "|"
                + GetGender() + "|" + GetUserID());
        assertEquals("u1", GetSessionUserId());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), GetFBAccessToken());
        // No attribution id is available here, so the getter returns an empty string.
        assertEquals("", GetAttributionId());
        // The app user id is passed on to the event logger and read back through StandIn.
        SetUserId("app-42");
        assertEquals("app-42", StandIn.getAppEventsUserId());
    }

    /** Friends after asking for user_friends, without reporting a second login; names filtered to latin. */
    @Test
    public void friendsAfterPermission() {
        // Limits high enough that no friend here is cut off.
        RSSetFriendListLimits(500, 500, 100, 100);
        logIn();
        StandIn.addFriend("f1", "Bo Diaz");
        // Zoë has a letter outside the latin range, so f2 stays in the friends data but is left
        // out of the playing friends list.
        StandIn.addFriend("f2", "Zoë");
        StandIn.addInvitableFriend("i1", "Cy");
        // Passing true asks for user_friends first. The grant is reported, then the friends and
        // the non-playing friends arrive, with no login callback.
        PopulateFriendsDetails(true);
        idle();
        assertTrue(got("nativeGetUserPermisionSuccessCallBack"));
        assertTrue(got("nativeFriendsReceivedCallBack") && got("nativeNonPlayingFriendsCallBack"));
        assertFalse(got("nativeLogInSuccessCallBack"));
        assertTrue(HadFriendsPermissionGranted());
        assertArrayEquals(new String[]{"f1", "f2"}, GetFriendsData());
        assertTrue(GetPlayingFriendsList().contains("f1"));
        assertFalse(GetPlayingFriendsList().contains("f2"));
        assertEquals(1, GetNonPlayingFriendsCount());
        assertEquals("Cy", GetNonPlayingFriendsName(0));
        assertEquals("i1", GetNonPlayingFriendsID(0));
    }

    /** With the permission, friends load with no failure; paging stops once the total limit is reached, and a new session starts from the first page. */
    @Test
    public void friendListLimitsAndNewSession() {
        // With five friends, pages of two load. After the first page, two is under the limit of
        // three; after the second, four passes it. So f5 is never fetched and two received
        // callbacks go out.
        RSSetFriendListLimits(3, 500, 2, 100);
        logIn("user_friends");
        for (int i = 1; i <= 5; i++) {
            StandIn.addFriend("f" + i, "F " + i);
        }
        PopulateFriendsDetails(false);
        idle();
        assertEquals(4, GetFriendsCount());
        assertEquals(2, NativeCalls.count("nativeFriendsReceivedCallBack"));
        assertFalse(got("nativeFriendsFailedCallBack") || got("nativeGetUserPermisionFailedCallBack"));

        // Signing out and logging out clears the friends, and the next session's load starts again
        // at f1 under the same limits.
        StandIn.signOut();
        DoFBLogOut();
        idle();
        assertEquals(0, GetFriendsCount());
        logIn("user_friends");
        PopulateFriendsDetails(false);
        idle();
        assertEquals("f1", GetFriendsData()[0]);
        assertEquals(4, GetFriendsCount());
        StandIn.signOut();
        DoFBLogOut();
        idle();
    }

    /** Friends without the permission and without asking for it fail all three callbacks. */
    @Test
    public void friendsWithoutPermissionFail() {
        logIn();
        // The permission is missing and false means it is not asked for, so the friends,
        // non-playing friends and permission callbacks all fail and no friends arrive.
        PopulateFriendsDetails(false);
        idle();
        assertTrue(got("nativeFriendsFailedCallBack") && got("nativeNonPlayingFriendsFailedCallBack"));
        assertTrue(got("nativeGetUserPermisionFailedCallBack"));
        assertEquals(0, NativeCalls.count("nativeFriendsReceivedCallBack"));
    }

    /** Feed (asking for publish_actions first), open graph stories, custom graph call and photo share. */
    @Test
    public void publishing() throws Exception {
        logIn();
        // Publishing to the feed first asks for publish_actions. The post becomes graph object
        // u1_1, and later posts take the next numbers in order.
        PublishToFeed(new String[]{"message"}, new String[]{"Royal flush!"});
        idle();
        assertTrue(got("nativeGetUserPermisionSuccessCallBack"));
        assertEquals(1, NativeCalls.count("nativePublishedCallBack"));
        assertEquals("Royal flush!", StandIn.getGraphObject("u1_1").getString("message"));

        RSPublishOpenGraphStory("me/games.celebrate", "victory", "https://x.org/w");
        RSPublishOpenGraphStoryExplicit("me/games.celebrate", "victory", "https://x.org/w", "Won", false);
        idle();
        assertEquals(3, NativeCalls.count("nativePublishedCallBack"));
        assertEquals("https://x.org/w", StandIn.getGraphObject("u1_2").getString("victory"));
        assertEquals("Won", StandIn.getGraphObject("u1_3").getString("message"));

        RSCustomGraphAPICall("me/feed", "post", new String[]{"link"}, new String[]{"https://x.org"});
        // The post to me/feed becomes u1_4; the get on an unknown path fails and creates no
        // object.
        RSCustomGraphAPICall("no/such/path", "get", new String[0], new String[0]);
        idle();
        assertTrue(got("nativeCustomGraphAPICallSuccessCallBack") && got("nativeCustomGraphAPICallFailedCallBack"));
        assertEquals("https://x.org", StandIn.getGraphObject("u1_4").getString("link"));

        File png = new File(app.getCacheDir(), "win.png");
        // A 4x4 PNG is written to the cache directory, because the share reads the photo from a
        // file path.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharePhotoContentInFB(png.getPath(), "My hand");
        idle();
        assertEquals("My hand", StandIn.getGraphObject("u1_5").getString("caption"));
    }

    /** Without login the feed fails; a declined publish permission stops the feed unless forced. */
    @Test
    public void publishRules() {
        // Logged out, publishing fails at once.
        PublishToFeed(new String[]{"message"}, new String[]{"x"});
        idle();
        assertTrue(got("nativePublishedFailedCallBack"));

        logIn();
        StandIn.declinePermissions("publish_actions");
        PublishToFeed(new String[]{"message"}, new String[]{"x"});
        idle();
        assertTrue(HasDeclined("publish_actions"));
        NativeCalls.clear();
        // After the decline, a second feed post does not ask for publish_actions again.
        PublishToFeed(new String[]{"message"}, new String[]{"x"});
        idle();
        assertEquals(0, NativeCalls.count("nativeGetUserPermisionSuccessCallBack"));
        StandIn.signIn("u1", "Ann Lee", null, null, null, null);
        // Passing true forces the ask. With the user signed in again as one who accepts, the post
        // is published once.
        PublishToFeedInBackground(new String[]{"message"}, new String[]{"x"}, true);
        idle();
        assertEquals(1, NativeCalls.count("nativePublishedCallBack"));
    }

    /** Invites, app invite and gifts with the recipients picked or named, an invite after gifts, and cancels. */
    @Test
    public void requestDialogs() {
        logIn();
        // The recipients chosen here answer every dialog until they are changed.
        StandIn.chooseRecipients("f1", "f2");
        InviteFriends("Play with me");
        idle();
        assertTrue(NativeCalls.has("nativeInvitedCallBack([f1, f2])"));
        SendAppInviteNativeUIWithAppLinkURL("https://x.org/app", "https://x.org/p.png");
        idle();
        assertTrue(got("nativeAppInviteCallBack"));
        SendGift("d", "t", "m", "obj1", new String[]{"f1"});
        idle();
        RequestGift("d", "t", "m", "obj1", new String[]{"f1"});
        idle();
        // The first argument decides between the gift send and request callbacks. Together with
        // SendGift and RequestGift this gives two of each.
        SendOrRequestGift("send", "d", "t", "m", new String[]{"f2"});
        idle();
        SendOrRequestGift("ask", "d", "t", "m", new String[]{"f2"});
        idle();
        assertEquals(2, NativeCalls.count("nativeSendGiftCallBack"));
        assertEquals(2, NativeCalls.count("nativeRequestGiftCallBack"));
        assertTrue(NativeCalls.has("nativeSendGiftCallBack([f1])"));
        // An invite after the gifts adds an invite callback only, and the send gift count stays at
        // two.
        InviteFriends("Play with me");
        idle();
        assertEquals(2, NativeCalls.count("nativeInvitedCallBack"));
        assertEquals(2, NativeCalls.count("nativeSendGiftCallBack"));

        // With no recipients chosen, both the invite and the gift are reported cancelled.
        StandIn.chooseRecipients();
        InviteFriends("d", "t", "m", new String[]{"f1"});
        idle();
        SendGift("d", "t", "m", "obj1", new String[]{"f1"});
        idle();
        assertTrue(got("nativeInviteCancelledCallBack") && got("nativeSendGiftCancelledCallBack"));
    }

    /** App requests fail logged out, are read, indexed and deleted; an empty or unknown id fails the delete. */
    @Test
    public void appRequests() throws Exception {
        GetAppRequests(); // logged out: the request fails
        idle();
        assertTrue(got("nativeAppRequestFailedCallBack"));
        logIn();
        String id = StandIn.addAppRequest("f1", "Bo", "Take coins", "coins:5");
        GetAppRequests();
        idle();
        assertTrue(got("nativeAppRequestCallBack"));
        assertEquals(1, GetAppRequestArraySize());
        assertEquals("Take coins", GetAppRequestsData(0, "message"));
        assertEquals("coins:5", GetAppRequestsData(0, "data"));
        // An index past the end, or an unknown key, gives an empty string rather than an error.
        assertEquals("", GetAppRequestsData(1, "message"));
        assertEquals("", GetAppRequestsData(0, "nokey"));

        DeleteAppRequest(id);
        idle();
        assertTrue(got("nativeDeleteAppRequestCallBack"));
        assertNull(StandIn.getGraphObject(id));
        // An empty id and an id with no request behind it both fail, and the success count stays
        // at one.
        DeleteAppRequest("");
        DeleteAppRequest("u1_999");
        idle();
        assertEquals(2, NativeCalls.count("nativeDeleteAppRequestFailedCallBack"));
        assertEquals(1, NativeCalls.count("nativeDeleteAppRequestCallBack"));
    }

    /** Like and Share buttons on screen, the like result through onActivityResult, and the share click. */
    @Test
    public void likeAndShareButtons() {
        logIn();
        ViewGroup content = app.findViewById(android.R.id.content);
        int before = content.getChildCount();
        ShowFBLikeButton("https://facebook.com/rsvp", 100, 100, 50);
        ShowFBLikeButton("https://facebook.com/rsvp", 100, 100, 50); // already shown: stays once
        assertEquals(before + 1, content.getChildCount());
        LikeView like = (LikeView) content.getChildAt(before);
        Point size = new Point();
        app.getWindowManager().getDefaultDisplay().getSize(size);
        // With these arguments the like view's top sits 150 pixels above the bottom of the
        // display.
        assertEquals(size.y - 150, like.getY(), 1f);
        Bundle args = new Bundle();
        args.putBoolean("object_is_liked", true);
        // The like result arrives as an activity result whose extras carry the liked flag, and it
        // is passed on to native code as true.
        app.onActivityResult(0xFACE, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", args));
        idle();
        assertTrue(NativeCalls.has("nativeFBLikeButtonStatusChangedCallBack(true)"));
        HideFBLikeButton();
        assertEquals(before, content.getChildCount());

        ShowShareButtonWithURL("https://x.org/win", 300, 100, 50);
        // A second share button call while one is shown adds no view and keeps the first URL,
        // which is the one the click below posts.
        ShowShareButtonWithURL("https://x.org/other", 300, 100, 50);
        assertEquals(before + 1, content.getChildCount());
        ShareButton share = (ShareButton) content.getChildAt(before);
        assertEquals(230f, share.getX(), 1f);
        share.performClick();
        idle();
        assertTrue(got("nativeFBShareButtonClickedCallBack"));
        assertEquals("https://x.org/win", StandIn.getGraphObject("u1_1").optString("link"));
        HideShareButtonWithURL();
        assertEquals(before, content.getChildCount());
    }

    /** Purchases and events are logged with their values and parameters. */
    @Test
    public void appEventLogging() {
        // Each call appends one event, so the purchase and the custom event are the last two
        // logged; the purchase's product id is stored under the pack parameter.
        FbLogPurchase(4.99, "USD", "pack1");
        FbLogEvent(new String[]{"level", "mode"}, new String[]{"5", "fast"}, "LevelUp", 2.0);
        List<StandIn.LoggedEvent> events = StandIn.getLoggedEvents();
        StandIn.LoggedEvent purchase = events.get(events.size() - 2);
        assertEquals("purchase 4.99 USD pack1", purchase.name + " " + purchase.valueToSum + " "
                + purchase.currency + " " + purchase.parameters.getString("pack"));
        StandIn.LoggedEvent event = events.get(events.size() - 1);
        assertEquals("LevelUp 2.0 fast", event.name + " " + event.valueToSum + " " + event.parameters.getString("mode"));
    }
}
