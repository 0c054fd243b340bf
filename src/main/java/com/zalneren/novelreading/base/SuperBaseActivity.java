/*
 * Base activity whose onCreate refreshes two statics shared by every screen: the "config"
 * SharedPreferences and the shelf database handler. It also sets images on drawee views by id,
 * formats byte counts for display and closes the current screen through Exit.
 */
package com.zalneren.novelreading.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalneren.novelreading.db.biz.BookHandler;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;

import java.text.DecimalFormat;

public class SuperBaseActivity extends FragmentActivity {
    /**
     * 书架数据库，所有界面共用
     */
    public static BookHandler bookHandler;
    /**
     * "config" 配置文件
     */
    public static SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclasses load their data in their own onCreate.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        bookHandler = BookSQLiteDao.getIntances(this);
    }

    public void setSimpleDraweeView(int viewid, String url) {
        // The id must name a SimpleDraweeView in the current layout; another view type fails the
        // cast, and a missing id gives null.
        SimpleDraweeView view = (SimpleDraweeView) findViewById(viewid);
        view.setImageURI(url);
    }

    /**
     * 文件大小转换，例如 1.2M、356K、12B
     */
    public String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        DecimalFormat df = new DecimalFormat("0.0");
        // E.g. 1,300,000 bytes is at least 1,048,576, so it gives 1.2398, formatted as "1.2M"; in
        // the K branch integer division drops the fraction, so 364,544 bytes reads "356K".
        // Negative sizes fall through to the B branch.
        if (size >= gb) {
            return df.format((float) size / gb) + "G";
        } else if (size >= mb) {
            return df.format((float) size / mb) + "M";
        } else if (size >= kb) {
            return size / kb + "K";
        } else {
            return size + "B";
        }
    }

    /**
     * 退出应用
     */
    public void Exit() {
        // Finishes only this activity; other activities in the task stay.
        finish();
    }
}
