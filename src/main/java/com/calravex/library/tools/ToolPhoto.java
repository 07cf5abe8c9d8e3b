/*
 * Gallery pick and crop flow for photos. selectPicture opens the image picker. In onActivityResult
 * the caller turns the result into a file path with getResultPhotoPath, which may copy the image
 * into dir, and can pass that path to startCorpImage. The crop result arrives under REQUEST_CROP
 * as a bitmap in the extras. Paths that cannot be resolved come back as null, and startCorpImage
 * then does nothing.
 */
package com.calravex.library.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选图并裁剪
 */
public class ToolPhoto {

	/** 裁剪结果的请求码（onActivityResult 里的 0xffff） */
	public static final int REQUEST_CROP = 0xffff;

	/**
	 * 打开相册选一张图，结果回到 requestCode
	 */
	public static void selectPicture(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 选图结果对应的文件路径：file:// 直接取路径，content:// 先查媒体库的文件路径，
	 * 查不到就把内容复制到 dir 下
	 * 
	 * @return 文件路径，取不到时为 null
	 */
	public static String getResultPhotoPath(Context context, Intent data, String dir) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file URI already carries the path, so no lookup is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = queryDataColumn(context, uri);
		// A media path is used only if it can be read. Otherwise the content is copied, which also
		// covers providers that have no DATA column.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToDir(context, uri, dir);
	}

	/**
	 * 裁剪图片，结果（extras 里的 "data" 位图）回到 REQUEST_CROP；没有路径时不裁剪
	 */
	public static void startCorpImage(Activity activity, String filePath, int width, int height) {
		if (filePath == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Crops from a file URI built from the resolved path, not from the picker's original URI.
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		intent.putExtra("crop", "true");
		// Aspect and output use the same numbers, so 200 and 200 asks for a square 200x200 result.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// return-data asks for the cropped bitmap in the result extras rather than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	private static String queryDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex gives -1 when the column is absent.
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// 有的内容提供者没有这一列
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToDir(Context context, Uri uri, String dir) {
		// The time in the name makes each copy's name differ. The name always ends in .jpg,
		// whatever the source format.
		File out = new File(dir, "Pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
