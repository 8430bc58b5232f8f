/*
 * Offers an app update and, if the user accepts, downloads the APK over HTTP and opens the system
 * package installer for it. Creating an instance shows the confirm dialog at once, and its confirm
 * button starts a VersionDownloadTask with the stored URL. The task shows a horizontal progress
 * dialog and streams the response into a file under SystemUtils.FileMdr, publishing each chunk's
 * byte count. It then dismisses the dialog and passes the saved path to installApk. The
 * progressDialog field is shared by the task's callbacks and downloadApk.
 */
package pts.PhoneGap.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pts.PhoneGap.widget.MyDiaLog;

public class DownLoadApkAsyn {
	
	private ProgressDialog progressDialog;//进度条
	
	/**
	 * Context used to build both dialogs and to start the installer activity.
	 */
	private Context mAct;
	private String appUrl;//app下载地址
    private String appName;//app的名称
    private String appInfo;//app的新版推荐信息
	/**
	 * Stores the update details and shows the prompt straight away, so constructing the object is
	 * enough to start the flow.
	 */
	public DownLoadApkAsyn(Context mAct, String appName, String appUrl, String appInfo){
		this.mAct = mAct;
		this.appUrl = appUrl;
		this.appName= appName;
		this.appInfo =appInfo;
		showUpdateDialog(mAct);
	}
	
	/**
	 * 显示信息
	 */
	public void showUpdateDialog(Context context) {
		String title = "提示";
		String msg = appName + "发现新版本,确定更新吗？";
		// A non-empty appInfo replaces the default message entirely; it is not appended to it.
		if(!StringUtils.isEmpty(appInfo))
		msg = appInfo;
		final MyDiaLog mDialog = new MyDiaLog(context, title, msg, "立即下载", "下次再说");
		mDialog.setLocation(MyDiaLog.LOCATION_CENTER);
		mDialog.show();
		mDialog.setClicklistener(new MyDiaLog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				// A new task is built on each confirm, because an AsyncTask instance can be
				// executed only once.
				VersionDownloadTask task = new VersionDownloadTask();
				task.execute(appUrl);
				mDialog.dismiss();
			}
			@Override
			public void doCancel() {
				mDialog.dismiss();
			}
		});
	}
	/**
	 * @param path_url 链接
	 * @return 返回这个apk的名称
	 * */
	public String getName(String path_url){
		int index = path_url.lastIndexOf("=") + 1;
		String name = path_url.substring(index);
		return name;
	}
	/**
	 * 安装apk文件
	 * */
	public void installApk(String file_path){
		Intent intent = new Intent();
		Log.i("file_path", file_path);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer,
		// addressed by a file URI built from the saved path.
		intent.setAction("android.intent.action.VIEW");   
		File file = new File(file_path);
		Uri uri = Uri.fromFile(file);   
		intent.setDataAndType(uri, "application/vnd.android.package-archive");   
		mAct.startActivity(intent);

	}
	/**
	 * 异步下载任务
	 * */
	class VersionDownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before doInBackground starts, so downloadApk and
			// onProgressUpdate find it already set.
			progressDialog = new ProgressDialog(mAct, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("下载");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			//下载完成后的安装
			if(progressDialog!=null&&progressDialog.isShowing())
			  progressDialog.dismiss();
			// 下载失败时没有文件可安装
			if(result!=null)
			  installApk(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Each update carries the length of one chunk, so the bar holds a running total; with
			// max set to the content length, three 1024-byte chunks of a 3072-byte file fill it.
			progressDialog.setProgress(progressDialog.getProgress() + values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			String path_url = params[0];
			String file_path = null;
			// Any exception leaves file_path null, and onPostExecute then skips installation.
			try {
				file_path = downloadApk(path_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file_path;
		}

		/**
		 * @param path_url 下载路径
		 * @return 保存的文件路径
		 */
        public String downloadApk(String path_url) throws Exception {
			URL url = new URL(path_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);

			conn.connect();
			// Starts as the bare download directory and gets the file name appended only on a 200
			// response.
			String realFileUrl =SystemUtils.FileMdr;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = conn.getContentLength();
			 progressDialog.setMax(length);//设置进度条的最大长度为获取到的文件的大小
				
				InputStream is = conn.getInputStream();
				File mdk = new File(SystemUtils.FileMdr);
				// Creates the download directory, including parents, if it does not exist yet.
				if (!mdk.exists()){
					mdk.mkdirs();
				}
				String fileName = path_url.substring(path_url.lastIndexOf("/")+1, path_url.length());
				realFileUrl = realFileUrl+fileName;
				File myTempFile = new File(mdk, fileName);
				FileOutputStream os = new FileOutputStream(myTempFile);

				// 缓存
				byte buffer[] = new byte[1024];
				int len = 0;// 读取的长度
			
				// Copies in chunks of up to 1024 bytes and reports each chunk's actual length,
				// which can be shorter.
				while (((len = is.read(buffer)) != -1)) {
					os.write(buffer, 0, len);
					publishProgress(len);
				}
				os.close();
				is.close();
				conn.disconnect();
			}else{
				// A non-200 response returns null without creating any file.
				return null;
			}
			return realFileUrl;
		}
	}
}
