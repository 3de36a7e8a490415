// Stand-in for the commons-lang3 that Android builds ship repackaged as android.org.apache.commons.lang3
// (no registry serves that package): only the member this project calls, handed on to the served
// org.apache.commons:commons-lang3.
package android.org.apache.commons.lang3;

public class StringUtils {

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return org.apache.commons.lang3.StringUtils.equals(cs1, cs2);
    }
}
