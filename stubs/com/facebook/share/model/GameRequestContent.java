// Stand-in for the Facebook SDK's GameRequestContent: what a game request dialog sends; it keeps only the recipients,
// which the stand-in dialog answers with (no Facebook server is reachable here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds game request content that keeps only the recipients; the other setters ignore their
 * argument, unlike the SDK, whose content keeps and returns the message, title, data, object id,
 * filters and action type.
 */
public final class GameRequestContent {

    public enum Filters {
        APP_NON_USERS
    }

    public enum ActionType {
        SEND,
        ASKFOR
    }

    private final List<String> recipients;

    private GameRequestContent(Builder builder) {
        this.recipients = builder.recipients == null ? null
                : Collections.unmodifiableList(new ArrayList<>(builder.recipients));
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private List<String> recipients;

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setData(String data) {
            return this;
        }

        public Builder setObjectId(String objectId) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
