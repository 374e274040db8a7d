package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novellibrary.image.ImageLoader;

import java.util.List;

/**
 * Search result rows: cover, name, author and summary; above a related book that carries the keyword,
 * the line that says nothing was found for it. The caller's list is kept by reference.
 */
public class SearchBookAdapter extends RecyclerView.Adapter<SearchBookAdapter.BookHolder> {

    private List<BookDetailBean> books;
    private Context context;
    private OnItemClickListener listener;

    public SearchBookAdapter(List<BookDetailBean> books, Context context) {
        this.books = books;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, final int position) {
        BookDetailBean book = books.get(position);
        holder.nameView.setText(book.getBookname());
        holder.authorView.setText(book.getAuthor());
        holder.descView.setText(book.getDesc());
        // SearchView puts the keyword on the first related book when the search found nothing.
        holder.tipView.setVisibility(TextUtils.isEmpty(book.getKeyWords()) ? View.GONE : View.VISIBLE);
        holder.tipView.setText("没有找到“" + book.getKeyWords() + "”相关的书籍，为您推荐以下书籍");
        ImageLoader.load(context, holder.coverView, book.getImgjs(), R.mipmap.imgeload_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView authorView;
        TextView descView;
        TextView tipView;

        BookHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_search_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_search_name);
            authorView = (TextView) itemView.findViewById(R.id.tv_search_author);
            descView = (TextView) itemView.findViewById(R.id.tv_search_desc);
            tipView = (TextView) itemView.findViewById(R.id.tv_search_tip);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
