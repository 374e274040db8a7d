/*
 * Binds a list of reading-history books to RecyclerView rows, each showing the cover, title,
 * author, tag, last chapter title and last read time, plus an optional selection checkbox. The
 * adapter keeps the caller's list by reference, so the caller's edits appear once the adapter is
 * notified. Row taps are passed on by position to the listener set through setOnItemClickListener.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.date.DateUtils;

import java.util.List;

public class BookReadLogAdapter extends RecyclerView.Adapter<BookReadLogAdapter.MyViewHolder> {


    private List<RecommendBooks> bookshelfList;

    //上下文
    private Context context;

    public BookReadLogAdapter(Context context, List<RecommendBooks> bookshelfList) {
        this.bookshelfList = bookshelfList;
        this.context = context;
    }

    @Override
    public BookReadLogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_log_list, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookReadLogAdapter.MyViewHolder holder, int position) {
        final RecommendBooks book = bookshelfList.get(position);
        holder.tvBookTitle.setText(book.getBookname());
        holder.tvBookAuthor.setText(book.getAuthor());
        // The fixed label means "last read" and is followed by the time that DateUtils formats.
        holder.tvLastReadTime.setText("上次阅读: " + DateUtils.formatTime(book.getLastReadTime()));
        holder.tvBookLastChapter.setText(book.getLastReadTitle());
        // In selection mode the checkbox shows the book's isSeleted state; otherwise it is hidden.
        // Both branches set visibility because recycled holders keep the previous row's state.
        if (((RecommendBooks) book).showCheckBox) {
            holder.ckBoxSelect.setVisibility(View.VISIBLE);
            holder.ckBoxSelect.setChecked(((RecommendBooks) book).isSeleted);
        } else {
            holder.ckBoxSelect.setVisibility(View.GONE);
        }
        // Concatenating with "" always passes a String to ImageLoader, turning a null value into
        // the text "null".
        ImageLoader.display(context, holder.ivReadLogCover, book.getImgjs() + "", R.drawable.default_icon);
        // The bound position is kept in the row's tag and read back on click, so the listener gets
        // the position from the most recent bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(pos);
                }
            }
        });
        holder.tvBookType.setText(book.getTag());

    }

    /**
     * Positions at or past the end return a new empty book instead of throwing; negative positions
     * still go to List.get.
     */
    public RecommendBooks getItem(int position) {
        if (position >= bookshelfList.size()) {
            return new RecommendBooks();
        }
        return bookshelfList.get(position);
    }

    @Override
    public int getItemCount() {
        return bookshelfList.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox ckBoxSelect;
        public ImageView ivReadLogCover;
        public TextView tvBookTitle;
        public TextView tvBookAuthor;
        public TextView tvBookType;
        public TextView tvBookLastChapter;
        public TextView tvLastReadTime;

        public MyViewHolder(View view) {
            super(view);
            ckBoxSelect = view.findViewById(R.id.ckBoxSelect);
            ivReadLogCover = view.findViewById(R.id.ivReadLogCover);
            tvBookTitle = view.findViewById(R.id.tvBookTitle);
            tvBookAuthor = view.findViewById(R.id.tvBookAuthor);
            tvBookType = view.findViewById(R.id.tvBookType);
            tvBookLastChapter = view.findViewById(R.id.tvBookLastChapter);
            tvLastReadTime = view.findViewById(R.id.tvLastReadTime);

        }
    }

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
