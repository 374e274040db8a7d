/*
 * Fills a hot-search ranking list from BookHotSearchBean items, and each row shows its one-based
 * rank and the book name. Rows are reused through convertView, with the ViewHolder kept in the
 * view's tag. The first three ranks get distinct colored backgrounds and all others are gray.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BookHotSearchBean;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

/**
 * 热门搜索 适配器
 */

public class HostSearchAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	private List<BookHotSearchBean> mHotSearchBookList;

	public HostSearchAdapter(Context context, List<BookHotSearchBean> books) {
		mContext = context;
		mHotSearchBookList = books;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mHotSearchBookList == null ? 0 : mHotSearchBookList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so position must lie within the list.
		return mHotSearchBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
		// A row is inflated and its views looked up only when no recycled view is passed in;
		// otherwise the holder comes back from the tag set here.
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_host_search_layout,
							null);
            holder.tvHoSPosition = (TextView) convertView.findViewById(R.id.tvHoSPosition);
            holder.tvHoSBookName = (TextView) convertView.findViewById(R.id.tvHoSBookName);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}

		// When ResUtils.isEmpty reports the list as empty, the row is returned without being
		// bound.
		if(!ResUtils.isEmpty(mHotSearchBookList)){
			if(position==0){
                holder.tvHoSPosition
						.setBackgroundResource(R.drawable.shape_redorange_3_corners);
			}else if(position==1){
                holder.tvHoSPosition
						.setBackgroundResource(R.drawable.shape_orange_3_corners);
			}else if(position==2){
                holder.tvHoSPosition
						.setBackgroundResource(R.drawable.shape_lightorange_3_corners);
			}else{
                holder.tvHoSPosition
						.setBackgroundResource(R.drawable.shape_gray_3_corners);
			}
			// The rank is position plus one, so position 0 shows "1".
			int temp = position + 1;
            holder.tvHoSPosition.setText(temp + "");

            holder.tvHoSBookName.setText(mHotSearchBookList.get(position).getBookName());
		}
		return convertView;
	}

    class ViewHolder {
        TextView tvHoSPosition, tvHoSBookName;
    }
}
