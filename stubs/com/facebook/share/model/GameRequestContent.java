// Stand-in for the Facebook SDK's GameRequestContent: holds what a game request dialog sends (no Facebook server is
// reachable here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameRequestContent {

    public enum Filters {
        APP_NON_USERS
    }

    public enum ActionType {
        SEND,
        ASKFOR
    }

    private final String message;
    private final String title;
    private final String data;
    private final String objectId;
    private final List<String> recipients;
    private final Filters filters;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
        this.data = builder.data;
        this.objectId = builder.objectId;
        this.recipients = builder.recipients == null ? null
                : Collections.unmodifiableList(new ArrayList<>(builder.recipients));
        this.filters = builder.filters;
        this.actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String getObjectId() {
        return objectId;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public Filters getFilters() {
        return filters;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public static final class Builder {
        private String message;
        private String title;
        private String data;
        private String objectId;
        private List<String> recipients;
        private Filters filters;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
