/*
 * Runs three asynchronous network requests for the tag-picking step after login. loadTags fetches
 * the tag categories. submitTags posts the chosen sex and tags. loadRecommendBooks fetches
 * recommended books and saves them to the bookshelf. The first two requests report back through
 * the view field and check it for null in each callback, so after detachView any late response is
 * dropped. loadRecommendBooks never touches the view, so it also works with the no-argument
 * constructor, which leaves view null.
 */
package com.lannonex.ltr.usercenter.login.presenter;

import com.lannonex.ltr.R;
import com.lannonex.ltr.constants.ApiUrls;
import com.lannonex.ltr.usercenter.login.bean.TagsBean;
import com.lannonex.ltr.usercenter.login.callback.LoginCallbacks;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.RecommendSyncManager;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.model.RecommendBooks;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagsPresenter {

    /**
     * Screen callback that gets the results; it is null after detachView or when built with no
     * arguments, and then callbacks skip it.
     */
    private LoginCallbacks.TagsCallback view;

    public TagsPresenter(LoginCallbacks.TagsCallback view){
        this.view = view;
    }


    public TagsPresenter(){

    }

    //加载标签类型
    public void loadTags(){
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String,String> params = RequestInfo.getCommonParams();
        apiService.getTags(ApiUrls.tagsUrl,params).enqueue(new Callback<TagsBean>() {
            @Override
            public void onResponse(Call<TagsBean> call, Response<TagsBean> response) {
                if(response != null && response.body() != null){
                    TagsBean tagsBean = response.body();
                    // Only code 0 counts as success; any other code, a null response or body, or a
                    // transport failure all end in onTagsLoadFailed, so the view has a single
                    // failure path.
                    if(tagsBean.getCode() == 0){
                        if(view != null){
                            view.onTagsLoaded(tagsBean);
                        }
                    }else{
                        if(view != null){
                            view.onTagsLoadFailed();
                        }
                    }
                }else{
                    if(view != null){
                        view.onTagsLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsBean> call, Throwable t) {
                if(view != null){
                    view.onTagsLoadFailed();
                }
            }
        });
    }

    //提交用户喜欢的标签
    public void submitTags(int sex,String tags){
        // The dialog opens before the request and is dismissed first thing in both callbacks,
        // whatever the outcome.
        if(view != null){
            view.showDialog();
        }
        ApiService apiService = ApiClient.create(ApiService.class);
        Map<String,String> params = RequestInfo.getCommonParams();
        // Sex is sent as its decimal string, e.g. 1 becomes "1"; tags go unchanged, and the token
        // is added on top of the common params.
        params.put("sex",""+sex);
        params.put("tags",tags);
        params.put("mf_token", RequestInfo.getToken());
        // A raw body is requested so the JSON is parsed by hand below rather than mapped to a
        // bean.
        apiService.postFormRaw(ApiUrls.registerMoreInfoUrl,params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(view!=null){
                    view.dismissDialog();
                }
                if(response != null && response.body() != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The code is read with optString, so a numeric 0 in the JSON also matches
                        // the string "0".
                        if("0".equals(jsonObject.optString("code"))){
                            if(view != null){
                                view.onTagsSubmitted();
                            }
                        }else{
                            // A non-zero code shows the server's msg, or the literal fallback text
                            // when msg is absent.
                            ToastUtils.showText(jsonObject.optString("msg","网络异常"));
                        }
                        // Returning here skips the generic toast below; it is reached only when
                        // the body was read and parsed.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the body is null or reading or parsing threw.
                ToastUtils.showTextRes(R.string.net_error);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the response path, the error toast here appears only while a view is
                // still attached.
                if(view!=null){
                    view.dismissDialog();
                    ToastUtils.showTextRes(R.string.net_error);
                }
            }
        });
    }

    /**
     * Call when the screen goes away so pending callbacks stop reaching it.
     */
    public void detachView() {
        view = null;
    }


    public void loadRecommendBooks() {
        ApiService api = ApiClient.create(ApiService.class);
        Map<String, String> params = RequestInfo.getCommonParams();
        ApiClient.request(
                0,
                api.getRecommendBooks(ApiEndpoints.interestRecommendUrl, params),
                new ApiClient.HttpCallback<RecommendBookBean>() {
                    @Override
                    public void onSuccess(final RecommendBookBean result) {
                        if (result != null && result.getData() != null) {
                            final List<RecommendBooks> books = result.getData();
                            // Every returned book is flagged as a local recommendation before it
                            // is persisted.
                            for (int i = 0; i < books.size(); i++) {
                                books.get(i).isLocalRecommend = true;
                            }
                            // Saving and syncing run inside doInBackground; it always returns
                            // null, and onSaveFinished does nothing with it.
                            AsyncTaskHelper.execute(books, new AsyncTaskHelper.TaskCallback() {
                                @Override
                                public void onPostExecute(Object o) {
                                    onSaveFinished((String) o);
                                }

                                @Override
                                public Object doInBackground(Object o) {
                                    return saveRecommendBooks((List<RecommendBooks>) o);
                                }

                                public String saveRecommendBooks(List<RecommendBooks> books) {
                                    BookshelfManager.getInstance().saveCollection(books);
                                    RecommendSyncManager.getInstance().syncRecommendBooks();
                                    return null;
                                }

                                public void onSaveFinished(String result) {
                                }
                            });
                        }
                    }

                    // Errors are ignored and nothing is reported, since this request has no view
                    // hook.
                    @Override
                    public void onError(String errorMsg) {
                    }
                });

    }
}
