package com.cloud.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import leaf.mo.utils.ERR;

/**
 * 相册、相机返回的 Uri 转成文件路径。
 */
public class PhotoSelectedTools {

	/** 文件路径；无法转换时返回 null */
	public static String judgeUri(Activity a, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		if (!"content".equals(uri.getScheme()))
			return null;
		Cursor c = null;
		try {
			c = a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst())
				return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
			ERR.printStackTrace(e);
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}
}
