/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * "" if the algorithm or charset is unavailable.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {

    public static String md5(final String s) {
        String pw = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns the signed byte into the range 0 to 255, so -1 gives "ff" instead
                // of a negative hex string.
                int j = (bytes[i] & 0xFF);
                String h = Integer.toHexString(j);
                // Pads single digits so every byte takes two characters: 10 gives "a", which
                // becomes "0a".
                if (h.length() == 1) {
                    sb.append("0");
                }
                sb.append(h);
            }
            pw = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pw;
    }
}
