/*
 * Feeds a ListView from a list of Mark beans, one bookmark_item row per mark. A new row is
 * inflated once, and its three TextViews are found and kept in a Holder set as the view tag. When
 * a row is reused, only its text is bound again.
 */
package com.zalneren.novelreading.directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.beans.Mark;

import java.util.List;

/**
 * Bookmark rows: the chapter title, the marked words and the time the mark was made.
 */
public class BookMarkAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Mark> marks;

    public BookMarkAdapter(Context context, List<Mark> marks) {
        this.marks = marks;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing, and ListView asks getItem and getView
        // only for positions below this count.
        return marks == null ? 0 : marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.bookmark_item, parent, false);
            holder.itemMarkChapterTitle = (TextView) convertView.findViewById(R.id.itemMarkChapterTitle);
            holder.itemMarkWords = (TextView) convertView.findViewById(R.id.itemMarkWords);
            holder.itemMarkTime = (TextView) convertView.findViewById(R.id.itemMarkTime);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the Holder that was set as its tag when it was inflated.
            holder = (Holder) convertView.getTag();
        }
        Mark mark = marks.get(position);
        holder.itemMarkChapterTitle.setText(mark.chapter_title);
        holder.itemMarkWords.setText(mark.words);
        holder.itemMarkTime.setText(mark.time);
        return convertView;
    }

    final class Holder {
        TextView itemMarkChapterTitle;//章节标题
        TextView itemMarkWords;//书签处的文字
        TextView itemMarkTime;//书签时间
    }
}
