/*
 * Each Facebook callback is replaced by a static method that records its own method name in
 * NativeCalls. Any string or boolean argument is recorded after the name, so a test can check
 * which social event fired and with what value. Most callbacks take no arguments, so for them only
 * the fact that they were reached is recorded.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of RSFacebookManager that the game would receive. */
@Implements(RSFacebookManager.class)
public class ShadowRSFacebookManager {
    /**
     * Records that a share went out by a route other than Facebook.
     */
    @Implementation protected static void nativeNonFBShareSent() { NativeCalls.record("nativeNonFBShareSent"); }
    /**
     * Login and logout outcomes, one callback for each success and failure.
     */
    @Implementation protected static void nativeLogInSuccessCallBack() { NativeCalls.record("nativeLogInSuccessCallBack"); }
    @Implementation protected static void nativeLogInFailCallBack() { NativeCalls.record("nativeLogInFailCallBack"); }
    @Implementation protected static void nativeLogOutSuccessCallBack() { NativeCalls.record("nativeLogOutSuccessCallBack"); }
    @Implementation protected static void nativeLogOutFailedCallBack() { NativeCalls.record("nativeLogOutFailedCallBack"); }
    /**
     * The recorded name keeps the spelling Permision, so checks must use it as written.
     */
    @Implementation protected static void nativeGetUserPermisionSuccessCallBack() { NativeCalls.record("nativeGetUserPermisionSuccessCallBack"); }
    @Implementation protected static void nativeGetUserPermisionFailedCallBack() { NativeCalls.record("nativeGetUserPermisionFailedCallBack"); }
    /**
     * User-detail fetch result.
     */
    @Implementation protected static void nativeUserDetailsCallBack() { NativeCalls.record("nativeUserDetailsCallBack"); }
    @Implementation protected static void nativeUserDetailsFetchFailedCallBack() { NativeCalls.record("nativeUserDetailsFetchFailedCallBack"); }
    /**
     * Friend list results, both for all friends and for friends not yet playing.
     */
    @Implementation protected static void nativeFriendsReceivedCallBack() { NativeCalls.record("nativeFriendsReceivedCallBack"); }
    @Implementation protected static void nativeFriendsFailedCallBack() { NativeCalls.record("nativeFriendsFailedCallBack"); }
    @Implementation protected static void nativeNonPlayingFriendsCallBack() { NativeCalls.record("nativeNonPlayingFriendsCallBack"); }
    @Implementation protected static void nativeNonPlayingFriendsFailedCallBack() { NativeCalls.record("nativeNonPlayingFriendsFailedCallBack"); }
    /**
     * Publish and custom Graph API call outcomes, recorded without any data.
     */
    @Implementation protected static void nativePublishedCallBack() { NativeCalls.record("nativePublishedCallBack"); }
    @Implementation protected static void nativePublishedFailedCallBack() { NativeCalls.record("nativePublishedFailedCallBack"); }
    @Implementation protected static void nativeCustomGraphAPICallSuccessCallBack() { NativeCalls.record("nativeCustomGraphAPICallSuccessCallBack"); }
    @Implementation protected static void nativeCustomGraphAPICallFailedCallBack() { NativeCalls.record("nativeCustomGraphAPICallFailedCallBack"); }
    /**
     * A completed invite records the invited user id list as one string; the failed and cancelled
     * variants record nothing more.
     */
    @Implementation protected static void nativeInvitedCallBack(String userIdList) { NativeCalls.record("nativeInvitedCallBack", userIdList); }
    @Implementation protected static void nativeInviteFailedCallBack() { NativeCalls.record("nativeInviteFailedCallBack"); }
    @Implementation protected static void nativeInviteCancelledCallBack() { NativeCalls.record("nativeInviteCancelledCallBack"); }
    /**
     * Gift sending follows the same pattern: the id list on success, only the name on failure or
     * cancel.
     */
    @Implementation protected static void nativeSendGiftCallBack(String userIdList) { NativeCalls.record("nativeSendGiftCallBack", userIdList); }
    @Implementation protected static void nativeSendGiftFailedCallBack() { NativeCalls.record("nativeSendGiftFailedCallBack"); }
    @Implementation protected static void nativeSendGiftCancelledCallBack() { NativeCalls.record("nativeSendGiftCancelledCallBack"); }
    /**
     * Gift requests follow the same three-way pattern as invites and gifts.
     */
    @Implementation protected static void nativeRequestGiftCallBack(String userIdList) { NativeCalls.record("nativeRequestGiftCallBack", userIdList); }
    @Implementation protected static void nativeRequestGiftFailedCallBack() { NativeCalls.record("nativeRequestGiftFailedCallBack"); }
    @Implementation protected static void nativeRequestGiftCancelledCallBack() { NativeCalls.record("nativeRequestGiftCancelledCallBack"); }
    /**
     * App invite outcomes, recorded without data.
     */
    @Implementation protected static void nativeAppInviteCallBack() { NativeCalls.record("nativeAppInviteCallBack"); }
    @Implementation protected static void nativeAppInviteFailedCallBack() { NativeCalls.record("nativeAppInviteFailedCallBack"); }
    /**
     * App request fetch, send and delete outcomes, each recorded without data.
     */
    @Implementation protected static void nativeGetRequestResponseCallBack() { NativeCalls.record("nativeGetRequestResponseCallBack"); }
    @Implementation protected static void nativeAppRequestCallBack() { NativeCalls.record("nativeAppRequestCallBack"); }
    @Implementation protected static void nativeAppRequestFailedCallBack() { NativeCalls.record("nativeAppRequestFailedCallBack"); }
    @Implementation protected static void nativeDeleteAppRequestCallBack() { NativeCalls.record("nativeDeleteAppRequestCallBack"); }
    @Implementation protected static void nativeDeleteAppRequestFailedCallBack() { NativeCalls.record("nativeDeleteAppRequestFailedCallBack"); }
    /**
     * Records the user id that is passed in.
     */
    @Implementation protected static void nativeAppUserIDCallBack(String userId) { NativeCalls.record("nativeAppUserIDCallBack", userId); }
    /**
     * Records the like button's new status.
     */
    @Implementation protected static void nativeFBLikeButtonStatusChangedCallBack(boolean status) { NativeCalls.record("nativeFBLikeButtonStatusChangedCallBack", status); }
    @Implementation protected static void nativeFBShareButtonClickedCallBack() { NativeCalls.record("nativeFBShareButtonClickedCallBack"); }
    /**
     * Records the error message text.
     */
    @Implementation protected static void nativeTrackFBErrorMessage(String message) { NativeCalls.record("nativeTrackFBErrorMessage", message); }
}
