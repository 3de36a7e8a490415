package com.ralvelor.base.entity.response;

/**
 * 版本检查接口的数据，字段名即 UpdateUtils 解析的 JSON 键。
 */
public class AppVersionResponse {
    public String newVersion;
    /** 版本序号，大于当前 versionCode 即有新版本 */
    public int verSequenceNum;
    /** 安装包大小（KB） */
    public String targetSize;
    /** 1 强制更新 0 不强制 */
    public int constraintupdate;
    public String apkFileUrl;
    public String updateLog;
    public String newMd5;
}
