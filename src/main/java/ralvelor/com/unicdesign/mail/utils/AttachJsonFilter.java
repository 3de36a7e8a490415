/*
 * A fastjson property pre-filter: serializing with it leaves out properties named in, bodyPart and
 * isLoading and keeps every other property.
 */
package ralvelor.com.unicdesign.mail.utils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

/**
 * 说明：将转json时多余的字段过滤
 */

public class AttachJsonFilter implements PropertyPreFilter {
    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
        if (name.equals("in")
                || name.equals("bodyPart")
                || name.equals("isLoading")
                )
            return false;

        return true;
    }
}
