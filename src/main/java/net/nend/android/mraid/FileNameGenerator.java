package net.nend.android.mraid;

/**
 * Names the file an MRAID content is written to.
 */
public final class FileNameGenerator {

    private FileNameGenerator() {
    }

    public static String generate(long time) {
        return "mraid_" + time + ".html";
    }
}
