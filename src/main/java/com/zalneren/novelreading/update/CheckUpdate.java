/*
 * Asks the upgrade endpoint, through the shared Retrofit service, whether a newer build exists,
 * and passes the parsed answer to an Update callback given at construction. checkInfo first shows
 * the callback's progress dialog and then queues the request. Every outcome (no update, update
 * found, unreadable body, HTTP error, transport failure) dismisses that dialog again.
 */
package com.zalneren.novelreading.update;

import com.zalneren.phone.params.network.manager.RetrofitSingleton;
import com.zalneren.phone.params.network.url.api.LemiBookService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckUpdate {
	private Update mUpdate = null;
	private int mVersionCode;
	private String mVersionName;
	private static final String TAG = "CheckUpdate";

	public CheckUpdate(Update update, String versionName, int versionCode) {
		this.mUpdate = update;
		this.mVersionCode = versionCode;
		this.mVersionName = versionName;
	}

	/**
	 * Throws before any request is sent if no callback was supplied, so the dialog is never shown
	 * without something to close it.
	 */
	public void checkInfo() {
		if (mUpdate == null) {
			throw new NullPointerException("mUpdate is null ");
		}
		Call<String> call = RetrofitSingleton.Instance().create(LemiBookService.class)
				.checkUpdate("http://app-host.example/appUpgrade", "android", mVersionCode, mVersionName);
		mUpdate.showChechUpdateDialog();
		call.enqueue(new Callback<String>() {

			@Override
			public void onResponse(Call<String> call,
					Response<String> response) {
				// Expected body shape: a "status" object with an int "code", plus a "data" object
				// when the code is 0.
				if (response.isSuccessful()) {
					String result = response.body();
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject status = jsonObject.getJSONObject("status");
						int code = status.getInt("code");
						// Only codes -1 and 0 are handled; any other code reports nothing and just
						// closes the dialog through the finally block.
						if (code == -1) {
							String msg = status.getString("msg");
							mUpdate.noUpdate(msg);
						} else if (code == 0) {
							JSONObject data = jsonObject.getJSONObject("data");
							String new_apk_url = data.getString("fileUrl");
							String versionInfo = data.getString("versionInfo");
							String new_version_Name = data
									.getString("versionName");
							String new_version_code = data
									.getString("versionCode");
							// The suffix is always appended, so an apkName of "reader" becomes
							// "reader.apk".
							String apkName = data.getString("apkName") + ".apk";
							mUpdate.needUpdate(new_version_Name,
									new_version_code, new_apk_url, versionInfo,
									apkName);
						}
					} catch (Exception e) {
						// An answer that can't be read counts as a failed check.
						mUpdate.networkfail(e.getMessage());
					} finally {
						// Runs after networkfail on the catch path, so in that case the failure is
						// reported before the dialog closes.
						mUpdate.dissMissChechUpdateDialog();
					}
				} else {
					mUpdate.dissMissChechUpdateDialog();
					mUpdate.networkfail(response.message());
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				mUpdate.dissMissChechUpdateDialog();
				mUpdate.networkfail(t.getMessage());
			}
		});
	}
}
