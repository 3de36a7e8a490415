/*
 * Base reply fields shared by subclasses; success and code are Strings, not boolean or int.
 */
package com.syvanix.oa.api.response;

public class HttpBaseResponse {

    public String message;
    public String success;
    public String code;


}
