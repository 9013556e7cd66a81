package util;

public final class StringUtils {

    /** The text URL-encoded, as the forum API takes text. */
    public static String encode(String text) {
        // Form encoding: spaces become "+", not "%20", and a null text throws.
        return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
