// Stand-in for the Facebook SDK's AppInviteContent: the app link and preview image of an app invite, which the
// stand-in dialog does not read (no Facebook server is reachable here).
package com.facebook.share.model;

public final class AppInviteContent {

    /**
     * Every setter here ignores its argument, unlike the SDK's builder, which keeps it.
     */
    public static final class Builder {

        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
