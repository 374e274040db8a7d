/*
 * Wraps an Android Dialog built from the common_dialog layout, with a title, a description and
 * left, right and bottom text buttons, all set through chained setters. The constructor only
 * captures the default display. build() inflates the layout, looks up the views and creates the
 * dialog, so it must run before every setter except setClickListener, since the others dereference
 * those views or the dialog. Button taps reach the caller only after setButtonsClickListener()
 * attaches one shared listener that forwards the tapped view's id to the DialogClickListener.
 * release() dismisses and drops the dialog, after which show() and dismiss() do nothing.
 */
package com.lannonex.novel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;

public class CommonDialog {

    private Context context;

    private Display display;

    private LinearLayout rootLayout;

    private View horizontalLine;

    private View verticalLine;

    private TextView titleText;

    private TextView describeText;

    private TextView leftText;

    private TextView rightText;

    private TextView bottomText;

    private LinearLayout bottomLayout1;

    private LinearLayout bottomLayout2;

    private Dialog dialog;

    private DialogClickListener clickListener;

    private DialogDismissListener dismissListener;

    /**
     * Shared by the left, right and bottom buttons; forwarding v.getId() lets a single
     * DialogClickListener tell them apart, and a tap with no listener set is ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onDialogClickListener(v.getId());
            }
        }
    };

    /**
     * Only fetches the default display, whose width build() later uses as the content's minimum
     * width; no views exist until build() runs.
     */
    public CommonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Needs build() to have run, because it installs the callback on dialog. The callback reads
     * dismissListener at dismiss time, so a later call with another listener changes the target.
     */
    public CommonDialog setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public CommonDialog setClickListener(DialogClickListener listener) {
        clickListener = listener;
        return this;
    }

    public CommonDialog build() {
        // Inflated with a null parent, so the root's layout params come from setContentView rather
        // than from a parent container.
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);

        rootLayout = (LinearLayout) contentView.findViewById(R.id.layout_root);
        horizontalLine = contentView.findViewById(R.id.line_horizontal);
        verticalLine = contentView.findViewById(R.id.line_vertical);
        titleText = (TextView) contentView.findViewById(R.id.text_title);
        describeText = (TextView) contentView.findViewById(R.id.text_describe);
        leftText = (TextView) contentView.findViewById(R.id.text_left);
        rightText = (TextView) contentView.findViewById(R.id.text_right);
        bottomText = (TextView) contentView.findViewById(R.id.text_bottom);
        bottomLayout1 = (LinearLayout) contentView.findViewById(R.id.ll_bottom_dialog1);
        bottomLayout2 = (LinearLayout) contentView.findViewById(R.id.ll_bottom_dialog2);

        //最小宽度设为屏幕宽度
        contentView.setMinimumWidth(display.getWidth());

        //创建Dialog并设置样式主题
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        // Zero x and y offsets keep the window exactly where the CENTER gravity places it.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void setRightBackground(Drawable drawable) {
        rightText.setBackgroundDrawable(drawable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }


    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }


    /**
     * @param isCancel 是否点击外部取消
     */
    public CommonDialog setCanceledOnTouchOutside(boolean isCancel) {
        dialog.setCanceledOnTouchOutside(isCancel);
        return this;
    }


    public CommonDialog setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public CommonDialog setDescribeVisibility(int visibility) {
        describeText.setVisibility(visibility);
        return this;
    }

    public CommonDialog setDescribe(String describe) {
        describeText.setText(describe);
        return this;
    }


    /**
     * 设置按钮文字
     */
    public CommonDialog setLeftText(String leftTextStr) {
        leftText.setText(leftTextStr);
        return this;
    }

    /**
     * 设置按钮文字
     */
    public CommonDialog setRightText(String rightTextStr) {
        rightText.setText(rightTextStr);
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // The isShowing check makes repeated calls harmless, and the null check turns calls after
        // release() into no-ops.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 释放 dialog
     */
    public void release() {
        // Dismisses first so a visible window is closed before the reference is dropped; the view
        // fields still point at the old content.
        dismiss();
        dialog = null;
    }

    /**
     * Without this call the buttons have no click handler, even if setClickListener was called.
     * The order of the two calls does not matter, because the shared listener reads clickListener
     * on each tap.
     */
    public CommonDialog setButtonsClickListener() {
        leftText.setOnClickListener(buttonClickListener);
        rightText.setOnClickListener(buttonClickListener);
        bottomText.setOnClickListener(buttonClickListener);
        return this;
    }


    /**
     * 自定义点击回调接口
     */
    public interface DialogClickListener {
        void onDialogClickListener(int viewId);
    }


    /**
     * 自定义dismiss 回调接口
     */
    public interface DialogDismissListener {
        void onDismiss();
    }

}
