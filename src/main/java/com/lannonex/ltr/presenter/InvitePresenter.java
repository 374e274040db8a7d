/*
 * Drives the invite-friends screens: the user's invite summary, the paged list of invitees, the
 * parent inviter, and binding a parent invite code. Each constructor fills only the view fields
 * its screen uses, and every callback checks its own field for null, so a presenter built for one
 * screen silently drops results for another. All four requests share one pattern: common
 * parameters plus the login token, enqueued asynchronously. detachViews clears every view so that
 * responses arriving after the screen is gone are ignored.
 */
package com.lannonex.ltr.presenter;

import com.lannonex.ltr.callback.InviteContracts;
import com.lannonex.ltr.constants.ApiUrls;
import com.lannonex.ltr.invite.bean.BindInviateBean;
import com.lannonex.ltr.invite.bean.InviteInfoBean;
import com.lannonex.ltr.invite.bean.InviteListBean;
import com.lannonex.ltr.invite.bean.ParentInviterInfoBean;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.Map;

/**
 * 邀请好友
 */
public class InvitePresenter {

    private InviteContracts.InviteInfoView inviteInfoView;
    private InviteContracts.InviteListView inviteListView;
    private InviteContracts.ParentInviterView parentInviterView;
    private InviteContracts.BindInviteView bindInviterView;
    /**
     * Sent as the string "20" with every list request; pages are selected by number only.
     */
    private int pageSize = 20;

    public InvitePresenter(InviteContracts.InviteInfoView inviteView) {
        inviteInfoView = inviteView;
    }

    public InvitePresenter(InviteContracts.InviteListView listView) {
        inviteListView = listView;
    }

    /**
     * The bind screen uses both views: it shows the existing parent inviter and also submits a new
     * code.
     */
    public InvitePresenter(InviteContracts.BindInviteView bindView, InviteContracts.ParentInviterView parentView) {
        bindInviterView = bindView;
        parentInviterView = parentView;
    }

    /**
     * Delivers the parent data only when both the response and its data are non-null; a non-null
     * response with null data produces no callback at all. A transport failure calls
     * onParentStart, which here serves as the error signal.
     */
    public void loadParentInviter() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(apiService.getParentInviter(ApiUrls.parentInviteInfoUrl, params),
                new ApiClient.HttpCallback<ParentInviterInfoBean>() {
                    @Override
                    public void onSuccess(ParentInviterInfoBean obj) {
                        if (parentInviterView != null && obj != null && obj.getData() != null) {
                            parentInviterView.onParentInfo(obj.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (parentInviterView != null) {
                            parentInviterView.onParentStart();
                        }
                    }
                });
    }

    /**
     * Only a response whose isSuccess is true reaches onInviteInfo. A null or unsuccessful body
     * produces no callback, while a transport failure calls onInviteStart.
     */
    public void loadInviteInfo() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(apiService.getInviteInfo(ApiUrls.inviteInfoUrl, params),
                new ApiClient.HttpCallback<InviteInfoBean>() {
                    @Override
                    public void onSuccess(InviteInfoBean obj) {
                        if (inviteInfoView != null) {
                            if (obj != null && obj.isSuccess()) {
                                inviteInfoView.onInviteInfo(obj.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (inviteInfoView != null) {
                            inviteInfoView.onInviteStart();
                        }
                    }
                });
    }

    /**
     * The code is sent unchanged as parentCode. The raw response, which may be null or report a
     * server-side rejection, goes straight to onBindInviteSuccess, so the view must inspect it to
     * tell success apart.
     */
    public void bindInviter(String code) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("parentCode", code);
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(apiService.bindInviter(ApiUrls.bindInviteUrl, params),
                new ApiClient.HttpCallback<BindInviateBean>() {
                    @Override
                    public void onSuccess(BindInviateBean obj) {
                        if (bindInviterView != null) {
                            bindInviterView.onBindInviteSuccess(obj);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (bindInviterView != null) {
                            bindInviterView.onBindInviteError();
                        }
                    }
                });
    }


    /**
     * The page number is sent as text, so page 2 sends pageNo "2" and pageSize "20". Only the
     * entity list inside the data is passed on. A null data or unsuccessful body gives no
     * callback, and a transport failure calls onInviteListStart.
     */
    public void loadInviteList(int page) {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("pageNo", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("mf_token", RequestInfo.getToken());
        ApiClient.enqueue(apiService.getInviteList(ApiUrls.inviteListUrl, params),
                new ApiClient.HttpCallback<InviteListBean>() {
                    @Override
                    public void onSuccess(InviteListBean obj) {
                        if (inviteListView != null && obj != null && obj.isSuccess()) {
                            boolean hasValue = inviteListView != null && obj.getData() != null;
                            if (hasValue) {
                                inviteListView.onInviteListLoaded(obj.getData().getEntityList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (inviteListView != null) {
                            inviteListView.onInviteListStart();
                        }
                    }
                });
    }

    /**
     * Clears all four views at once, whichever constructor was used, so any request still in
     * flight finds null fields and drops its result.
     */
    public void detachViews() {
        inviteListView = null;
        bindInviterView = null;
        parentInviterView = null;
        inviteInfoView = null;
    }

}
