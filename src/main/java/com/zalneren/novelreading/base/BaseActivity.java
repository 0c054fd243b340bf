/*
 * Base activity that fixes the startup order for its subclasses: it asks for a layout id, sets it,
 * builds a ViewFinder, lets the subclass bind views, creates the Retrofit book service and then
 * loads data from the intent extras. A subclass that keeps a request in mCall has it cancelled on
 * pause, stop and destroy. A new intent replaces the current one and runs the service creation and
 * data loading again. The finder is also used by small helpers that set text and image URLs by
 * view id.
 */
package com.zalneren.novelreading.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalneren.phone.params.network.manager.RetrofitSingleton;
import com.zalneren.phone.params.network.url.api.LemiBookService;

import retrofit2.Call;

public abstract class BaseActivity extends SuperBaseActivity {
    private ViewFinder mFinder;
    protected Context mContext;
    protected Call mCall;
    protected LemiBookService mLemiBookService;
    protected Gson mGson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout id must be known before setContentView, and the finder is made afterwards so
        // that views can be found in it.
        int viewid = onExecuteView(savedInstanceState);
        setContentView(viewid);
        mFinder = new ViewFinder(this);
        initView(this,mFinder);
        // The service is created after initView, so mLemiBookService is still null inside initView
        // and is only ready in LoadDate.
        mLemiBookService = RetrofitSingleton.Instance().create(LemiBookService.class);
        LoadDate(getIntent().getExtras());
    }
    public abstract int onExecuteView(Bundle savedInstanceState);
    public abstract void initView(Activity mContext, ViewFinder mFinder);

    public abstract void LoadDate(Bundle mBundle);
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A request still running when the screen leaves the foreground is cancelled; the
        // isCanceled check avoids cancelling twice.
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        // Clearing the call and the service drops these references when the activity is destroyed.
        mCall = null;

        if (mLemiBookService != null) {
            mLemiBookService = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is set first, so getIntent() in later code returns it.
        setIntent(intent);
        getIntent().putExtras(intent);
        mLemiBookService = RetrofitSingleton.Instance().create(LemiBookService.class);
        LoadDate(intent.getExtras());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void setText(int viewid,String text){
        // Relies on the finder made in onCreate, so this must not be called before then.
        TextView mtText = getFinder().findViewById(viewid);
        mtText.setText(text);
    }
    @Override
    public void setSimpleDraweeView(int viewid,String url){
        SimpleDraweeView draweeView = getFinder().findViewById(viewid);
        draweeView.setImageURI(url);
    }

    protected ViewFinder getFinder() {
        return mFinder;
    }
}
