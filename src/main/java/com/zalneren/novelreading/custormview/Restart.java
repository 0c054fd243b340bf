package com.zalneren.novelreading.custormview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalneren.novelreading.R;

/**
 * Shown by LemiReader in place of the reading view when the page can't be shown; it only tells the
 * reader to go back and open the book again.
 */
public class Restart extends FrameLayout {

    public Restart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView message = new TextView(context);
        message.setText(R.string.restart_message);
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
