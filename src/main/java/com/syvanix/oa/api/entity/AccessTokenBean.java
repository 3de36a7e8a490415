/*
 * Holds an OAuth token; only access_token has a getter.
 */
package com.syvanix.oa.api.entity;

/**
 * OAuth 令牌（access_token、expires_in）。
 */
public class AccessTokenBean {
    private String access_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }
}
