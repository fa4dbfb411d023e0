// Stand-in for the Ant-style com.file.zip.ZipEntry: a java.util.zip entry.
package com.file.zip;

public class ZipEntry extends java.util.zip.ZipEntry {
    ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
