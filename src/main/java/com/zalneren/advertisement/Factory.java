/*
 * Builds an ad view factory for a chosen ad type from a builder that gathers a context, a parent
 * view group, ad info, a type and a callback into one params object. builder() picks the concrete
 * factory for the type and hands that factory's listener the callback. The callback is always a
 * proxy that forwards show, close and click to the caller's callback, and for show and click with
 * non-null info also sends a notification carrying the info's cid and advid and the application's
 * uid. Without setType the type stays banner, and without setViewCallBack the proxy wraps a
 * callback that does nothing.
 */
package com.zalneren.advertisement;

import android.content.Context;
import android.view.ViewGroup;

import com.zalneren.advertisement.adview.banner.BannerFactory;
import com.zalneren.advertisement.adview.interstitial.InterstitialFactory;
import com.zalneren.advertisement.adview.splash.SplashFactory;
import com.zalneren.advertisement.base.ISDKViewFactory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.ViewCallback;
import com.zalneren.advertisement.base.impl.BaseViewCallBack;
import com.zalneren.app.LMApplication;
import com.zalneren.xutils.http.ClickNotify;
import com.zalneren.xutils.http.LemiParams;
import com.zalneren.xutils.http.NotifyUtils;

public class Factory {

    private Factory() {
        // Throwing here stops any instance being made, even through reflection, so the class only
        // serves as a holder for its nested types.
        throw new SecurityException("sorry ,you can not init  this factory");
    }

    public static class Builder {

        private Params mParams;

        public Builder(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
            mParams = new Params(context, viewGroup, iViewInfo);
        }

        /**
         * Returns this so calls can be chained in any order before builder().
         */
        public Builder setType(Type type) {
            mParams.mType = type;
            return this;
        }

        public Builder setViewCallBack(ViewCallback viewCallBack) {
            // Replaces the default proxy from Params, so the caller's callback still gets the
            // notification step.
            mParams.mViewCallback = new ViewCallBackProxy(viewCallBack);
            return this;
        }

        /**
         * Can be called more than once; each call makes a new factory, and every one of them gets
         * the same proxy object.
         */
        public ISDKViewFactory builder() {
            ISDKViewFactory iSDKViewFactory = null;
            switch (mParams.mType) {
                case ADVIEWBANNER:
                    iSDKViewFactory = new BannerFactory(mParams.mContext, mParams.mViewGroup, mParams.mIViewInfo);
                    break;
                case ADVIEWSPLASH:
                    iSDKViewFactory = new SplashFactory(mParams.mContext, mParams.mViewGroup, mParams.mIViewInfo);
                    break;
                case ADVIEWINSERT:
                    iSDKViewFactory = new InterstitialFactory(mParams.mContext, mParams.mViewGroup, mParams.mIViewInfo);
                    break;
                case MINESPLASH:
                    iSDKViewFactory = new com.zalneren.advertisement.mine.splash.SplashFactory(mParams.mContext, mParams.mViewGroup, mParams.mIViewInfo);
                    break;
                case MINEINTER:
                    iSDKViewFactory = new com.zalneren.advertisement.mine.interstitial.InterstitialFactory(mParams.mContext, mParams.mViewGroup, mParams.mIViewInfo);
                    break;
            }
            // Hands the proxy to the new factory's listener, so events it reports reach the caller
            // through the proxy.
            iSDKViewFactory.getSDKViewListener().setViewCallBack(mParams.mViewCallback);
            return iSDKViewFactory;
        }

    }

    /**
     * Holds the builder's state; the constructor sets the defaults that stay in place if the
     * setters are never called.
     */
    private static class Params {

        private Type mType;

        private Context mContext;

        private ViewGroup mViewGroup;

        private IViewInfo mIViewInfo;

        private ViewCallback mViewCallback;

        public Params(Context context, ViewGroup viewGroup, IViewInfo iViewInfo) {
            mContext = context;
            mViewGroup = viewGroup;
            // The default callback is wrapped too, so notifications are sent even when the caller
            // sets no callback.
            mViewCallback = new ViewCallBackProxy(new DefaultViewCallBack());
            mType = Type.ADVIEWBANNER;
            mIViewInfo = iViewInfo;
        }
    }

    public enum Type {
        ADVIEWBANNER,
        ADVIEWSPLASH,
        XINGZHESPLASH,
        MINESPLASH,
        ADVIEWINSERT,
        XINGZHEINTER,
        MINEINTER
    }


    /**
     * Empty callback used as the default, so the proxy has a delegate even when none is given.
     */
    private static class DefaultViewCallBack extends BaseViewCallBack {
        @Override
        public void show(IViewInfo iViewInfo) {
        }

        @Override
        public void close(IViewInfo iViewInfo) {
        }

        @Override
        public void click(IViewInfo iViewInfo) {
        }
    }


    /**
     * Wraps a callback and adds a notify step after show and click.
     */
    private static class ViewCallBackProxy implements ViewCallback {

        private ViewCallback mViewCallback;


        public ViewCallBackProxy(ViewCallback viewCallback) {
            mViewCallback = viewCallback;
        }

        @Override
        public void show(IViewInfo iViewInfo) {
            // The delegate runs first, so the caller's callback is called even if building or
            // sending the notification then throws.
            mViewCallback.show(iViewInfo);
            // With null info only the notification is skipped; the delegate has already been
            // called with null.
            if (iViewInfo != null) {
                try {
                    // For example, info with a cid and advid plus the current uid builds a
                    // LemiParams for show; click builds a ClickNotify from the same three values.
                    LemiParams lemiParams = new LemiParams(iViewInfo.getCid(), iViewInfo.getAdvid(), LMApplication.getInstance().getUid());
                    NotifyUtils.Notify(lemiParams);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void close(IViewInfo iViewInfo) {
            // Close is only forwarded; no notification is sent for it.
            mViewCallback.close(iViewInfo);
        }

        @Override
        public void click(IViewInfo iViewInfo) {
            mViewCallback.click(iViewInfo);
            if (iViewInfo != null) {
                try {
                    ClickNotify lemiParams = new ClickNotify(iViewInfo.getCid(), iViewInfo.getAdvid(), LMApplication.getInstance().getUid());
                    NotifyUtils.Notify(lemiParams);
                } catch (Exception e) {

                }
            }
        }
    }
}
