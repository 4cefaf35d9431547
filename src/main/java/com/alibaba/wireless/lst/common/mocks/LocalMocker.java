/*
 * Reads an asset file into one string line by line, dropping line breaks, so a file with lines "a"
 * and "b" gives "ab". On IOException it prints the stack trace and returns null.
 */
package com.alibaba.wireless.lst.common.mocks;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalMocker {
    public static String readFromAssets(String fileName, Context context) {
        // The reader is closed automatically, also when reading fails.
        try (BufferedReader br =
                    new BufferedReader(new InputStreamReader(
                            context.getAssets().open(fileName)))) {
            String line;
            StringBuilder builder = new StringBuilder();
            do {
                line = br.readLine();
                if (line != null) {
                    builder.append(line);
                }
            }
            while (line != null);
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
