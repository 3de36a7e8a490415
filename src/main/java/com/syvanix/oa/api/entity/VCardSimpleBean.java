/*
 * One card in the card list: the card's numeric id, the owner's cardUserId as a string, and the
 * contact details shown in a row. It includes website, which the detail view lacks, while the
 * detail view adds landline and address.
 */
package com.syvanix.oa.api.entity;

/**
 * 名片列表中的一张名片；cardUserId 为名片所属员工。
 */
public class VCardSimpleBean {
    private long id;
    private String cardUserId;
    private String name;
    private String postName;
    private String companyFullName;
    private String mobile;
    private String email;
    private String website;

    public long getId() {
        return id;
    }

    public String getCardUserId() {
        return cardUserId;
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

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
}
