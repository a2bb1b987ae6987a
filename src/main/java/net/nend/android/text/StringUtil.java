package net.nend.android.text;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Makes text fit for a file name prefix: null becomes "", surrounding blanks go and each
     * character other than a letter, digit, '.', '_' or '-' becomes '_'.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim().replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
