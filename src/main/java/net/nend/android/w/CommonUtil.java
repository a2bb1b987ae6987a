package net.nend.android.w;

import android.net.Uri;
import android.os.Build;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class CommonUtil {

    /**
     * Calculate the MD5 hash of given string
     * @param original original string to be hashed
     * @return the hashed string
     */
    public static String md5(String original) {
        // Preset to 16 bytes so the hex loop still produces 32 characters if the algorithm lookup
        // fails.
        byte[] digest = new byte[16];

        try {
            // Declare a java.security.MessageDigest instance
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Create the binary hash value of the string
            md.update(original.getBytes());

            // Convert the binary hash into a new byte array
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.errorWithCause(e.getMessage(), e);
        }

        // Create StringBuilder object for constructing the md5 string
        StringBuilder sb = new StringBuilder();
        // Loop through the digest array and convert it
        // to hexadecimal characters
        for (byte aDigest : digest) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // keeps leading zeros. For example, 0x0a becomes "10a" and then "0a".
            sb.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Append parameters to the URI.
     * @param uri uri string to append the query parameters
     * @param params parameters to append
     * @return the uri including the parameters
     */
    public static String appendQueryParameters(String uri, HashMap<String, String> params) {
          Uri.Builder builder = Uri.parse(uri).buildUpon();
          // Existing query parameters in uri are kept. HashMap order is unspecified, so the order
          // of the appended parameters can vary.
          for(Map.Entry<String, String> entry : params.entrySet()) {
              builder.appendQueryParameter(entry.getKey(), entry.getValue());
          }
          return builder.build().toString();
    }

    public static Charset getUtf8Charset() {
        // StandardCharsets is used only from API 19. Older devices look the charset up by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return StandardCharsets.UTF_8;
        } else {
            return getUtf8CharsetByName();
        }
    }

    private static Charset getUtf8CharsetByName() {
        return Charset.forName("UTF-8");
    }

}
