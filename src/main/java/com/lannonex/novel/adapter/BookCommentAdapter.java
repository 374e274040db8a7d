/*
 * Supplies RecyclerView rows for Comment items through the BaseRecyclerAdapter hooks: onCreate
 * builds each row from the comment layout and wraps it in the inner ViewHolder, and onBind
 * receives each row's position and Comment.
 */
package com.lannonex.novel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.Comment;

public class BookCommentAdapter extends BaseRecyclerAdapter<Comment>{

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without attaching it yet.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_adapter_book_comment_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Comment item) {
    }

    class ViewHolder extends Holder{

        public ViewHolder(View inflate) {
            super(inflate);
        }
    }
}
