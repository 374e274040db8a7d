/*
 * Fills one comment row from a Comment bean: avatar, posting time, user name, a VIP badge and the
 * comment text. When the comment answers another user, the text gets a coloured reply prefix.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.AtComment;
import com.lannonex.novel.bean.Comment;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.utils.time.TimeUtils;

public class ItemCommentView extends LinearLayout {

    private CircleImageView avatarView;
    private TextView contentView, timeView, nameView;
    private ImageView vipIcon;
    private Comment comment;

    public void setCommentData(Comment comment) {
        this.comment = comment;
        // A null comment leaves every child view showing whatever it showed before.
        if (this.comment != null) {
            ImageLoader.loadImage(getContext(), avatarView, comment.getUserpic(), R.drawable.user_default_icon);
            // A timestamp of 0 is treated as missing and shows no time.
            if (comment.getCts() == 0) {
                timeView.setText("");
            } else {
                String timeStr = TimeUtils.formatTime(comment.getCts());
                timeView.setText(timeStr);
            }
            nameView.setText(comment.getUsername());
            // The badge shows whenever any VIP value is present, whatever that value is.
            if (comment.getUservip() != null) {
                vipIcon.setVisibility(VISIBLE);
                nameView.setTextColor(ResUtils.getColor(R.color.text_color3));
            } else {
                vipIcon.setVisibility(GONE);
                nameView.setTextColor(ResUtils.getColor(R.color.text_color3));
            }

            setCommentContent(comment);
        }
    }

    private void setCommentContent(Comment comment2) {
        if (comment2.getAtComment() != null && !TextUtils.isEmpty(comment2.getAtComment().getUsername())) {
            String content;
            AtComment atComment = comment2.getAtComment();
            // Example: replying to "Ann" with "hi" gives "回复Ann: hi". start is 2 and end is 2 + 1
            // + 3 = 6, so the span covers "Ann:" at indices 2 to 5.
            content = "回复" + atComment.getUsername() + ": " + comment2.getContent();
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#13cbd7"));
            int start = 2; //跳过“回复”两个字
            int end = start + 1 + atComment.getUsername().length();  //包含用户名后的冒号
            // INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the span's start but not
            // at its end.
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);
        } else {
            // Without a reply target, or with an empty reply user name, the plain content is
            // shown.
            contentView.setText(comment2.getContent());
        }
    }

    protected ItemCommentView(Context context) {
        super(context);
    }

}
