/*
 * Copies one file to another path, creating missing parent folders, and writes a list of strings
 * to a file as UTF-8.
 */
package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileReadUtil {

	public static void copyFile(String srcPath, String dstPath) throws IOException {
		File dst = new File(dstPath);
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			// Truncates any existing destination. If the source cannot be opened, the destination
			// is never touched.
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	// 按顺序把每一行写入文件（行内容自带换行）
	public static void saveListStringAsText(List<String> lines, File file) throws IOException {
		OutputStream out = null;
		try {
			// Replaces the file's contents. A null line throws part-way, leaving the lines written
			// so far.
			out = new FileOutputStream(file);
			for (String line : lines) {
				out.write(line.getBytes("UTF-8"));
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
