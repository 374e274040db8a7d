/*
 * Shows a popup of search sort and word-count options for a SearchView. When an option is tapped,
 * it turns the option into a sort code and a word-count range string, asks the SearchView to
 * search with them, sets the view's condition text and closes itself. Option views are also kept
 * in a map keyed by their displayed text, so setSelectedLabel can highlight the entry whose text
 * matches. onClick never changes colors, so the highlight follows a choice only when the caller
 * calls setSelectedLabel. The constructor inflates and binds everything at once.
 */
package com.lannonex.ltr.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.view.SearchView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 搜索结果排序弹窗
 */
public class SearchConditionPopup extends BasePopupWindow implements View.OnClickListener {

    //排序规则
    private TextView sortByDefault; // 综合排序
    private TextView sortByPopular; // 人气排序
    private TextView sortByEnd; // 完结排序
    private TextView sortBySerialized; // 连载排序
    private TextView sortByNewBook; // 新书排序
    private TextView wordsTitle; // 字数
    private TextView wordsAll; // 全部
    private TextView words30; // 30以下
    private TextView words30To50; // 30~50
    private TextView words50To100; // 50~100
    private TextView words100To200; // 100~200
    private TextView words200; // 200以上

    private int selectedColor; // 选中的颜色
    private int hintColor;
    private int normalColor;
    private Drawable selectedBackground;
    /**
     * 子标签
     */
    private final Map<String, TextView> labelViews = new HashMap<String, TextView>();
    /**
     * 当前选中的
     */
    private String selectedLabel = "";

    private SearchView searchView;
    private Context context;

    public SearchConditionPopup(SearchView searchView) {
        super();
        this.searchView = searchView;
        // The popup takes its context from the SearchView, so the view must be non-null; this
        // context is used for inflation and for resources.
        context = this.searchView.getContext();
        init();
    }

