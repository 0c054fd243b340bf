/*
 * Fills a chapter list from a list of maps, reading each chapter's id under "id" and its title
 * under "content". Each row shows a cache marker when BookManager finds a file for that chapter of
 * the book. The row at index is marked as the one being read, with a prefix and the selected
 * color. Calling update swaps in new data and redraws the list.
 */
package com.zalneren.novelreading.directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.manager.BookManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectorAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<Map<String, String>> items;
	private Context context;
	private String bookid;
	private int index;
	public DirectorAdapter(Context context,List<Map<String,String>> items,String bookid,int index){
		this.context=context;
		update(items,index);
		this.bookid=bookid;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	public void update(List<Map<String, String>> items,int index){
		// A null list is replaced by an empty one, so getCount and getView never work on null.
		if (items == null)
			items = new ArrayList<Map<String, String>>();
		this.index=index;
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView== null) {
			holder=new Holder();
			// Rows are inflated once and their views are cached in a Holder tag, so recycled rows
			// skip findViewById.
			convertView=layoutInflater.inflate(R.layout.directory_item, parent,false);
			holder.itemChapterTitle=(TextView)convertView.findViewById(R.id.itemChapterTitle);
			holder.itemChapterCache=(TextView)convertView.findViewById(R.id.itemChapterCache);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		String chapterid=items.get(position).get("id");
		if(BookManager.getchapterfile(bookid,chapterid)!=null)
			holder.itemChapterCache.setVisibility(View.VISIBLE);
		else
			holder.itemChapterCache.setVisibility(View.GONE);
		// Example: with index 3, only row 3 gets the 正在阅读： prefix. Every other row is reset to
		// plain text and color, which recycled rows need.
		if (position==index) {
			holder.itemChapterTitle.setText("正在阅读："+items.get(position).get("content"));
			holder.itemChapterTitle.setTextColor(context.getResources().getColor(R.color.booklist_text_sel));
		}else {
			holder.itemChapterTitle.setText(items.get(position).get("content"));
			holder.itemChapterTitle.setTextColor(context.getResources().getColor(R.color.booklist_text));
		}
		
		return convertView;
	}
	final class Holder {
		TextView itemChapterTitle;//章节标题
		TextView itemChapterCache;//缓存标志
	}
}
