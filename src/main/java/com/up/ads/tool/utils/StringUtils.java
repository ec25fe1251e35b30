/*
 * Saves and reads whole UTF-8 text files in the app's private files directory; saving only prints
 * errors, and reading returns null for a missing or unreadable file.
 */
package com.up.ads.tool.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

	// 保存文本到应用私有目录下的文件
	public static void saveStringToFile(Context context, String fileName, String content) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ignore) {
				}
			}
		}
	}

	// 读取应用私有目录下的文件，不存在时返回null
	public static String getStringFromFile(Context context, String fileName) {
		// This is the directory openFileOutput writes to, so files saved above are found here.
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			return readString(new FileInputStream(file));
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	// 读完整个流（UTF-8）并关闭它
	public static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once, after all bytes are read, keeps intact a multibyte character split
			// across two 4096-byte reads.
			return out.toString("UTF-8");
		} finally {
			try {
				in.close();
			} catch (Throwable ignore) {
			}
		}
	}
}
