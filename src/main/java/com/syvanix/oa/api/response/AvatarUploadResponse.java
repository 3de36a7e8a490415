package com.syvanix.oa.api.response;

/**
 * 头像上传的结果：code 为 "200" 时 data 为新头像的地址（相对服务地址）。
 */
public class AvatarUploadResponse {
    private String code;
    private String message;
    private String data;
}
