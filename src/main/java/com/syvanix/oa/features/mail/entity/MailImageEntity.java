/*
 * Record of an inline mail image saved to a local file: its database id, file path, file name,
 * content id and the id of the owning message. Two records are equal when cid and path match, so
 * lookups and hash sets compare them by that pair and ignore id, name and mailID.
 */
package com.syvanix.oa.features.mail.entity;

import java.io.Serializable;

public class MailImageEntity implements Serializable {

    private Long id;

    private String path;

    private String name;

    private String cid;

    private static final long serialVersionUID = -8588193274805741568L;

    /**
     * Primitive, so it reads 0 until setMailID or the full constructor sets it.
     */
    private long mailID;

    /**
     * Short form for matching by cid and path; id stays null and mailID stays 0.
     */
    public MailImageEntity(String path, String cid) {
        this.path = path;
        this.cid = cid;
    }

    public MailImageEntity(Long id, String path, String name, String cid,
                           long mailID) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.cid = cid;
        this.mailID = mailID;
    }

    public MailImageEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof MailImageEntity) {
            return ((MailImageEntity) obj).cid.equals(cid) && ((MailImageEntity) obj).path.equals(this.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, counting null as 0, so equal records
        // hash alike.
        int result = cid == null ? 0 : cid.hashCode();
        return 31 * result + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "MailImageEntity{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", cid='" + cid + '\'' +
                '}';
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the primitive field boxed as a Long, so the result is never null.
     */
    public Long getMailID() {
        return this.mailID;
    }

    public void setMailID(long mailID) {
        this.mailID = mailID;
    }
}
