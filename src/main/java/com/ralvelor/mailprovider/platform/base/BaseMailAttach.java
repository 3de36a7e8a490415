/*
 * Outgoing attachment backed by a local file. Name and size are whatever the caller sets, not read
 * from the file. getSource opens the file at path on demand.
 */
package com.ralvelor.mailprovider.platform.base;

import com.ralvelor.mailprovider.MailAttach;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 发送用的附件：数据在本地文件 path 中
 */
public class BaseMailAttach implements MailAttach {
    private String name;
    private String path;
    private long size;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public InputStream getSource() {
        // Each call opens a new FileInputStream that the caller has to close. A missing file
        // prints the stack trace and returns null.
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }
}
