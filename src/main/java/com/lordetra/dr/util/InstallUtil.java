package com.lordetra.dr.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.ui.dialog.CustomDlg;

import java.io.File;

public class InstallUtil {
	/**
	 * Request code for the unknown-sources settings screen, for the activity's onActivityResult to
	 * match.
	 */
	public static int UNKNOWN_CODE=2018; //未知安装应用列表code
	private Activity activity;
	/**
	 * Set by install before any startInstall method runs; those methods read it.
	 */
	private String path;

	public InstallUtil(Activity act){
		this.activity=act;
	}

	public void install(){
		File fileFolder = new File(FileCache.CACHE_PATH);
		if (!fileFolder.exists()) {//如果文件夹不存在
			fileFolder.mkdirs();//创建文件夹
		}
		File file = new File(fileFolder, "yiyanyudr.apk");
		if(file.exists()) {
			path = file.toString();
			Log.w("", "ppwrrt----------------------------" + path);
			if (Build.VERSION.SDK_INT >= 26) {
				startInstallO();
			} else if (Build.VERSION.SDK_INT >= 24) {
				startInstallN();
			} else {
				startInstall();
			}
		}
	}
	/**
	 * 安装apk
	 */
	private void startInstall(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://"+path), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 安装apk
	 */
	private void startInstallN() {
		// The authority must match a FileProvider declared for the app; the read grant lets the
		// installer open the content URI.
		Uri apkUri =
				FileProvider.getUriForFile(activity, "com.lordetra.dr.provider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 安装apk
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallO() {
		boolean installAllowed = activity.getPackageManager().canRequestPackageInstalls();
		if (installAllowed) {
			startInstallN();
		} else {
			showSet();
		}
	}

	private void showSet(){
		CustomDlg cd = new CustomDlg(activity, "安装应用需要打开未知来源权限，请去设置中开启权限","确定");
		cd.setListener(new CustomDlg.Listener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				activity.startActivityForResult(intent, UNKNOWN_CODE);
			}

			@Override
			public void cancel() {
				// Declining the permission finishes the calling activity.
				activity.finish();
			}
		});
		cd.show();
	}

}
