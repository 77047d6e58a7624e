/*
 * Declares the app's HTTP endpoints as a Retrofit service, which Retrofit turns into a proxy where
 * each suspend call builds one request, sends it and resumes with the reply. Paths carry no
 * leading slash, so each resolves beneath the configured base URL, and the first segment (uaa,
 * newsfeed, news, shopping, job, lifestyle, chat, rates, directory) groups the calls by backend
 * area. Every method returns Response<BaseResponse<T>>, so a non-2xx status still arrives as a
 * Response for the caller to check, while network and conversion failures are thrown from the
 * suspend call. The interface holds no state, so any ordering between calls lives with its
 * callers.
 */
package com.valvolia.akoneya.network

import com.valvolia.akoneya.network.pojo.AppVersion
import com.valvolia.akoneya.network.pojo.authentication.ReactivationResult
import com.valvolia.akoneya.network.pojo.authentication.login.LoginResult
import com.valvolia.akoneya.network.pojo.authentication.otpverify.OtpVerifyResult
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile.ViewProfileResult
import com.valvolia.akoneya.network.pojo.authentication.register.ForgetPasswordResult
import com.valvolia.akoneya.network.pojo.authentication.register.RegisterResult
import com.valvolia.akoneya.network.pojo.business.job.jobdetail.JobDetailResult
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedResult
import com.valvolia.akoneya.network.pojo.business.job.jobtypes.JobTypeResult
import com.valvolia.akoneya.network.pojo.business.job.location.JobLocationResult
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFanResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyList
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUserProfile
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankListResult
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailResult
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.DirectoryZoneResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.TownshipResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogDetailResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodCategoryResult
import com.valvolia.akoneya.network.pojo.category.fuel.FuelProviderResult
import com.valvolia.akoneya.network.pojo.category.fuel.FuelRateResult
import com.valvolia.akoneya.network.pojo.category.goldprice.GoldPriceResult
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceResult
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetSpeedListResult
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCodesResult
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHolidayResult
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogResult
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogResult
import com.valvolia.akoneya.network.pojo.category.travel.TravelDetailResult
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageSliderResultData
import com.valvolia.akoneya.network.pojo.chat.ChatGalleryResult
import com.valvolia.akoneya.network.pojo.chat.ChatListResult
import com.valvolia.akoneya.network.pojo.chat.SearchUserListResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconService
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceReviewResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconVendorList
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.TermsAndConditionsResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateCitiesListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDetail
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.DesireTime
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeeperDetail
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackageResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendorList
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentRequest
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.SubmitCompanyHouseKeepingOrderRequest
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSavedResult
import com.valvolia.akoneya.network.pojo.newsdetail.NewsDetailResult
import com.valvolia.akoneya.network.pojo.newslist.NewsListResult
import com.valvolia.akoneya.network.pojo.notifications.NotificationResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.pojo.social.comment.CommentResult
import com.valvolia.akoneya.network.pojo.social.comment.GiveCommentResult
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanListResult
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.network.pojo.social.likeorunlike.LikeUnlikeResult
import com.valvolia.akoneya.network.pojo.social.postlikelist.SocialPostLikeListResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.CommentDeleteResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentlikeresponse.CommentLikeResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentUpdateResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.givecomment.GiveSocialCommentResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.giverepypresponse.GiveReplyResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.likeunlikeresponse.SocialLikeUnlikeResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.replyresponse.CommentReplyResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.GalleryResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialPersonalInfoResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialProfileResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.PostUploadResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialFeedResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.network.requestobjects.ChatGalleryRequest
import com.valvolia.akoneya.network.requestobjects.airconservice.CreateAirconServiceOrder
import com.valvolia.akoneya.network.requestobjects.authenication.ChangePasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.CreatePasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.EditProfileRequest
import com.valvolia.akoneya.network.requestobjects.authenication.ForgetPasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.LoginRequest
import com.valvolia.akoneya.network.requestobjects.authenication.OTPRequest
import com.valvolia.akoneya.network.requestobjects.authenication.OtpVerifyRequest
import com.valvolia.akoneya.network.requestobjects.authenication.RegisterRequest
import com.valvolia.akoneya.network.requestobjects.comment.DeleteCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.GiveCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.UpdateCommentRequest
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingReviewUpdateRequest
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.network.requestobjects.social.GiveSocialCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.LikeOrUnlikeRequest
import com.valvolia.akoneya.network.requestobjects.social.ReplyCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.SharePostRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialCommentUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUploadRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateCoverPhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateQuoteRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {
    /**
     * The request object is serialized as the body by the converter registered on the Retrofit
     * instance; the parameter is named loginRequest but holds a RegisterRequest.
     */
    @POST("uaa/api/v1.0/register/phone_or_email")
    suspend fun doRegister(
        @Body loginRequest: RegisterRequest
    ): Response<BaseResponse<RegisterResult>>

    @POST("uaa/api/v1.0/verify_otp")
    suspend fun doOtpVerify(
        @Body otpVerifyRequest: OtpVerifyRequest?
    ): Response<BaseResponse<OtpVerifyResult>>

    /**
     * As with doOtpVerify, the body must be non-null at call time even though the parameter type
     * allows null.
     */
    @POST("uaa/api/v1.0/login")
    suspend fun doLogin(
        @Body loginRequest: LoginRequest?
    ): Response<BaseResponse<LoginResult>>

    @FormUrlEncoded
    @POST("uaa/api/v1.0/device_token")
    suspend fun resendDeviceToken(
        @Field("deviceId") deviceId: String,
        @Field("deviceToken") deviceToken: String,
        @Field ("deviceOsType") deviceOsType: String?
    ): Response<BaseResponse<ReactivationResult>>

    /**
     * Both fields are nullable and each null one is left out of the form, so with both null the
     * request goes out as an empty form; the reply type is shared with resendDeviceToken.
     */
    @FormUrlEncoded
    @POST("uaa/api/v1.0/refresh_token")
    suspend fun reactivateToken(
        @Field("deviceId") deviceId: String?,
        @Field("deviceToken") deviceToken: String?
    ): Response<BaseResponse<ReactivationResult>>

    /**
     * PUT with the whole EditProfileRequest as body; the reply reuses EditProfileResult, the same
     * type updateProfilePhoto returns.
     */
    @PUT("uaa/api/v1.0/profile/update")
    suspend fun updateProfile(
        @Body editProfileRequest: EditProfileRequest
    ): Response<BaseResponse<EditProfileResult>>


    /**
     * The photo travels inside the serialized UpdateProfilePhotoRequest body rather than as a
     * multipart upload, unlike the real estate and shopping uploads.
     */
    @POST("uaa/api/v1.0/profile/upload")
    suspend fun updateProfilePhoto(
        @Body updateProfilePhotoRequest: UpdateProfilePhotoRequest
    ): Response<BaseResponse<EditProfileResult>>


    /**
     * nextId is a non-null Long, so it is always written to the query string; for example nextId =
     * 40 yields newsfeed/api/v1.0/newsfeed?nextId=40.
     */
    @GET("newsfeed/api/v1.0/newsfeed")
    suspend fun getSocialFeed(
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<SocialFeedResult>>


    /**
     * userId replaces the {userId} path segment, and the second argument, named id, fills the
     * nextId query parameter.
     */
    @GET("newsfeed/api/v1.0/users/{userId}/newsfeed")
    suspend fun getSocialFeedByUserId(
        @Path("userId") userId: Long,
        @Query("nextId") id: Long
    ): Response<BaseResponse<SocialFeedResult>>


    /**
     * Same URL as getSocialFeed but POST; only the HTTP method separates reading the feed from
     * creating a post.
     */
    @POST("newsfeed/api/v1.0/newsfeed")
    suspend fun createUploadPost(
        @Body request: SocialPostUploadRequest
    ): Response<BaseResponse<PostUploadResult>>

    //--- new api for lifeStyle///

    @GET("lifestyle/api/v1.0/realEstates")
    suspend fun getRealEstateList(
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<RealEstateResult>>

    /**
     * vendorId becomes a path segment and nextId a query value; the reply is parsed as
     * AirconServiceReviewResult.
     */
    @GET("lifestyle/api/v1.0/vendors/{vendorId}/reviews")
    suspend fun getVendorReviewList(
        @Path("vendorId") vendorId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<AirconServiceReviewResult>>


    /**
     * Pages car rentals with the same nextId pattern as getRealEstateList; uploadCarRentalItem
     * posts to this same path.
     */
    @GET("lifestyle/api/v1.0/carRentals")
    suspend fun getCarRentalList(
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<CarRentalListResult>>


    /**
     * Multipart request in which each parts entry becomes a form part named by its key and each
     * MultipartBody.Part in photo is added as it is, so photo parts must be built with their own
     * form name; an empty list sends no photos, and Retrofit throws if the map holds a null value.
     */
    @Multipart
    @POST("lifestyle/api/v1.0/realEstates")
    suspend fun uploadRealEstateItem(
        @PartMap parts: HashMap<String, RequestBody>,
        @Part photo: List<MultipartBody.Part>
    ): Response<BaseResponse<RealEstateDetailResult>>


    /**
     * Edits go by POST to the item's own URL, with the same part layout as uploadRealEstateItem;
     * id fills {realEstateId}.
     */
    @Multipart
    @POST("lifestyle/api/v1.0/realEstates/{realEstateId}")
    suspend fun editRealEstateItem(
        @Path("realEstateId") id: Long,
        @PartMap parts: HashMap<String, RequestBody>,
        @Part photo: List<MultipartBody.Part>
    ): Response<BaseResponse<RealEstateDetailResult>>


    /**
     * Shares RealEstateDetailResult with upload and edit, so creating, editing and fetching an
     * item all return the same model.
     */
    @GET("lifestyle/api/v1.0/realEstates/{id}")
    suspend fun getRealEstateDetail(
        @Path("id") id: Long
    ): Response<BaseResponse<RealEstateDetailResult>>

    /**
     * Lists saved real estate posts one page per nextId.
     */
    @GET("lifestyle/api/v1.0/realEstates/save/posts")
    suspend fun getRealEstateSavedItemList(
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<RealEstateSavedResult>>

    /**
     * A GET with no body in which only the path carries the item id; the reply payload is typed as
     * a plain String.
     */
    @GET("lifestyle/api/v1.0/realEstates/{realEstateId}/save")
    suspend fun saveRealEstateItem(
        @Path("realEstateId") id: Long
    ): Response<BaseResponse<String>>


    @HTTP(method = "DELETE", path = "lifestyle/api/v1.0/realEstates/savedPosts/{realEstateId}", hasBody = true)
    suspend fun deleteSavedRealEstate(
        @Path("realEstateId") id: Long
    ): Response<BaseResponse<String>>


    /**
     * Lists one user's real estate posts, selected by the path id and paged by nextId, parsed with
     * the same RealEstateResult as the general list.
     */
    @GET("lifestyle/api/v1.0/user/{userId}/realEstates")
    suspend fun getRealEstateTimelineList(
        @Path("userId") id: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<RealEstateResult>>


    /**
     * Search filters travel as multipart parts while nextId stays in the URL query, so a later
     * page can reuse the same parts map with a new nextId.
     */
    @Multipart
    @POST("lifestyle/api/v1.0/realEstatesSearch")
    suspend fun getRealEstateSearchResult(
        @PartMap parts: HashMap<String, RequestBody>,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<RealEstateResult>>


    /**
     * PUT on the feed collection URL; the post being changed is identified inside
     * SocialPostUpdateRequest, not in the path.
     */
    @PUT("newsfeed/api/v1.0/newsfeed")
    suspend fun createUpdatePost(
        @Body request: SocialPostUpdateRequest
    ): Response<BaseResponse<PostUploadResult>>


    /**
     * id is URL-encoded into the path; this call and getSocialPersonalInfo read two separate
     * resources under the same user.
     */
    @GET("newsfeed/api/v1.0/users/{id}/profile")
    suspend fun getSocialProfile(
        @Path("id") id: Long
    ): Response<BaseResponse<SocialProfileResult>>

    /**
     * Companion to getSocialProfile for the personalInfo sub-resource of the same user id.
     */
    @GET("newsfeed/api/v1.0/users/{id}/profile/personalInfo")
    suspend fun getSocialPersonalInfo(
        @Path("id") id: Long
    ): Response<BaseResponse<SocialPersonalInfoResult>>

    /**
     * Pages one user's gallery photos, with userId in the path and nextId in the query.
     */
    @GET("newsfeed/api/v1.0/users/{userId}/profile/gallery")
    suspend fun getGalleryPhotoByUserId(
        @Path("userId") userId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<GalleryResult>>

    /**
     * Returns a single SocialData, the same item type createSharePost returns, rather than a
     * wrapping result object.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}")
    suspend fun getSocialPostDetailById(
        @Path("postId") postId: Long
    ): Response<BaseResponse<SocialData>>


    /**
     * The share details go in the serialized SharePostRequest body, and the reply is the resulting
     * SocialData.
     */
    @POST("newsfeed/api/v1.0/newsfeed/share")
    suspend fun createSharePost(
        @Body request: SharePostRequest
    ): Response<BaseResponse<SocialData>>


    /**
     * Follow state changes through bodiless GETs on separate follow and unfollow paths; these
     * newsfeed calls and the shopping ones further down return the same FollowUnfollowResult.
     */
    @GET("newsfeed/api/v1.0/unfollow/user/{userId}")
    suspend fun doUnfollow(
        @Path("userId") userId: Long
    ): Response<BaseResponse<FollowUnfollowResult>>

    @GET("newsfeed/api/v1.0/follow/user/{userId}")
    suspend fun doFollow(
        @Path("userId") userId: Long
    ): Response<BaseResponse<FollowUnfollowResult>>

    /**
     * One endpoint for both directions: the request carries no like or unlike flag, only the post
     * id in the path.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/change_like_unlike")
    suspend fun socialLikeOrUnlike(
        @Path("postId") id: Long
    ): Response<BaseResponse<SocialLikeUnlikeResult>>

    /**
     * Pages the likers of a post; getSocialCommentLikeList reuses SocialPostLikeListResult for a
     * comment's likers.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/like")
    suspend fun getSocialPostLikeList(
        @Path("postId") postId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<SocialPostLikeListResult>>


    /**
     * Both ids fill path segments, post first and comment second; swapping the arguments would
     * address a different URL.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/like")
    suspend fun getSocialCommentLikeList(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<SocialPostLikeListResult>>

    /**
     * postId selects the post and the reply is a page of its comments, moved through with nextId.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/comment")
    suspend fun getSocialCommentById(
        @Path("postId") postId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<SocialCommentResult>>



    /**
     * Fetches one comment under a post by both ids, parsed as CommentList.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}")
    suspend fun getSocialCommentByCommentId(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long
    ): Response<BaseResponse<CommentList>>


    /**
     * POST to the same comment path that getSocialCommentById reads; the argument named id fills
     * {postId}.
     */
    @POST("newsfeed/api/v1.0/newsfeed/{postId}/comment")
    suspend fun giveSocialComment(
        @Path("postId") id: Long,
        @Body giveSocialCommentRequest: GiveSocialCommentRequest
    ): Response<BaseResponse<GiveSocialCommentResult>>

    /**
     * Like socialLikeOrUnlike, a bodiless GET with no direction flag, here addressed by post and
     * comment id.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/change_like_unlike")
    suspend fun giveLikeComment(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long
    ): Response<BaseResponse<CommentLikeResult>>

    /**
     * The reply text goes in the ReplyCommentRequest body while both ids sit in the path.
     */
    @POST("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/reply")
    suspend fun giveCommentReply(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long,
        @Body relyCommentRequest: ReplyCommentRequest
    ): Response<BaseResponse<GiveReplyResult>>


    /**
     * PUT with a serialized body; the reply payload is only a String.
     */
    @PUT("newsfeed/api/v1.0/users/profile/coverPhoto")
    suspend fun updateCoverPhoto(
        @Body updateCoverPhotoRequest: UpdateCoverPhotoRequest
    ): Response<BaseResponse<String>>

    /**
     * Same shape as updateCoverPhoto, for the profile quote.
     */
    @PUT("newsfeed/api/v1.0/users/profile/quote")
    suspend fun updateQuote(
        @Body quoteRequest: UpdateQuoteRequest
    ): Response<BaseResponse<String>>


    /**
     * Form-encoded PUT with a single required workTitle field, sent under the shopping service
     * path while the neighbouring profile updates use newsfeed.
     */
    @FormUrlEncoded
    @PUT("shopping/api/v1.0/users/profile/workTitle")
    suspend fun updateWorkTitle(
        @Field("workTitle") workTitle: String
    ): Response<BaseResponse<String>>

    /**
     * Reads with GET the same URL that giveCommentReply posts to, paged by nextId.
     */
    @GET("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/reply")
    suspend fun getSocialCommentReply(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long,
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<CommentReplyResult>>

    @DELETE("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}")
    suspend fun deleteSocialComment(
        @Path("postId") postId: Long,
        @Path("commentId") commentId: Long
    ): Response<BaseResponse<CommentDeleteResponse>>


    /**
     * Only the post id is in the path; the comment to change must be named inside
     * SocialCommentUpdateRequest.
     */
    @PUT("newsfeed/api/v1.0/newsfeed/{postId}/comment")
    suspend fun updateSocialComment(
        @Path("postId") postId: Long,
        @Body updateCommentRequest: SocialCommentUpdateRequest
    ): Response<BaseResponse<SocialCommentUpdateResponse>>


    @HTTP(method = "DELETE", path = "newsfeed/api/v1.0/newsfeed/{postId}", hasBody = true)
    suspend fun deleteSocialPost(
        @Path("postId") id: Long
    ): Response<BaseResponse<String>>


    /**
     * Takes no arguments; the reply payload is a bare list of TodayPopular rather than a paged
     * result object.
     */
    @GET("newsfeed/api/v1.0/newsfeed/today/popular")
    suspend fun getTodayPopular(
    ): Response<BaseResponse<ArrayList<TodayPopular>>>


    /**
     * type is a required query string sent on every call; shoppingGetReportType is the same call
     * on the shopping service.
     */
    @GET("newsfeed/api/v1.0/reportReasons")
    suspend fun getReportType(
        @Query("type") type: String
    ): Response<BaseResponse<ReportTypeResult>>

    /**
     * The post id goes in the path and reasonId is form-encoded in the body.
     */
    @FormUrlEncoded
    @POST("newsfeed/api/v1.0/newsfeed/{postId}/report")
    suspend fun reportPost(
        @Path("postId") id: Long,
        @Field("reasonId") reasonId: Long
    ): Response<BaseResponse<String>>


    /**
     * Same shape as reportPost, with the user id in the path instead of a post id.
     */
    @FormUrlEncoded
    @POST("newsfeed/api/v1.0/users/{userId}/report")
    suspend fun reportProfile(
        @Path("userId") id: Long,
        @Field("reasonId") reasonId: Long
    ): Response<BaseResponse<String>>


    /**
     * The reply payload is typed as Any, so no specific model is bound to it and callers get
     * whatever the converter produces for an untyped value.
     */
    @POST("uaa/api/v1.0/send_otp")
    suspend fun requestOTP(
        @Body otpRequest: OTPRequest
    ): Response<BaseResponse<Any>>


    /**
     * Posts a ForgetPasswordRequest to the forget_password endpoint and returns
     * ForgetPasswordResult.
     */
    @POST("uaa/api/v1.0/forget/forget_password")
    suspend fun checkRegister(
            @Body forgetPasswordRequest: ForgetPasswordRequest
    ): Response<BaseResponse<ForgetPasswordResult>>


    /**
     * Posts to forget/change_password, a separate route from changePassword, which uses
     * profile/change_password.
     */
    @POST("uaa/api/v1.0/forget/change_password")
    suspend fun createNewPassword(
            @Body createPasswordRequest: CreatePasswordRequest
    ): Response<BaseResponse<String>>



    /**
     * The userId argument fills the {id} path segment.
     */
    @GET("uaa/api/v1.0/profile/detail/{id}")
    suspend fun fetchUserProfile(
            @Path("id") userId: Long
    ): Response<BaseResponse<ViewProfileResult>>


    /**
     * Pages notifications with a required nextId.
     */
    @GET("newsfeed/api/v1.0/notifications")
    suspend fun getNotificationList(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<NotificationResult>>



    /**
     * PUT with no body parameter; since PUT requires a body, Retrofit sends an empty one, and the
     * notification is identified only by the path.
     */
    @PUT("newsfeed/api/v1.0/notifications/{notiId}/read")
    suspend fun putNotificationRead(
            @Path("notiId") notiId: Long
    ): Response<BaseResponse<String>>


    /**
     * Takes no arguments and parses the news category list as ImageSliderResultData.
     */
    @GET("news/api/v1.0/category")
    suspend fun fetchCategory(
    ): Response<BaseResponse<ImageSliderResultData>>

    /**
     * categoryId is typed nullable but fills a path segment, and Retrofit throws
     * IllegalArgumentException for a null path value, so a category id must be supplied.
     */
    @GET("news/api/v1.0/category/{categoryId}/news")
    suspend fun fetchNewsList(
            @Path("categoryId") categoryId: String?,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<NewsListResult>>

    /**
     * Fetches one news item by the id in its path.
     */
    @GET("news/api/v1.0/news/{postId}")
    suspend fun getDetailByNewId(
            @Path("postId") postId: Long
    ): Response<BaseResponse<NewsDetailResult>>


    /**
     * Pages the comments of one news item by nextId.
     */
    @GET("news/api/v1.0/news/{postId}/comments")
    suspend fun getCommentByNewsId(
            @Path("postId") postId: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<CommentResult>>


    /**
     * News likes take a LikeOrUnlikeRequest body on a fixed URL, unlike the newsfeed toggles that
     * carry the id in the path.
     */
    @POST("news/api/v1.0/news/like_or_unlike")
    suspend fun likeOrUnlike(
            @Body likeRequest: LikeOrUnlikeRequest
    ): Response<BaseResponse<LikeUnlikeResult>>

    /**
     * The fixed news/comment URL serves create (POST), update (PUT) and delete (DELETE), so each
     * request body carries which comment or news item is meant.
     */
    @POST("news/api/v1.0/news/comment")
    suspend fun giveComment(
            @Body giveCommentRequest: GiveCommentRequest
    ): Response<BaseResponse<GiveCommentResult>>

    /**
     * All three news comment calls return GiveCommentResult.
     */
    @PUT("news/api/v1.0/news/comment")
    suspend fun updateComment(
            @Body updateCommentRequest: UpdateCommentRequest
    ): Response<BaseResponse<GiveCommentResult>>

    @HTTP(method = "DELETE", path = "news/api/v1.0/news/comment", hasBody = true)
    suspend fun deleteComment(
            @Body deleteCommentRequest: DeleteCommentRequest
    ): Response<BaseResponse<GiveCommentResult>>

    /**
     * userId is a path segment and nextId is always sent; a null searchValue leaves that parameter
     * out of the URL.
     */
    @GET("newsfeed/api/v1.0/user/{userId}/fans")
    suspend fun getFansListByUserId(
            @Path("userId") userId: Long,
            @Query("nextId") nextId: Long,
            @Query("searchValue") searchValue : String?
    ): Response<BaseResponse<FanListResult>>


    /**
     * Same shape and null handling as getFansListByUserId, returning the same FanListResult for
     * followings.
     */
    @GET("newsfeed/api/v1.0/user/{userId}/followings")
    suspend fun getFollowingListByUserId(
            @Path("userId") userId: Long,
            @Query("nextId") nextId: Long,
            @Query("searchValue") searchValue : String?
    ): Response<BaseResponse<FanListResult>>


    /**
     * Shopping-service counterpart of doFollow, again a bodiless GET.
     */
    @GET("shopping/api/v1.0/follow/user/{userId}")
    suspend fun shoppingFollow(
            @Path("userId") userId: Long
    ): Response<BaseResponse<FollowUnfollowResult>>


    /**
     * Shopping-service counterpart of doUnfollow.
     */
    @GET("shopping/api/v1.0/unfollow/user/{userId}")
    suspend fun shoppingUnfollow(
            @Path("userId") userId: Long
    ): Response<BaseResponse<FollowUnfollowResult>>

    /**
     * Reads the shopping profile of a user as ShoppingUserProfile.
     */
    @GET("shopping/api/v1.0/users/{userId}/profile")
    suspend fun getShoppingTimeline(
            @Path("userId") userId: Long
    ): Response<BaseResponse<ShoppingUserProfile>>


    /**
     * Pages a user's shopping fans; unlike the newsfeed fan list it takes no search value.
     */
    @GET("shopping/api/v1.0/users/{userId}/fans")
    suspend fun getShoppingFanList(
            @Path("userId") userId: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<ShoppingFanResult>>


    /**
     * availableStatus and name are non-null, so both always appear in the query string, unlike the
     * nullable filters elsewhere.
     */
    @GET("shopping/api/v1.0/users/{userId}/shoppingfeed")
    suspend fun getShoppingItemByUserId(
            @Path("userId") userId: Long,
            @Query("nextId") nextId: Long,
            @Query("availableStatus") availableStatus: String,
            @Query("name") name: String
    ): Response<BaseResponse<ShoppingFeedResult>>


    /**
     * Same multipart layout as uploadRealEstateItem: each map entry becomes a named part and each
     * photo part is added as built.
     */
    @Multipart
    @POST("shopping/api/v1.0/shoppingfeed")
    suspend fun uploadShoppingItem(
            @PartMap parts: HashMap<String, RequestBody>,
            @Part photos: List<MultipartBody.Part>
    ): Response<BaseResponse<ShoppingFeedData>>

    /**
     * Updates go to a fixed shoppingfeed/update URL, so the item to change must be identified by
     * an entry in parts, not by the path.
     */
    @Multipart
    @POST("shopping/api/v1.0/shoppingfeed/update")
    suspend fun updateShoppingFeedById(
            @PartMap parts: HashMap<String, RequestBody>,
            @Part photos: List<MultipartBody.Part>
    ): Response<BaseResponse<ShoppingFeedData>>


    /**
     * Fetches one shopping item, returned with the same ShoppingFeedData model that upload and
     * update give back.
     */
    @GET("shopping/api/v1.0/shoppingfeed/{feedId}")
    suspend fun getShoppingFeedById(
            @Path("feedId") feedId: Long
    ): Response<BaseResponse<ShoppingFeedData>>


    /**
     * POST with a ShoppingStatus body on a fixed URL; the reply payload is a String.
     */
    @POST("shopping/api/v1.0/shoppingfeed/change_available_status")
    suspend fun changeShoppingStatus(
            @Body shoppingFeedRequest: ShoppingStatus
    ): Response<BaseResponse<String>>

    @HTTP(method = "DELETE", path = "shopping/api/v1.0/shoppingfeed/{feedId}", hasBody = true)
    suspend fun deleteShoppingItem(
            @Path("feedId") feedId: Long
    ): Response<BaseResponse<String>>


    /**
     * productName is non-null and always sent with nextId.
     */
    @GET("shopping/api/v1.0/shoppingfeed")
    suspend fun getShoppingFeedList(
            @Query("nextId") nextId: Long,
            @Query("productName") productName: String
    ): Response<BaseResponse<ShoppingFeedResult>>


    /**
     * photo may be null; Retrofit skips a null part, so a review without a picture sends only the
     * parts map.
     */
    @Multipart
    @POST("shopping/api/v1.0/shoppingfeed/{productId}/review")
    suspend fun giveShoppingItemReview(
            @Path("productId") id: Long,
            @PartMap parts: HashMap<String, RequestBody>,
            @Part photo: MultipartBody.Part?
    ): Response<BaseResponse<ShoppingReviewResult>>


    @DELETE("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/review/{reviewId}")
    suspend fun deleteShoppingItemReview(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Path("reviewId") reviewId: Long
    ): Response<BaseResponse<Any>>


    /**
     * Shopping-service counterpart of reportProfile: user id in the path, reasonId in the form.
     */
    @FormUrlEncoded
    @POST("shopping/api/v1.0/users/{userId}/report")
    suspend fun shoppingReportProfile(
            @Path("userId") id: Long,
            @Field("reasonId") reasonId: Long
    ): Response<BaseResponse<String>>


    /**
     * Same call as getReportType on the shopping service, with a required type query value.
     */
    @GET("shopping/api/v1.0/reportReasons")
    suspend fun shoppingGetReportType(
            @Query("type") type: String
    ): Response<BaseResponse<ReportTypeResult>>

    /**
     * Shopping-service counterpart of reportPost.
     */
    @FormUrlEncoded
    @POST("shopping/api/v1.0/shoppingfeed/{postId}/report")
    suspend fun shoppingReportPost(
            @Path("postId") id: Long,
            @Field("reasonId") reasonId: Long
    ): Response<BaseResponse<String>>


    /**
     * Pages the reviews of one shopping item.
     */
    @GET("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/reviews")
    suspend fun getReviewListByShoppingFeedId(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<ShoppingReviewListResult>>

    /**
     * replyId fills the last segment of the review path.
     */
    @DELETE("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/review/{replyId}")
    suspend fun deleteReviewReply(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Path("replyId") replyId: Long
    ): Response<BaseResponse<Any>>

    /**
     * Reads the same URL that giveShoppingItemReviewReply posts to, where the middle id is named
     * reviewId there and replyId here.
     */
    @GET("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/review/{replyId}/reply")
    suspend fun getReviewReplyListByShoppingFeedId(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Path("replyId") replyId: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<ShoppingReviewReplyList>>


    /**
     * Both ids sit in the path; parts carry the reply fields and a null photo is left out.
     */
    @Multipart
    @POST("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/review/{reviewId}/reply")
    suspend fun giveShoppingItemReviewReply(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Path("reviewId") reviewId: Long,
            @PartMap parts: HashMap<String, RequestBody>,
            @Part photo: MultipartBody.Part?
    ): Response<BaseResponse<ShoppingReviewReplyResult>>


    /**
     * GET and POST on the same savedProduct URL list and add saved products.
     */
    @GET("shopping/api/v1.0/savedProduct")
    suspend fun getSavedShoppingList(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<ShoppingSavedResult>>


    /**
     * The product id goes in the productId form field, not in the path.
     */
    @FormUrlEncoded
    @POST("shopping/api/v1.0/savedProduct")
    suspend fun savedShoppingItem(
            @Field("productId") id: Long
    ): Response<BaseResponse<String>>


    /**
     * Empty-bodied DELETE with the product id in the path.
     */
    @HTTP(method = "DELETE", path = "shopping/api/v1.0/savedProduct/{productId}", hasBody = true)
    suspend fun deleteSavedShoppingItem(
            @Path("productId") id: Long
    ): Response<BaseResponse<String>>


    /**
     * Fetches one review by feed and review id, parsed as ShoppingReviewListData.
     */
    @GET("shopping/api/v1.0/shoppingfeed/{feedId}/review/{reviewId}")
    suspend fun getShoppingReviewDetail(
            @Path("feedId") feedId: Long,
            @Path("reviewId") reviewId: Long
    ): Response<BaseResponse<ShoppingReviewListData>>

    /**
     * Only the feed id is in the path; the review is identified inside
     * ShoppingReviewUpdateRequest, and the reply type matches giveShoppingItemReview.
     */
    @PUT("shopping/api/v1.0/shoppingfeed/{shoppingFeedId}/review")
    suspend fun updateReview(
            @Path("shoppingFeedId") shoppingFeedId: Long,
            @Body shoppingReviewUpdateRequest: ShoppingReviewUpdateRequest
    ): Response<BaseResponse<ShoppingReviewResult>>


    /**
     * title, location and jobType are nullable filters and each null one is left out; for example
     * nextId = 0, title = null, location = 3, jobType = null gives jobs?nextId=0&location=3.
     */
    @GET("job/api/v1.0/jobs")
    suspend fun getJobFeedList(
            @Query("nextId") nextId: Long,
            @Query("title") title: String?,
            @Query("location") location: Long?,
            @Query("jobType") jobType: Long?
    ): Response<BaseResponse<JobFeedResult>>


    /**
     * Takes no arguments and returns the job type list.
     */
    @GET("job/api/v1.0/jobTypes")
    suspend fun getJobType(
    ): Response<BaseResponse<JobTypeResult>>


    /**
     * Unlike the newsfeed and shopping report reason calls, this one takes no type filter.
     */
    @GET("job/api/v1.0/reportReasons")
    suspend fun getJobReportType(
    ): Response<BaseResponse<ReportTypeResult>>

    /**
     * Job id in the path and reasonId in the form body.
     */
    @FormUrlEncoded
    @POST("job/api/v1.0/jobs/{jobId}/report")
    suspend fun reportJob(
            @Path("jobId") id: Long,
            @Field("reasonId") reasonId: Long
    ): Response<BaseResponse<String>>

    /**
     * Fetches one job, returned as JobDetailResult like createJobPost and updateJobPost.
     */
    @GET("job/api/v1.0/jobs/{jobId}")
    suspend fun getJobDetail(
            @Path("jobId") jobId: Long
    ): Response<BaseResponse<JobDetailResult>>

    /**
     * Takes no arguments and returns the job location list.
     */
    @GET("job/api/v1.0/locations")
    suspend fun getJobLocation(
    ): Response<BaseResponse<JobLocationResult>>


    @Multipart
    @POST("job/api/v1.0/jobs")
    suspend fun createJobPost(
            @PartMap parts: HashMap<String, RequestBody>?,
            @Part photo: MultipartBody.Part?,
            @Part("jobType") jobType : Long,
            @Part("location") location : Long,
            @Part("gender") gender : Int
    ): Response<BaseResponse<JobDetailResult>>


    /**
     * Empty-bodied DELETE with the job id in the path.
     */
    @HTTP(method = "DELETE", path = "job/api/v1.0/jobs/{jobId}", hasBody  =true)
    suspend fun deleteJobPost(
            @Path("jobId") jobId: Long
    ): Response<BaseResponse<String>>


    /**
     * Same part layout as createJobPost plus photoDeleteStatus, a Boolean part converted like the
     * numeric ones; a null photo is omitted.
     */
    @Multipart
    @POST("job/api/v1.0/jobs/{jobId}")
    suspend fun updateJobPost(
            @Path("jobId") jobId: Long,
            @PartMap parts: HashMap<String, RequestBody>?,
            @Part photo: MultipartBody.Part?,
            @Part("jobType") jobType : Long,
            @Part("location") location : Long,
            @Part("gender") gender : Int,
            @Part ("photoDeleteStatus") photoDeleteStatus : Boolean
    ): Response<BaseResponse<JobDetailResult>>


    /**
     * Pages saved jobs by nextId.
     */
    @GET("job/api/v1.0/saveJobs")
    suspend fun getSavedJobList(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<SavedJobResult>>


    /**
     * A bodiless GET in which only the job id in the path is sent.
     */
    @GET("job/api/v1.0/jobs/{jobId}/save")
    suspend fun saveJob(
            @Path("jobId") jobId: Long
    ): Response<BaseResponse<String>>


    /**
     * Empty-bodied DELETE with the job id in the path.
     */
    @HTTP(method = "DELETE", path = "job/api/v1.0/savedJobs/{jobId}", hasBody = true)
    suspend fun deleteSaveJob(
            @Path("jobId") jobId: Long
    ): Response<BaseResponse<String>>

    /**
     * Annotation order does not matter to Retrofit; a null deviceId leaves the form body with no
     * fields.
     */
    @POST("uaa/api/v1.0/logout")
    @FormUrlEncoded
    suspend fun logout(
            @Field("deviceId") deviceId: String?
    ): Response<BaseResponse<String>>


    //lifestyle

    @GET("lifestyle/api/v1.0/airConServices/serviceTypes")
    suspend fun getAirConServiceTypeList(
    ): Response<BaseResponse<ArrayList<AirconService>>>


    /**
     * A lookup list with no arguments, returned as a bare list of DesireTime.
     */
    @GET("lifestyle/api/v1.0/times")
    suspend fun getTimesList(
    ): Response<BaseResponse<ArrayList<DesireTime>>>


    /**
     * The reply payload is a bare list of Int values.
     */
    @GET("lifestyle/api/v1.0/durations")
    suspend fun getDuration(
    ): Response<BaseResponse<ArrayList<Int>>>

    @POST("lifestyle/api/v1.0/airConServices/orders")
    suspend fun createAirconServiceOrder(
            @Body createAirconServiceOrder: CreateAirconServiceOrder?
    ): Response<BaseResponse<String>>

    /**
     * The Int argument named serviceId is sent as the serviceCategoryId query value, and nextId is
     * always included.
     */
    @GET("lifestyle/api/v1.0/orders")
    suspend fun getAirconServiceOrderList(
            @Query("serviceCategoryId") serviceId: Int,
            @Query("nextId") nextId: Long,
    ): Response<BaseResponse<AirconServiceOrderHistoryListResult>>

    /**
     * The wire names differ from the Kotlin names: district is sent as from and zone as to, both
     * always present, while a null car_gate_name drops name from the query.
     */
    @GET("lifestyle/api/v1.0/carGates")
    suspend fun getCarGateList(
        @Query("nextId") nextId: Long,
        @Query("name") car_gate_name : String?,
        @Query("from") district : Long,
        @Query("to") zone : Long,
): Response<BaseResponse<CarGateListResult>>


    /**
     * Takes no arguments and returns the car gate city list.
     */
    @GET("lifestyle/api/v1.0/carGateCities")
    suspend fun getCarGateCity()
: Response<BaseResponse<CarGateCitiesListResult>>


    /**
     * The car gate id fills the path segment.
     */
    @GET("lifestyle/api/v1.0/carGates/{carGateId}")
    suspend fun getCarGateDetail( @Path("carGateId") id : Long
    ): Response<BaseResponse<CarGateDetail>>

    /**
     * Form-encoded with orderId in the path; rating is always sent, while a null comment leaves
     * that field out.
     */
    @POST("lifestyle/api/v1.0/orders/{orderId}/review")
    @FormUrlEncoded
    suspend fun createAirconReview(
            @Path("orderId") orderId: Long,
            @Field("rating") rating: Int,
            @Field("comment") comment: String?
    ): Response<BaseResponse<String>>







    //--------------car-rental-----------------------//
    @GET("lifestyle/api/v1.0/carRentals/save/posts")
    suspend fun getCarRentalSavedItemList(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<CarRentalSaveResult>>



    /**
     * A bodiless GET with the car rental id in the path.
     */
    @GET("lifestyle/api/v1.0/carRentals/{carRentalId}/save")
    suspend fun saveCarRentalItem(
            @Path("carRentalId") id: Long
    ): Response<BaseResponse<String>>



    @HTTP(method = "DELETE", path = "lifestyle/api/v1.0/carRentals/savedPosts/{carRentalId}", hasBody = true)
    suspend fun unsavedCarRental(
            @Path("carRentalId") id: Long
    ): Response<BaseResponse<String>>

    /**
     * Returns a bare list of SetUpDataModel; getAirconTypeList, getAirconPowerList and
     * getBuildingTypeList share this reply shape.
     */
    @GET("lifestyle/api/v1.0/carTypes")
    suspend fun getCarTypeList(
    ): Response<BaseResponse<ArrayList<SetUpDataModel>>>

    /**
     * Pages one user's car rentals, parsed with the same CarRentalListResult as the general list.
     */
    @GET("lifestyle/api/v1.0/user/{userId}/carRentals")
    suspend fun getCarRentalTimelineList(
            @Path("userId") id: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<CarRentalListResult>>

    /**
     * Fetches one car rental by the id in its path.
     */
    @GET("lifestyle/api/v1.0/carRentals/{id}")
    suspend fun getCarRentalDetail(
            @Path("id") id: Long
    ): Response<BaseResponse<CarRentalDetailResult>>

    @Multipart
    @POST("lifestyle/api/v1.0/carRentalSearch")
    suspend fun getCarRentalSearchResult(
            @PartMap parts: HashMap<String, RequestBody>?,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<CarRentalListResult>>

    //------------------------car-rental-------------------//



    @Multipart
    @POST("lifestyle/api/v1.0/carRentals/{carRentalId}")
    suspend fun editCarRentalItem(
            @Path("carRentalId") id: Long,
            @PartMap parts: HashMap<String, RequestBody>?,
            @Part photo: List<MultipartBody.Part>?
    ): Response<BaseResponse<CarRentalDetailResult>>


    /**
     * A null photo list is skipped like any other null part, while parts must still not be null.
     */
    @Multipart
    @POST("lifestyle/api/v1.0/carRentals")
    suspend fun uploadCarRentalItem(
            @PartMap parts: HashMap<String, RequestBody>?,
            @Part photo: List<MultipartBody.Part>?
    ): Response<BaseResponse<CarRentalDetailResult>>

    /**
     * Empty-bodied DELETE of the item itself, distinct from deleteSavedRealEstate, which removes
     * only the saved entry.
     */
    @HTTP(method = "DELETE", path = "lifestyle/api/v1.0/realEstates/{realEstateId}", hasBody = true)
    suspend fun deleteRealEstate(
            @Path("realEstateId") id: Long
    ): Response<BaseResponse<String>>

    /**
     * Empty-bodied DELETE of the car rental itself, distinct from unsavedCarRental.
     */
    @HTTP(method = "DELETE", path = "lifestyle/api/v1.0/carRentals/{carRentalId}", hasBody = true)
    suspend fun deleteCarRental(
            @Path("carRentalId") id: Long
    ): Response<BaseResponse<String>>


    /**
     * Chat pages by a String nextId rather than a Long, and a null nextId leaves it out of the
     * query entirely.
     */
    @GET("chat/api/v1.0/conversations")
    suspend fun getChatUserList(
            @Query("nextId") nextId: String?
    ): Response<BaseResponse<ChatListResult>>


    /**
     * Both query values are nullable and each null one is dropped from the URL.
     */
    @GET("chat/api/v1.0/conversations/users")
    suspend fun searchChatUserList(
            @Query("nextId") nextId: String?,
            @Query("keyword") keyword: String?
    ): Response<BaseResponse<SearchUserListResult>>


    /**
     * A POST used for reading: nextId goes in the query while ChatGalleryRequest is the body,
     * which must be non-null at call time.
     */
    @POST("chat/api/v1.0/gallery/images")
    suspend fun getConversationPhotoList(
            @Query("nextId") nextId: String?,
            @Body chatGalleryRequest: ChatGalleryRequest?
    ): Response<BaseResponse<ChatGalleryResult>>


    /**
     * Takes no arguments and returns the fuel provider list.
     */
    @GET("rates/api/v1.0/fuel_providers")
    suspend fun getFuelProvider(
    ): Response<BaseResponse<FuelProviderResult>>


    /**
     * The provider id fills the {id} path segment.
     */
    @GET("rates/api/v1.0/fuel_providers/{id}/fuel_rates")
    suspend fun getFuelRateByProviderId(
           @Path("id") id : Long
    ): Response<BaseResponse<FuelRateResult>>


    /**
     * Mapped to the private banks' latest_exchange_rates path and parsed as MoneyChangerResult.
     */
    @GET("rates/api/v1.0/private_banks/latest_exchange_rates")
    suspend fun getMoneyChangerRate(
    ): Response<BaseResponse<MoneyChangerResult>>

    /**
     * Takes no arguments and returns GoldPriceResult.
     */
    @GET("rates/api/v1.0/gold_prices")
    suspend fun getGoldPrice(
    ): Response<BaseResponse<GoldPriceResult>>

    /**
     * Takes no arguments and returns the private bank list.
     */
    @GET("rates/api/v1.0/private_banks")
    suspend fun getPrivateBankList(
    ): Response<BaseResponse<PrivateBankListResult>>

    /**
     * Takes no arguments and returns the central bank rates.
     */
    @GET("rates/api/v1.0/central_bank/exchange_rates")
    suspend fun getCentralBankExchangeRate(
    ): Response<BaseResponse<CentralBankExchangeRateResult>>

    /**
     * The bank id fills the {bankId} path segment.
     */
    @GET("rates/api/v1.0/private_banks/{bankId}/exchange_rates")
    suspend fun getPrivateBankExchangeRate(
           @Path("bankId") id : Long
    ): Response<BaseResponse<PrivateBankExchangeRateResult>>

    /**
     * The internet speed id fills the path segment and selects the price list.
     */
    @GET("rates/api/v1.0/internet_speeds/{internetSpeedId}/internet_prices")
    suspend fun getInternetPriceList(
            @Path("internetSpeedId") id : Long
    ): Response<BaseResponse<InternetPriceResult>>

    /**
     * Takes no arguments and returns the internet speed list.
     */
    @GET("rates/api/v1.0/internet_speeds")
    suspend fun getInternetSpeedList(
    ): Response<BaseResponse<InternetSpeedListResult>>


    /**
     * Takes no arguments and returns the food blog categories.
     */
    @GET("directory/api/v1.0/foodBlogs/categories")
    suspend fun getFoodCategoryList(
    ): Response<BaseResponse<FoodCategoryResult>>


    /**
     * nextId is always sent, while a null title or categoryId is dropped from the query.
     */
    @GET("directory/api/v1.0/foodBlogs")
    suspend fun getFoodBlogList(
        @Query("nextId") nextId: Long,
        @Query("title") title: String?,
        @Query("categoryId") categoryId: Long?
    ): Response<BaseResponse<FoodBlogResult>>

    /**
     * Parsed with the same FoodBlogResult as the general food blog list.
     */
    @GET("directory/api/v1.0/savedFoodBlogs")
    suspend fun getSavedFoodBlogList(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<FoodBlogResult>>


    /**
     * A bodiless GET with the food blog id in the path.
     */
    @GET("directory/api/v1.0/foodBlogs/{foodBlogId}/save")
    suspend fun saveFoodBlog(
            @Path("foodBlogId") foodBlogId: Long
    ): Response<BaseResponse<String>>


    /**
     * Empty-bodied DELETE on the savedFoodBlogs path.
     */
    @HTTP(method = "DELETE", path = "directory/api/v1.0/savedFoodBlogs/{foodBlogId}", hasBody = true)
    suspend fun deleteSavedFoodBlog(
            @Path("foodBlogId") foodBlogId: Long
    ): Response<BaseResponse<String>>


    /**
     * Pages directory categories by nextId.
     */
    @GET("directory/api/v1.0/categories")
    suspend fun getDirectoryCategory(
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<DirectoryCategoryResult>>


    /**
     * categoryId in the path selects whose subcategories are paged.
     */
    @GET("directory/api/v1.0/categories/{categoryId}/subCategories")
    suspend fun getDirectorySubCategory(
            @Path("categoryId") categoryId: Long,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<DirectorySubcategoryResult>>


    /**
     * zoneId, townshipId and nextId are always sent, while a null name is dropped from the query.
     */
    @GET("directory/api/v1.0/subcategories/{subCategoryId}/services?")
    suspend fun getDirectoryDetail(
            @Path("subCategoryId") subCategoryId: Long,
            @Query("zoneId") zoneId: Long,
            @Query("townshipId") townshipId: Long,
            @Query("name") name: String?,
            @Query("nextId") nextId: Long
    ): Response<BaseResponse<DirectoryDetailResult>>


    /**
     * Takes no arguments and returns the zone list.
     */
    @GET("directory/api/v1.0/zones")
    suspend fun getZoneList(
    ): Response<BaseResponse<DirectoryZoneResult>>


    /**
     * Townships of one zone, selected by zoneId in the path.
     */
    @GET("directory/api/v1.0/zones/{zoneId}/townships")
    suspend fun getTownshipList(
            @Path("zoneId") zoneId: Long
    ): Response<BaseResponse<TownshipResult>>


    /**
     * year is a required Int query value.
     */
    @GET("directory/api/v1.0/holidays")
    suspend fun getPublicHoliday(
        @Query("year") year : Int
    ): Response<BaseResponse<PublicHolidayResult>>


    /**
     * nextId and zoneId are always sent; a null township is left out.
     */
    @GET("directory/api/v1.0/postalCodes")
    suspend fun getPostalCodes(
        @Query("nextId") nextId : Long,
        @Query("zoneId") zoneId : Long,
        @Query("township") township : String?
    ): Response<BaseResponse<PostalCodesResult>>


    /**
     * The argument named foodBlogId is sent as the title query parameter; a null one, or a null
     * location, is left out.
     */
    @GET("directory/api/v1.0/travelBlogs")
    suspend fun getTravelBlogList(
        @Query("nextId") nextId: Long,
        @Query("title") foodBlogId: String?,
        @Query("location") location: Long?
    ): Response<BaseResponse<TravelBlogResult>>


    /**
     * A bodiless GET with the travel blog id in the path.
     */
    @GET("directory/api/v1.0/travelBlogs/{travelBlogId}/save")
    suspend fun saveTravelBlog(
        @Path("travelBlogId") travelBlogId: Long
    ): Response<BaseResponse<String>>


    /**
     * Empty-bodied DELETE on the savedTravelBlog path.
     */
    @HTTP(method = "DELETE", path = "directory/api/v1.0/savedTravelBlog/{travelBlogId}", hasBody = true)
    suspend fun deleteSavedTravelBlog(
        @Path("travelBlogId") travelBlogId: Long
    ): Response<BaseResponse<String>>

    /**
     * Pages saved travel blogs as SavedTravelBlogResult.
     */
    @GET("directory/api/v1.0/savedTravelBlog")
    suspend fun getSavedTravelBlogList(
        @Query("nextId") nextId: Long
    ): Response<BaseResponse<SavedTravelBlogResult>>


    /**
     * Fetches one travel blog by the id in its path.
     */
    @GET("directory/api/v1.0/travelBlogs/{id}")
    suspend fun getTravelDetail(
            @Path("id") id: Long
    ): Response<BaseResponse<TravelDetailResult>>


    /**
     * Fetches one food blog by the id in its path.
     */
    @GET("directory/api/v1.0/foodBlogs/{id}")
    suspend fun getFoodBlogDetail(
            @Path("id") id: Long
    ): Response<BaseResponse<FoodBlogDetailResult>>


    /**
     * Addresses the comment under an order path, with postId filling {postId}; the DELETE carries
     * an empty body.
     */
    @HTTP(method = "DELETE", path = "lifestyle/api/v1.0/orders/{postId}/comments/{commentId}", hasBody = true)
    suspend fun deleteLifeStyleComment(
            @Path("postId") postId : Long,
            @Path("commentId") commentId : Long
            ): Response<BaseResponse<String>>


    /**
     * Same path as deleteLifeStyleComment, with the new content in LifestyleCommentRequest.
     */
    @PUT("lifestyle/api/v1.0/orders/{postId}/comments/{commentId}")
    suspend fun updateLifeStyleComment(
            @Path("postId") postId : Long,
            @Path("commentId") commentId : Long,
            @Body lifestyleCommentRequest : LifestyleCommentRequest
    ): Response<BaseResponse<String>>


    /**
     * The body parameter comes before the path one; Retrofit binds by annotation, so the order has
     * no effect on the request.
     */
    @POST("lifestyle/api/v1.0/orders/{postId}/comments")
    suspend fun createComment(
            @Body lifestyleCommentRequest : LifestyleCommentRequest,
            @Path("postId") postId : Long
    ): Response<BaseResponse<String>>


    /**
     * Same orders/{id}/comments URL as createComment, named orderId here; the reply is a bare
     * list.
     */
    @GET("lifestyle/api/v1.0/orders/{orderId}/comments")
    suspend fun getLifeStyleComments(
            @Path("orderId") orderId : Long
    ): Response<BaseResponse<ArrayList<LifestyleCommentResult>>>

    /**
     * serviceId fills the segment under vendorTypes, and the reply is a bare list of
     * HouseKeepingService.
     */
    @GET("lifestyle/api/v1.0/housekeepingServices/vendorTypes/{serviceId}/serviceTypes")
    suspend fun getHouseKeepingServiceTypes(
           @Path("serviceId") serviceId : Long
    ): Response<BaseResponse<ArrayList<HouseKeepingService>>>

    /**
     * vendorId fills the vendorTypes segment and houseKeepingServiceId the serviceTypes segment,
     * while zoneId, townshipId and nextId are always in the query.
     */
    @GET("lifestyle/api/v1.0/housekeepingServices/vendorTypes/{vendorId}/serviceTypes/{houseKeepingServiceId}/vendors")
    suspend fun getHouseKeepingVendorList(
            @Path("vendorId") vendorId : Long,
            @Path("houseKeepingServiceId") houseKeepingServiceId: Long,
            @Query("zoneId") zoneId : Long,
            @Query("townshipId") townshipId : Long,
            @Query("nextId") nextId : Long
    ): Response<BaseResponse<HouseKeepingVendorList>>


    /**
     * categoryId fills the path; zone, township and nextId are always sent.
     */
    @GET("lifestyle/api/v1.0/housekeepingServices/subServiceCategories/{categoryId}/packages")
    suspend fun getCompanyPackage(
            @Path("categoryId") categoryId : Long,
            @Query("zoneId") zoneId : Long,
            @Query("townshipId") townshipId : Long,
            @Query("nextId") nextId : Long,
    ): Response<BaseResponse<HouseKeepingPackageResult>>



    /**
     * The vendor id fills the cleanerProfile path segment.
     */
    @GET("lifestyle/api/v1.0/housekeepingServices/cleanerProfile/{vendorId}")
    suspend fun getHouseKeeperVendorDetail(
            @Path("vendorId") vendorId: Long,
          ): Response<BaseResponse<HouseKeeperDetail>>



    /**
     * The argument named serviceId fills the order path segment.
     */
    @GET("lifestyle/api/v1.0/airConServices/orders/{serviceId}")
    suspend fun getAirconServiceOrderDetail(
            @Path("serviceId") serviceId : Long
    ): Response<BaseResponse<AirconServiceDetailResult>>


    /**
     * Returns a bare list of SetUpDataModel like getCarTypeList.
     */
    @GET("lifestyle/api/v1.0/airConServices/airConTypes")
    suspend fun getAirconTypeList(
      ): Response<BaseResponse<ArrayList<SetUpDataModel>>>


    /**
     * Returns a bare list of HouseKeepingCompanyCategory for the serviceId in the path.
     */
    @GET("lifestyle/api/v1.0/seviceCategories/{serviceId}/subServiceCategories")
    suspend fun getHouseKeepingSubCategory(
            @Path("serviceId") serviceId: Long,
    ): Response<BaseResponse<ArrayList<HouseKeepingCompanyCategory>>>


    /**
     * zoneId, townshipId and nextId are always sent; a null name is dropped.
     */
    @GET("lifestyle/api/v1.0/airConServices/vendors")
    suspend fun getAirconVendorList(
            @Query("zoneId") zoneId: Long,
            @Query("townshipId") townshipId: Long,
            @Query("nextId") nextId: Long,
            @Query("name") name: String?
    ): Response<BaseResponse<AirconVendorList>>

    /**
     * Returns a bare list of SetUpDataModel like getCarTypeList.
     */
    @GET("lifestyle/api/v1.0/airConServices/airConPowers")
    suspend fun getAirconPowerList(
    ): Response<BaseResponse<ArrayList<SetUpDataModel>>>


    /**
     * serviceName is URL-encoded as one path segment, so a slash in it is escaped rather than
     * adding a segment, and a null value makes Retrofit throw.
     */
    @GET("lifestyle/api/v1.0/{serviceName}/terms")
    suspend fun getServiceTermsAndConditions(
            @Path("serviceName") serviceName : String?
    ): Response<BaseResponse<TermsAndConditionsResult>>


    /**
     * Returns a bare list of SetUpDataModel like getCarTypeList.
     */
    @GET("lifestyle/api/v1.0/realEstates/building/types")
    suspend fun getBuildingTypeList(
    ): Response<BaseResponse<ArrayList<SetUpDataModel>>>


    /**
     * Company orders post to housekeepingServices/company/orders, while createHouseKeepingOrder
     * posts freelancer orders to housekeepingServices/orders.
     */
    @POST("lifestyle/api/v1.0/housekeepingServices/company/orders")
    suspend fun createHouseKeepingCompanyOrder(
            @Body  submitHouseKeepingOrderRequest: SubmitCompanyHouseKeepingOrderRequest
    ): Response<BaseResponse<String>>


    /**
     * POST with no body parameter, so Retrofit sends an empty body and the order is identified
     * only by the path.
     */
    @POST("lifestyle/api/v1.0/orders/{serviceId}/cancel")
    suspend fun cancelAirconServiceOrder(
            @Path("serviceId") serviceId: Long
    ): Response<BaseResponse<String>>


    /**
     * Takes a SubmitFreelancerHouseKeepingOrderRequest body; the reply payload is a String.
     */
    @POST("lifestyle/api/v1.0/housekeepingServices/orders")
    suspend fun createHouseKeepingOrder(
            @Body  submitHouseKeepingOrderRequest: SubmitFreelancerHouseKeepingOrderRequest
    ): Response<BaseResponse<String>>

    /**
     * The argument named serviceId fills the order path segment.
     */
    @GET("lifestyle/api/v1.0/housekeepingServices/orders/{serviceId}")
    suspend fun getHouseKeepingOrderDetail(
            @Path("serviceId") serviceId : Long
    ): Response<BaseResponse<HouseKeepingDetailResult>>


    //---------------- app version ------------------//
    @FormUrlEncoded
    @POST("uaa/api/v1.0/appVersionCheck")
    suspend fun checkUpdateVersion(
            @Field("deviceOsType") deviceOsType: String,
            @Field("versionName") versionName: String
    ): Response<BaseResponse<AppVersion>>


    /**
     * Posts a ChangePasswordRequest to profile/change_password, a separate route from
     * createNewPassword.
     */
    @POST("uaa/api/v1.0/profile/change_password")
    suspend fun changePassword(
            @Body changePasswordRequest: ChangePasswordRequest
    ): Response<BaseResponse<String>>




}
