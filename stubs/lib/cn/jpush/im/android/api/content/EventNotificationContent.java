// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

/** A group event (members added, removed, ...) that the store writes into the group conversation. */
public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_keeper_removed
    }

    private EventNotificationType type;
    private String eventText;

    public EventNotificationContent(EventNotificationType type, String eventText) {
        this.type = type;
        this.eventText = eventText;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }

    public String getEventText() {
        return eventText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.eventNotification;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("eventType", type.name());
        json.put("eventText", eventText);
    }

    @Override
    void read(JSONObject json) {
        type = EventNotificationType.valueOf(json.optString("eventType"));
        eventText = json.optString("eventText");
    }
}
