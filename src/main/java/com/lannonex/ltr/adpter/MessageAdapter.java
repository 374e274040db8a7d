/*
 * Shows user messages in a RecyclerView with two row layouts. getItemViewType classifies each
 * UserMessageInfo, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder after checking its class. Both row kinds store their adapter
 * position in the item view's tag, and a click reads that tag back and passes it to the optional
 * OnItemClickListener. The list given to the constructor is held by reference, so the caller's
 * later changes to it appear once the RecyclerView is notified.
 */
package com.lannonex.ltr.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.ltr.message.bean.UserMessageType;
import com.lannonex.novel.view.CircleImageView;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.time.TimeUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 评论类
    private final int typeComment = 2;
    // 消息类
    private final int typeMessage = 1;

    /**
     * Shared with the caller rather than copied; getItemCount and getItem read it directly, so it
     * must not be null.
     */
    private List<UserMessageInfo> messages;
    private Context context;
    /**
     * Null until setListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public MessageAdapter(List<UserMessageInfo> messageList, Context context) {

        this.messages = messageList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Only typeMessage selects the message layout; every other code, typeComment included,
        // gets the comment layout and a CommentViewHolder.
        if (viewType == typeMessage) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, null);
            viewHolder = new MessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_comment_item, null);
            viewHolder = new CommentViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        UserMessageInfo messageInfo = messages.get(position);

        // Dispatches on the holder's class instead of reading the view type again, so the fields
        // bound always match the layout onCreateViewHolder built for this holder.
        if (holder instanceof MessageViewHolder) {

            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            // Uses the sender's name and falls back to the message title when the name is null or
            // empty; for example, sender "" with title "System" shows "System".
            String title = TextUtils.isEmpty(messageInfo.getSenderName()) ? messageInfo.getTitle() : messageInfo.getSenderName();
            viewHolder.titleView.setText(title);
            viewHolder.dateTimeView.setText(TimeUtils.formatTime(messageInfo.getCreateTime()));
            // 方便点击时获取, 只能直接从这里获取position
            viewHolder.itemView.setTag(position);
            // A fresh click handler is set on every bind. It reads the tag when clicked, so a
            // recycled row reports the position of its latest bind. It also checks listener at
            // that moment, so setListener may be called after rows are shown.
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

            // Status 1 counts as read; any other value shows the description in text_color4, while
            // the title stays text_color3 in both cases.
            boolean isRead = messageInfo.getStatus() == 1;
            viewHolder.titleView.setTextColor(ResUtils.getColor(R.color.text_color3));
            viewHolder.descView.setText(messageInfo.getSubTitle());
            viewHolder.descView.setTextColor(ResUtils.getColor(isRead ? R.color.text_color3 : R.color.text_color4));
            // Loads the sender image into the round icon and passes item_message_icon to
            // ImageLoader as the fallback drawable.
            ImageLoader.load(context, viewHolder.iconView, messageInfo.getSenderImg(), R.mipmap.item_message_icon);

        } else {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.titleView.setText(messageInfo.getSenderName());
            viewHolder.dateTimeView.setText(TimeUtils.formatTime(messageInfo.getCreateTime()));
            // 方便点击时获取, 只能直接从这里获取position
            viewHolder.itemView.setTag(position);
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

            boolean isRead = messageInfo.getStatus() == 1;
            viewHolder.titleView.setTextColor(ResUtils.getColor(R.color.text_color3));
            viewHolder.descView.setText(messageInfo.getSubTitle());
            viewHolder.descView.setTextColor(ResUtils.getColor(isRead ? R.color.text_color3 : R.color.text_color4));
            ImageLoader.load(context, viewHolder.iconView, messageInfo.getSenderImg(), R.mipmap.item_message_icon);
            // Only comment rows show ext3, in the extra text view that the message layout lacks.
            viewHolder.commentView.setText(messageInfo.getExt3());
        }
    }


    /**
     * Fails with IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public UserMessageInfo getItem(int position) {

        return messages.get(position);
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p/>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {

        UserMessageInfo info = getItem(position);
        // The raw message type is first converted by UserMessageType.turnMsgType. Only the
        // converted value 64 yields typeComment, and any other value yields typeMessage.
        int msgType = UserMessageType.turnMsgType(info.getMsgType());

        if (msgType == 64) {
            return typeComment;
        } else {
            return typeMessage;
        }
    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    /**
     * Looks up the four views of item_message_layout once per inflated row, so later binds reuse
     * them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateTimeView;
        public TextView descView;
        public CircleImageView iconView;

        public MessageViewHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            dateTimeView = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            descView = (TextView) itemView.findViewById(R.id.tvMessageDesc);
            iconView = (CircleImageView) itemView.findViewById(R.id.imageMessageIcon);
        }
    }

    /**
     * Holds the same views as MessageViewHolder plus the comment text view of msg_comment_item.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView commentView;
        public TextView titleView;
        public TextView dateTimeView;
        public TextView descView;
        public CircleImageView iconView;

        public CommentViewHolder(View itemView) {

            super(itemView);
            commentView = (TextView) itemView.findViewById(R.id.tvMessageComment);
            titleView = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            dateTimeView = (TextView) itemView.findViewById(R.id.tvMessageDateTime);
            descView = (TextView) itemView.findViewById(R.id.tvMessageDesc);
            iconView = (CircleImageView) itemView.findViewById(R.id.imageMessageIcon);
        }
    }

    /**
     * Receives the position stored in the clicked row's tag; getItem turns it back into the
     * message.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