    private void init() {
        View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_search_condition, null);
        setContentView(v);
        // A non-null background together with outside touchability lets a touch outside the popup
        // dismiss it; being focusable lets the popup take input such as the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置弹出窗体外部可点击
        setOutsideTouchable(true);
        bindViews(v);
        selectedColor = context.getResources().getColor(R.color.color_main_menu_title);
        hintColor = context.getResources().getColor(R.color.hint_text_color2);
        normalColor =context.getResources().getColor(R.color.color_1);
        selectedBackground =context.getResources().getDrawable(R.drawable.shape_common_storke_1px_red);
    }

    public void setSelectedLabel(String selectedLabel) {
        this.selectedLabel = selectedLabel;
        updateColors();
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Does nothing when selectedLabel names no registered view, such as the initial empty string
     * or any label after clearLabels. Otherwise it resets every registered view, the title
     * included, to the normal color on a white background, which also removes an earlier stroked
     * background, and then colors the selected view. A word-count label, one that contains 万 or
     * equals 全部, also gets the stroked background and recolors the view registered under 按字数, if
     * there is one.
     */
    private void updateColors() {
        TextView bookStatusView = labelViews.get(selectedLabel);

        if (bookStatusView != null) {
            for (Iterator<String> iterator = labelViews.keySet().iterator(); iterator.hasNext(); ) {
                String string = (String) iterator.next();

                if (labelViews.get(string) != null) {
                    labelViews.get(string).setTextColor(normalColor);
                    labelViews.get(string).setBackgroundColor(Color.WHITE);
                }
            }

            bookStatusView.setTextColor(selectedColor);
            //背景效果
            if (selectedLabel.contains("万") || selectedLabel.equals("全部")) {
                bookStatusView.setBackgroundDrawable(selectedBackground);
                TextView wordsAll = labelViews.get("按字数");
                if (wordsAll != null) {
                    wordsAll.setTextColor(selectedColor);
                }
            }
        }

    }


    /* 绑定子标签按钮 */
    private void bindViews(View view) {
        // 综合排序
        sortByDefault = (TextView) view.findViewById(R.id.tv_sort_by_default);
        sortByDefault.setOnClickListener(this);
        registerLabel(sortByDefault);
        // 人气排序
        sortByPopular = (TextView) view.findViewById(R.id.tv_sort_by_popular);
        sortByPopular.setOnClickListener(this);
        registerLabel(sortByPopular);
        // 完结排序
        sortByEnd = (TextView) view.findViewById(R.id.tv_sort_by_end);
        sortByEnd.setOnClickListener(this);
        registerLabel(sortByEnd);
        // 连载排序
        sortBySerialized = (TextView) view.findViewById(R.id.tv_sort_by_serialized);
        sortBySerialized.setOnClickListener(this);
        registerLabel(sortBySerialized);
        // 新书排序
        sortByNewBook = (TextView) view.findViewById(R.id.tv_sort_by_new_book);
        sortByNewBook.setOnClickListener(this);
        registerLabel(sortByNewBook);
        // 全部
        wordsAll = (TextView) view.findViewById(R.id.tv_sort_by_words_all);
        wordsAll.setOnClickListener(this);
        registerLabel(wordsAll);
        // 30 以下
        words30 = (TextView) view.findViewById(R.id.tv_sort_by_words_30);
        words30.setOnClickListener(this);
        registerLabel(words30);
        // 30~50
        words30To50 = (TextView) view.findViewById(R.id.tv_sort_by_words_30_50);
        words30To50.setOnClickListener(this);
        registerLabel(words30To50);
        // 50~100
        words50To100 = (TextView) view.findViewById(R.id.tv_sort_by_words_50_100);
        words50To100.setOnClickListener(this);
        registerLabel(words50To100);
        // 100~200
        words100To200 = (TextView) view.findViewById(R.id.tv_sort_by_words_100_200);
        words100To200.setOnClickListener(this);
        registerLabel(words100To200);
        // 200 以上
        words200 = (TextView) view.findViewById(R.id.tv_sort_by_words_200);
        words200.setOnClickListener(this);
        registerLabel(words200);
        // 字数title
        wordsTitle = (TextView) view.findViewById(R.id.tv_sort_by_words_title);
        registerLabel(wordsTitle);

    }

    /* 注册标签 */
    private void registerLabel(TextView label) {
        final CharSequence text = label.getText();
        if (text != null) {
            labelViews.put(text.toString(), label);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap sends only one dimension: a sort option pairs its code with an empty word
        // count, and a word option pairs sort code 0 with its range, so picking one resets the
        // other. An id outside the switch sends 0, an empty word count and an empty label.
        int sortType = 0; // 默认综合
        String wordCount = "";// 默认全部字数
        String labelText = "";

        switch (v.getId()) {
            case R.id.tv_sort_by_default: // 综合
                sortType = 0;
                labelText = "按综合";
                break;
            case R.id.tv_sort_by_popular: // 人气
                sortType = 1;
                labelText = "按人气";
                // Sort options other than the default, and word options other than 全部, report a
                // fixed code before the search; the two defaults report nothing.
                ActiveLogReporter.getInstance().reportUrl( "503" );
                break;
            case R.id.tv_sort_by_end: // 完结
                sortType = 32;
                labelText = "按完结";
                ActiveLogReporter.getInstance().reportUrl( "504" );
                break;
            case R.id.tv_sort_by_serialized: // 连载
                sortType = 16;
                labelText = "按连载";
                ActiveLogReporter.getInstance().reportUrl( "505" );
                break;
            case R.id.tv_sort_by_new_book: // 新书
                sortType = 8;
                labelText = "按新书";
                ActiveLogReporter.getInstance().reportUrl( "506" );
                break;
            case R.id.tv_sort_by_words_all: // 全部
                labelText = "全部";
                break;
            case R.id.tv_sort_by_words_30: // 30 万字以下
                // String concatenation gives "-30" here and "200-" for the last option, so an open
                // end is written as a missing side of the range.
                wordCount = "-" + 30;
                labelText = "30万以下";
                ActiveLogReporter.getInstance().reportUrl( "507" );
                break;
            case R.id.tv_sort_by_words_30_50: // 30 ~ 50 万字
                wordCount = "30-50";
                labelText = "30~50万";
                ActiveLogReporter.getInstance().reportUrl( "508" );
                break;
            case R.id.tv_sort_by_words_50_100: // 50 ~ 100 万字
                wordCount = "50-100";
                labelText = "50~100万";
                ActiveLogReporter.getInstance().reportUrl( "509" );
                break;

            case R.id.tv_sort_by_words_100_200: // 100 ~ 200 万字
                wordCount = "100-200";
                labelText = "100~200万";
                ActiveLogReporter.getInstance().reportUrl( "510" );
                break;

            case R.id.tv_sort_by_words_200: // 200 万字以上
                wordCount = 200 + "-";
                labelText = "200万以上";
                ActiveLogReporter.getInstance().reportUrl( "511" );

                break;
        }

        // The search request and the label update run before dismiss; the false argument is the
        // same on every path.
        searchView.requestSearch(false, sortType, wordCount);
        searchView.setConditionText(labelText);
        dismiss();
    }


    /**
     * 清除所有标签
     */
    public void clearLabels() {
        // Nothing registers views again afterwards, so from then on setSelectedLabel changes no
        // colors.
        labelViews.clear();
    }
}
