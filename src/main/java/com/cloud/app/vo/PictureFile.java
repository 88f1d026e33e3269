/*
 * Groups picture paths under one folder name; two groups are equal, and hash alike, exactly when
 * their dirName matches, both null included.
 */
package com.cloud.app.vo;

import java.util.ArrayList;

/**
 * 相册文件夹分组。
 */
public class PictureFile {

	public String dirName;
	/**
	 * Starts at 1 and is not changed by addFile; the files list grows on its own.
	 */
	public int fileSize = 1;
	private ArrayList<String> files = new ArrayList<String>();

	public void addFile(String path) {
		files.add(path);
	}

	public ArrayList<String> getFiles() {
		return files;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PictureFile && (dirName == null ? ((PictureFile) o).dirName == null
				: dirName.equals(((PictureFile) o).dirName));
	}

	@Override
	public int hashCode() {
		return dirName == null ? 0 : dirName.hashCode();
	}

	@Override
	public String toString() {
		return "PictureFile [dirName=" + dirName + ", fileSize=" + fileSize + "]";
	}
}
