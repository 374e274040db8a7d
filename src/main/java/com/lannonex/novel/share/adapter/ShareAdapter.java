/*
 * Shows a list of ShareItem entries as icon-and-title rows in a RecyclerView. onCreateViewHolder
 * inflates each row and onBindViewHolder fills it from the item at that position. Every row's view
 * carries its item's tag and the same click listener, so the listener tells rows apart by reading
 * view.getTag().
 */
package com.lannonex.novel.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.share.bean.ShareItem;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter{

    private List<ShareItem> items;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ShareViewHolder instances.
        bindItem((ShareViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public ShareAdapter(List<ShareItem> items,Context context) {
        this.items = items;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    /**
     * Only stored here; each later bindItem attaches it to the row being bound, so rows bound
     * before this call keep the earlier listener.
     */
    public void setOnItemClickListener(View.OnClickListener clickListner){
        itemClickListener = clickListner;
    }

    public ShareViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_share,null);
        ShareViewHolder holder =new ShareViewHolder(view);
        return holder;
    }

    public void bindItem(ShareViewHolder holder,int position){
        ShareItem item=items.get(position);

        holder.title.setTextColor(ResUtils.getColor(R.color.font_login_black));
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        // The tag is what the shared click listener reads to learn which item was tapped.
        holder.itemView.setTag(item.getTag());
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is held by reference, so changes made
        // to it later show up here.
        return items.size();
    }

    /**
     * Looks up the icon and title views once when the row is created, so binding does no view
     * lookups.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ShareViewHolder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.img_share);
            title= (TextView) itemView.findViewById(R.id.tv_share);
        }


    }
}
