// Stand-in for the Ant-style com.file.zip.ZipFile: java.util.zip reading entry names in a given charset.
package com.file.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Vector;

public class ZipFile {
    private final java.util.zip.ZipFile zip;

    public ZipFile(File file, String encoding) throws IOException {
        zip = new java.util.zip.ZipFile(file, Charset.forName(encoding));
    }

    public Enumeration<ZipEntry> getEntries() {
        Vector<ZipEntry> entries = new Vector<>();
        for (Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            entries.add(new ZipEntry(e.nextElement()));
        }
        return entries.elements();
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zip.getInputStream(entry);
    }
}
