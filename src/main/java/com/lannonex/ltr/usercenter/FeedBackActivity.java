package com.lannonex.ltr.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.callback.UrlConfig;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

/**
 * 意见反馈: the user writes a message (and optionally a contact) and sends it to the feedback
 * service. Also opened by H5 pages through the action of the same name.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    public static final String feedbackUrl = "http://" + UrlConfig.novelApiDomain + "/feedback/submit";

    private EditText contentInput;
    private EditText contactInput;
    private boolean sending;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);
        contactInput = (EditText) findViewById(R.id.et_feedback_contact);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_feedback_submit) {
            submit();
        }
    }

    private void submit() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入反馈内容");
            return;
        }
        if (sending) {
            return;
        }
        sending = true;
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        params.put("content", content);
        params.put("contact", contactInput.getText().toString().trim());
        ApiClient.enqueue(ApiClient.createService(ApiService.class).submitFeedback(feedbackUrl, params),
                new ApiClient.HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        sending = false;
                        if (result.isSuccess()) {
                            ToastUtils.show("提交成功，感谢您的反馈");
                            finish();
                        } else {
                            ToastUtils.show("提交失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        sending = false;
                        ToastUtils.show("网络异常，请稍后再试");
                    }
                });
    }
}
