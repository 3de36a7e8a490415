package ralvelor.com.unicdesign.mail.utils;

import java.util.Locale;

public class MediaFile {

    /** True for a path ending in an image type's extension. */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }
}
