/*
 * Shows a grid of search tags in a popup anchored at the bottom center of a SearchView; tapping a
 * tag sets it as the view's keywords and starts a search. setTags swaps the adapter's array and
 * refreshes the grid. show records the SearchView that tag taps will go to, then displays the
 * popup if it is not already showing. Taps before the first show do nothing, because no SearchView
 * is recorded yet.
 */
package com.lannonex.ltr.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.view.SearchView;

/**
 * 搜索标签弹窗
 */
public class SearchTagsPopup extends BasePopupWindow {

    private GridView gridView;
    private LayoutInflater inflater;
    private TagAdapter adapter;
    private Context context;
    private SearchView searchView;

    public SearchTagsPopup(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.popupwindow_search_result_tags, null);
        setContentView(v);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left non-focusable so that the window underneath, for example a text field being typed
        // in, keeps input focus while the tags are shown.
        setFocusable(false);
        // 设置弹出窗体外部可点击
        setOutsideTouchable(true);
        gridView = (GridView) v.findViewById(R.id.gv_search_tags);
        adapter = new TagAdapter();
        gridView.setAdapter(adapter);
    }

    public void setTags(String[] tagList) {
        adapter.setTags(tagList);
        adapter.notifyDataSetChanged();
    }

    public void show(SearchView searchView) {
        // The view is stored even when the popup is already showing, so later tag taps go to the
        // newest SearchView without showing the popup again.
        this.searchView = searchView;

        if (!isShowing()) {
            showAtLocation(searchView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    private class TagAdapter extends BaseAdapter{
        private String[] tags;
        @Override
        public Object getItem(int position) {
            return getTagAt(position);
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        @Override
        public int getCount() {
            // A null array counts as empty, so the grid shows nothing before setTags is called or
            // after setTags(null).
            return tags == null ? 0 : tags.length;
        }

        public String getTagAt(int position) {
            return tags[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tags_gridviiew, null);
                holder = new ViewHolder();
                holder.tagText = (TextView) convertView.findViewById(R.id.tv_tags);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tagText.setText(tags[position]);
            // A new listener is set on every bind, so a recycled row reports its current position;
            // it reads tags and searchView at tap time and does not dismiss the popup.
            holder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchView != null) {
                        searchView.setSearchKeyWords(tags[position]);
                        searchView.setKeyword(tags[position]);
                        searchView.loadSearchResults(false);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tagText;
        }
    }
}
