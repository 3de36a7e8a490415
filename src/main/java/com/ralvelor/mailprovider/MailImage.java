/*
 * Describes one inline image of a mail. getSource decides where the bytes come from: a stream
 * given with setSource takes precedence, and a stored BodyPart is only read when no stream was
 * set. There is no getter for the part itself.
 */
package com.ralvelor.mailprovider;

import java.io.InputStream;

import javax.mail.BodyPart;

/**
 * 邮件内嵌图片：cid 为 html 中引用的 "cid:xxx"，数据来自本地文件(path)、流(source)或邮件中的 part
 */
public class MailImage {
    private String cid;
    private String fileName;
    private String path;
    private BodyPart part;
    private InputStream source;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPart(BodyPart part) {
        this.part = part;
    }

    /**
     * 只保存了 part 时，从 part 中读取图片数据
     */
    public InputStream getSource() {
        // With neither a stream nor a part set, the result is null. If reading the part throws,
        // the stack trace is printed and null is returned as well.
        if (source == null && part != null) {
            try {
                return part.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    public void setSource(InputStream source) {
        this.source = source;
    }
}
