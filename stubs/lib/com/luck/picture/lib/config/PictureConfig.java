// Stand-in for LuckSiege's PictureSelector 2.x (config.PictureConfig), not served here: holds only the members this
// project calls, and the result extra its picker returns.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
