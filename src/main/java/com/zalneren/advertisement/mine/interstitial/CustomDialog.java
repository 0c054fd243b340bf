package com.zalneren.advertisement.mine.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The own interstitial: the ad image filling the dialog, with a close button in its top right
 * corner. The listener hears show when it is displayed, click when the image is tapped and close
 * when the close button dismisses it.
 */
public class CustomDialog extends Dialog {

    private final String mIcon;
    private final DialogListener mListener;

    private CustomDialog(Context context, String icon, DialogListener listener) {
        super(context);
        mIcon = icon;
        mListener = listener;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The size the caller gave the window before show(); installing a floating window's decor
        // resets it to wrap_content, so it is set again once the content is in place.
        int width = getWindow().getAttributes().width;
        int height = getWindow().getAttributes().height;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);

        SimpleDraweeView image = new SimpleDraweeView(context);
        image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setImageURI(mIcon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.click();
                }
            }
        });
        root.addView(image);

        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(padding, padding / 2, padding, padding / 2);
        close.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
        root.addView(close);

        setContentView(root);
        getWindow().setLayout(width, height);
    }

    public static class Builder {

        private final Context mContext;
        private String mIcon;
        private DialogListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The url of the ad image.
         */
        public Builder setICON(String icon) {
            mIcon = icon;
            return this;
        }

        public Builder setCloseButton(DialogListener listener) {
            mListener = listener;
            return this;
        }

        public CustomDialog create() {
            return new CustomDialog(mContext, mIcon, mListener);
        }
    }

    public interface DialogListener {

        void show();

        void close();

        void click();
    }
}
