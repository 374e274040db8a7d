/*
 * A LinearLayout that, once init() is called, fills itself with a four-page onboarding ViewPager
 * and a row of page dots. Pages 0 and 1 show bundled images, page 2 lets the user pick a sex, and
 * page 3 offers genre choices plus a button that ends onboarding. Every clickable child routes to
 * the single onClick, which dispatches by view id; dots fall through to the last branch and are
 * told apart by their Integer tags. Chosen sex and genre labels build up in fields and go out
 * through submitUserInfo, which merges them into the stored account profile before handing an
 * update to the presenter. The constructors only store the context, so init() must run before any
 * page, dot or presenter field is used.
 */
package com.lannonex.ltr.view.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.ltr.adpter.GuideViewPagerAdapter;
import com.lannonex.ltr.presenter.UserInfoUpdatePresenter;
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideView extends LinearLayout implements View.OnClickListener {
	/**
	 * Key under which enterMain stores true in AccountStore once the guide is finished; public and
	 * static so other code can read the same key.
	 */
	public static String firstOpen = "first_open";
    /**
     * Only pages 0 and 1 use these, since init indexes this array while i < 2; adding an image
     * page means changing both this array and that check.
     */
    private static final int[] guideImageIds = new int[] {
    		R.mipmap.welcome_guide_1,
    		R.mipmap.welcome_guide_2,
    		};
    private ViewPager viewPager;
    private List<View> pages;
    private GuideViewPagerAdapter pagerAdapter;
    /**
     * Genre labels in the order they were ticked; toggles add or remove the exact string, and
     * submitUserInfo joins them with commas.
     */
    private List<String> selectedTags = new ArrayList<String>();
    private String selectedTagsText;
    /**
     * Stays "0" until a sex option is tapped; the man branch sets "1" and the woman branch "2".
     */
    private String sex = "0";
    private UserInfoUpdatePresenter userInfoPresenter;
    // 底部小点图片
	private LinearLayout dotContainer;
	/**
	 * Kept apart from getContext(); init returns without building anything when it is null.
	 */
	private Context context;
	private ImageView manImage;
    private ImageView womanImage;
    private ImageView loveImage;
    private ImageView ancientImage;
    private ImageView fantasyImage;
    private ImageView suspenseImage;
    private ImageView samerImage;
    private ImageView swordsmanImage;
    private ImageView occultImage;
    private ImageView militaryImage;
    private CheckBox loveCheck;
    private CheckBox ancientCheck;
    private CheckBox fantasyCheck;
    private CheckBox suspenseCheck;
    private CheckBox samerCheck;
    private CheckBox swordsmanCheck;
    private CheckBox occultCheck;
    private CheckBox militaryCheck;
    private Button interestButton;

	/**
	 * One entry per page, taken from the first four children of dotContainer in initDots.
	 */
	private ImageView[] dots;

	// 记录当前选中位置
	private int        currentDot;
	
    public WelcomeGuideView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.context = context;
    }

    public WelcomeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        this.context = context;
    }

    public WelcomeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
        this.context = context;
    }

	/**
     * 初始化视图
     */
    public void init() {
		// Without a context nothing can be inflated, so the view stays empty and every child field
		// stays null.
		if (context == null) {
			return;
		}
    	LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view is what lets the later findViewById calls on this locate vp_guide
		// and ll.
		inflater.inflate(R.layout.activity_guide, this, true);
    	
        pages = new ArrayList<View>();
        // All four pages come from item_guide_layout and each reveals one section by index: image
        // for 0 and 1, sex picker for 2, genre picker for 3. The count of 4 must agree with dots,
        // setCurView and setCurDot.
        for (int i = 0; i < 4; i++) {
        	// Inflated without a parent; the pager adapter attaches each page itself.
        	View view = LayoutInflater.from(context).inflate(R.layout.item_guide_layout, null);
        	ImageView imageView = (ImageView)view.findViewById(R.id.image_welcome);
        	LinearLayout guide3Layout = (LinearLayout)view.findViewById(R.id.ll_welcome_guide_3);
			LinearLayout guide4Layout = (LinearLayout)view.findViewById(R.id.ll_welcome_guide_4);
			
        	if(i < 2){
        		imageView.setVisibility(View.VISIBLE);
        		Glide.with(context).load(guideImageIds[i])
				.into(imageView);
        	}else if(i == 2){
        		guide3Layout.setVisibility(View.VISIBLE);
        		LinearLayout manLayout = (LinearLayout)view.findViewById(R.id.llMan);
        		LinearLayout womanLayout = (LinearLayout)view.findViewById(R.id.llWoman);
        		// Kept as fields so the llMan and llWoman branches of onClick can swap both
        		// backgrounds.
        		manImage = (ImageView)view.findViewById(R.id.imgMan);
        		womanImage = (ImageView)view.findViewById(R.id.imgWoman);
        		manLayout.setOnClickListener(this);
        		womanLayout.setOnClickListener(this);
        	}else if(i == 3){
        		guide4Layout.setVisibility(View.VISIBLE);
        		// Only the genre images get listeners; onClick flips these checkboxes from the
        		// image taps so their state follows selectedTags.
        		loveCheck = (CheckBox)view.findViewById(R.id.chk_love);
        		ancientCheck = (CheckBox)view.findViewById(R.id.chk_ancient);
        		fantasyCheck = (CheckBox)view.findViewById(R.id.chk_fantasy);
        		suspenseCheck = (CheckBox)view.findViewById(R.id.chk_suspense);
        		samerCheck = (CheckBox)view.findViewById(R.id.chk_samer);
        		swordsmanCheck = (CheckBox)view.findViewById(R.id.chk_swordsman);
        		occultCheck = (CheckBox)view.findViewById(R.id.chk_occult);
        		militaryCheck = (CheckBox)view.findViewById(R.id.chk_military);
        		loveImage = (ImageView)view.findViewById(R.id.img_love);
        		ancientImage = (ImageView)view.findViewById(R.id.img_ancient);
        		fantasyImage = (ImageView)view.findViewById(R.id.img_fantasy);
        		suspenseImage = (ImageView)view.findViewById(R.id.img_suspense);
        		samerImage = (ImageView)view.findViewById(R.id.img_samer);
        		swordsmanImage = (ImageView)view.findViewById(R.id.img_swordsman);
        		occultImage = (ImageView)view.findViewById(R.id.img_occult);
        		militaryImage = (ImageView)view.findViewById(R.id.img_military);
        		interestButton = (Button)view.findViewById(R.id.btn_interest);
        		interestButton.setOnClickListener(this);
        		loveImage.setOnClickListener(this);
        		ancientImage.setOnClickListener(this);
        		fantasyImage.setOnClickListener(this);
        		suspenseImage.setOnClickListener(this);
        		samerImage.setOnClickListener(this);
        		swordsmanImage.setOnClickListener(this);
        		occultImage.setOnClickListener(this);
        		militaryImage.setOnClickListener(this);
			}
            pages.add(view);
        }
        viewPager = (ViewPager)this.findViewById(R.id.vp_guide);
        pagerAdapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // Only onPageSelected is used, so a swipe moves the highlighted dot the same way a dot tap
        // does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        // initDots reads the first four children of this layout as ImageViews, so ll needs at
        // least four of them.
        dotContainer = (LinearLayout) this.findViewById(R.id.ll);
        // 初始化引导页底部小点
        initDots();
        // Created last; submitUserInfo depends on it, so sex and finish clicks need init to have
        // completed.
        userInfoPresenter = new UserInfoUpdatePresenter();
    }
    
    /**
	 * 初始化底部小点
	 */
	private void initDots() {

		// One dot per page, matching the four pages built in init.
		dots = new ImageView[4];

		// 循环取得小点图片
		for (int i = 0; i < 4; i++) {
			// 得到一个LinearLayout下面的每一个子元素
			dots[i] = (ImageView) dotContainer.getChildAt(i);
			dots[i].setEnabled(false);// 都设为未选中状态
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		// All dots start disabled and dot 0 is then enabled, matching the pager's first page.
		currentDot = 0;
		dots[currentDot].setEnabled(true);// 设置为选中状态
	}

    @Override
	public void onClick(View v) {
		int id = v.getId();
		int position = 0;
		
		// Finishing sends sex and tags together, then leaves for the main screen.
		if(id == R.id.btn_interest){
			ActiveLogReporter.getInstance().reportUrl("496");
			submitUserInfo();
			enterMain();
		}else if(id == R.id.img_love){
			// The checkbox decides whether the label is removed or added, so the list stays in
			// step with the boxes; tapping the image twice adds "言情" and then removes it.
			if(loveCheck.isChecked()){
				loveCheck.setChecked(false);
				selectedTags.remove("言情");
			}else{
				loveCheck.setChecked(true);
				selectedTags.add("言情");
			}
			ActiveLogReporter.getInstance().reportUrl("488");
		}else if(id == R.id.img_ancient){
			if(ancientCheck.isChecked()){
				ancientCheck.setChecked(false);
				selectedTags.remove("历史");
			}else{
				ancientCheck.setChecked(true);
				selectedTags.add("历史");
			}
			ActiveLogReporter.getInstance().reportUrl("489");
		}else if(id == R.id.img_fantasy){
			if(fantasyCheck.isChecked()){
				fantasyCheck.setChecked(false);
				selectedTags.remove("玄幻");
			}else{
				fantasyCheck.setChecked(true);
				selectedTags.add("玄幻");
			}
			ActiveLogReporter.getInstance().reportUrl("490");
		}else if(id == R.id.img_suspense){
			if(suspenseCheck.isChecked()){
				suspenseCheck.setChecked(false);
				selectedTags.remove("悬疑");
			}else{
				suspenseCheck.setChecked(true);
				selectedTags.add("悬疑");
			}
			ActiveLogReporter.getInstance().reportUrl("493");
		}else if(id == R.id.img_samer){
			if(samerCheck.isChecked()){
				samerCheck.setChecked(false);
				selectedTags.remove("同人");
			}else{
				samerCheck.setChecked(true);
				selectedTags.add("同人");
			}
			ActiveLogReporter.getInstance().reportUrl("494");
		}else if(id == R.id.img_swordsman){
			if(swordsmanCheck.isChecked()){
				swordsmanCheck.setChecked(false);
				selectedTags.remove("武侠");
			}else{
				swordsmanCheck.setChecked(true);
				selectedTags.add("武侠");
			}
			ActiveLogReporter.getInstance().reportUrl("491");
		}else if(id == R.id.img_occult){
			if(occultCheck.isChecked()){
				occultCheck.setChecked(false);
				selectedTags.remove("灵异");
			}else{
				occultCheck.setChecked(true);
				selectedTags.add("灵异");
			}
			ActiveLogReporter.getInstance().reportUrl("492");
		}else if(id == R.id.img_military){
			if(militaryCheck.isChecked()){
				militaryCheck.setChecked(false);
				selectedTags.remove("军事");
			}else{
				militaryCheck.setChecked(true);
				selectedTags.add("军事");
			}
			ActiveLogReporter.getInstance().reportUrl("495");
		}else if(id == R.id.llMan){
			// Sex is submitted at once, with whatever genres are already ticked; with none ticked
			// yet, submitUserInfo keeps the stored tag.
			manImage.setBackgroundResource(R.mipmap.man_select_icon);
			womanImage.setBackgroundResource(R.mipmap.women_unselect_icon);
			sex = "1";
			submitUserInfo();
		}else if(id == R.id.llWoman){
			manImage.setBackgroundResource(R.mipmap.man_unselect_icon);
			womanImage.setBackgroundResource(R.mipmap.women_select_icon);
			sex = "2";
			submitUserInfo();
		}else{
			// Any other id is taken to be a dot, whose tag holds its index; tapping dot 2 moves
			// the pager to page 2 and enables dot 2.
			position = (Integer) v.getTag();
		 	setCurView(position);
        	setCurDot(position);
		}
	}
    
    private void submitUserInfo(){
    	// An empty selection joins to empty text, and then the account's existing userTag is sent
    	// so it is not cleared.
    	selectedTagsText = ResUtils.join(selectedTags,",");
    	MpAccountInfo bean = AccountManager.getInstance().getAccountInfo();
    	String userTag = TextUtils.isEmpty(selectedTagsText) ? bean.getUserTag() : selectedTagsText;
		// Every other field is copied from the stored account, so the update carries the full
		// profile with only sex and tags changed.
		UpdateUserInfo updateUserInfo = new UpdateUserInfo();
		updateUserInfo.setUserName(bean.getUserName());
		updateUserInfo.setSex(sex);
		updateUserInfo.setBirthday(bean.getBirthday());
		updateUserInfo.setCityCode(bean.getCityCode());
		updateUserInfo.setProvinceCode(bean.getProvinceCode());
		updateUserInfo.setCityName(bean.getCityName());
		updateUserInfo.setHeadPic(bean.getHeadpic());
		updateUserInfo.setProvinceName(bean.getProvinceName());
		updateUserInfo.setUserTag(userTag);
		// The local account copy gets the new sex and is saved before the network update is made.
		if(bean != null){
    		bean.setSex(sex);
    		AccountManager.getInstance().saveAccountInfo(bean);
    	}
		userInfoPresenter.updateUserInfo(updateUserInfo);
    }

    /**
     * 设置当前view
     * @param position
     */
    private void setCurView(int position) {
        // Positions outside 0..3 are ignored.
        if (position < 0 || position >= 4) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
    
    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int positon) {
        // Returning when the position equals currentDot matters: otherwise the same dot would be
        // enabled and then disabled again, leaving no dot highlighted.
        if (positon < 0 || positon > 4 || currentDot == positon) {
            return;
        }
        // The dot row is hidden on the genre page and shown again on every other page.
        if(positon == 3){
        	dotContainer.setVisibility(View.GONE);
        }else{
        	dotContainer.setVisibility(View.VISIBLE);
        }
        dots[positon].setEnabled(true);
        dots[currentDot].setEnabled(false);
        
        currentDot = positon;
    }
    
    /**
     * Starts MainActivity, records first_open as true so the guide is marked done, then finishes
     * the host, which must be a WelcomeActivity for the cast to hold.
     */
    private void enterMain() {
		Intent intent = new Intent(getContext(), MainActivity.class);
		getContext().startActivity(intent);
		AccountStore.getInstance().putBoolean(WelcomeGuideView.firstOpen, true);
		((WelcomeActivity) getContext()).finish();
	}
    
    /**
     * Drops the dot array and empties the page list; call it once the guide is no longer shown.
     */
    public void recycle() {
        if (dots != null) {
            dots = null;
        }
        if (pages != null) {
            pages.clear();
        }
    }
}
