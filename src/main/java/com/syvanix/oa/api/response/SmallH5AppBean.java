/*
 * Named, numbered group carrying a list of AppMenusResponse entries in public fields.
 */
package com.syvanix.oa.api.response;

import java.util.List;

public class SmallH5AppBean {

    public String name;
    public int id;
    public List<AppMenusResponse> app;


}
