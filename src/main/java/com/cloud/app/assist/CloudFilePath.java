package com.cloud.app.assist;

/**
 * 应用文件夹：basePath 下的 cache、photo、voice、chat。
 */
public class CloudFilePath {

	public String basePath;
}
