/*
 * Shows one category's books in two tabs that switch between fragments inside one container.
 * LoadDate reads the category id from the launching intent and opens the first tab. Each tab tap
 * runs setSelect, which hides both fragments and resets both tab styles, then highlights the
 * chosen tab and either adds its fragment the first time or shows it again. Both fragments are
 * BookoverFragment instances for the same category, told apart by the integer passed to
 * newInstance.
 */
package com.zalneren.novelreading.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseActivity;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.novelreading.bookstore.BookoverFragment;

public class SortInfoActivity extends BaseActivity
{
    /**
     * Extra key written by start and read in LoadDate.
     */
    private static final String CAT_ID = "cat_id_key";
    private ImageView titleLeft;
    private TextView tvTop_lianzai, tvTop_wanjie;
    private String cat_id;
    /**
     * Each is created on its first selection and then kept, so switching tabs hides and shows them
     * instead of rebuilding them; bookoverFragment gets 1 from newInstance and seriesFragment gets
     * 0.
     */
    private Fragment bookoverFragment, seriesFragment;

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_sortinfo;
    }

    @Override
    public void initView(Activity activity, ViewFinder finder) {
        titleLeft = (ImageView) findViewById(R.id.titleLeft);
        tvTop_lianzai = (TextView) this.findViewById(R.id.tvTop_lianzai);
        tvTop_wanjie = (TextView) this.findViewById(R.id.tvTop_wanjie);
        titleLeft.setOnClickListener(onclick);
        tvTop_lianzai.setOnClickListener(onclick);
        tvTop_wanjie.setOnClickListener(onclick);
    }

    @Override
    public void LoadDate(Bundle bundle) {
        // Must be read before setSelect, because newInstance receives cat_id; the extras written
        // by start are required.
        cat_id = getIntent().getExtras().getString(CAT_ID);
        setSelect(1);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.titleLeft:
                    finish();
                    break;
                case R.id.tvTop_wanjie:
                    // tvTop_wanjie maps to case 1 and tvTop_lianzai to case 2, matching the cases
                    // in setSelect.
                    setSelect(1);
                    break;
                case R.id.tvTop_lianzai:
                    setSelect(2);
                    break;
            }
        }
    };

    private void setSelect(int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding both fragments and resetting both styles first leaves only the chosen tab
        // highlighted and its fragment visible, whichever tab was shown before.
        hidefragment(transaction);
        setbuttonimage();
        switch (i) {
            case 1:
                tvTop_wanjie.setTextColor(getResources().getColor(R.color.title_bg));
                tvTop_wanjie.setBackgroundResource(R.drawable.shape_classify_wanjie_press);
                if (bookoverFragment == null) {
                    bookoverFragment = BookoverFragment.newInstance(cat_id, 1);
                    transaction.add(R.id.layoutClassifyBookInfo_content, bookoverFragment);
                } else {
                    transaction.show(bookoverFragment);
                }
                break;
            case 2:
                tvTop_lianzai.setTextColor(getResources().getColor(R.color.title_bg));
                tvTop_lianzai.setBackgroundResource(R.drawable.shape_classify_lianzai_press);
                if (seriesFragment == null) {
                    seriesFragment = BookoverFragment.newInstance(cat_id, 0);
                    transaction.add(R.id.layoutClassifyBookInfo_content, seriesFragment);
                } else {
                    transaction.show(seriesFragment);
                }
                break;
        }
        // A single commit, so the hide, add and show steps apply together.
        transaction.commit();
    }

    private void hidefragment(FragmentTransaction transaction) {
        if (bookoverFragment != null) {
            transaction.hide(bookoverFragment);
        }
        if (seriesFragment != null) {
            transaction.hide((seriesFragment));
        }
    }

    /**
     * The text colour set here is the same one that setSelect sets, so only the background marks
     * the selected tab.
     */
    public void setbuttonimage() {
        tvTop_lianzai.setBackgroundResource(R.drawable.shape_classify_lianzai_normal);
        tvTop_wanjie.setBackgroundResource(R.drawable.shape_classify_wanjie_normal);
        tvTop_lianzai.setTextColor(getResources().getColor(R.color.title_bg));
        tvTop_wanjie.setTextColor(getResources().getColor(R.color.title_bg));
    }

    public static void start(Context context, String cat_id) {
        Intent itent = new Intent(context, SortInfoActivity.class);
        itent.putExtra(CAT_ID, cat_id);
        context.startActivity(itent);
    }
}
