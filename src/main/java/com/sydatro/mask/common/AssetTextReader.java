/*
 * Reads a text asset line by line into one string, dropping lines whose first non-blank characters
 * are //. Line breaks are not kept, so the remaining lines are joined end to end. Any failure
 * prints the stack trace and returns null, and the finally block closes the stream on both paths.
 */
package com.sydatro.mask.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {

    public static String readAssetText(String fileName, Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(fileName);
            // An InputStreamReader with no charset uses the platform default encoding.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String textLine;
            do {
                textLine = reader.readLine();
                if (null != textLine) {
                    // skip lines that are "//" comments
                    if (!textLine.matches("^\\s*\\/\\/.*")) {
                        builder.append(textLine);
                    }
                }
            } while (null != textLine);
            reader.close();
            stream.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return null;
    }
}
