/*
 * Draws one page by passing PageFactory.drawPage a snapshot: the page lines, the chapter index and
 * the begin position, all copied from the factory. The snapshot is taken only by bindPageFactory
 * and refreshText. onDraw reads the snapshot and not the live factory, so changes in the factory
 * appear only after one of those calls. While no factory is bound, nothing is drawn.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.lannonex.novel.ui.readerengine.PageFactory;

import java.util.Vector;

/**
 * 阅读界面，只负责内容展示的界面
 */
public class ReadTextContentView extends View {
    public ReadTextContentView(Context context) {
        super(context);
    }

    public ReadTextContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadTextContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadTextContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Holds a copy of the factory's page lines. It is cleared and refilled in place rather than
     * replaced.
     */
    private Vector<String> textLines = new Vector<>();

    /**
     * startLine holds the factory's chapter index and startOffset holds its begin position. Both
     * are passed unchanged to drawPage.
     */
    private int startOffset = 0, startLine;
    private PageFactory pageFactory;

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageFactory != null) {
            pageFactory.drawPage(canvas, textLines, startLine, startOffset);
        }
    }

    public boolean isFactoryMissing() {
        return pageFactory == null;
    }

    /**
     * Does nothing while no factory is bound. postInvalidate can be called off the UI thread.
     */
    public void refreshText() {
        if (pageFactory != null) {
            textLines.clear();
            textLines.addAll(pageFactory.getPageLines());
            startLine = pageFactory.getChapterIndex();
            startOffset = pageFactory.getBeginPos();
            postInvalidate();
        }
    }

    /**
     * Passing null unbinds the factory: onDraw then draws nothing and isFactoryMissing returns
     * true, while the old lines stay in place. No redraw is requested here.
     */
    public void bindPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
        if (pageFactory != null) {
            textLines.clear();
            textLines.addAll(pageFactory.getPageLines());
            startLine = pageFactory.getChapterIndex();
            startOffset = pageFactory.getBeginPos();
        }
    }


}
