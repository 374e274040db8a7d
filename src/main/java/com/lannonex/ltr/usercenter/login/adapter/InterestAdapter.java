package com.lannonex.ltr.usercenter.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.usercenter.listener.ProfileCallback;
import com.lannonex.ltr.usercenter.login.bean.InterestBean;

import java.util.List;

/**
 * Grid of interest tags; a tap toggles the tag's isSelect and tells the listener. The list is kept
 * by reference.
 */
public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestHolder> {

    private Context context;
    private List<InterestBean> interests;
    private ProfileCallback listener;

    public InterestAdapter(Context context, List<InterestBean> interests) {
        this.context = context;
        this.interests = interests;
    }

    public void setOnItemClickListener(ProfileCallback listener) {
        this.listener = listener;
    }

    @Override
    public InterestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InterestHolder(LayoutInflater.from(context).inflate(R.layout.item_interest, parent, false));
    }

    @Override
    public void onBindViewHolder(InterestHolder holder, int position) {
        final InterestBean bean = interests.get(position);
        holder.nameView.setText(bean.name);
        holder.nameView.setBackgroundResource(bean.isSelect ? R.drawable.main_fillet_btn : R.drawable.gray_fillet_btn);
        holder.nameView.setTextColor(bean.isSelect ? Color.WHITE : Color.parseColor("#666666"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.isSelect = !bean.isSelect;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRefreshRequested();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return interests == null ? 0 : interests.size();
    }

    static class InterestHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        InterestHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_interest);
        }
    }
}
