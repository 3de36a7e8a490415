/*
 * greenDAO property converter that turns an attachment list to and from a JSON array string,
 * keeping a null value null in both directions.
 */
package com.syvanix.oa.features.mail.entity;

import com.alibaba.fastjson.JSON;
import com.syvanix.oa.features.mail.utils.AttachJsonFilter;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * 邮件的附件列表在数据库中存为 JSON 文本（不含邮件服务中的附件对象）。
 */
public class MailAttachListConverter implements PropertyConverter<List<MailAttachEntity>, String> {
    @Override
    public List<MailAttachEntity> convertToEntityProperty(String databaseValue) {
        // A null column stays null rather than becoming an empty list; anything else is parsed
        // into MailAttachEntity objects through JSON.parseArray.
        return databaseValue == null ? null : JSON.parseArray(databaseValue, MailAttachEntity.class);
    }

    @Override
    public String convertToDatabaseValue(List<MailAttachEntity> entityProperty) {
        // Writing goes through AttachJsonFilter instead of the default serialisation used for
        // contacts.
        return entityProperty == null ? null : JSON.toJSONString(entityProperty, new AttachJsonFilter());
    }
}
