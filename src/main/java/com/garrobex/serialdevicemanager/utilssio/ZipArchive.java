/*
 * Wraps zip4j to extract an archive into a folder and to pack one file or folder into an archive,
 * with optional AES encryption. Both methods report failure only by printing the stack trace, so
 * callers get no result and must check the file system themselves.
 */
package com.garrobex.serialdevicemanager.utilssio;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

public class ZipArchive {
    public static void unzip(String zipFile, String location, String password) {
        try {
            ZipFile zf = new ZipFile(zipFile);
            // The password is applied only when the archive reports that it is encrypted; for
            // plain archives it is ignored.
            if (zf.isEncrypted()) {
                zf.setPassword(password);
            }
            zf.extractAll(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void zip(String src, String dst, String password) {
        File f = new File(src);
        if (SdmHandler.gLogger != null) {
            SdmHandler.gLogger.putt("ZipArchive.zip:\n%s\n%s\n", src, dst);
            if (!f.exists()) {
                SdmHandler.gLogger.putt("ZipArchive.zip:return");
                return;
            }
        }
        try {
            ZipParameters zp = new ZipParameters();

            // deflate compression, level 5
            zp.setCompressionMethod(8);
            zp.setCompressionLevel(5);
            // An empty password leaves the archive unencrypted; a null one throws here and is
            // caught below.
            if (password.length() > 0) {
                zp.setEncryptFiles(true);
                // AES encryption with 256-bit key strength
                zp.setEncryptionMethod(99);
                zp.setAesKeyStrength(3);
                zp.setPassword(password);
            }

            ZipFile zf = new ZipFile(dst);
            // A regular file is added on its own, and any error from it is dropped without a
            // trace; a directory is added with its contents; a path that is neither adds nothing.
            if (f.isFile()) {
                try {
                    zf.addFile(f, zp);
                } catch (Exception e) {
                }
            } else {
                if (f.isDirectory()) {
                    zf.addFolder(f, zp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
