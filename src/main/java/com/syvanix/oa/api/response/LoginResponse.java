/*
 * Login reply adding a menu list and a token to the base fields.
 */
package com.syvanix.oa.api.response;

import com.syvanix.oa.api.entity.AppMenu;

import java.util.List;

public class LoginResponse extends HttpBaseResponse {

    public List<AppMenu> menus;
    public String token;


}
