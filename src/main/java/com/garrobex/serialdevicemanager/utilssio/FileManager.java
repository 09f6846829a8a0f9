/*
 * Static file-system helpers that share no state. copyDirectoryOrFile walks a source tree
 * depth-first, builds each target path from the parent target plus the entry name, and hands each
 * non-directory entry to copyFile, which makes missing parent folders and copies bytes through
 * file channels; failures surface as a false result. The other helpers act on single paths, and
 * DeleteFile needs SdmHandler.gLogger set before it is called.
 */
package com.garrobex.serialdevicemanager.utilssio;

import android.util.Log;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileManager
{
    /**
     * Copies a file, or a directory tree recursively; with bCopyRoot true the source's own name is
     * appended under destination, otherwise destination is the target path itself. An exception is
     * printed and the copy goes on with the next entry; the result is false when any part of the
     * tree was not copied.
     */
    public static boolean copyDirectoryOrFile(String source, String destination, boolean bCopyRoot)
    {  if(SdmHandler.gLogger!=null) SdmHandler.gLogger.putt("copyDirectoryOrFile(CopyRoot=%B):\n%s\n->%s\n", bCopyRoot, source, destination );
        // ANDed with each child's result, so one failure makes the total false while the remaining
        // children are still copied.
        boolean bCopied = true;
        try {
            File src = new File(source);
            // Example: with source /s/A and destination /d, bCopyRoot true gives /d/A and false
            // gives /d, so A's contents land directly in /d.
            File   dest =bCopyRoot? new File(destination, src.getName()):new File(destination);
            if (src.isDirectory()) {
                // list() returns null when the directory cannot be read, which throws here; the
                // catch below reports it as a failed copy.
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    // Each child passes this parent path with bCopyRoot true, so /s/A/x goes to
                    // /d/A/x; no folder is made here, so an empty source directory leaves nothing
                    // at the target.
                    String dst1 = dest.getPath();
                    bCopied &= copyDirectoryOrFile(src1, dst1, true);
                }
            } else {
                copyFile(src, dest);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return bCopied;
    }
    //----------------------------------------------------------------------------------------------
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        // FileOutputStream cannot open a file in a missing folder, so parents are made first; if
        // mkdirs does not succeed, opening the stream below throws.
        if(!destFile.getParentFile().exists())
        {
            destFile.getParentFile().mkdirs();
        }
        if(!destFile.exists())
        {
            destFile.createNewFile();
        }
        try {
            source = new FileInputStream(sourceFile).getChannel();
            // Without append the target is truncated, so an older, longer file keeps no trailing
            // bytes.
            destination = new FileOutputStream(destFile).getChannel();
            long iWrite = destination.transferFrom(source, 0, source.size());
            Log.d("SerialDeviceManager", String.format("Copied f %d bytes:\n%s\n->%s\n",
                    iWrite, sourceFile.getAbsolutePath(), destFile.getAbsolutePath()));
        } catch(Exception e)
        {   Log.d("SerialDeviceManager", String.format("copyF1 exception:%s", e.getMessage()));
            // Rethrown so copyDirectoryOrFile sees the failure and reports false.
            throw e;
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    public static void createFolder(String sFolderName)
    {
        File folder = new File(sFolderName);
        if(!folder.exists())
            folder.mkdirs();
    }
    //---------------------------------------------------------------------------------------------
    public static void DeleteFile(String sFileName)
    {
        File file = new File(sFileName);
        SdmHandler.gLogger.putt("Try to delete file: %s\n", sFileName);
        if(file.exists())
        {
            // Passed as an array, not through a shell, so a name with spaces stays one argument;
            // -r also removes directory trees.
            String[] deleteCmd = {"rm", "-r", sFileName};
            Runtime runtime = Runtime.getRuntime();
            try
            {
                // exec returns once rm has started, without waiting, so the next log line marks
                // the start, not the outcome.
                runtime.exec(deleteCmd);
                SdmHandler.gLogger.putt("File deleted successful: %s\n", sFileName);
            } catch (IOException e)
            {
                SdmHandler.gLogger.putt("Delete file error: %s\n",  e.getMessage().toString());
            }
        }
        else
        {
            SdmHandler.gLogger.putt("File not exists: %s\n", sFileName);
        }
    }
    //----------------------------------------------------------------------------------------------
    //Удаляем все тэмп файлы журнала сиквы в папке
    public static void deleteOldJournalFiles(String sFolder)
    {
        class OnlySqlJournal implements FilenameFilter {
            @Override
            public boolean accept(File dir, String name) {
                File tmpFile = new File(dir, name);
                if(name.toLowerCase().endsWith(".sql-journal"))
                return true;
                else return false;
            }
        }
        File folder = new File(sFolder);
        // listFiles returns null for a path that is not a readable directory, and then nothing is
        // deleted; a file that cannot be deleted is skipped and the loop goes on.
        File[] listOfFiles = folder.listFiles( new OnlySqlJournal() );
        if(listOfFiles!=null)
        {
            for (File curFile : listOfFiles) {
                curFile.delete();
            }
        }
    }
    //----------------------------------------------------------------------------------------------
    public static final List<String> getFilesListForFolder(String sFolder)
    {
        // Collects bare names of non-directory entries ending in .sql in any case; e.g. a.SQL,
        // b.sql-journal and a folder c.sql give [a.SQL], and a missing folder gives an empty list.
        List<String> filesList = new ArrayList<>();
        File folder = new File(sFolder);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null)
            return filesList;
        String sFileName = "";
        for (File curFile : listOfFiles)
        {
            if (!curFile.isDirectory())
            {       sFileName = curFile.getName();
                if (sFileName.toLowerCase().endsWith(".sql"))
                {  filesList.add( sFileName );
                }
            }
        }
        return filesList;
    }
    //----------------------------------------------------------------------------------------------
    public static boolean isFilePresent(String sFilenameWithAddr) {
        File tmpFile = new File(sFilenameWithAddr);
        // Also true for a directory.
        if(tmpFile.exists())
            return true;
        else
            return false;
    }
    //----------------------------------------------------------------------------------------------
}//end class
