/*
 * Finds the SDK's private cache folders on internal storage and maps resource urls to file paths
 * inside them. Every folder getter builds on getBaseDir and creates its folder when it is missing.
 * getCachedFile and getUnzipFile join a folder with toFileName, so a given url maps to the same
 * relative path each time. isCached checks only that the cached file exists, not what it contains.
 */
package com.up.ads.cache;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.strings.StringTable;

import java.io.File;
import java.net.URL;

public class CacheDirs {

    /**
     * Needs UPAdsSdk to hold a Context, since getDir is called on it. With MODE_PRIVATE the folder
     * belongs to the app alone, and the mkdirs step creates it if it is missing.
     */
    private static File getBaseDir() {
        Context context = UPAdsSdk.getContext();
        File file = context.getDir(StringTable.BASE_DIR_NAME, Context.MODE_PRIVATE);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getUnzipDir() {
        final File base = getBaseDir();
        File file = new File(base, StringTable.UNZIP_DIR_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getCachedDir() {
        final File base = getBaseDir();
        File file = new File(base, StringTable.CACHED_DIR_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getDownloadDir() {
        final File base = getBaseDir();
        File file = new File(base, StringTable.DOWNLOAD_DIR_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Only builds the path and creates nothing beneath the cached folder. For example
     * "res:img/a.png" gives "img/a.png", so the file sits in an "img" subfolder that this method
     * does not create.
     */
    public static File getCachedFile(String url) {
        final File dir = getCachedDir();
        final String fileName = toFileName(url);
        final File file = new File(dir, fileName);
        return file;
    }

    public static boolean isCached(String url) {
        return getCachedFile(url).exists();
    }

    public static File getUnzipFile(String url) {
        final File dir = getUnzipDir();
        final String fileName = toFileName(url);
        final File file = new File(dir, fileName);
        return file;
    }

    // Maps a resource url to a relative file name: the url path, or the part after the first ':',
    // without leading separators and without '.' or '..' segments.
    protected static String toFileName(String url) {
        String name = url;

        // Only the URL path is kept, so the query and fragment are dropped and urls that differ
        // only in their query share one file. If parsing fails, name stays the whole url and just
        // the trimming below applies.
        if(name.startsWith(StringTable.URL_PREFIX) || name.startsWith(StringTable.OTHER_URL_PREFIX)) {
            try {
                URL tmp = new URL(name);
                name = tmp.getPath();
            }
            catch(Throwable e) {
            }
        }
        else {
            // Everything after the first colon is kept: "res:icons/a.png" becomes "icons/a.png". A
            // name with no colon stays as it is.
            int pos = name.indexOf(":");
            if(pos >= 0) {
                name = name.substring(pos + 1);
            }
        }
        // Leading slashes and backslashes are stripped so the name is relative to the folder it is
        // joined with.
        while(name.startsWith("/") || name.startsWith("\\")) {
            name = name.substring(1);
        }
        return removeDotSegments(name);
    }

    private static String removeDotSegments(String name) {
        StringBuilder builder = new StringBuilder();
        // The limit of -1 keeps empty segments, so "a//b/" comes out unchanged. "." and ".." are
        // dropped, not resolved, so "a/../b" becomes "a/b". Only '/' separates segments.
        for(String segment : name.split("/", -1)) {
            if(segment.equals(".") || segment.equals("..")) {
                continue;
            }
            if(builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        return builder.toString();
    }

}
