package com.ralvelor.iot.lock.entity.response;

/**
 * Play data of a lock's door camera: the EZVIZ app key, access token and play url.
 */
public class VideoDataResponse {

    private String appKey;
    private String accessToken;
    private String url;

    public String getAppKey() {
        return appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUrl() {
        return url;
    }
}
