package ralvelor.com.unicdesign.constant;

/**
 * Groups of the home grid's apps, told by the app id's prefix.
 */
public class AppTableConstant {
    public static final int TYPE_ATTENDANCE = 0;
    public static final int TYPE_OTHER = 1;

    public static int getType(String appId) {
        return appId != null && appId.startsWith("attendance") ? TYPE_ATTENDANCE : TYPE_OTHER;
    }
}
