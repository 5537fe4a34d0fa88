/*
 * Small string-building helpers; appendToString appends both strings to the given builder,
 * changing it, and returns the whole builder's text.
 */
package app.common.text.util;

public class StringUtils {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
