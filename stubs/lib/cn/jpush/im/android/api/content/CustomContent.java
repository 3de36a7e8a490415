// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/** Free key/value content (string, number or boolean values); toJson() puts the values at the top level. */
public class CustomContent extends MessageContent {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAllValues(Map<String, ?> all) {
        values.putAll(all);
    }

    public void setBooleanValue(String key, Boolean value) {
        values.put(key, value);
    }

    public Boolean getBooleanValue(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        for (Map.Entry<String, Object> e : values.entrySet()) json.put(e.getKey(), e.getValue());
    }

    @Override
    void read(JSONObject json) throws JSONException {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.get(key));
        }
    }
}
