/*
 * Serializable title and date pair set by the constructor; both fields stay public and mutable.
 */
package com.syvanix.oa.api.entity;

import java.io.Serializable;

public class NewsBean implements Serializable {
    public String title, date;

    public NewsBean(String title, String date) {
        this.title = title;
        this.date = date;
    }
}
