/*
 * Serializable news menu entry with an id, name and page size, all set by the constructor and left
 * public.
 */
package com.syvanix.oa.api.entity;

import java.io.Serializable;

public class NewsMenuBean implements Serializable {
    public int id, pageSize;
    public String name;

    public NewsMenuBean(int id, String name, int pageSize) {
        this.id = id;
        this.name = name;
        this.pageSize = pageSize;
    }
}
