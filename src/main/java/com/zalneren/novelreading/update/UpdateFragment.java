/*
 * A non-cancelable-by-design upgrade prompt that shows the new version name and change notes, then
 * hands the user's choice to an Operate listener. Its texts arrive as fragment arguments built by
 * getInstances and are read in onCreate. The views are bound in onViewCreated, and the text is
 * filled in onStart, which relies on that binding having already happened. Clicking OK calls
 * install with the stored URL and file name, and cancel calls cancel.
 */
package com.zalneren.novelreading.update;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneren.novelreading.R;

/**
 * 自定义的升级
 * 
 */
public class UpdateFragment extends DialogFragment
		implements
			View.OnClickListener {
	private Button update;
	private Button cancel;
	private TextView update_content;
	public static final String VERSIONNAME = "versionName";
	public static final String URL = "url";
	public static final String MESSAGE = "message";
	public static final String APKNAME = "apkName";
	private String versionName;
	private String apkurl;
	private String messAge;
	public String apkName;
	private Operate mOperate = null;
	public static final String TAG = "UpdateFragment";

	/**
	 * With no arguments bundle, all four fields stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			versionName = bundle.getString(VERSIONNAME);
			apkurl = bundle.getString(URL);
			messAge = bundle.getString(MESSAGE);
			apkName = bundle.getString(APKNAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 View view = inflater.inflate(R.layout.umeng_update_dialog,
				container, false);
		// No title bar and a transparent window background, so only the inflated layout's own
		// drawing is visible.
		getDialog().requestWindowFeature(STYLE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Needs the message argument, because replaceAll is called on it directly.
	 */
	@Override
	public void onStart() {
		super.onStart();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("最新版本:");
		stringBuffer.append(versionName);
		stringBuffer.append("\n");
		stringBuffer.append("\n");
		stringBuffer.append("更新内容");
		stringBuffer.append("\n　");
		// The regex matches a literal backslash followed by "n", as sent escaped in text, and
		// turns it into a real line break plus an ideographic-space indent; "a\\nb" becomes "a", a
		// new line, an indent, then "b".
		messAge = messAge.replaceAll("\\\\n", "\n　");
		stringBuffer.append(messAge);
		update_content.setText(stringBuffer);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		update_content = (TextView) view.findViewById(R.id.umeng_update_content);
		update = (Button) view.findViewById(R.id.umeng_update_id_ok);
		cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);
		update.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Passing data as arguments rather than fields lets the fragment restore it when the system
	 * recreates it.
	 */
	public static UpdateFragment getInstances(Bundle bund) {
		UpdateFragment upDateFragment = new UpdateFragment();
		upDateFragment.setArguments(bund);
		return upDateFragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until setOperate has been called.
		if (mOperate != null) {
			switch (v.getId()) {
				case R.id.umeng_update_id_ok :
					mOperate.install(apkurl, apkName);
					break;
				case R.id.umeng_update_id_cancel :
					mOperate.cancel();
					break;
			}
		}
	}

	/**
	 * Only one listener is held; a new call replaces the previous one.
	 */
	public void setOperate(Operate operate) {
		if (mOperate != null) {
			mOperate = null;
		}
		mOperate = operate;
	}

	public interface Operate {

		public abstract void cancel();

		public abstract void install(String downloadUrl, String apkName);

	}

}
