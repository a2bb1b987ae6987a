/*
 * Writes a whole string to a file as UTF-8 in one call, replacing anything the file held before.
 */
package net.nend.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class FileUtil {

    private FileUtil() {
    }

    /** Writes text to file as UTF-8, replacing what it held. */
    public static void write(String text, File file) throws IOException {
        // Try-with-resources closes the writer, and the stream under it, even when write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }
}
