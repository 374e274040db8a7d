/*
 * Lists a book's chapters and colors each title by its state: the chapter saved as current for
 * this book, a chapter with stored text, or neither. update() reads the current chapter from
 * AccountStore under the ReadSettings chapter key for bookId. The constructor calls update() last,
 * so the stored value replaces the currentChapter argument. Clicks report the zero-based position
 * through ItemClickListener.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
    private Context context;
    private List<Chapters> list;
    private ItemClickListener clickListener;
    private boolean isEpub = false;
    /**
     * One-based chapter number; -1 means none is stored.
     */
    private int currentChapter;
    private String bookId;

    public ChapterListAdapter(Context context, List<Chapters> list, String bookId, int currentChapter) {
        this.currentChapter= currentChapter;
        this.bookId = bookId;
        this.list = list;
        this.context = context;
        update();
    }

    /**
     * Only stores the value; rows change color when they are next bound, so the caller has to
     * notify the adapter.
     */
    public void setCurrentChapter(int currentChapter) {
        this.currentChapter= currentChapter;
    }

    public void setClickListener(ItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_book_read_toc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chapters chapters = list.get(position);

        holder.tvTocItem.setText(chapters.getTitle());

        // currentChapter is one-based while position is zero-based, so position 4 matches chapter
        // 5; -1 never matches any row.
        if(currentChapter == (position + 1) && currentChapter != -1){
            holder.tvTocItem.setTextColor(ResUtils.getColor(R.color.nove_comm_blue));
        }else if(FileUtils.getTextFile(bookId, position + 1).length() > 10){
            holder.tvTocItem.setTextColor(ResUtils.getColor(R.color.text_color));
        }else{
            holder.tvTocItem.setTextColor(ResUtils.getColor(R.color.text_color3));
        }

        // The VIP icon is hidden on every row.
        holder.imageVip.setVisibility(View.GONE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageVip;
        public TextView tvTocItem;

        public ViewHolder(View view) {
            super(view);
            tvTocItem = (TextView) view.findViewById(R.id.tvTocItem);
            imageVip = (ImageView) view.findViewById(R.id.imgePay);
        }
    }

    public void update() {
        // Falls back to -1 when nothing is stored under this book's chapter key.
        currentChapter = AccountStore.getInstance().getInt(ReadSettings.getInstance().getChapterKey(bookId),-1);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
