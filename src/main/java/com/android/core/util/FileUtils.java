/*
 * Writes a string to a file as UTF-8 and reports the outcome as a boolean instead of throwing.
 */
package com.android.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /**
     * 写文件，append为true时追加到末尾；上级目录不存在时创建
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the directory cannot be created, opening the
        // stream throws, and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content);
            // The finally block still runs after this return. It closes the writer, which flushes
            // the text. An error during close is only printed and does not change the returned
            // value.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
