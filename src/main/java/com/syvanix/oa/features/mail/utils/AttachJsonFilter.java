/*
 * Fastjson property pre-filter that drops properties named in, bodyPart and isLoading from
 * serialized JSON and keeps every other property.
 */
package com.syvanix.oa.features.mail.utils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

public class AttachJsonFilter implements PropertyPreFilter {
    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
        if (name.equals("in") || name.equals("bodyPart") || name.equals("isLoading")) {
            return false;
        } else {
            return true;
        }
    }
}
