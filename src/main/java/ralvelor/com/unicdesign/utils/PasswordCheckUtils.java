package ralvelor.com.unicdesign.utils;

public class PasswordCheckUtils {

    /** True when the password holds both a letter and a digit and nothing else. */
    public static boolean isLetterDigit(String str) {
        return str.matches("^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]+$");
    }
}
