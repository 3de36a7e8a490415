/*
 * A named group of app entries, each with an icon and a name.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

public class SmallAppBean {
    public String name;
    public List<AppBean> app;

    public static class AppBean{
        public String icon;
        public String name;
    }
}
