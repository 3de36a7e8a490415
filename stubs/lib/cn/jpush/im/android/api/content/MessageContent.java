// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Body of a message. Besides its own fields each kind carries extras (string, number or boolean
 * values by key). toJson() gives the fields at the top level and the extras under "extras"; the
 * store hands the receiver a copy made from that form, so local files never travel with it.
 */
public abstract class MessageContent {
    private final Map<String, Object> extras = new LinkedHashMap<>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        Object value = extras.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Number getNumberExtra(String key) {
        Object value = extras.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public Boolean getBooleanExtra(String key) {
        Object value = extras.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public Map<String, String> getStringExtras() {
        Map<String, String> strings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            if (e.getValue() instanceof String) strings.put(e.getKey(), (String) e.getValue());
        }
        return strings;
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        extras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        extras.put(key, value);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            write(json);
            json.put("extras", new JSONObject(extras));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Rebuilds a content of the given kind from its toJson() form. */
    public static MessageContent fromJson(String json, ContentType type) {
        MessageContent content;
        switch (type) {
            case text: content = new TextContent(""); break;
            case image: content = new ImageContent(); break;
            case voice: content = new VoiceContent(); break;
            case video: content = new VideoContent(); break;
            case file: content = new FileContent(); break;
            case location: content = new LocationContent(0, 0, 0, null); break;
            case eventNotification: content = new EventNotificationContent(null, null); break;
            case prompt: content = new PromptContent(null); break;
            default: content = new CustomContent();
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject extras = object.optJSONObject("extras");
            object.remove("extras");
            content.read(object);
            if (extras != null) {
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    content.extras.put(key, extras.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return content;
    }

    abstract void write(JSONObject json) throws JSONException;

    abstract void read(JSONObject json) throws JSONException;

    /** Store hook on sending: media kinds put their file on the server side (serverDir). */
    public void upload(File serverDir) throws IOException {
    }

    /** Store hook on delivery: media kinds fetch what the SDK fetches unasked into the receiver dir. */
    public void received(File localDir) throws IOException {
    }
}
