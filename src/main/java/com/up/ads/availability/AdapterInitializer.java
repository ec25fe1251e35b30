package com.up.ads.availability;

import android.content.Context;

import com.up.ads.tool.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dalvik.system.BaseDexClassLoader;

// The ad networks' adapters that ship as dex files ("dex_<aff name>.jar" in the app's assets):
// they are copied to the app's dex folder and added to the SDK's class loader, each one only
// where its classes are not already there.
public class AdapterInitializer {

    private static final String DEX_PREFIX = "dex_";
    private static final String DEX_SUFFIX = ".jar";
    private static final String DEX_DIR = "up_dex";

    /**
     * File names already added to the class loader in this process. Guarded by the class lock of
     * the synchronized methods.
     */
    private static final Set<String> loadedDex = new HashSet<String>();

    // copies the bundled adapter dex files to the dex folder
    public static synchronized void initAdapters(Context context) {
        try {
            // Only the top level of the assets is listed.
            String[] names = context.getAssets().list("");
            if (names == null) {
                return;
            }
            File dir = context.getDir(DEX_DIR, Context.MODE_PRIVATE);
            for (String name : names) {
                if (!isDexName(name)) {
                    continue;
                }
                File file = new File(dir, name);
                // An existing copy is kept, so a changed asset with the same name is not copied
                // again.
                if (file.exists()) {
                    continue;
                }
                File part = new File(dir, name + ".part");
                InputStream in = context.getAssets().open(name);
                try {
                    // copied under another name first, so that a copy cut short is never taken for a whole one
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                part.renameTo(file);
                // a dex file loaded at runtime must not be writable
                file.setReadOnly();
            }
        } catch (Throwable e) {
            LogUtil.error("initAdapters: " + e.getMessage(), e);
        }
    }

    // loads the dex of each named adapter
    public static synchronized void loadAdapters(Context context, List<String> affNames) {
        if (affNames == null) {
            return;
        }
        File dir = context.getDir(DEX_DIR, Context.MODE_PRIVATE);
        for (String affName : affNames) {
            // Each aff name maps to dex_<aff name>.jar. A file that is not there is skipped in
            // loadDex.
            loadDex(new File(dir, DEX_PREFIX + affName + DEX_SUFFIX));
        }
    }

    // loads the dex of every adapter in the dex folder
    public static synchronized void syncAdapters(Context context) {
        // Null when the folder can't be listed.
        File[] files = context.getDir(DEX_DIR, Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isDexName(file.getName())) {
                loadDex(file);
            }
        }
    }

    private static boolean isDexName(String name) {
        return name.startsWith(DEX_PREFIX) && name.endsWith(DEX_SUFFIX);
    }

    private static void loadDex(File file) {
        String name = file.getName();
        // Each file is added at most once per process.
        if (loadedDex.contains(name) || !file.exists()) {
            return;
        }
        // Skipped when the adapter's classes already resolve, so one class never comes from two
        // places.
        if (AdapterAvailability.isDexAvailable(name)) {
            LogUtil.debug(name + ": its classes are already present, not loaded");
            return;
        }
        try {
            ClassLoader loader = AdapterInitializer.class.getClassLoader();
            if (!(loader instanceof BaseDexClassLoader)) {
                LogUtil.warn(name + " not loaded: the class loader takes no dex");
                return;
            }
            // addDexPath is reached by reflection because it is not public API. On any failure the
            // name is not recorded, so a later call tries again.
            Method addDexPath = BaseDexClassLoader.class.getMethod("addDexPath", String.class);
            addDexPath.invoke(loader, file.getAbsolutePath());
            loadedDex.add(name);
            LogUtil.debug(name + " loaded");
        } catch (Throwable e) {
            LogUtil.error(name + " not loaded: " + e.getMessage(), e);
        }
    }

}
