/*
 * Runs a search screen whose results area is a SearchView added into search_content at runtime and
 * driven by the EditText above it. Typing forwards the trimmed text to searchEditWords. The search
 * button or an editor action copies the trimmed text into searchView.keyword and calls
 * loadSearchResults. A keyword can be picked by SearchView through onKeyWordSelected or come from
 * the bookname in the launch extra. When that happens, suppressTextWatcher is raised so that
 * filling the field neither calls searchEditWords nor starts another search, and onSearchReset or
 * onResume lowers it again.
 */
package com.lannonex.novel.ui.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.view.SearchView;
import com.lannonex.novellibrary.utils.common.ResUtils;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchView.SearchListener {
    private SearchView searchView;
    private LinearLayout searchContent;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    /**
     * True from a keyword selection until onSearchReset or onResume. While it is set, text changes
     * and doSearch are ignored.
     */
    private boolean suppressTextWatcher;
    private ActiveLogInfo logInfo;
    private String bookName;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The log info travels as a Serializable json_log extra, and setupSearchView uses its bookname
     * to prefill the field and run a search.
     */
    public static void start(Context context, ActiveLogInfo logInfo) {
        context.startActivity(new Intent(context, SearchActivity.class)
                .putExtra("json_log", logInfo)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_search_layout);
        // initViews must run first, because setupSearchView adds the SearchView to searchContent
        // and may call onKeyWordSelected, which uses searchEdit and clearButton.
        initViews();
        setupSearchView();
    }

    private void setupSearchView() {
        searchView = new SearchView(this);
        searchView.setMsLearchListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        searchView.setLayoutParams(params);
        searchContent.addView(searchView);
        if (getIntent().hasExtra("json_log")) {
            logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        }
        if (logInfo != null) {
            bookName = logInfo.bookname;
            // onKeyWordSelected fills the field while the watcher is suppressed, and setKeyword
            // then passes the same name to the SearchView.
            if (!ResUtils.isEmpty(bookName)) {
                onKeyWordSelected(bookName);
                searchView.setKeyword(bookName);
            }
        }
    }

    private void initViews() {
        searchContent = (LinearLayout) findViewById(R.id.search_content);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageView) findViewById(R.id.imgDeleteInput);
        searchButton = (TextView) findViewById(R.id.btn_search);
        findViewById(R.id.imgBtn_leftImgBtn).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Editor action ids 3 and 4 run the search. Returning false leaves the event to
                // the editor's default handling.
                if (id == 4 || id == 3) {
                    doSearch();
                    ActiveLogReporter.getInstance().reportUrl("75");
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skipped while a selected keyword is being written into the field, so setting the
                // text from code does not call searchEditWords. The clear button follows the raw
                // text while searchEditWords gets the trimmed text, so input of only spaces shows
                // the button but passes an empty string.
                if (!SearchActivity.this.suppressTextWatcher) {
                    String content = editable.toString();
                    SearchActivity.this.clearButton.setVisibility(ResUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    SearchActivity.this.searchView.searchEditWords(content.trim());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgBtn_leftImgBtn) {
            ActiveLogReporter.getInstance().reportUrl("63");
            finish();
            return;
        } else if (id == R.id.btn_search) {
            doSearch();
            ActiveLogReporter.getInstance().reportUrl("77");
            return;
        } else if (id == R.id.imgDeleteInput) {
            searchEdit.setText("");
            // setText("") already fires the watcher. The explicit GONE covers the case where the
            // watcher is suppressed and does not update the button.
            clearButton.setVisibility(View.GONE);
            return;
        }
    }

    private void doSearch() {
        // Nothing happens while a selected keyword is pending. Whitespace-only input trims to
        // empty and only shows a prompt toast.
        if (!suppressTextWatcher) {
            readKeyword();
            if (!TextUtils.isEmpty(searchView.keyword)) {
                searchView.setKeyword(searchView.keyword);
                searchView.loadSearchResults(false);
                return;
            }
            ToastUtils.showText("请输入搜索关键字");
        }
    }

    private void readKeyword() {
        searchView.keyword = searchEdit.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SearchView created in setupSearchView.
        searchView.release();
    }

    @Override
    public void onSearchReset() {
        // Lowers the suppression raised by onKeyWordSelected and closes the dialog that method
        // opened.
        suppressTextWatcher = false;
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming also lowers the suppression, so typing and searching work again after returning
        // to this screen.
        suppressTextWatcher = false;
    }

    @Override
    public void onKeyWordSelected(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The flag has to be raised before setText, because setText calls afterTextChanged
            // while it runs. The dialog opened here is closed in onSearchReset.
            showDialog();
            suppressTextWatcher = true;
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            clearButton.setVisibility(ResUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        }
    }
}
