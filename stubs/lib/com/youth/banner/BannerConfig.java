// Stand-in for youth's Banner 1.x (com.youth.banner:banner), not served here: holds only the members this project
// calls. The indicator styles and gravities Banner understands.
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
