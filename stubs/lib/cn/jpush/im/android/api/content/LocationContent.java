// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

public class LocationContent extends MessageContent {
    private double latitude;
    private double longitude;
    /**
     * This stub has no getScale(), which the JMessage SDK class offers; scale only travels in the
     * JSON form.
     */
    private int scale;
    private String address;

    public LocationContent(double latitude, double longitude, int scale, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
        this.address = address;
    }

    public Number getLatitude() {
        return latitude;
    }

    public Number getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.location;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("latitude", latitude).put("longitude", longitude).put("scale", scale).put("label", address);
    }

    @Override
    void read(JSONObject json) {
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        scale = json.optInt("scale");
        address = json.optString("label");
    }
}
