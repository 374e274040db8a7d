package com.lannonex.novel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BookDetailBean;

import java.util.List;

/**
 * Suggestions under the search box while typing: book name and author, with the typed word marked
 * in the name. The list is kept by reference.
 */
public class DropdownAdapter extends BaseAdapter {

    private Context context;
    private List<BookDetailBean> books;
    private String searchWord;

    public DropdownAdapter(Context context, List<BookDetailBean> books) {
        this.context = context;
        this.books = books;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_dropdown, parent, false);
        }
        BookDetailBean book = books.get(position);
        String name = book.getBookname() == null ? "" : book.getBookname();
        SpannableString text = new SpannableString(name);
        int start = TextUtils.isEmpty(searchWord) ? -1 : name.indexOf(searchWord);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.RED), start, start + searchWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.tv_dropdown_name)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_dropdown_author)).setText(book.getAuthor());
        return convertView;
    }
}
