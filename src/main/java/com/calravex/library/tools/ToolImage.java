/*
 * Writes a Bitmap to a file path at full quality, using PNG for a name ending in .png in any
 * letter case and JPEG otherwise.
 */
package com.calravex.library.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ToolImage {

	/**
	 * 把图片存成文件（.png 结尾存 PNG，其余存 JPEG），没有的目录会建好
	 * 
	 * @param overwrite 文件已存在时是否覆盖
	 * @return 是否写成
	 */
	public static boolean saveBitmap(String path, Bitmap bitmap, boolean overwrite) {
		File file = new File(path);
		// An existing file is left untouched and reported as false unless overwrite is set.
		if (file.exists() && !overwrite) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 100 is the highest quality, and PNG output ignores the value.
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
