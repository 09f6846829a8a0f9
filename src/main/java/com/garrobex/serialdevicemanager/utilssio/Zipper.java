/*
 * Writes a new zip archive with one flat entry per listed file, using java.util.zip and a 1 KB
 * copy buffer. Returns true when all work finishes and false when any exception is thrown.
 */
package com.garrobex.serialdevicemanager.utilssio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zipper {
    public static boolean addToZip(String[] files, String zipFile) {
        boolean result = true;
        try  {
            final int bufferSize = 1024;
            BufferedInputStream origin = null;
            // FileOutputStream truncates any existing file, so the archive holds only the files
            // listed in this call.
            FileOutputStream dest = new FileOutputStream(zipFile);
            dest.getChannel().position(0);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[bufferSize];

            for (String file : files) {
                // Paths that do not exist are skipped without changing the result.
                if (!new File(file).exists()) continue;
                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, bufferSize);

                // The entry name is the text after the last '/', so "/data/logs/a.txt" becomes
                // "a.txt". Two files with the same base name make putNextEntry throw, and the
                // method returns false.
                ZipEntry entry = new ZipEntry(file.substring(file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    out.write(data, 0, count);
                }

                origin.close();
                fi.close();
            }

            // Closing writes the zip central directory; without it the archive cannot be read.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
