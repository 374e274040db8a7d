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

import rx.b_2;

public interface ApiService {
    @FormUrlEncoded
    @POST
    b_2<PreSmsSendBean> preSendSms(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<UserMessageBean> getUserMessages(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<UserMessageStatusBean> getUserMessageStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<CityInfoBean> getCityInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ThirdLoginCallBackBean> thirdLoginCallback(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ThirdLoginRegisterBean> thirdLoginRegister(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<ParentInviterInfoBean> getParentInviter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BindInviateBean> bindInviter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<InviteInfoBean> getInviteInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<InviteListBean> getInviteList(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<TaskCenterResponseBean> getTaskCenter(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BindStatusBean> getBindStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BindStatusBean> checkBindStatus(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BaseBean> postBaseResult(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<TagsBean> getTags(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<WxOrderBean> createWxOrder(@Url String url, @FieldMap Map<String, String> map);

    @GET
    b_2<RecommendBookBean> getRecommendBooks(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BannerInfoBean> getBannerInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ReadTaskBean> getReadTask(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BigFloatInfoBean> getBigFloatInfo(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<DspAdInfoBean> getDspAd(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<DspAdInfoBean> requestDspAd(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BaseBean> submitAction(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<SearchBean> searchBooks(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<ResponseBody> postRaw(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<GroupBean> getGroups(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<ResponseBody> fetchRaw(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormRaw(@Url String url, @FieldMap Map<String, String> map);

    @Multipart
    @POST
    Call<UpImageBean> uploadImage(@Url String url, @Part MultipartBody.Part file, @Part("projectName") RequestBody projectName, @Part("upfileElemName") RequestBody upfileElemName);

    @POST
    Call<ResponseBody> postJsonBody(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Call<ResponseBody> uploadStatusImage(@Url String url, @Part("access_token") RequestBody access_token, @Part MultipartBody.Part file, @Part("status") RequestBody projectName);

    @GET
    b_2<MaoPuLoginBean> maoPuLogin(@Url String url, @Query("mobile") String account, @Query("smsCode") String password, @Query("reg") boolean wxstyle, @Query("appId") String thirdId, @Query("loginfrom ") String loginfrom);

    @FormUrlEncoded
    @POST
    Call<SectionBean> getSections(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<MarketHotBean> getMarketHot(@Url String url, @FieldMap Map<String, String> map);

    @GET
    b_2<List<BookHotSearchBean>> getHotSearchBooks(@Url String url);

    @FormUrlEncoded
    @POST
    b_2<MpAccountBean> getMpAccount(@Url String url, @FieldMap Map<String, String> map);

    @GET
    b_2<HotTagsBean> getHotTags(@Url String url);

    @FormUrlEncoded
    @POST
    b_2<MpAccountBean> getMpAccountInfo(@Url String url, @FieldMap Map<String, String> map);

    @GET
    b_2<GuessLikeBookBean> getGuessLikeBooks(@Url String url);

    @FormUrlEncoded
    @POST
    b_2<CollectionsBean> getCollections(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<AdCloudConfigBean> getAdCloudConfig(@Url String url);

    @FormUrlEncoded
    @POST
    b_2<RecommendBookBean> getRecommendBookList(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<WxUserInfo> getWxUserInfo(@Url String url);

    @FormUrlEncoded
    @POST
    b_2<RecommendBookBean> getRecommendBookPage(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ChaptersBean> getChapters(@Url String url, @FieldMap Map<String, String> map);

    @GET
    b_2<BaseBean> getBase(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ChapterReadBean> getChapterRead(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BookSubscribeBean> subscribeBook(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<BookTipsBean> getBookTips(@Url String url, @FieldMap Map<String, String> map);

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
    b_2<RecommendBookBean> getRecommendBooksByTag(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> submitFeedback(@Url String url , @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseBean> postUserAction(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    b_2<CheckInfo> checkUpdate(@Url String url, @FieldMap Map<String, String> map);
}
