/*
 * Shows a list of tag strings as rows and passes the tapped tag's text to the OnItemClickListener
 * given through setListener. A null tag list counts as empty.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;

import java.util.List;

/**
 * 书籍标签适配器
 */
public class BookTagAdapter extends RecyclerView.Adapter<BookTagAdapter.ViewHolder> {

    private List<String> mTags;
    private Context mContext;
    private OnItemClickListener mListener;

    public BookTagAdapter(Context mContext, List<String> mTags) {
        this.mContext = mContext;
        this.mTags = mTags;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.book_tag_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding does nothing when the list is null or the position is past its end, so such a
        // row keeps its previous content.
        if (mTags != null && position < mTags.size()) {
            final String tag = mTags.get(position);
            holder.tv_tag_name.setText(tag);
            // The handler captures the tag text itself, so the listener receives the string rather
            // than a position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(tag);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks to bind one.
        return mTags == null ? 0 : mTags.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tag_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_tag_name = (TextView) itemView.findViewById(R.id.tv_tag_name);
        }
    }

    /**
     * 标签点击
     */
    public interface OnItemClickListener {
        void onItemClick(String tag);
    }
}
