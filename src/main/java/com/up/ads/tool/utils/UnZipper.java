/*
 * Extracts every entry of a zip file into a directory, creating folders as needed. It reports the
 * outcome as one of three state codes instead of throwing.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipper {

	public static final int STATE_NO_FILE = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_SUCCESS = 3;

	// 解压zipPath到目录outDir，返回状态（3为成功）
	public static int unzip(String zipPath, String outDir) {
		File zipFile = new File(zipPath);
		if (!zipFile.exists()) {
			return STATE_NO_FILE;
		}
		File dir = new File(outDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// An entry whose canonical path falls outside outDir, such as "../a.txt", stops
				// the extraction with STATE_FAILED; files written before then remain. The added
				// separator also rejects a sibling such as "out2/x" when outDir is "out".
				if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					// read on a ZipInputStream returns -1 at the end of the current entry, so this
					// loop copies one entry.
					while ((len = in.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			}
			return STATE_SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
			return STATE_FAILED;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable ignore) {
				}
			}
		}
	}
}
