/*
 * Drives the app's update flow: it starts a CheckUpdate, reacts to its callbacks, shows the
 * upgrade dialog, and downloads and opens the new APK. ChechUpdate lazily builds one CheckUpdate
 * with this object as its callback and reuses it on later calls. When an update is found,
 * needUpdate shows an UpdateFragment wired back to this object, so install or cancel come back
 * here. The flag chosen at construction decides whether the check shows its progress dialog and
 * no-update toast. An optional listener set through setUpdateListener is told noUpdate whenever
 * the flow ends without installing.
 */
package com.zalneren.novelreading.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.zalneren.novelreading.AppSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager
		implements
			com.zalneren.novelreading.update.Update,
			UpdateFragment.Operate {
	/**
	 * flag is true for a visible, user-started check; when false, the progress dialog and the "no
	 * update" toast are skipped, but failures still show a toast.
	 */
	private Context mContext;
	private FragmentManager mFragmentManager;
	private CheckUpdate checkUpdate;
	private Update mUpdate;
	UpdateFragment dialogFragment;
	private ProgressDialog progressDialog;
	ProgressDialog mProgressDialog;
	private boolean flag = false;
	private String downloadPath;

	public UpdateManager(Context context, FragmentManager fragmentManager,
			boolean flag) {
		this.mContext = context;
		this.mFragmentManager = fragmentManager;
		this.flag = flag;
		// Downloads go into the app's external cache directory, fixed once here.
		downloadPath = mContext.getExternalCacheDir().getPath();
	}

	@Override
	public void noUpdate(String msg) {
		if (flag) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
		if (mUpdate != null) {
			mUpdate.noUpdate();
		}
	}

	/**
	 * Closes any dialog still open from an earlier check before showing a new one, and disables
	 * back-press dismissal so the user must choose an action.
	 */
	@Override
	public void needUpdate(String versionName, String versionCode,
			String apkUrl, String message, String apkName) {
		// 执行升级
		dissMissUpdate();
		Bundle bundle = new Bundle();
		bundle.putString(UpdateFragment.VERSIONNAME, versionName);
		bundle.putString(UpdateFragment.URL, apkUrl);
		bundle.putString(UpdateFragment.MESSAGE, message);
		bundle.putString(UpdateFragment.APKNAME, apkName);
		dialogFragment = UpdateFragment.getInstances(bundle);
		dialogFragment.setCancelable(false);
		dialogFragment.setOperate(this);
		dialogFragment.show(mFragmentManager, UpdateFragment.TAG);
	}

	/**
	 * Shows the failure toast whatever the flag is, then ends the flow for the listener.
	 */
	@Override
	public void networkfail(String msg) {
		Toast.makeText(mContext, "网络链接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		if (mUpdate != null) {
			mUpdate.noUpdate();
		}
	}

	@Override
	public void showChechUpdateDialog() {
		if (flag) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("正在检查更新");
			}
			progressDialog.show();
		}
	}

	/**
	 * Dismisses the dialog and also drops the reference, so the next showChechUpdateDialog builds
	 * a fresh one.
	 */
	@Override
	public void dissMissChechUpdateDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * The CheckUpdate is built only once; repeated calls reuse it and send a new request each
	 * time.
	 */
	public void ChechUpdate() {
		if (checkUpdate == null) {
			checkUpdate = new CheckUpdate(this, mContext.getPackageName(),
					AppSingleton.InsTance().getVersionCode());
		}
		checkUpdate.checkInfo();
	}

	@Override
	public void cancel() {
		dissMissUpdate();
		if (mUpdate != null) {
			mUpdate.noUpdate();
		}
	}

	/**
	 * The passed progress dialog is replaced in the task's onPreExecute, so the task always shows
	 * its own.
	 */
	@Override
	public void install(String downloadUrl, String apkName) {
		dissMissUpdate();
		new DownloadTask(mProgressDialog, mContext, downloadPath, apkName)
				.execute(downloadUrl);
	}

	private void dissMissUpdate() {
		if (dialogFragment != null && dialogFragment.getShowsDialog() == true) {
			dialogFragment.dismiss();
		}
	}

	/**
	 * Downloads the APK on a background thread and launches the package installer when it
	 * finishes; a null result means no file, and in that case nothing is launched.
	 */
	private static class DownloadTask extends AsyncTask<String, Integer, File> {
		private ProgressDialog mProgressDialog;
		private Context mContext;
		private String mDownloadpath;
		private String mApkName;

		public DownloadTask(ProgressDialog progressDialog, Context context,
				String downloadpath, String apkName) {
			super();
			this.mProgressDialog = progressDialog;
			this.mContext = context;
			this.mDownloadpath = downloadpath;
			this.mApkName = apkName;
		}

		@Override
		protected File doInBackground(String... params) {
			File file = null;
			String fileName = mDownloadpath + File.separator + mApkName;
			file = new File(fileName);
			// Rejects names that resolve outside the cache folder, such as "../x.apk", before
			// anything is deleted or written.
			if (!isInsideFolder(file, mDownloadpath)) {
				return null;
			}
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				URL url = new URL(params[0]);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setRequestMethod("GET");
				// Only an HTTP 200 produces a file; any other status falls through to the null
				// return.
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int contentlength = httpURLConnection.getContentLength();
					InputStream in = httpURLConnection.getInputStream();
					int length = 0;
					int len;
					// Progress values are [total bytes, bytes so far]; the first call reports 0
					// before reading starts, and the total is -1 when the server gives no length.
					publishProgress(new Integer[]{contentlength, length});
					byte[] buffer = new byte[1024];
					// Reads in 1 KB chunks and reports progress after each one.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						length += len;
						publishProgress(new Integer[]{contentlength, length});
					}
					out.flush();
					out.close();
					in.close();
					return file;
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		/**
		 * Both paths are made canonical so ".." and links are resolved, and the base gets a
		 * trailing separator so that "/cache2/a.apk" does not count as inside "/cache".
		 */
		private static boolean isInsideFolder(File file, String folder) {
			try {
				String base = new File(folder).getCanonicalPath();
				String path = file.getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base
						+ File.separator;
				return path.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mProgressDialog.setMax(values[0]);
			mProgressDialog.setProgress(values[1]);
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);
			mProgressDialog.dismiss();
			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Needed because the context may not be an activity, and starting an activity from
				// a non-activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}
		}

		/**
		 * Runs on the main thread before doInBackground, so the dialog exists before any progress
		 * update touches it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setProgressNumberFormat("%1d kb/%2d kb");
			mProgressDialog.setMessage("正在下载，请稍后...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void setUpdateListener(Update update) {
		if (mUpdate != null) {
			mUpdate = null;
		}
		mUpdate = update;
	}

	/**
	 * A separate, narrower listener from the package-level Update; it only hears that the flow
	 * ended without an install.
	 */
	public interface Update {
		public abstract void noUpdate();
	}

}
