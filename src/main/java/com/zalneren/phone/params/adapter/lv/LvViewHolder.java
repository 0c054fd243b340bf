package com.zalneren.phone.params.adapter.lv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class LvViewHolder
{
    protected View mConvertView;
    private SparseArray<View> mViewSparseArray ;

    public static LvViewHolder createViewHolder(Context context,
                                                      int position, View convertView,
                                                      ViewGroup parent, int resourcesId, boolean attachToRoot) {
        if (convertView == null) {
            return new LvViewHolder(context,
                    position, convertView,
                    parent, resourcesId, attachToRoot);
        } else {
            return (LvViewHolder) convertView.getTag();
        }
    }

    private LvViewHolder(Context context,
                               int position, View convertView,
                               ViewGroup parent, int resourcesId, boolean attachToRoot)
    {
        this.mConvertView = LayoutInflater.from(context).inflate(resourcesId,parent,attachToRoot);
        mConvertView.setTag(this);
        mViewSparseArray = new SparseArray<>();
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public <T extends View> T findViewById(int viewid)
    {
        View view = mViewSparseArray.get(viewid);
        if (view == null) {
            view = mConvertView.findViewById(viewid);
            mViewSparseArray.put(viewid, view);
        }

        return (T) view ;
    }

    public void setText(int viewid,String text)
    {
        TextView textView = findViewById(viewid);
        textView.setText(text);
    }

    public SimpleDraweeView getSimpleDraweeView(int viewid)
    {
        return findViewById(viewid);
    }

    public void setSimpleDraweeView(int viewid ,String url)
    {
        getSimpleDraweeView(viewid).setImageURI(url);
    }

    public void setTextColor(int viewid,int color)
    {
        TextView textView = findViewById(viewid);
        textView.setTextColor(color);
    }

    public void setVisibility(int viewid, boolean visibility)
    {
        View view = findViewById(viewid);
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
