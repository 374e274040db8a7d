package com.lannonex.novel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.ltr.R;

import java.util.List;

/**
 * Rows of earlier search words, newest as the caller orders them. The list is kept by reference.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> words;

    public SearchHistoryAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_history)).setText(words.get(position));
        return convertView;
    }
}
