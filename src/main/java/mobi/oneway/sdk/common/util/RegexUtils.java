/*
 * Pulls a capture group from the first match of a regular expression in a string.
 */
package mobi.oneway.sdk.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Returns "" for a null string, a null regex or no match, e.g. ("v12", "v(\\d+)", 1) gives
     * "12". A group that did not take part yields null, and a groupNo above the group count throws
     * IndexOutOfBoundsException.
     */
    public static String extractRegexGroup(String string, String regex, int groupNo) {
        if (regex == null || string == null) {
            return "";
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return matcher.group(groupNo);
        } else {
            return "";
        }
    }

}
