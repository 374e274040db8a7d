/*
 * Shows notice messages in a RecyclerView with a single row layout. onCreateViewHolder always
 * inflates item_notice_message_layout into a NoticeViewHolder, and onBindViewHolder fills its
 * title, time and subtitle from the UserMessageInfo at that position. Each row stores its position
 * in its tag, so a click can report it to the optional OnItemClickListener.
 */
package com.lannonex.ltr.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.time.TimeUtils;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {

    private List<UserMessageInfo> messages;
    private Context context;
    /**
     * Null until setListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public NoticeAdapter(List<UserMessageInfo> messages, Context context) {

        this.messages = messages;
        this.context = context;
    }

    /**
     * viewType is ignored because every row uses the same layout; the narrower return type is
     * allowed because the class extends the raw Adapter.
     */
    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_message_layout, null);

        // 返回NoticeViewHolder对象，该对象将我们加载得到的View传递进来，
        // 并且初始化了item_notice_message_layout.xml里的各控件
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates NoticeViewHolder instances.
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        UserMessageInfo messageInfo = messages.get(position);

        viewHolder.titleView.setText(messageInfo.getTitle());
        viewHolder.dateTimeView.setText(TimeUtils.formatTime(messageInfo.getCreateTime()));

        // 方便点击时获取, 只能直接从这里获取position
        viewHolder.itemView.setTag(position);
        // Reads the tag and the listener field at click time, so it reports the latest bound
        // position and still works if setListener is called after binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });

        // Status 1 counts as read and shows both texts in text_color3; otherwise the title uses
        // text_color4 and the description uses text_color5.
        boolean isRead = messageInfo.getStatus() == 1;
        viewHolder.titleView.setTextColor(ResUtils.getColor(isRead ? R.color.text_color3 : R.color.text_color4));
        viewHolder.descView.setText(messageInfo.getSubTitle());
        viewHolder.descView.setTextColor(ResUtils.getColor(isRead ? R.color.text_color3 : R.color.text_color5));

    }

    public UserMessageInfo getItem(int position) {

        return messages.get(position);
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateTimeView;
        public TextView descView;

        public NoticeViewHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            dateTimeView = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            descView = (TextView) itemView.findViewById(R.id.tvMessageDesc);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
