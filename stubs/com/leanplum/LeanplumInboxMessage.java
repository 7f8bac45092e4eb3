// Stand-in for the Leanplum SDK's inbox message: the fields StandIn gave it, plus read/remove (no Leanplum server is reachable here).
package com.leanplum;

import org.json.JSONObject;

import java.util.Date;

/**
 * Holds an inbox message's fields and read flag; isActive lists it from delivery (null: now) until
 * expiry (null: never), and remove drops it by id from the shared inbox.
 */
public class LeanplumInboxMessage {
    private final String messageId;
    private final String title;
    private final String subtitle;
    private final String imageFilePath;
    private final JSONObject data;
    private final Date deliveryTimestamp;
    private final Date expirationTimestamp;
    private boolean read;

    LeanplumInboxMessage(String messageId, String title, String subtitle, String imageFilePath, JSONObject data,
                         Date deliveryTimestamp, Date expirationTimestamp) {
        this.messageId = messageId;
        this.title = title;
        this.subtitle = subtitle;
        this.imageFilePath = imageFilePath;
        this.data = data;
        this.deliveryTimestamp = deliveryTimestamp;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getMessageId() { return messageId; }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }

    public String getImageFilePath() { return imageFilePath; }

    public JSONObject getData() { return data; }

    public boolean isRead() { return read; }

    public void read() {
        read = true;
    }

    public void remove() {
        Leanplum.inbox.messages.remove(messageId);
    }

    boolean isActive(Date now) {
        return (deliveryTimestamp == null || !deliveryTimestamp.after(now))
                && (expirationTimestamp == null || expirationTimestamp.after(now));
    }
}
