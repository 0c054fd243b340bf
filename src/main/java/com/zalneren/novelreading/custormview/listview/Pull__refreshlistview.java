package com.zalneren.novelreading.custormview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneren.novelreading.R;

/**
 * A ListView with pull-to-refresh. Pulling down at the top grows a header; releasing it past the
 * header's full height calls onRefresh and keeps the header showing "正在刷新" until stopRefresh.
 * Scrolling to the last row with loading enabled calls onLoadMore.
 */
public class Pull__refreshlistview extends ListView {

    /**
     * Callbacks for a pull-down refresh and for reaching the end of the list.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // The pulled distance is divided by this, so the header grows slower than the finger.
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mRefreshing = false;
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private int mHeaderHeight;

    public Pull__refreshlistview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header's inner container is resized while pulling (ListView would measure a root of
        // height 0 as wrap_content); its content keeps its own height and is aligned to the
        // bottom, so it shows from below as the header opens.
        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, null);
        mHeaderContent = (LinearLayout) mHeaderView.findViewById(R.id.pull_header_content);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_header_progress);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_header_text);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for more once the list comes to rest with its last row in view.
                if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && mListener != null
                        && getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
                    mListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    /**
     * Ends the refreshing state and closes the header.
     */
    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        if (mRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(R.string.pull_header_refreshing);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText(height > mHeaderHeight ? R.string.pull_header_release : R.string.pull_header_pull);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A header opened past its full height starts the refresh, anything less closes
                // again.
                mLastY = -1;
                if (mEnablePullRefresh && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
