/*
 * Routes a click by its type code: type 2 starts DownloadService with the URL and name as extras,
 * type 3 opens the URL in WebActivity, and any other value does nothing.
 */
package com.zalneren.novelreading.helper;

import android.content.Context;
import android.content.Intent;

import com.zalneren.novelreading.custormview.WebActivity;
import com.zalneren.novelreading.services.DownloadService;

public class ClickHelper {

	public static void click(Context ctx, String adname, String url,int type) {
         switch (type) {
		case 1:
			break;
		case 2:
			// The service reads these two extras, so the keys "apkurl" and "apkname" must match
			// what DownloadService expects.
			Intent mService = new Intent(ctx, DownloadService.class);
			mService.putExtra("apkurl", url);
			mService.putExtra("apkname", adname);
			ctx.startService(mService);
			break;
		case 3:
			WebActivity.start(ctx, url);
			break;
		case 4:
		default:
			break;
		}
	}

}
