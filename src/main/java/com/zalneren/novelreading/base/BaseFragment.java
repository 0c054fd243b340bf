/*
 * Base fragment that fixes the setup order inside onCreateView: Initlize, inflate the layout id
 * from onExecuteView, initView with a ViewFinder over that root, create the Retrofit service, then
 * LoadDate. Subclasses keep a running request in mCall so onDestroyView can cancel it.
 */
package com.zalneren.novelreading.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalneren.phone.params.network.manager.RetrofitSingleton;
import com.zalneren.phone.params.network.url.api.LemiBookService;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Call mCall;
    protected LemiBookService mLemiBookService;
    protected Gson mGson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Adapters are built in Initlize, so it runs before the views that take them.
        Initlize();
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(onExecuteView(savedInstanceState), container, false);
        initView(root, new ViewFinder(root));
        // Created after initView, so on the first pass initView still sees a null service; only
        // LoadDate and later code can use it.
        mLemiBookService = RetrofitSingleton.Instance().create(LemiBookService.class);
        LoadDate(savedInstanceState);
        return root;
    }

    public abstract void Initlize();

    public abstract int onExecuteView(Bundle savedInstanceState);

    public abstract void initView(View root, ViewFinder viewFinder);

    public abstract void LoadDate(Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        // The request's callback touches the views, so it is cancelled with them.
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        // Cleared so a later view starts without a reference to the finished call.
        mCall = null;
        super.onDestroyView();
    }
}
