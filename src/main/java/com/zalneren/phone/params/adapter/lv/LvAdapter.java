/*
 * Generic ListView adapter over a mutable list, where subclasses only implement bindView. getView
 * gets a recycled or new LvViewHolder for the fixed layout and hands it the item at that position.
 * addAll appends data and update swaps the list; both refresh the list view.
 */
package com.zalneren.phone.params.adapter.lv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class LvAdapter<T> extends BaseAdapter
{
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutResId;

    public LvAdapter(Context context, List<T> datas, int layoutResId)
    {
        mContext = context;
        mDatas = datas;
        mLayoutResId = layoutResId;
    }

    /**
     * 追加数据，null 表示没有数据
     */
    public void addAll(List<T> datas)
    {
        if (datas != null) {
            // Appending changes the caller's list, since mDatas is the same list object that was
            // passed in.
            mDatas.addAll(datas);
        }
        // The refresh runs even for a null argument, which just redraws the same rows.
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     */
    public void update(List<T> datas)
    {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LvViewHolder holder = LvViewHolder.createViewHolder(mContext, position, convertView, parent, mLayoutResId, false);
        bindView(position, holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void bindView(int position, LvViewHolder holder, T item);
}
