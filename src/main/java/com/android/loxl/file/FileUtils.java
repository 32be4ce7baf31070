/*
 * Unpacks every entry of a zip file under a destination directory, creating the folders it needs.
 */
package com.android.loxl.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 把压缩包解压到目标目录，保留包内的目录结构，同名文件被覆盖。
     */
    public static void unzipFile(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One buffer is reused for all entries.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved relative to dest, so "a/b.txt" is written to
                // dest/a/b.txt.
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry can come before, or
                // without, an entry for its directory.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    // Closing os first flushes the BufferedOutputStream before the entry's input
                    // is closed.
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
