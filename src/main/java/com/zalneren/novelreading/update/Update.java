/*
 * Callbacks a version check reports to: no update, update available or failure, around showing and
 * dismissing a progress dialog.
 */
package com.zalneren.novelreading.update;

public interface Update {

	public abstract void noUpdate(String msg);

	public abstract void needUpdate(String versionName,
			String versionCode, String apkUrl, String message,
			String apkName);

	public abstract void networkfail(String msg);

	public abstract void showChechUpdateDialog();

	public abstract void dissMissChechUpdateDialog();

}
