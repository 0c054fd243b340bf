package com.zalneren.novelreading.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.update.UpdateManager;

/**
 * Settings: the "isupdate" switch, sent as the push flag when a book joins or leaves the shelf,
 * and a manual update check.
 */
public class SetingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cbIsupdate;
    private UpdateManager mUpdateManager;

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_seting;
    }

    @Override
    public void initView(Activity activity, ViewFinder finder) {
        TextView titleLeft = finder.findViewById(R.id.titleLeft);
        TextView checkUpdate = finder.findViewById(R.id.seting_check_update);
        cbIsupdate = finder.findViewById(R.id.seting_isupdate);
        titleLeft.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
    }

    @Override
    public void LoadDate(Bundle bundle) {
        // The switch shows the stored value (true when never set) and writes every change back.
        cbIsupdate.setOnCheckedChangeListener(null);
        cbIsupdate.setChecked(sp.getBoolean("isupdate", true));
        cbIsupdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("isupdate", isChecked).commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.seting_check_update:
                // With flag true the check shows its progress dialog and the no-update toast.
                if (mUpdateManager == null) {
                    mUpdateManager = new UpdateManager(mContext, getSupportFragmentManager(), true);
                }
                mUpdateManager.ChechUpdate();
                break;
            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SetingActivity.class);
        context.startActivity(intent);
    }
}
