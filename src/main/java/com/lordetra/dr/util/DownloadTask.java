/*
 * Downloads the file at the first URL argument to yiyanyudr.apk under FileCache.CACHE_PATH, the
 * same file InstallUtil.install looks for. onPreExecute takes a partial wake lock and shows the
 * optional dialog. doInBackground streams the body and publishes percentages. onPostExecute
 * releases the lock, closes the dialog and starts installation only when the background result is
 * null. Set the dialog and InstallUtil before execute so these callbacks see them.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.ui.dialog.DownLoadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理<br/>
 * <br/>
 * 用于管理下载
 * 
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	private PowerManager.WakeLock mWakeLock;
	private Activity context;
	private DownLoadProgressDialog downLoadProgressDialog;
	private InstallUtil installUtil;

	public DownloadTask(Activity context) {
		this.context = context;
	}

	public void setDownLoadProgressDialog(DownLoadProgressDialog downLoadProgressDialog){
		this.downLoadProgressDialog=downLoadProgressDialog;
	}

	public void setInstallUtil(InstallUtil installUtil){
		this.installUtil=installUtil;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
			}

			// Content length is -1 when the server sends none, and then no progress is published.
			int fileLength = connection.getContentLength();
			File fileFolder = new File(FileCache.CACHE_PATH);
			if (!fileFolder.exists()) {//如果文件夹不存在
				fileFolder.mkdirs();//创建文件夹
			}
			File file = new File(fileFolder, "yiyanyudr.apk");
			if(file.exists()){
				file.delete();
			}
			input = connection.getInputStream();
			output = new FileOutputStream(file);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Cancellation ends the download with null; AsyncTask then calls onCancelled
				// instead of onPostExecute, so no install starts.
				if (isCancelled()) {
					input.close();
					return null;
				}
				total += count;
				if (fileLength > 0)
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			return e.toString();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
		}catch(Exception e){
		}
		if(downLoadProgressDialog!=null) {
			downLoadProgressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		Log.w("","");
		if (downLoadProgressDialog != null && downLoadProgressDialog.isShowing()) {
			// The first update switches the dialog to a determinate 0-100 bar.
			downLoadProgressDialog.setIndeterminate(false);
			downLoadProgressDialog.setMax(100);
			downLoadProgressDialog.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		if (downLoadProgressDialog != null && downLoadProgressDialog.isShowing()) {
			downLoadProgressDialog.dismiss();
		}
		if (result == null && installUtil != null) {
			installUtil.install();
		}
	}
}
