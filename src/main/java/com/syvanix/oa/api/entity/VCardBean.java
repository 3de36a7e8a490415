/*
 * Full detail of one business card: name, title, company, mobile, landline, email and postal
 * address under a numeric id. All fields are read-only here, and id stays 0 when never filled.
 */
package com.syvanix.oa.api.entity;

/**
 * 名片详情。
 */
public class VCardBean {
    private long id;
    private String name;
    private String postName;
    private String companyFullName;
    private String mobile;
    private String tel;
    private String email;
    private String address;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPostName() {
        return postName;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
