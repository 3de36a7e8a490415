/*
 * Stores a contact list column as a JSON array and reads it back, mapping null to null. Unlike the
 * attachment converter it applies no filter, so every property with a getter, the selection flag
 * included, is written.
 */
package com.syvanix.oa.features.mail.entity;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * 邮件的联系人列表在数据库中存为 JSON 文本。
 */
public class MailContactListConverter implements PropertyConverter<List<MailContactEntity>, String> {
    @Override
    public List<MailContactEntity> convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : JSON.parseArray(databaseValue, MailContactEntity.class);
    }

    @Override
    public String convertToDatabaseValue(List<MailContactEntity> entityProperty) {
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
