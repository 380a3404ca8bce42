package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Operations on {@link java.lang.String} that are
 * <code>null</code> safe.</p>
 *
 * <ul>
 *  <li><b>isBlank</b> - checks if a String contains only whitespace</li>
 * </ul>
 *
 */
@SuppressLint("SimpleDateFormat")
public abstract class StringUtils {

    /**
     * <p>Checks if a String is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * isBlank(null)      = true
     * isBlank("")        = true
     * isBlank(" ")       = true
     * isBlank("bob")     = false
     * isBlank("  bob  ") = false
     * </pre>
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Null and empty both count as blank before any character is checked.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 是否是手机号
     */
    public static boolean isMobileNumber(String number){
        // The whole string must match: 11 digits, starting with 1 and then 3, 4, 5, 7 or 8. number
        // must not be null.
        Pattern pattern = Pattern.compile("1[34578][0-9]{9}");
        Matcher matcher = pattern.matcher(number);
        if(matcher.matches()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encodes the last segment of the given url (as the last segment is un-encoded)
     */
    public static String encodeLastSegment(String str, String encoding) {
        StringBuilder sb = new StringBuilder();

        // With no slash the index is -1 and the whole string is encoded, e.g. "a/b c" with null
        // encoding gives "a/b%20c".
        int lastIndexOfSlash = str.lastIndexOf('/');

        String unencodedPath = str.substring(lastIndexOfSlash + 1);
        // The second argument goes to Uri.encode as characters left unescaped.
        String encodedPath = Uri.encode(unencodedPath, encoding);

        str = str.substring(0, lastIndexOfSlash + 1);
        sb.append(str);
        sb.append(encodedPath);

        return sb.toString();
    }

}
