/*
 * Static string helpers: reading a stream into text, MD5 hex digests, emptiness checks, comma
 * joins, concatenation, and flat JSON and query-string building from key/value data.
 */
package com.quatelin.framework.emotion;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Map.Entry;

public final class StringUtil {
    /**
     * @param input inputstream of bytes
     * @return the string read from the stream.
     */
    public static String readStream(InputStream input, int defaultSize, Charset charset)
            throws IOException {
        // The reader is closed in finally, so the caller's stream is closed even when a read
        // fails. defaultSize only sets the buffer's starting size.
        Reader reader = new InputStreamReader(new BufferedInputStream(input), charset);
        GrowableCharBuffer buffer = new GrowableCharBuffer(defaultSize);
        try {
            char[] buf = new char[1024];
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                buffer.append(buf, len);
            }
        }
        finally {
            reader.close();
        }
        return buffer.toString();
    }

    public static String md5(String input) {
        String key = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on it for
            // non-ASCII input.
            algorithm.update(input.getBytes());
            byte digest[] = algorithm.digest();
            StringBuilder hexString = new StringBuilder();

            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0-255, and single hex digits are
                // zero-padded. The result is 32 lowercase hex characters.
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            key = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal String.hashCode, which has a different format from the
            // hex digest.
            key = String.valueOf(input.hashCode());
        }

        return key;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * @param list
     * @return "" / list.join(",")
     */
    public static String join(Object[] list) {
        // A null array gives "". Each element is cast to String, and the trailing comma is removed
        // only when there was at least one element. For example, {"a","b"} becomes "a,b", and an
        // empty array gives "".
        if (null != list) {
            StringBuffer sb = new StringBuffer();
            for (Object s : list) {
                sb.append((String) s);
                sb.append(",");
            }
            if (list.length > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return "";
    }

    public static String concat(Object... strs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            // null elements append as the text "null".
            sb.append(strs[i]);
        }
        return sb.toString();
    }

    public static String toJsonString(Object... props) {
        StringBuffer sb = new StringBuffer();
        if (props.length > 0) {
            sb.append("{");
        }
        int i = 0;
        // props needs an even length. Values are quoted but not escaped, and a null value becomes
        // "". For example, ("id", 5, "name", null) gives {"id":"5","name":""}, and no arguments
        // give "".
        while (i < props.length) {
            sb.append("\"" + props[i] + "\"");
            sb.append(":");
            sb.append("\"");
            sb.append(props[i + 1] == null ? "" : props[i + 1]);
            sb.append("\",");
            i += 2;
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
            sb.append("}");
        }
        else if (sb.length() == 1) { // 这里应该走不到
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @SuppressWarnings("rawtypes")
    public static String mapToQueryString(Map params) {
        Entry entry = null;
        StringBuffer sb = new StringBuffer();
        // Values are URL-encoded (the body is sent as a form), and pairs follow the map's
        // iteration order. A null value gives "key=".
        for (Object obj : params.entrySet()) {
            entry = (Entry) obj;
            // Keys are cast to String and appended without encoding. For example, {q="a b"} gives
            // "q=a%20b", and the trailing '&' is removed.
            sb.append((String) entry.getKey());
            sb.append("=");
            if (entry.getValue() != null) {
                sb.append(Uri.encode(entry.getValue().toString()));
            }
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}
