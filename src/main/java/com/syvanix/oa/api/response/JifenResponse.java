/*
 * A user's contribution score; only obtainContribution is exposed, and it defaults to 0.
 */
package com.syvanix.oa.api.response;

/**
 * 用户的贡献值。
 */
public class JifenResponse {
    private String userId;
    private int obtainContribution;

    public int getObtainContribution() {
        return obtainContribution;
    }
}
