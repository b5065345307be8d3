package com.lordetra.dr.util;

import android.os.Environment;

/**
 * 下载配置信息
 */
public class DownloadConfig {

	// 多任务最大数量
	public static int MULTI_TASK_MAX = 2;

	// 下载文件存放目
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/CCDownload/";
}
