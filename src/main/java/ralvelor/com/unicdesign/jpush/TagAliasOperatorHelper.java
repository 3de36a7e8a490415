/*
 * Sends one tag or alias change to JPush: a caller fills a TagAliasBean, takes the shared instance
 * and calls handleAction with a context and a sequence number, which JPush reports back with the
 * result so replies can be matched to requests.
 */
package ralvelor.com.unicdesign.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * Sets the device's JPush tags or alias (action 2, set); each request carries its own sequence number.
 */
public class TagAliasOperatorHelper {
    public static int sequence = 1;
    private static TagAliasOperatorHelper instance;

    /**
     * Created lazily on first call; synchronized so two threads calling at once get one instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null) {
            return;
        }
        // isAliasAction alone picks the call: when set only alias is sent, otherwise only tags.
        if (bean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, bean.alias);
        } else {
            JPushInterface.setTags(context, sequence, bean.tags);
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
