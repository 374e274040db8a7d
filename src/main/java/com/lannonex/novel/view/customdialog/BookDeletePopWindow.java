package com.lannonex.novel.view.customdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannonex.ltr.R;

/**
 * customdialog (absent from the first commit): the shelf's bottom bar in edit mode
 * (R.layout.book_delete_pop_window) with the delete button btn_recomm_delete and the selected count.
 */
public class BookDeletePopWindow extends PopupWindow {
    private final Context context;
    private final TextView deleteButton;

    public BookDeletePopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.book_delete_pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        deleteButton = getContentView().findViewById(R.id.btn_recomm_delete);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(false);
        setSelectedCount(0);
    }

    public void setSelectedCount(int count) {
        deleteButton.setText(count > 0 ? context.getString(R.string.book_delete_count, count)
                : context.getString(R.string.book_delete));
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
