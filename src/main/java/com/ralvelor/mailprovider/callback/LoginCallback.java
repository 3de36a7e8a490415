package com.ralvelor.mailprovider.callback;

import com.ralvelor.mailprovider.MailSession;

/**
 * Receives the outcome of one login attempt: a ready session on success, or no data on failure.
 */
public interface LoginCallback {
    /**
     * Triggered when a successful login.
     *
     * @param session session object
     */
    void success(MailSession session);

    /**
     * Called when the login fails.
     */
    void fail();
}
