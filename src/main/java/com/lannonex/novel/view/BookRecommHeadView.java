/*
 * Shows the bookshelf header card for one book, or an empty-history layout when setData gets null
 * or showEmptyState is called. setData fills the card, formats the read percentage and decides
 * whether an unread-update dot appears by comparing the book's latest section row with a cached
 * one. Every click on the card is routed through onClick by view id: the delete row toggles
 * selection and notifies the DoneCallback, cover or title open the book, and the other two buttons
 * open the reading log or post a bus notification. openBook writes the latest row back to the
 * cache, which clears the dot on the next setData.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.novel.adapter.BookRecViewFAdapter;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.callback2.DoneCallback;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.NetworkState;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.avtivity.ReadActivity;
import com.lannonex.novel.ui.avtivity.ReadLogActivity;
import com.lannonex.novellibrary.image.ImageLoader;

import java.text.DecimalFormat;

public class BookRecommHeadView extends LinearLayout implements View.OnClickListener,BookRecViewFAdapter.ActiveClickListener,
		AccountManager.AccountCallback{
	private Context context;
	private RecommendBooks bookInfo;
	/**
	 * Formats the read percentage with two decimals, e.g. 12.5 becomes "已读12.50%".
	 */
	private DecimalFormat dateFormat = new DecimalFormat("#0.00");

	private ImageView imgBookCover;
	private TextView txtBookName;
	private TextView txtBookAuthor;
	private TextView txtReadProgress;
	private TextView txtReadDesc;
	//删除栏
	private RelativeLayout rlDeleteSection;
	//选择框
	private CheckBox ckBoxSelect;
	/**
	 * Notified after the selection checkbox is toggled through the delete row.
	 */
	private DoneCallback listener;
	private RelativeLayout ll_empty_history;
	private RelativeLayout rlTopView;
	private TextView txt_go_bookstore;
	private ImageView ivUnReadDot;
	public BookRecommHeadView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public BookRecommHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
		initView();
	}
	public void setTopClickListener(DoneCallback listener){
		this.listener = listener;
	}
	/**
	 * Shared by both constructors; all five clickable views use this class as their listener so
	 * onClick can dispatch by id.
	 */
	private void initView(){
		inflate(context, R.layout.book_recommed_item_header_layout,this);
		imgBookCover = (ImageView) findViewById(R.id.ivBookCover);
    	txtBookName = (TextView) findViewById(R.id.tvBookListTitle);
    	txtBookAuthor = (TextView) findViewById(R.id.tvBookListAuthor);
    	txtReadProgress = (TextView) findViewById(R.id.tvBookProgress);
    	txtReadDesc = (TextView) findViewById(R.id.btnToRead);
    	rlDeleteSection = (RelativeLayout) findViewById(R.id.rlRecommendDel);
    	ckBoxSelect = (CheckBox) findViewById(R.id.ckBoxSelect);
		ll_empty_history = (RelativeLayout) findViewById(R.id.ll_empty_history);
		rlTopView = (RelativeLayout)findViewById(R.id.rlTopView);
		txt_go_bookstore = (TextView)findViewById(R.id.txtGoToBookstore);
		ivUnReadDot = (ImageView) findViewById(R.id.ivUnReadDot);

		rlDeleteSection.setOnClickListener(this);
		txtReadDesc.setOnClickListener(this);
		imgBookCover.setOnClickListener(this);
		txtBookName.setOnClickListener(this);
		txt_go_bookstore.setOnClickListener(this);
	}




	public void setData(RecommendBooks book){

		// The delete row is hidden on every setData, so edit mode has to be reapplied with
		// setEditBook afterwards.
		rlDeleteSection.setVisibility(View.GONE);
		if(book ==null){
			this.bookInfo = null;
			ll_empty_history.setVisibility(View.VISIBLE);
			rlTopView.setVisibility(View.GONE);
		}else{
			ll_empty_history.setVisibility(View.GONE);
			rlTopView.setVisibility(View.VISIBLE);
        	//书籍ID
			this.bookInfo = book;
        	//封面
        	if(this.bookInfo.getImgjs()!=null&&!((MainActivity)context).isFinishing()){
        		ImageLoader.loadImage(context, imgBookCover, this.bookInfo.getImgjs(), R.drawable.default_icon);
        	}

        	txtBookName.setText(this.bookInfo.getBookname());
        	txtBookAuthor.setText(this.bookInfo.getAuthor());
        	//阅读进度
        	String readPercent = "已读"+dateFormat.format(this.bookInfo.getReadPercent())+"%";
        	txtReadProgress.setText(readPercent);
        	boolean hasNew = false;
			// The dot needs a non-empty latest row, progress above 0, and a cached row that is
			// non-empty and different: cached "120" against latest "125" shows it.
			if(!TextUtils.isEmpty(book.getLatestSectionRow())
					&& this.bookInfo.getReadPercent()>0){

				String lastestChapterRow = BookshelfManager.getInstance().getCacheValue(book.getBookid());
				if(!TextUtils.isEmpty(lastestChapterRow)
					&& !book.getLatestSectionRow().equals(lastestChapterRow)){
					hasNew = true;
				}
			}
			ivUnReadDot.setVisibility(hasNew?View.VISIBLE:View.INVISIBLE);

        }
    }

	/**
	 * 去翻书
	 */
	public void openBook(){

		// Without a book nothing happens; otherwise the latest row is stored as both read and
		// cached, so the unread dot is gone after the next setData.
		if (this.bookInfo != null) {
			ActiveLogReporter.getInstance().reportUrl("213");
			BookshelfManager.getInstance().updateLatestSectionReadRow(bookInfo.getBookid(),
					bookInfo.getLatestSectionRow());
			BookshelfManager.getInstance().saveCacheValue(bookInfo.getBookid(), bookInfo.getLatestSectionRow());
			ActiveLogInfo activeInfo = new ActiveLogInfo();
			activeInfo.isoutlink = "0";
			activeInfo.urlto = "neiye";
			activeInfo.urlfrom = "shujia";

			RecommendBooks book = new RecommendBooks();
			book.setBookid(bookInfo.getBookid());
			book.setBookname(bookInfo.getBookname());
			book.setChapterkey(bookInfo.getChapterkey());
			book.setIsgrounding(bookInfo.getIsgrounding());
			book.setBooktype(bookInfo.getBooktype());

			// A downloaded chapter opens straight at that chapter; otherwise the reader is started
			// normally.
			if(ReadSettings.getInstance().isSectionDownloaded(bookInfo.getBookid(),
					bookInfo.getChapterkey())) {
				ReadActivity.startWithChapter(context, book, false, activeInfo);
			}else{
				ReadActivity.start(context, book, activeInfo);
			}
		}
	}

	public void setEditBook(boolean editable){
		if(bookInfo !=null) {
			rlDeleteSection.setVisibility(editable ? VISIBLE : GONE);
			ckBoxSelect.setVisibility(editable ? VISIBLE : GONE);
			// The checkbox ends up unchecked when edit mode starts and checked when it ends.
			ckBoxSelect.setChecked(!editable ? true : false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rlRecommendDel:
				// The new checked state is mirrored into bookInfo so the selection survives
				// outside this view.
				ckBoxSelect.setChecked(!ckBoxSelect.isChecked());
				if(bookInfo != null){
					bookInfo.isSeleted = ckBoxSelect.isChecked();
				}
				if(listener!=null){
					listener.onDone();
				}
				break;
			case R.id.btnToRead:
				ActiveLogInfo activeLogInfo = new ActiveLogInfo();
				activeLogInfo.urlfrom = "shujia";
				activeLogInfo.urlto = "ydjl";
				ActiveLogReporter.getInstance().reportUrl("358");
				// The report is sent on every click, but the reading-log screen opens only when
				// connected.
				if(NetworkState.isConnected()) {
					ReadLogActivity.Companion.start(context,activeLogInfo);
				}
				break;
			case R.id.ivBookCover:
			case R.id.tvBookListTitle:
				openBook();
				break;
			case R.id.txtGoToBookstore:
				MessageBus.getInstance().postNotify(18);
				ActiveLogReporter.getInstance().reportUrl("534");
				break;
			default:
				break;
		}
	}
	//获取详情
	public RecommendBooks getBookDetail(){
		return bookInfo;
	}

	/**
	 * Starts a token refresh with this view as callback; both callbacks are empty, so the result
	 * is not used here.
	 */
	public void registerObserver() {
		AccountManager.getInstance().refreshToken(RequestInfo.getToken(), this);
	}

	@Override
	public void onSuccess(MpAccountInfo mpAccountInfo) {

	}

	@Override
	public void onFailure(String s) {

	}

	public void onTopAction() {
	}

	@Override
	public void goActive(int index) {

	}

	/**
	 * Same as setData(null) except that the delete row's visibility is left as it was.
	 */
	public void showEmptyState() {
		bookInfo = null;
		ll_empty_history.setVisibility(View.VISIBLE);
		rlTopView.setVisibility(View.GONE);
	}
}
