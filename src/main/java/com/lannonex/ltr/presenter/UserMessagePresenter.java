/*
 * Loads the user's message list and the read status of single messages, each for its own view
 * chosen by constructor. Both requests send the login token, the message type and a fixed product
 * id alongside the common parameters. Each callback checks its view for null, so detachViews stops
 * late responses from reaching a closed screen. Failures and unsuccessful responses both map to
 * the view's start method.
 */
package com.lannonex.ltr.presenter;

import android.text.TextUtils;

import com.lannonex.ltr.callback.MessageContracts;
import com.lannonex.ltr.constants.ApiUrls;
import com.lannonex.ltr.message.bean.UserMessageBean;
import com.lannonex.ltr.message.bean.UserMessageStatusBean;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

public class UserMessagePresenter {
    private MessageContracts.MessageStatusView messageStatusView;
    private MessageContracts.MessageListView messageListView;
    /**
     * Sent as "20" with every list request.
     */
    private int pageSize = 20;

    public UserMessagePresenter(MessageContracts.MessageStatusView statusView) {
        messageStatusView = statusView;
    }

    public UserMessagePresenter(MessageContracts.MessageListView listView) {
        messageListView = listView;
    }

    /**
     * For page 1 and type 2 this sends page "1", pageSize "20" and msgType "2". The productId
     * string is sent exactly as written.
     */
    public void loadMessages(int page, int type) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("msgType", "" + type);
        params.put("mf_token", RequestInfo.getToken());
        params.put("productId", "0x04000000");
        ApiClient.enqueue(apiService.getUserMessages(ApiUrls.novelListUrl, params),
                new ApiClient.HttpCallback<UserMessageBean>() {
                    @Override
                    public void onSuccess(UserMessageBean obj) {
                        if (messageListView != null) {
                            // The code arrives as a string and matches "200" ignoring case. A null
                            // body, an empty code or any other value falls back to
                            // onMessageListStart, the same call a failure makes.
                            boolean hasValue = obj != null && !TextUtils.isEmpty(obj.getCode()) && obj.getCode().equalsIgnoreCase("200");
                            if (hasValue) {
                                messageListView.onMessageListLoaded(obj.getData());
                            } else {
                                messageListView.onMessageListStart();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (messageListView != null) {
                            messageListView.onMessageListStart();
                        }
                    }
                });
    }

    /**
     * msgIdx is captured by the callback and echoed back with the status, so the view can match
     * each answer to the message it asked about when several requests are in flight.
     */
    public void loadMessageStatus(int msgIdx, int type) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("msgIdx", "" + msgIdx);
        params.put("msgType", "" + type);
        params.put("mf_token", RequestInfo.getToken());
        params.put("productId", "0x04000000");
        ApiClient.enqueue(apiService.getUserMessageStatus(ApiUrls.novelReadUrl, params),
                new ApiClient.HttpCallback<UserMessageStatusBean>() {
                    @Override
                    public void onSuccess(UserMessageStatusBean obj) {
                        if (messageStatusView != null) {
                            if (obj != null && obj.isSuccess()) {
                                messageStatusView.onMessageStatus(obj.isData(), msgIdx);
                            } else {
                                messageStatusView.onMessageStatusStart();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (messageStatusView != null) {
                            messageStatusView.onMessageStatusStart();
                        }
                    }
                });
    }


    /**
     * After this, both callbacks find null views and drop their results.
     */
    public void detachViews() {
        messageStatusView = null;
        messageListView = null;
    }



}
