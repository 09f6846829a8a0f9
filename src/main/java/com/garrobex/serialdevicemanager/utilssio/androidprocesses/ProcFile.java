/*
 * Represents a file whose text is read in full once, at construction, and can be sent through a
 * Parcel as its path plus that text. length() reports the size of the stored text. Later changes
 * to the file on disk are not seen by the object.
 */
package com.garrobex.serialdevicemanager.utilssio.androidprocesses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

    public final String content;

    protected ProcFile(String fileName) throws IOException {
        super(fileName);
        // Read errors propagate as IOException, and no object is created.
        content = readFileText(fileName);
    }

    /**
     * Lines are joined with "\n" and no trailing newline is kept, so "a\nb\n" on disk yields
     * "a\nb". "\r\n" endings become "\n" because readLine strips the terminator.
     */
    protected static String readFileText(String fileName) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
            String line = reader.readLine();
            String nl = "";
            while (line != null) {
                text.append(nl);
                text.append(line);
                nl = "\n";
                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }
        return text.toString();
    }

    @Override
    public long length() {
        // Counts characters of the stored text, not bytes on disk; for "a\nb" it returns 3.
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order written here must match the order read in the Parcel constructor: path first,
        // then content.
        out.writeString(this.getAbsolutePath());
        out.writeString(content);
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

}
