/*
 * Binds bookshelf cells from a list of RecommendBooks, and each cell takes one of three forms. An
 * add-new-book cell (isAdd) only forwards clicks. A recommended book (isDaodu or isLocalRecommend)
 * shows an activity tag and sends an exposure record through enterShowLog on every bind. A regular
 * shelf book can show an update badge and, in edit mode, a selection checkbox. All book cells show
 * title, reading progress and cover, and forward clicks and long clicks using the position stored
 * in the view tag.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.log.AppEnterShowLogBean;
import com.lannonex.novel.log.EnterShowUploader;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.date.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BookRecommendAdapter extends RecyclerView.Adapter<BookRecommendAdapter.MyViewHolder> {

    /**
     * The empty ArrayList is replaced by the constructor's list, so the adapter reads the caller's
     * list directly and must be notified after the caller changes it.
     */
    protected List<RecommendBooks> mDatas = new ArrayList<RecommendBooks>();
    private Context context;
    private onItemLongClickListener mItemLongClickListener;
    private OnItemClickListener mItemClickListener;
    /**
     * Formats progress with one decimal place and at least one integer digit, e.g. 5 gives "5.0"
     * and 0.04 gives "0.0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    /**
     * A position at or past the end returns an empty RecommendBooks rather than throwing;
     * onBindViewHolder fetches items through this method.
     */
    public RecommendBooks getItem(int position){
        if (position >= mDatas.size()) {
            return new RecommendBooks();
        }
        return mDatas.get(position);
    }

    public BookRecommendAdapter(Context context, List<RecommendBooks> resultBean) {
        this.context = context;
        this.mDatas = resultBean;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recommend_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener =itemClickListener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener itemClickListener) {
        mItemLongClickListener =itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,View v);
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int position,View v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlRecommendDel;
        public ImageView ivRecommendCover;
        public TextView tvRecommendTitle;
        public TextView tvVipFree;
        public TextView tvSecFree;
        public TextView tvBookAuthor;
        public CheckBox ckBoxSelect;
        public ImageView ivActivityTag;
        /**
         * May be absent from the layout, so every use checks it for null.
         */
        private ImageView mIvBookUpdate;

        public RelativeLayout rlAddNewBook;

        public MyViewHolder(View view) {
            super(view);
            rlRecommendDel = (RelativeLayout) view.findViewById(R.id.rlRecommendDel);
            ckBoxSelect = (CheckBox) view.findViewById(R.id.ckBoxSelect);
            ivRecommendCover = (ImageView) view.findViewById(R.id.ivRecommendCover);
            ivActivityTag = (ImageView) view.findViewById(R.id.ivActivityTag);
            tvRecommendTitle = (TextView) view.findViewById(R.id.tvRecommendTitle);
            tvVipFree = (TextView) view.findViewById(R.id.tvVipFree);
            tvSecFree = (TextView) view.findViewById(R.id.tvSecFree);
            // Despite its name, this field is bound to tvBookstatus and shows reading progress
            // text, not the author.
            tvBookAuthor = (TextView) view.findViewById(R.id.tvBookstatus);
            rlAddNewBook = (RelativeLayout) view.findViewById(R.id.rlAdd_new_book);
            mIvBookUpdate = (ImageView) view.findViewById(R.id.iv_book_update);
        }

        /**
         * isLocal chooses which main param and point id mark the record, and both cases carry the
         * book id and recommend type. setData calls this, so a report is sent every time such a
         * cell is bound, including rebinds while scrolling.
         */
        private void enterShowLog(RecommendBooks recommendBooks,boolean isLocal){
            AppEnterShowLogBean appEnterShowLogBean = new AppEnterShowLogBean();
            appEnterShowLogBean.setBookId(recommendBooks.getBookid());
            if(isLocal){
                appEnterShowLogBean.setMainParam("shujiasctj");
                appEnterShowLogBean.setPointId("10027");
            } else{
                appEnterShowLogBean.setMainParam("shujiagdtj");
                appEnterShowLogBean.setPointId("10026");
            }
            appEnterShowLogBean.setRecommendType(recommendBooks.getRecommendtype());
            EnterShowUploader.getInstance().report(appEnterShowLogBean);
        }

        public void setData(final int position1, RecommendBooks book) {
            // Both badges are cleared first because holders are reused; the branches below turn on
            // only the badge that applies.
            ivActivityTag.setVisibility(View.GONE);
            if (mIvBookUpdate != null) {
                mIvBookUpdate.setVisibility(View.GONE);
            }

            // The add cell hides title, progress and delete views and sets only a click listener;
            // no cover is loaded for it.
            if(book.isAdd()) {
                rlAddNewBook.setVisibility(View.VISIBLE);

                //条目设置
                itemView.setTag(position1);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //注意这里使用getTag方法获取position
                        int position = (int) v.getTag();
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, v);
                        }
                    }
                });
                tvRecommendTitle.setVisibility(View.GONE);
                tvBookAuthor.setVisibility(View.GONE);
                rlRecommendDel.setVisibility(View.GONE);
            }else{
                // isDaodu is checked before isLocalRecommend, so an item with both flags logs with
                // isLocal false. The update badge is considered only for items with neither flag.
                if(book.isDaodu()){
                    enterShowLog(book,false);
                    ivActivityTag.setVisibility(View.VISIBLE);
                }else if(book.isLocalRecommend){
                    enterShowLog(book,true);
                    ivActivityTag.setVisibility(View.VISIBLE);
                }else if (mIvBookUpdate != null) { // 书架 有更新
                    // The badge needs both a non-null latest section date and isUpdate();
                    // otherwise it is hidden.
                    if (book.getLatestSectionDate() != null && book.isUpdate()) {
                        mIvBookUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mIvBookUpdate.setVisibility(View.GONE);
                    }
                }

                tvRecommendTitle.setVisibility(View.VISIBLE);
                tvBookAuthor.setVisibility(View.VISIBLE);
                rlAddNewBook.setVisibility(View.GONE);
                tvRecommendTitle.setText(book.getBookname());
                // A read percent of exactly 0 shows 未读 in the hint color. Otherwise the text
                // starts with 最近阅读 in blue when DateUtils.isRecent accepts the last read time, or
                // 已读 in the hint color. The formatted percent follows, e.g. 最近阅读 12.5%.
                if(book.getReadPercent() == 0){
                    tvBookAuthor.setText("未读");
                    tvBookAuthor.setTextColor(context.getResources().getColor(R.color.hint_text_color));
                }else{
                    String stringBuffer = null;
                    if (DateUtils.isRecent(book.getLastReadTime())){
                        stringBuffer = "最近阅读 ";
                        tvBookAuthor.setTextColor(context.getResources().getColor(R.color.text_blue_color));
                    }else{
                        stringBuffer = "已读 ";
                        tvBookAuthor.setTextColor(context.getResources().getColor(R.color.hint_text_color));
                    }
                    stringBuffer += decimalFormat.format(book.getReadPercent()) + "%";
                    tvBookAuthor.setText(stringBuffer);
                }


                // The checkbox container appears only in edit mode and only for regular shelf
                // books, never for recommended items. The else branch hides only the container,
                // which also hides the checkbox inside it.
                if (book.showCheckBox&&!book.isDaodu()&&!book.isLocalRecommend) {
                    rlRecommendDel.setVisibility(View.VISIBLE);
                    ckBoxSelect.setVisibility(View.VISIBLE);
                    ckBoxSelect.setChecked(book.isSeleted);
                } else {
                    rlRecommendDel.setVisibility(View.GONE);
                }
                //封面
                ImageLoader.loadImage(context,
                        ivRecommendCover, "" + book.getImgjs(), R.drawable.default_icon);

                //条目设置
                itemView.setTag(position1);
                // The position comes from the tag set just above, so the listener gets the
                // position as of the last bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //注意这里使用getTag方法获取position
                        int position = (int) v.getTag();
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, v);
                        }
                    }
                });
                // Returns true, consuming the long press, only when a long-click listener is set;
                // with none, false lets the press go on to normal handling.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = (int) v.getTag();
                        if (mItemLongClickListener != null) {
                            mItemLongClickListener.onItemLongClick(position, v);
                            return true;
                        }
                        return false;
                    }
                });
                // Both free-reading labels are hidden for every book cell.
                tvVipFree.setVisibility(View.GONE);
                tvSecFree.setVisibility(View.GONE);
            }
        }
    }
}
