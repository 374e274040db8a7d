/*
 * Renders RecommendBooks rows in one of two layouts, chosen by the type given to the constructor.
 * GlobalVariable.modeOne shows author, first tag, last-read time and last-read chapter. modeTwo
 * and modeThree show description, author, a serializing/finished badge and the first tag. Tags
 * come from getCheckoutTags, which splits the raw tag string through subTag. Every row also binds
 * an optional selection checkbox, a cover, and a click that reports the row position to the
 * OnItemClickListener set with setOnItemClickListener; clicks are ignored until one is set.
 */
package com.lannonex.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.GlobalVariable;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class BookListCommAdapter extends RecyclerView.Adapter<BookListCommAdapter.MyViewHolder> {

    /**
     * Kept by reference, so the adapter reads the caller's list directly and shows changes once
     * the caller notifies it.
     */
    private List<RecommendBooks> bookshelfList;
    private Context context;
    private OnItemClickListener mItemClickListener;
    /**
     * Compared with the GlobalVariable mode constants on each bind. A value matching none of them
     * leaves the mode-specific views as the layout defines them and binds only title, checkbox,
     * cover and click.
     */
    private int type;

    public BookListCommAdapter(Context context, List<RecommendBooks> bookshelfList,int type) {
        this.bookshelfList = bookshelfList;
        this.context = context;
        this.type=type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_common_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position1) {
        final RecommendBooks book = bookshelfList.get(position1);
//       图书名称
        holder.tvBookTitle.setText(book.getBookname());
        //书籍标签
        String[] bookTags = getCheckoutTags(book.getTag());
        //模式一
        if(GlobalVariable.modeOne ==type){
            holder.tvBookAuthor1.setVisibility(View.VISIBLE);
            holder.tvBookType.setVisibility(View.VISIBLE);
            holder.tvLastReadTime.setVisibility(View.VISIBLE);
            holder.tvBookLastChapter.setVisibility(View.VISIBLE);
            //设置作者
            holder.tvBookAuthor1.setText(book.getAuthor());
            //设置标签(当前只用第一个标签)
            if(bookTags!=null&&bookTags.length>0){
                // Only the first tag is shown: for "玄幻,言情" the row shows 玄幻, and a null result
                // from getCheckoutTags hides the view.
                holder.tvBookType.setVisibility(View.VISIBLE);
                holder.tvBookType.setText(bookTags[0]);
            }else{
                holder.tvBookType.setVisibility(View.GONE);
            }
            //上次阅读的时间设置
            String timeStr = DateUtils.formatReadTime(book
                    .getLastReadTime());
            // The label is put in front of whatever DateUtils.formatReadTime returns for
            // getLastReadTime().
            holder.tvLastReadTime.setText("上次阅读: " + timeStr);

            //上次阅读的章节名称
            holder.tvBookLastChapter.setText(book.getLastReadTitle());
            //模式二  &&  模式三
        }else if(GlobalVariable.modeTwo ==type||GlobalVariable.modeThree==type){
            holder.tvBookDesc.setVisibility(View.VISIBLE);
            holder.tvBookAuthor2.setVisibility(View.VISIBLE);

            //书籍描述
            holder.tvBookDesc.setText(book.getDesc());
            //设置作者
            holder.tvBookAuthor2.setText(book.getAuthor());
            //用bookstatus字段设置书籍状态及标签布局
            String status = "";
            // A null or empty bookstatus leaves status empty, so tvTag1 is hidden below and its
            // color and background are not changed in this bind.
            if(!TextUtils.isEmpty(book.getBookstatus())) {
                int bs = ResUtils.parseInt(book.getBookstatus());
                // A parsed value of 0 means serializing (连载中) with the yellow outline; any other
                // parsed value is treated as finished (完结) with the red outline.
                status = bs == 0 ? "连载中" : "完结";
                holder.tvTag1.setTextColor(bs == 0 ? ResUtils.getColor(R.color.praisenum_num): ResUtils.getColor(R.color.color_catagory_textcolor));
                holder.tvTag1.setBackgroundResource(bs == 0 ? R.drawable.shape_common_storke_1px_yellow: R.drawable.shape_common_storke_1px_red2);
            }
                holder.tvTag1.setText(status);
                // Visibility follows status, so the badge appears only when bookstatus was
                // non-empty.
                holder.tvTag1.setVisibility(TextUtils.isEmpty(status)?View.GONE:View.VISIBLE);

            //设置标签(目前只用第一个标签)
            if(bookTags!=null&&bookTags.length>0){
                holder.tvTag2.setVisibility(View.VISIBLE);
                holder.tvTag2.setText(bookTags[0]);
            }else{
                holder.tvTag2.setVisibility(View.GONE);
            }
        }

        // showCheckBox and isSeleted are read from the item on each bind, so entering edit mode or
        // changing a selection means updating the items and rebinding the rows.
        if (book.showCheckBox) {
            holder.ckBoxSelect.setVisibility(View.VISIBLE);
            holder.ckBoxSelect.setChecked(book.isSeleted);
        } else {
            holder.ckBoxSelect.setVisibility(View.GONE);
        }

        //封面
        ImageLoader.loadImage(context,
                holder.ivReadLogCover, "" + book.getImgjs(), R.drawable.default_icon);
        //条目设置
        holder.itemView.setTag(position1);
        // The position is stored in the tag at bind time and read back in onClick, so the listener
        // gets the position the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //注意这里使用getTag方法获取position
                int position = (int)v.getTag();
                if(mItemClickListener!=null){
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * 获取书籍标签(用于布局),分隔符分别有 , ; 空格 最长显示不能超过四个字
     */
    private String[] getCheckoutTags(String tagsStr) {
        // Separators are tried in a fixed order: comma, then semicolon, then space. For example,
        // "a;b,c" splits on the comma into "a;b" and "c". A string with no separator is kept as a
        // single tag only when it is shorter than 5 characters. A longer string, or a null or
        // empty one, gives null.
        String[] tags =null;
        if(!TextUtils.isEmpty(tagsStr)){
            if(tagsStr.contains(",")){
                tags = subTag(tagsStr,",");
            }else if(tagsStr.contains(";")){
                tags = subTag(tagsStr,";");
            }else if(tagsStr.contains(" ")){
                tags = subTag(tagsStr," ");
            }else if(tagsStr.length()<5){
                tags =new String[]{tagsStr};
            }
        }
        return tags;
    }

    private String[] subTag(String tagsStr,String cutOp) {
        String[] tags =null;
        if(!TextUtils.isEmpty(tagsStr)){
            // split takes a regular expression, and each of the three separators matches
            // literally. Java drops trailing empty strings, so "a," gives ["a"], and "," alone
            // gives an empty array, which the length check turns into null.
            String[] allTags = tagsStr.split(cutOp);
            if(allTags!=null&&allTags.length>0){
                tags = allTags;
            }
        }
        return tags;
    }

    /**
     * A position at or past the end returns a new empty RecommendBooks instead of throwing; a
     * negative position still goes to List.get.
     */
    public RecommendBooks getItem(int position){
        if (position >= bookshelfList.size()) {
            return new RecommendBooks();
        }
        return bookshelfList.get(position);
    }

    @Override
    public int getItemCount() {
        return bookshelfList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener =itemClickListener;
    }
    /**
     * Receives the zero-based position stored in the clicked row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the views for both modes; which of them are visible depends on the adapter's type.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivReadLogCover;



        //书名
        public TextView tvBookTitle;
        //作者1
        public TextView tvBookAuthor1;
        //作者2
        public TextView tvBookAuthor2;
        //书籍类型：言情、玄幻...
        public TextView tvBookType;
        //上次阅读的章节名称
        public TextView tvBookLastChapter;
        //书籍描述
        public TextView tvBookDesc;
        //上次阅读的时间
        public TextView tvLastReadTime;
        //书籍标签-0:完本还是连载
        public TextView tvTag1;
        //书籍标签-1:书籍类型
        public TextView tvTag2;
        //选择框
        public CheckBox ckBoxSelect;



        /**
         * Looks every view up once when the row is created, so binding only sets content and
         * visibility.
         */
        public MyViewHolder(View view) {
            super(view);
            ckBoxSelect = (CheckBox) view.findViewById(R.id.ckBoxSelect);
            ivReadLogCover = (ImageView) view.findViewById(R.id.ivReadLogCover);
            tvBookTitle = (TextView) view.findViewById(R.id.tvBookTitle);
            tvBookAuthor1 = (TextView) view.findViewById(R.id.tvBookAuthor1);
            tvBookAuthor2 = (TextView) view.findViewById(R.id.tvBookAuthor2);
            tvBookType = (TextView) view.findViewById(R.id.tvBookType);
            tvBookLastChapter = (TextView) view.findViewById(R.id.tvBookLastChapter);
            tvBookDesc = (TextView) view.findViewById(R.id.tvBookDesc);
            tvLastReadTime = (TextView) view.findViewById(R.id.tvLastReadTime);
            tvTag1 = (TextView) view.findViewById(R.id.tvTag1);
            tvTag2 = (TextView) view.findViewById(R.id.tvTag2);
        }
    }
}
