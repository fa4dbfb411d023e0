/*
 * Maps a path's extension to an int type code, which callers pass back into isImageFile or
 * isVideoFile. The code constants stay private, so those two methods are the only way to read the
 * code.
 */
package com.belnevio.hroa.utils;

import java.util.Arrays;
import java.util.List;

// Tells image and video files apart by their extension.
public class JudgeMultiMediaType {
    private static final int FILE_TYPE_OTHER = 0;
    private static final int FILE_TYPE_IMAGE = 1;
    private static final int FILE_TYPE_VIDEO = 2;
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");

    public int getMediaFileType(String path) {
        // Takes everything after the last dot, lower-cased, so "A.JPG" matches "jpg". With no dot,
        // lastIndexOf gives -1, the whole path becomes the extension, and it matches neither list.
        String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        if (IMAGES.contains(extension)) {
            return FILE_TYPE_IMAGE;
        } else if (VIDEOS.contains(extension)) {
            return FILE_TYPE_VIDEO;
        }
        return FILE_TYPE_OTHER;
    }

    public boolean isImageFile(int type) {
        return type == FILE_TYPE_IMAGE;
    }

    public boolean isVideoFile(int type) {
        return type == FILE_TYPE_VIDEO;
    }
}
