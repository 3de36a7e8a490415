package ralvelor.com.unicdesign.utils;

public class NumberUtil {

    /** True for a plain decimal number such as "3", "0.5" or "-2.25". */
    public static boolean isRealNumber(String str) {
        return str != null && str.matches("^-?\\d+(\\.\\d+)?$");
    }
}
