/*
 * Builds fixed folder paths under external storage's HROA folder, and reads and writes small text
 * files there and under the app's private files folder. Every method taking dir and fileName adds
 * a ".txt" suffix, so write, read and delete agree on the name; private ETag files keep the name
 * as given. All writing goes through write and all reading through read, and both share copy. Most
 * failures are printed or turned into "" rather than thrown.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

// SD-card folders under HROA/ and the private ETag cache files under filesDir/ETag/.
public class MyFile {
    /**
     * Resolved once when the class loads; the other folder constants are built from it.
     */
    public static final String HROA = Environment.getExternalStorageDirectory() + "/HROA/";
    public static final String SCRREN_IMG = HROA + "ScreenImg/";
    public static final String VIDEO = HROA + "Video/";
    public static final String PICTURE_ATTACHMENT = HROA + "PictureAttachment/";
    public static final String INTEGRATION_PATH = HROA + "Integration/";
    /**
     * Joined to getFilesDir() as text, giving filesDir + "/ETag/".
     */
    private static final String ETAG = "/ETag/";

    public static void createSDDir(String dir) {
        // Creates missing parent folders too; an existing folder is left as it is.
        new File(dir).mkdirs();
    }

    public static void createSDPrivateDir(Context context) {
        new File(context.getFilesDir() + ETAG).mkdirs();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void deleteFileFromSDCard(String path) {
        new File(path).delete();
    }

    // Deletes a file, or a folder with everything in it.
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child.getPath());
            }
        }
        // Children are deleted first because a folder must be empty before delete can remove it.
        file.delete();
    }

    public static void deleteFile(String dir, String fileName) {
        new File(dir, fileName + ".txt").delete();
    }

    public static void writeFileSdCard(String dir, String fileName, String content) {
        // The folder is created first so that the output stream can be opened inside it.
        createSDDir(dir);
        try {
            // Content is stored as UTF-8, matching the decoding in read.
            write(new File(dir, fileName + ".txt"), content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFileSdCard(String dir, String fileName) {
        return read(new File(dir, fileName + ".txt"));
    }

    public static void saveFileToSDCardPrivateFilesDir(byte[] data, String fileName, Context context) {
        createSDPrivateDir(context);
        try {
            // Overwrites any earlier file of the same name.
            write(new File(context.getFilesDir() + ETAG, fileName), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFileFromSDCardPrivateFileDir(Context context, String fileName) {
        return read(new File(context.getFilesDir() + ETAG, fileName));
    }

    // Copies a file into dir under its own name and adds the new path to newPaths.
    public static void copyFile(String src, String dir, List<String> newPaths) {
        File dest = new File(dir, new File(src).getName());
        try {
            InputStream in = new FileInputStream(src);
            try {
                copy(in, new FileOutputStream(dest));
            } finally {
                // This close covers the case where opening dest throws before copy runs; otherwise
                // copy has already closed in.
                in.close();
            }
            // Reached only when the copy finished, so a failed copy adds no path.
            newPaths.add(dest.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        try {
            // read returns -1 at end of stream, and only the first len bytes of the buffer are
            // valid on each pass.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The nested finally closes out even when closing in throws.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    // Returns "" when the file is missing or unreadable.
    private static String read(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Decoding only after the whole file is in memory keeps a multi-byte character from
            // being split across buffer reads.
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
