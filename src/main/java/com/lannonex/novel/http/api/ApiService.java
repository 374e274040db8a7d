/*
 * Declares the app's Retrofit endpoints; no method has a fixed path, so the caller passes the full
 * address through @Url on each call. Most are @FormUrlEncoded POSTs whose @FieldMap entries become
 * an application/x-www-form-urlencoded body, the body type the interceptors in this package
 * rewrite. The rest are GETs, two multipart uploads and one post of a caller-built body. Methods
 * returning rx.Observable need an RxJava call adapter on the Retrofit instance and send the
 * request when subscribed; those returning Call are run by execute or enqueue, once per Call
 * object. Bean results are filled by the Retrofit converter, and ResponseBody gives the raw
 * response.
 */
package com.lannonex.novel.http.api;

import com.lannonex.ltr.ad.bean.BigFloatInfoBean;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.invite.bean.BindInviateBean;
import com.lannonex.ltr.invite.bean.InviteInfoBean;
import com.lannonex.ltr.invite.bean.InviteListBean;
import com.lannonex.ltr.invite.bean.ParentInviterInfoBean;
import com.lannonex.ltr.message.bean.UserMessageBean;
import com.lannonex.ltr.message.bean.UserMessageStatusBean;
import com.lannonex.ltr.ota.bean.CheckInfo;
import com.lannonex.ltr.usercenter.bean.BannerInfoBean;
import com.lannonex.ltr.usercenter.bean.BindStatusBean;
import com.lannonex.ltr.usercenter.bean.CityInfoBean;
import com.lannonex.ltr.usercenter.bean.MaoPuLoginBean;
import com.lannonex.ltr.usercenter.bean.PreSmsSendBean;
import com.lannonex.ltr.usercenter.login.bean.TagsBean;
import com.lannonex.novel.bean.AdCloudConfigBean;
import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.bean.BookHotSearchBean;
import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.bean.BookTipsBean;
import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.CloudConfigBean;
import com.lannonex.novel.bean.CollectionsBean;
import com.lannonex.novel.bean.FlaotCloudConfigBean;
import com.lannonex.novel.bean.GroupBean;
import com.lannonex.novel.bean.GuessLikeBookBean;
import com.lannonex.novel.bean.HideTaskCloudConfigBean;
import com.lannonex.novel.bean.HotTagsBean;
import com.lannonex.novel.bean.MarketHotBean;
import com.lannonex.novel.bean.MpAccountBean;
import com.lannonex.novel.bean.ReadTaskBean;
import com.lannonex.novel.bean.RecommLikeBookBean;
import com.lannonex.novel.bean.RecommendBookBean;
import com.lannonex.novel.bean.SearchBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.bean.ShareDoubleBean;
import com.lannonex.novel.bean.TaskCenterResponseBean;
import com.lannonex.novel.bean.TaskConfigBean;
import com.lannonex.novel.bean.UpImageBean;
import com.lannonex.novel.bean.WxOrderBean;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginCallBackBean;
import com.lannonex.novel.thirdlogin.bean.ThirdLoginRegisterBean;
import com.lannonex.novel.thirdlogin.bean.WxUserInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    /**
     * Retrofit rejects a null map, or a null key or value in it, with IllegalArgumentException; an
     * empty map sends an empty form body.
     */
    @FormUrlEncoded
    @POST
    Observable<PreSmsSendBean> preSendSms(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<UserMessageBean> getUserMessages(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<UserMessageStatusBean> getUserMessageStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<CityInfoBean> getCityInfo(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Returns a Call instead of an Observable, so the caller runs it with execute or enqueue, and
     * a used Call must be cloned to send again.
     */
    @FormUrlEncoded
    @POST
    Call<ThirdLoginCallBackBean> thirdLoginCallback(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ThirdLoginRegisterBean> thirdLoginRegister(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ParentInviterInfoBean> getParentInviter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BindInviateBean> bindInviter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<InviteInfoBean> getInviteInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<InviteListBean> getInviteList(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<TaskCenterResponseBean> getTaskCenter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BindStatusBean> getBindStatus(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Same form and result bean as getBindStatus, but as a Call for callers that want to run the
     * request themselves.
     */
    @FormUrlEncoded
    @POST
    Call<BindStatusBean> checkBindStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BaseBean> postBaseResult(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<TagsBean> getTags(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<WxOrderBean> createWxOrder(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Observable<RecommendBookBean> getRecommendBooks(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BannerInfoBean> getBanner(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ReadTaskBean> getReadTask(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BigFloatInfoBean> getBigFloatInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<DspAdInfoBean> getDspAd(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Same request and bean as getDspAd, returned as a Call.
     */
    @FormUrlEncoded
    @POST
    Call<DspAdInfoBean> requestDspAd(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BaseBean> submitAction(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<SearchBean> searchBooks(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Returns the unconverted ResponseBody, which the caller must read or close to release the
     * connection.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postRaw(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<GroupBean> getGroups(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Takes no parameters, so anything the server needs has to be in the url itself.
     */
    @GET
    Call<ResponseBody> fetchRaw(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormRaw(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Multipart upload: the file part is a prebuilt MultipartBody.Part that carries its own name,
     * while projectName and upfileElemName are sent as parts named by their annotations.
     */
    @Multipart
    @POST
    Call<UpImageBean> uploadImage(@Url String url, @Part MultipartBody.Part file, @Part("projectName") RequestBody projectName, @Part("upfileElemName") RequestBody upfileElemName);

    /**
     * Sends the given RequestBody with its own content type; unless that type is
     * x-www-form-urlencoded, SignInterceptor and TokenInterceptor put their parameters in the URL
     * instead of this body.
     */
    @POST
    Call<ResponseBody> postJsonBody(@Url String url, @Body RequestBody body);

    /**
     * Part names come from the annotations, not the Java names, so the argument called projectName
     * goes out as the status part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadStatusImage(@Url String url, @Part("access_token") RequestBody access_token, @Part MultipartBody.Part file, @Part("status") RequestBody projectName);

    /**
     * GET with fixed query names: account goes as mobile, password as smsCode, thirdId as appId,
     * and the boolean as reg=true or reg=false. Retrofit leaves out any query whose value is null.
     */
    @GET
    Observable<MaoPuLoginBean> maoPuLogin(@Url String url, @Query("mobile") String account, @Query("smsCode") String password, @Query("reg") boolean wxstyle, @Query("appId") String thirdId, @Query("loginfrom") String loginfrom);

    @FormUrlEncoded
    @POST
    Call<SectionBean> getSections(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MarketHotBean> getMarketHot(@Url String url, @FieldMap Map<String, String> map);

    /**
     * The result is a list, so the converter must read the body as a list of BookHotSearchBean.
     */
    @GET
    Observable<List<BookHotSearchBean>> getHotSearchBooks(@Url String url);

    @FormUrlEncoded
    @POST
    Call<MpAccountBean> getMpAccount(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Observable<HotTagsBean> getHotTags(@Url String url);

    /**
     * Same form and MpAccountBean result as getMpAccount, under another method name.
     */
    @FormUrlEncoded
    @POST
    Call<MpAccountBean> getMpAccountInfo(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Observable<GuessLikeBookBean> getGuessLikeBooks(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<CollectionsBean> getCollections(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Plain GET returning a Call; the url must carry any query string.
     */
    @GET
    Call<AdCloudConfigBean> getAdCloudConfig(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<RecommendBookBean> getRecommendBookList(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<WxUserInfo> getWxUserInfo(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<RecommendBookBean> getRecommendBookPage(@Url String url, @FieldMap Map<String, String> map);

    /**
     * getChapterList below has the same shape and ChaptersBean result.
     */
    @FormUrlEncoded
    @POST
    Call<ChaptersBean> getChapters(@Url String url, @FieldMap Map<String, String> map);

    /**
     * GET converted to BaseBean; the Observable emits it once and completes, and signals an error
     * for a non-2xx status.
     */
    @GET
    Observable<BaseBean> getBase(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ChapterReadBean> getChapterRead(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BookSubscribeBean> subscribeBook(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BookTipsBean> getBookTips(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Same shape as postRaw and postFormRaw: a form POST whose raw ResponseBody the caller must
     * close.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitRaw(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ChaptersBean> getChapterList(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<TaskCenterResponseBean> getTaskCenterStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> submitCallBase(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ShareDoubleBean> getShareDouble(@Url String url, @FieldMap Map<String, String> map);

    /**
     * The config endpoints from here on return Calls, so each fetch needs a fresh Call from this
     * interface.
     */
    @FormUrlEncoded
    @POST
    Call<TaskConfigBean> getTaskConfig(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<CloudConfigBean> getCloudConfig(@Url String url, @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST
    Call<HideTaskCloudConfigBean> getHideTaskConfig(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<FlaotCloudConfigBean> getFloatConfig(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> postTaskBase(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<RecommLikeBookBean> getRecommLikeBooks(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> reportEvent(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<RecommendBookBean> getRecommendBooksByTag(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> submitFeedback(@Url String url , @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> postUserAction(@Url String url, @FieldMap Map<String, String> map);

    /**
     * An Observable like the other Rx methods here: nothing is sent until something subscribes to
     * it.
     */
    @FormUrlEncoded
    @POST
    Observable<CheckInfo> checkUpdate(@Url String url, @FieldMap Map<String, String> map);
}
