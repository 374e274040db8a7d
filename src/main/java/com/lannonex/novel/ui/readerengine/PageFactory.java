/*
 * Splits a book's chapters into pages and draws them for a page-flipping reader. loadChapter takes
 * a chapter's text from PageSplitter's in-memory content, or else maps the chapter's text file
 * read-only. It passes the layout metrics and content to PageSplitter.paginate and keeps the
 * resulting page list in chapterInfo. nextPage and prePage move pageIndex, beginPos, endPos and
 * pageLines through that list and reload a neighbouring chapter when they cross a chapter edge.
 * Before each move they snapshot the old position into the saved* fields, which restoreState rolls
 * back to. drawPage renders the current lines, a title and a status bar of battery, chapter
 * progress and clock; listener callbacks report chapter and page changes, and the capture methods
 * turn Views into pageBitmap.
 */
package com.lannonex.novel.ui.readerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BookChapterInfo;
import com.lannonex.novel.bean.BookPageBean;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.bean.CommonInfo;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.display.FileUtils;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.display.StatusBarUtils;
import com.lannonex.novel.ui.manager.PageSplitter;
import com.lannonex.novel.ui.readerengine.view.ReadFlipContainerView;
import com.lannonex.novel.view.BookStatus;
import com.lannonex.novel.view.OnReadStateChangeListener;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PageFactory {
    protected String bookId;
    protected String fontFamily;
    private CommonInfo contentInfo;
    protected BookChapterInfo chapterInfo = new BookChapterInfo();

    /**
     * Set only by the file branch of loadChapter and handed to PageSplitter through
     * CommonInfo.mbBuff; it keeps the last mapped chapter even after a later chapter is loaded
     * from memory.
     */
    protected MappedByteBuffer mappedBuffer;//内存映射文件

    /**
     * One-based: every lookup uses chapters.get(chapterIndex - 1). loadChapter clamps it down to
     * the chapter count but never up from zero or below.
     */
    protected int chapterIndex = 1;//章节编号
    protected String charset = "UTF-8";
    protected int chapterCount = 0;
    protected OnReadStateChangeListener readStateListener;
    /**
     * beginPos and endPos are byte offsets of the current page inside the chapter buffer, copied
     * from BookPageBean.curBeginPos and curEndPos; hasNextPage compares endPos with bufferLength.
     */
    protected int beginPos = 0;
    protected int endPos = 0;
    /**
     * Index into chapterInfo.mCurrentChapter. setPagePosition fills it from the bean's currentPage
     * rather than from the requested index.
     */
    protected int pageIndex = 0;
    /**
     * The saved* fields snapshot the position and status before the last nextPage or prePage move,
     * so restoreState can return to it after a failed flip.
     */
    protected BookStatus savedLoadStatus = BookStatus.LOAD_SUCCESS;
    protected int savedChapterIndex = 1;
    protected int savedBeginPos;
    protected int savedEndPos;
    protected int savedPageIndex;
    /**
     * Byte length of the chapter content; it is read back from contentInfo.mbBufferLen after
     * pagination, so paginate may change it.
     */
    protected long bufferLength;

    protected int viewWidth; // 可绘制宽度
    protected int viewHeight;// 可绘制高度

    protected List<Chapters> chapters;
    protected BookStatus loadStatus = BookStatus.LOAD_SUCCESS;
    protected Vector<String> savedLines = new Vector<String>();
    /**
     * smallPadding and mediumPadding only shape the battery icon in drawProgress.
     */
    private int smallPadding = (int) ScreenUtils.dpToPx(2.0F);
    private int mediumPadding = (int) ScreenUtils.dpToPx(6.0F);
    protected int titleSpacing = (int) ScreenUtils.dpToPx(5.0F);
    protected Paint bitmapPaint;
    protected Paint statusPaint;
    protected Paint textPaint;
    protected Paint numberPaint;
    protected Paint titlePaint;
    protected int fontSize;
    protected int lineSpacing;
    protected int numberFontSize;
    protected int paddingLeft;  // 左边距
    protected int paddingTop;   // 上边距
    protected Rect bounds;
    protected int linesPerPage;//每页行数
    protected int contentHeight;    // 除去头部尾部之后可绘制内容高度
    protected int contentWidth; // 除去左右边距之后可绘制内容宽度
    /**
     * Added to half the view width to give captureView its bitmap height.
     */
    private int bottomMargin = (int) ScreenUtils.dpToPx(45.0F);
    protected String bookSource;
    protected Vector<String> pageLines = new Vector<String>();
    protected Vector<String> titleLines = new Vector<String>();
    /**
     * statusBarHeight and isFullScreen are computed once at construction. In full screen the small
     * title and the first text line are pushed down to clear the status bar.
     */
    protected int statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContext.getContext());
    protected boolean isFullScreen = ScreenUtils.isFullScreen(AppContext.getContext());
    /**
     * Height used by captureAdView; the constructor reads it from the read_page_bottom_ad
     * dimension.
     */
    protected int adHeight = 0;
    public final String version = "1";

    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    protected DecimalFormat percentFormat = new DecimalFormat("#0.00");
    /**
     * timeWidth and percentWidth are measured from fixed template strings, so the clock and
     * progress text keep a fixed position whatever digits they show.
     */
    protected int timeWidth = 0;//时间宽度
    protected int percentWidth = 0;//百分比宽度

    protected int statusTextSize;

    /**
     * Percentage from 0 to 100 that scales the battery fill; it shows 40 until setBatteryLevel is
     * called.
     */
    protected int batteryLevel = 40;
    protected Context context;
    protected int viewOffset;
    /**
     * Filled by setCaptureView or setCaptureAdView; freed by recycleBitmap.
     */
    protected Bitmap pageBitmap;

    protected String fontPath;

    /**
     * Derives every layout metric from the font size. Example with fontSize 40, paddingTop 45 and
     * viewHeight 1920: lineSpacing = 28, numberFontSize = 53, contentHeight = 1920 - 90 - 106 - 56
     * = 1668, linesPerPage = 1668 / 68 = 24.
     */
    public PageFactory(Context context, int viewWidth, int viewHeight, int fontSize, String bookId, List<Chapters> chapters) {
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.fontSize = fontSize;
        // Integer arithmetic truncates, so a font size of 15 gives 10, not 10.5.
        lineSpacing = this.fontSize * 7 / 10;
        numberFontSize = (int) (this.fontSize * 1.333);
        paddingLeft = ScreenUtils.dpToPxInt(15.0F);
        paddingTop = ScreenUtils.dpToPxInt(15.0F);
        // Reserves top and bottom padding, two title-size lines and two line gaps; the rest is the
        // text area.
        contentHeight = this.viewHeight - paddingTop * 2 - numberFontSize * 2 - lineSpacing * 2;
        contentWidth = this.viewWidth - paddingLeft * 2;
        linesPerPage = contentHeight / (this.fontSize + lineSpacing);
        bounds = new Rect(0, 0, this.viewWidth, this.viewHeight);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(this.fontSize);
        textPaint.setColor(ReaderThemes.getContentTextColor());
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(numberFontSize);
        numberPaint.setColor(ReaderThemes.getTitleColor());
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(ScreenUtils.spToPx(12.0F));
        titlePaint.setColor(ReaderThemes.getContentTextColor());
        this.bookId = bookId;
        this.chapters = chapters;
        statusTextSize = ScreenUtils.dpToPxInt(12.0F);
        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTextSize(statusTextSize);
        statusPaint.setColor(ResUtils.getColor(R.color.text_color5));
        statusPaint.setDither(true);
        // Measured once with the status paint so drawProgress can place the time flush right and
        // centre the percentage.
        timeWidth = (int) statusPaint.measureText("00:00");
        percentWidth = (int) statusPaint.measureText("00.00%");
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // Read from resources, so the Context passed in must be able to resolve the app's
        // dimensions.
        adHeight = (int) this.context.getResources().getDimension(R.dimen.read_page_bottom_ad);
    }

    public Vector<String> getPageLines() {
        return pageLines;
    }

    /**
     * Fills the whole screen and uses the globally saved font size.
     */
    public PageFactory(Context context, String bookId, List<Chapters> chapters) {
        this(context, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), ReadSettings.getInstance().getGlobalReadFontSize(), bookId, chapters);
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public void setFontPath(String fontPath){
        this.fontPath = fontPath;
    }

    public void setFontFamily(String fontFamily){
        this.fontFamily = fontFamily;
    }

    /**
     * Returns 1 when the chapter paginates into a first page with at least one line, else 0; any
     * exception also gives 0. position[0] and position[1] become beginPos and endPos. With three
     * or more elements the page is chosen by the current pageIndex field, otherwise by the page
     * that contains beginPos. Content and file are looked up with the unclamped chapterId.
     */
    public int loadChapter(int chapterId, int[] position) {
        int result = 0;
        chapterIndex = chapterId;
        chapterCount = chapters.size();
        // Only the upper bound is clamped: chapter 12 of 10 becomes 10, but 0 is kept.
        if (chapterIndex > chapterCount) {
            chapterIndex = chapterCount;
        }
        byte[] bytes;
        File file;

        try {
            // A fresh CommonInfo on each call. titleLineSize comes from titleLines, which drawPage
            // last filled, so pagination counts title lines only after a large title has been
            // drawn; before that it is 0.
            contentInfo = new CommonInfo();
            contentInfo.chapterId = chapterId;
            contentInfo.charset = charset;
            contentInfo.marginHeight = paddingTop;
            contentInfo.mFontSize = this.fontSize;
            contentInfo.mLineSpace = lineSpacing;
            contentInfo.mNumFontSize = numberFontSize;
            contentInfo.mPaint = textPaint;
            contentInfo.mHeight = viewHeight;
            contentInfo.titleLineSize = titleLines.size();
            contentInfo.mVisibleWidth = contentWidth;

            // In-memory chapter text takes priority; the text file is read only when this is
            // empty.
            String content = PageSplitter.getInstance().getLine(chapterId);
            if (!TextUtils.isEmpty(content)) {
                // Offsets from here on are byte offsets in the charset encoding, not character
                // indexes; a three-byte UTF-8 character advances them by 3.
                bytes = content.getBytes(charset);
                bufferLength = bytes.length;
                beginPos = position[0];
                endPos = position[1];

                contentInfo.memoryContentByte = bytes;
                contentInfo.mbBufferLen = bufferLength;
                contentInfo.memoryContent = content;

                chapterInfo = PageSplitter.getInstance().paginate(contentInfo);
                bufferLength = contentInfo.mbBufferLen;
                // restoreState passes {beginPos, pageIndex, -1}, so a restore goes back to the
                // saved page number even if pagination has changed.
                if (position.length >= 3) {
                    setPagePosition(pageIndex);
                } else {
                    // Every other caller passes two offsets, so the page that covers the old byte
                    // offset is shown.
                    seekToPosition(beginPos);
                }
                // Success here means only that the first page has lines; the page that was shown
                // may be another one.
                if (chapterInfo.mCurrentChapter.size() != 0) {
                    List<String> list = chapterInfo.mCurrentChapter.get(0).lines;
                    if (list.size() != 0) {
                        result = 1;
                    }
                }
            } else {
                // Files of 10 bytes or less are treated as absent: the result stays 0 and
                // chapterInfo keeps the previous chapter's pages.
                file = FileUtils.getTextFile(bookId, chapterId);
                long size = file.length();
                if (size > 10) {
                    bufferLength = size;
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                    // The mapping stays valid after the file is closed, so closing in finally
                    // keeps no file handle open while the buffer is still usable.
                    try {
                        mappedBuffer = randomAccessFile.getChannel()
                                .map(FileChannel.MapMode.READ_ONLY, 0, size);
                    } finally {
                        randomAccessFile.close();
                    }

                    beginPos = position[0];
                    endPos = position[1];
                    contentInfo.mbBuff = mappedBuffer;
                    contentInfo.mbBufferLen = bufferLength;

                    chapterInfo = PageSplitter.getInstance().paginate(contentInfo);
                    bufferLength = contentInfo.mbBufferLen;
                    if (position.length >= 3) {
                        setPagePosition(pageIndex);
                    } else {
                        seekToPosition(beginPos);
                    }
                    // Assumed successful, then downgraded to 0 when pagination produced no pages
                    // or an empty first page.
                    result = 1;
                    if (null != chapterInfo && null != chapterInfo.mCurrentChapter) {
                        if (chapterInfo.mCurrentChapter.size() != 0) {
                            List<BookPageBean> pageBeanList = chapterInfo.mCurrentChapter;
                            BookPageBean pageBean = pageBeanList.get(0);
                            List<String> list = pageBean.lines;
                            if (list.size() == 0) {
                                result = 0;
                            }
                        } else {
                            result = 0;
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * 获取指定页的bean对象
     *
     * @param pageIndex 页码
     */
    public BookPageBean getPage(int pageIndex) {
        BookPageBean pageBean = null;
        if (pageIndex < chapterInfo.mCurrentChapter.size()) {
            pageBean = chapterInfo.mCurrentChapter.get(pageIndex);
        }
        return pageBean;
    }

    /**
     * 判断当前页是否为广告页
     */
    public boolean isCurrentPageAd(){
        if(null != chapterInfo && null != chapterInfo.mCurrentChapter && chapterInfo.mCurrentChapter.size() > 0
                && pageIndex < chapterInfo.mCurrentChapter.size()){
            BookPageBean bookPageBean = chapterInfo.mCurrentChapter.get(pageIndex);
            if(null != bookPageBean && bookPageBean.isAdPage){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
    /**
     * 从头重新加载当前章节并判断是否成功
     */
    public boolean isChapterLoaded() {
        return loadChapter(chapterIndex, new int[]{0, 0}) == 1 ? true : false;
    }

    /**
     * 判断当前页是否为章节末尾的广告页
     */
    public boolean isLastPageAd() {
        if (null == chapterInfo || null == chapterInfo.mCurrentChapter || pageIndex != chapterInfo.mCurrentChapter.size() -1) {
            return false;
        } else {
            return chapterInfo.mCurrentChapter.get(pageIndex).isLastAdPage;
        }
    }

    /**
     * 获取章节末尾广告页的内容高度
     */
    public int getLastContentHeight() {
        if (null == chapterInfo || null == chapterInfo.mCurrentChapter || pageIndex != chapterInfo.mCurrentChapter.size() -1) {
            return 0;
        } else {
            if(chapterInfo.mCurrentChapter.get(pageIndex).isLastAdPage){
                return chapterInfo.mCurrentChapter.get(pageIndex).lastContentHeight;
            }else{
                return 0;
            }
        }
    }

    /**
     * 获取bookid
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * 绑定视图到阅读器
     *
     * @param recyclerView 阅读器view
     */
    public void bindFlipView(ReadFlipContainerView recyclerView, boolean isScroll) {
        if (null != recyclerView) {
            recyclerView.setPageFactory(this);
            recyclerView.loadPage(isScroll);
        }
    }

    /**
     * 绑定阅读器view
     * @param recyclerView 阅读器view
     */
    public void attachFlipView(ReadFlipContainerView recyclerView){
        if (null != recyclerView){
            recyclerView.setPageFactory(this);
        }
    }

    /**
     * 创建视图
     */
    public ReadFlipContainerView createFlipView() {
        View view = LayoutInflater.from(context).inflate(R.layout.read_content_view, null);
        ReadFlipContainerView flipRecyclerView = (ReadFlipContainerView) view.findViewById(R.id.reader_flip_view);
        return flipRecyclerView;
    }

    /**
     * 根据保存的起始坐标匹配相应的页码
     *
     * @param off 起始坐标
     */
    public void seekToPosition(int off) {
        if (chapterInfo.mCurrentChapter.size() != 0) {
            for (int i = 0; i < chapterInfo.mCurrentChapter.size(); i++) {
                BookPageBean bookPageBean = chapterInfo.mCurrentChapter.get(i);
                if (bookPageBean.curEndPos > off && bookPageBean.curBeginPos <= off) {
                    setPagePosition(bookPageBean.currentPage);
                    return;
                }
            }
            setPagePosition(0);
        }
    }

    /**
     * 判断当前章节是否不可阅读（章节不存在或状态不为1）
     */
    public boolean isChapterLocked() {
        if (chapterIndex <= 0 || chapterIndex > chapters.size()) {
            return true;
        }
        Chapters chapter = chapters.get(chapterIndex - 1);
        return !"1".equals(chapter.getStatus());
    }

    /**
     * 设置下一章加载失败状态
     */
    public void setNextChapterLoadFailure() {
        this.loadStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
    }

    /**
     * 设置加载成功
     */
    public void setLoadSuccess() {
        this.loadStatus = BookStatus.LOAD_SUCCESS;
    }

    /**
     * 是否加载失败
     */
    public boolean isLoadFailure() {
        // Either direction's chapter load failure counts; NOT_AUDITED does not.
        return this.loadStatus == BookStatus.NEXT_CHAPTER_LOAD_FAILURE || this.loadStatus == BookStatus.PRE_CHAPTER_LOAD_FAILURE;
    }

    public boolean isLoadSuccess() {
        return this.loadStatus == BookStatus.LOAD_SUCCESS;
    }

    /**
     * 绘制页面内容
     *
     * @param canvas     画布
     * @param lines      当前页的行
     * @param curChapter 章节编号
     * @param lineMode   0 时绘制大标题，否则绘制顶部小标题
     */
    public synchronized void drawPage(Canvas canvas, Vector<String> lines, int curChapter, int lineMode) {
        // Returns before drawing anything, including the status bar, when there are no chapters or
        // the chapter number is out of range.
        if (chapters.size() == 0 || curChapter > chapters.size()) {
            return;
        }
        int nY = paddingTop + paddingTop;
        nY += lineSpacing << 1;
        if (curChapter <= 0 || curChapter > chapters.size()) {
            return;
        }
        if (lineMode == 0) {
            String title = chapters.get(curChapter - 1).getTitle();
            if (!"".equals(title)) {
                titleLines = splitLines(title);
                for (int j = 0; j < titleLines.size(); j++) {
                    nY += lineSpacing;
                    canvas.drawText(titleLines.get(j), paddingLeft, nY, numberPaint);
                    nY += numberFontSize + lineSpacing;
                    // After the second title line it takes back half a title height so the text
                    // starts closer to the title.
                    if (j >= 1){ //这里只加载2行
                        nY -= numberFontSize / 2;
                        break;
                    }
                }
            }
        } else {
            String title2 = chapters.get(curChapter - 1).getTitle();
            title2 = (null == title2) ? "" : title2;
            // The small header title sits a font-top plus titleSpacing below the top; in full
            // screen it is pushed below the status bar as well.
            if (isFullScreen){
                canvas.drawText(title2 , paddingLeft, Math.abs(titlePaint.getFontMetrics().top) + titleSpacing + statusBarHeight, titlePaint);
            } else {
                canvas.drawText(title2 , paddingLeft, Math.abs(titlePaint.getFontMetrics().top) + titleSpacing, titlePaint);
            }
        }
        int size = 0;
        if (lines.size() > 0) {
            for (String line : lines) {
                nY += lineSpacing;
                if (size == 0 && isFullScreen) {
                    // Compound assignment on an int truncates: with lineSpacing 28 the extra gap
                    // is 36.4, so 36 pixels are added.
                    nY += (lineSpacing * 1.3);
                }
                // A trailing "@" marks the end of a paragraph: the marker is not drawn, and a
                // wider gap of 1.3 line spacings follows the line.
                if (line.endsWith("@")) {
                    line = line.substring(0, line.length() - 1);
                    canvas.drawText(line, paddingLeft, nY, textPaint);
                    nY += (lineSpacing * 1.3);
                } else {
                    canvas.drawText(line, paddingLeft, nY, textPaint);
                }
                nY += fontSize;
                size++;
            }
        }
        drawProgress(canvas, curChapter);
    }

    /**
     * 绘制底部状态栏（电池、阅读进度、时间）
     *
     * @param canvas 画布
     */
    public void drawProgress(Canvas canvas, int curChapter) {
        int batteryWidth = (int) statusPaint.measureText("xxx");
        int statusHeight = (int) statusPaint.getTextSize();
        int rightLow = paddingLeft + batteryWidth;
        int top = viewHeight - paddingTop + smallPadding;
        int headLeft = rightLow - smallPadding;
        int headTop = top - (statusHeight + mediumPadding) / 2;
        // 电池头
        Rect rectOut = new Rect(headLeft, headTop, rightLow, mediumPadding + headTop - smallPadding);
        statusPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectOut, statusPaint);

        // 电池外框
        int left = headLeft - batteryWidth;
        int frameTop = top - statusHeight;
        int bottom = top - smallPadding;
        Rect rectIn = new Rect(left, frameTop, headLeft, bottom);
        statusPaint.setStyle(Paint.Style.STROKE);
        statusPaint.setStrokeWidth( 1);
        canvas.drawRect(rectIn, statusPaint);

        // 电池内芯
        float power = (rectIn.width() - 2 * 1 - 1)
                * ((float) batteryLevel/100);
        RectF rectPower = new RectF(left + 2 * 1, frameTop + 2 * 1,
                left + 2 * 1 + power, bottom - 1 - 1);

        statusPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectPower, statusPaint);

        // Progress is by chapter, not by page: chapter 3 of 8 shows 37.50%. chapterCount comes
        // from the last loadChapter call.
        float fPercent = (float) (curChapter * 100f / chapterCount);
        String strPercent = percentFormat.format(fPercent) + "%";
        canvas.drawText(strPercent, (viewWidth - percentWidth) / 2, viewHeight - paddingTop, statusPaint);
        Date nowTime = new Date();
        // The clock uses the current time on every draw, right-aligned inside the left/right
        // padding.
        canvas.drawText(timeFormat.format(nowTime), viewWidth - paddingLeft - timeWidth, viewHeight - paddingTop, statusPaint);
    }

    /**
     * 获取阅读进度
     */
    public String getProgressText() {
        float fPercent = (float) (chapterIndex * 100f / chapterCount);
        String strPercent = percentFormat.format(fPercent) + "%";
        return strPercent;
    }

    /**
     * 获取时间
     */
    public String getTimeText() {
        Date nowTime = new Date();
        String strTime = timeFormat.format(nowTime);
        return strTime;
    }

    /**
     * 测量textview的文字所占宽度
     *
     * @param textView 宿主textview
     * @param text     文字内容
     */
    public static float measureTextWidth(TextView textView, String text) {
        // Measures with the TextView's own paint, so the result follows its text size and
        // typeface.
        TextPaint valuePaint = textView.getPaint();
        float textWidth = valuePaint.measureText(text);
        return textWidth;
    }

    /**
     * 多行标题适应屏幕
     *
     * @param strTitle 标题
     */
    protected Vector<String> splitLines(String strTitle) {
        strTitle = null == strTitle ? "" : strTitle;
        strTitle = strTitle.trim();
        String strParagraph = "";
        Vector<String> lines = new Vector<String>();
        int linesTotal = 1;
        int nSize = contentHeight / (numberFontSize + lineSpacing);
        TextView mTextView = new TextView(context);
        mTextView.setTextSize(24);

        mTextView.setText(strTitle);
        // linesTotal is 1 or 2, and lines starts empty, so the splitting block below runs on every
        // call.
        int mWidth = (int) measureTextWidth(mTextView, strTitle);
        if (mWidth > viewWidth) {
            linesTotal = 2;
        }

        if (lines.size() < linesTotal) {
            try {
                // Encodes with the platform default and decodes with charset; on Android both are
                // UTF-8, so the text is unchanged.
                byte[] b = strTitle.getBytes();
                strParagraph = new String(b, charset);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            while (strParagraph.length() > 0) {
                // breakText returns how many characters fit in contentWidth; those characters
                // become one line and the rest is split again.
                int nSize1 = numberPaint.breakText(strParagraph, true,
                        contentWidth, null);

                lines.add(strParagraph.substring(0, nSize1));

                strParagraph = strParagraph.substring(nSize1);

                if (lines.size() >= nSize) {
                    break;
                }
            }

            int sizeTemp = lines.size() - 1;
            if (sizeTemp >= 0) {
                lines.set(sizeTemp, lines.get(sizeTemp));
            }
        }

        return lines;
    }

    /**
     * 判断当前页是否有下一页
     */
    public boolean hasNextPage() {
        if (chapterIndex == chapters.size() //最后一章
                && !"1".equals(chapters.get(chapterIndex - 1).getStatus()) //当前chapter 状态不为1
                || (chapterIndex >= chapters.size() && endPos >= bufferLength)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否有上一页
     */
    public boolean hasPrePage() {
        if (chapterIndex > 1 || chapterIndex == 1 && beginPos > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳到下一页
     *
     * @return 加载状态
     */
    public BookStatus nextPage() {
        BookStatus result = BookStatus.LOAD_SUCCESS;
        // Snapshot taken before any change, so restoreState can undo both a page move and a status
        // change.
        savedLoadStatus = loadStatus;//先保存当前状态
        if (!hasNextPage() && !isCurrentPageAd()) {
            result = BookStatus.NO_NEXT_PAGE;
        } else {
            //保存当前页状态为上一页
            savedChapterIndex = chapterIndex;
            savedBeginPos = beginPos;
            savedEndPos = endPos;
            savedPageIndex = pageIndex;
            savedLines.clear();
            savedLines.addAll(pageLines);

            if (!isCurrentPageAd()) {//当前不是广告页
                if ((pageIndex >= 0 && pageIndex == chapterInfo.mCurrentChapter.size() - 1) //是当前章节的最后一页
                        || pageLines.size() == 0 //没有内容
                        || !"1".equals(chapters.get(chapterIndex - 1).getStatus())) { //当前chapter 状态不为1
                    // On a failed load the incremented chapterIndex is kept with empty lines, so
                    // the view can show the failure for that chapter.
                    chapterIndex++;
                    int chaptLoadStatus = loadChapter(chapterIndex, new int[]{0, 0});
                    if (chaptLoadStatus == 0) {
                        pageIndex = 0;
                        beginPos = 0;
                        endPos = 0;
                        pageLines.clear();
                        notifyChapterChanged(chapterIndex);
                        loadStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;//加载失败
                        return loadStatus;
                    } else {
                        pageIndex = 0;
                        notifyChapterChanged(chapterIndex);
                    }
                    // A locked chapter is paginated but not positioned: page and offsets are reset
                    // and NOT_AUDITED is returned without a page-change notification.
                    if (!"1".equals(chapters.get(chapterIndex - 1).getStatus())) {
                        pageIndex = 0;
                        beginPos = 0;
                        endPos = 0;
                        loadStatus = BookStatus.NOT_AUDITED;
                        return loadStatus;
                    }
                    setPagePosition(pageIndex);//新章节的第一页
                    notifyPageChanged(chapterIndex, pageIndex);
                    loadStatus = BookStatus.LOAD_SUCCESS;
                    return loadStatus;
                } else {
                    // setPagePosition overwrites beginPos for a text page; for an ad page this
                    // value stays, so the offsets keep pointing at the last text position.
                    beginPos = endPos;
                }
            }
            setPagePosition(pageIndex + 1);
            notifyPageChanged(chapterIndex, pageIndex);
            loadStatus = BookStatus.LOAD_SUCCESS;
        }
        return result;
    }

    /**
     * 跳到上一页
     *
     * @return 加载状态
     */
    public BookStatus prePage() {
        BookStatus result = BookStatus.LOAD_SUCCESS;
        savedLoadStatus = loadStatus;//先保存之前的状态
        if (!hasPrePage()) {
            result = BookStatus.NO_PRE_PAGE;
        } else {
            savedChapterIndex = chapterIndex;
            savedBeginPos = beginPos;
            savedEndPos = endPos;
            savedPageIndex = pageIndex;
            savedLines.clear();
            savedLines.addAll(pageLines);

            if (pageIndex != 0) {//不是第一页
                setPagePosition(pageIndex - 1);//上一页
                notifyPageChanged(chapterIndex, pageIndex);
                loadStatus = BookStatus.LOAD_SUCCESS;
            } else { //是第一页
                chapterIndex--;
                int loadSuccess = loadChapter(chapterIndex, new int[]{0, 0});
                if (loadSuccess == 0) {
                    pageIndex = 0;
                    beginPos = 0;
                    endPos = 0;
                    pageLines.clear();
                    notifyChapterChanged(chapterIndex);
                    loadStatus = BookStatus.PRE_CHAPTER_LOAD_FAILURE;
                    result = loadStatus;
                } else {
                    if (!"1".equals(chapters.get(chapterIndex - 1).getStatus())) {
                        pageIndex = 0;
                        beginPos = 0;
                        endPos = 0;
                        loadStatus = BookStatus.NOT_AUDITED;
                        return loadStatus;
                    }
                    // Positions before notifying, so listeners see the new chapter's last page
                    // index.
                    setPagePosition(chapterInfo.mCurrentChapter.size() - 1);
                    notifyChapterChanged(chapterIndex);
                    notifyPageChanged(chapterIndex, pageIndex);
                    loadStatus = BookStatus.LOAD_SUCCESS;
                    result = loadStatus;
                }
            }
        }
        return result;
    }

    /**
     * 设置页码
     */
    private void setPagePosition(int pageIndex) {
        pageLines.clear();
        if (pageIndex < 0) {
            this.pageIndex = 0;
            beginPos = 0;
            endPos = 0;
        } else if (pageIndex >= chapterInfo.mCurrentChapter.size()) {
            pageIndex = chapterInfo.mCurrentChapter.size() - 1;
            if (pageIndex < 0) {
                this.pageIndex = 0;
                beginPos = 0;
                endPos = 0;
            } else {
                BookPageBean pageBean = chapterInfo.mCurrentChapter.get(pageIndex);
                if (null != pageBean && pageBean.isAdPage) {
                    this.pageIndex = pageBean.currentPage;
                } else {
                    pageLines.addAll(pageBean.lines);
                    beginPos = pageBean.curBeginPos;
                    endPos = pageBean.curEndPos;
                    this.pageIndex = pageBean.currentPage;
                }
            }
        } else {
            BookPageBean pageBean = chapterInfo.mCurrentChapter.get(pageIndex);
            if (null != pageBean && pageBean.isAdPage) {
                this.pageIndex = pageBean.currentPage;
            } else {
                pageLines.addAll(pageBean.lines);
                beginPos = pageBean.curBeginPos;
                endPos = pageBean.curEndPos;
                this.pageIndex = pageBean.currentPage;
            }
        }
    }

    /**
     * 还原上一页状态
     */
    public void restoreState() {
        chapterIndex = savedChapterIndex;
        beginPos = savedBeginPos;
        endPos = beginPos;
        pageIndex = savedPageIndex;
        loadStatus = savedLoadStatus;
        pageLines.clear();
        pageLines.addAll(savedLines);
        loadChapter(chapterIndex, new int[]{beginPos, pageIndex, -1});
    }


    /**
     * 设置字体大小
     *
     * @param fontSize 字体大小
     */
    public void setFontSize(int fontSize) {
        LogUtil.logInfo("fontSize=" + fontSize);
        this.fontSize = fontSize;
        lineSpacing = this.fontSize * 7 / 10;
        numberFontSize = (int) (this.fontSize * 1.333);
        textPaint.setTextSize(this.fontSize);
        numberPaint.setTextSize(numberFontSize);
        /* 计算每页的可显示行数*/
        linesPerPage = contentHeight / (this.fontSize + lineSpacing);
        endPos = beginPos;
        ReadSettings.getInstance().setGlobalReadFontSize(fontSize);
        loadChapter(chapterIndex, new int[]{beginPos, beginPos});
    }

    /**
     * Expected as a percentage from 0 to 100; drawProgress uses it on the next draw.
     */
    public void setBatteryLevel(int mBatteryLevel) {
        this.batteryLevel = mBatteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * 刷新主题
     */
    public void refreshTheme(){
        textPaint.setColor(ReaderThemes.getContentTextColor());
        numberPaint.setColor(ReaderThemes.getTitleColor());
        titlePaint.setColor(ReaderThemes.getContentTextColor());
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public void setReadStateListener(OnReadStateChangeListener l) {
        this.readStateListener = l;
    }

    /**
     * Forwards the chapter number to the listener's onPageChange; a missing listener makes it a
     * no-op.
     */
    public void notifyChapterChanged(int chapter) {
        if (readStateListener != null) {
            readStateListener.onPageChange(chapter);
        }
    }

    /**
     * Reports chapter and page through onProgressChange.
     */
    private void notifyPageChanged(int chapter, int page) {
        if (readStateListener != null) {
            readStateListener.onProgressChange(chapter, page);
        }
    }

    public void notifyChapterStatus(int chapterStatus) {
        if (readStateListener != null) {
            readStateListener.onChapterChange(chapterStatus);
        }
    }

    /**
     * 回收Bitmap
     */
    public void recycleBitmap() {
        if (null != pageBitmap && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Key of the form "chapter_page", e.g. "3_5".
     */
    public String getPositionKey() {
        return chapterIndex + "_" + pageIndex;
    }

    /**
     * Adds the offset to the page number only, without bounds checks: chapter 3, page 5, offset 1
     * gives "3_6".
     */
    public String getPositionKeyOffset(int chapterOffset){
        return chapterIndex + "_" + (pageIndex + chapterOffset);
    }

    public int getBeginPos() {
        return beginPos;
    }

    /**
     * 保存阅读进度
     */
    public void saveProgress() {
        ReadSettings.getInstance().setChapterPosition(bookId, chapterIndex, beginPos, endPos);
    }
    public synchronized void onBitmapReady(Bitmap bitmap) {

    }
    public synchronized void onBitmapReady(Bitmap bitmap, boolean isFull) {

    }

    /**
     * view转化为bitmap
     * @param view 要转化的view
     */
    private Bitmap captureView(View view , int offset){
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            int width = Math.min(viewWidth , viewHeight);
            int height = (width / 2) + bottomMargin;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            //调用layout方法布局后，可以得到view的尺寸大小
            view.layout(0, offset, view.getMeasuredWidth(), view.getMeasuredHeight() + offset);
            view.buildDrawingCache();
            if(view.getDrawingCache() != null){
                // Copies the drawing cache because destroyDrawingCache below releases the cached
                // bitmap.
                bitmap = Bitmap.createBitmap(view.getDrawingCache());
            }
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (null != readStateListener) {
                readStateListener.onReadStop();
            }
        }
        return bitmap;
    }

    /**
     * 广告view转化为bitmap
     * @param view 要转化的view
     */
    private Bitmap captureAdView(View view , int offset){
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            int width = Math.min(viewWidth , viewHeight);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(adHeight, View.MeasureSpec.EXACTLY));
            //调用layout方法布局后，可以得到view的尺寸大小
            view.layout(0, offset, view.getMeasuredWidth(), view.getMeasuredHeight() + offset);
            view.buildDrawingCache();
            if(view.getDrawingCache() != null){
                bitmap = Bitmap.createBitmap(view.getDrawingCache());
            }
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (null != readStateListener) {
                readStateListener.onReadStop();
            }
        }
        return bitmap;
    }

    /**
     * Remembers the offset even when the view is null; a null view leaves no captured bitmap.
     */
    public void setCaptureView(final View contentView, int offset){
        this.viewOffset = offset;
        if (contentView == null){
            pageBitmap = null;
        } else {
            try {
                pageBitmap = captureView(contentView, offset);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (null != readStateListener) {
                    readStateListener.onReadStop();
                }
            }
        }
    }

    /**
     * 设置广告View
     * @param contentView 广告view
     * @param offset 偏移
     */
    public void setCaptureAdView(final View contentView, int offset){
        this.viewOffset = offset;

        if (contentView == null){
            pageBitmap = null;
        } else {
            try {
                pageBitmap = captureAdView(contentView, offset);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (null != readStateListener) {
                    readStateListener.onReadStop();
                }
            }
        }
    }

    /**
     * Drops the reference only; recycleBitmap is the method that frees the pixel memory.
     */
    public void clearBitmap(){
        pageBitmap = null;
    }
}
