// Stand-in for the Leanplum SDK's inbox: holds the messages that StandIn added (no Leanplum server is reachable here).
package com.leanplum;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeanplumInbox {
    final Map<String, LeanplumInboxMessage> messages = new LinkedHashMap<>();

    LeanplumInbox() {}

    /** Ids of the delivered, unexpired messages, in the order they were added. */
    public List<String> messagesIds() {
        List<String> ids = new ArrayList<>();
        Date now = new Date();
        for (LeanplumInboxMessage message : messages.values()) {
            if (message.isActive(now))
                ids.add(message.getMessageId());
        }
        return ids;
    }

    public int unreadCount() {
        int count = 0;
        for (String id : messagesIds()) {
            if (!messages.get(id).isRead())
                count++;
        }
        return count;
    }

    /** The message with this id, or null if the inbox holds none. */
    public LeanplumInboxMessage messageForId(String messageId) {
        return messages.get(messageId);
    }
}
