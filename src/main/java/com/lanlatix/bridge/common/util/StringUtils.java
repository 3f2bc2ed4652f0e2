/*
 * Turns a whole InputStream into a UTF-8 string, logging under the caller's tag and returning null
 * on an IOException.
 */
package com.lanlatix.bridge.common.util;

import com.lanlatix.bridge.common.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringUtils {

    /**
     * Reads the whole stream as UTF-8 and closes it; returns null when reading fails.
     */
    public static String inputStreamToString(InputStream in, String tag) {
        // try-with-resources closes the stream on both success and failure.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // All bytes are collected before decoding, so a multibyte UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.w(tag, e, "Failed to read stream");
            return null;
        }
    }
}
