package com.telsavan.restful;

import com.telsavan.entities.models.AcceptAgreementModel;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.ChangePasswordModel;
import com.telsavan.entities.models.ConfirmationModel;
import com.telsavan.entities.models.ConfirmationStatusModel;
import com.telsavan.entities.models.DeleteMerchantModel;
import com.telsavan.entities.models.DeleteUserModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.IfThenFiRequestModel;
import com.telsavan.entities.models.IfThenFiResponseModel;
import com.telsavan.entities.models.LoginModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MechantShareRequestModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.telsavan.entities.models.RegisterGCMRequestModel;
import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;
import com.telsavan.entities.models.RequestServiceRequestModel;
import com.telsavan.entities.models.SendFeedbackModel;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.entities.models.UnRegisterGCMRequestModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.VariableModel;
import com.telsavan.entities.models.WifiApproveSharesRequestModel;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiNewShareRequestModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.telsavan.entities.models.WifiRequestApproveSharesRequestModel;
import com.telsavan.entities.models.geocodemodel.GoogleAdressResponseModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service definition. Relative paths resolve against the base URL of the Retrofit
 * instance that builds it, and an absolute URL such as the geocode one replaces that base. With
 * the Rx call adapter, nothing is sent until the returned Observable is subscribed to. Several
 * methods share GET merchants and differ only in the query they send: getListMerchant,
 * getMerchantByBssId, isConnectBssidInUse, searchMerchant and getListMyNetwork. The server's
 * answer must match the declared type, a single MapResponseModel for getMerchantByBssId and a list
 * for the rest, or conversion fails on the Observable's error path. getListFeatureContentMerchant
 * and getListFeatureByMerchant map to the same GET feed/{merchantId}. The JSON Content-type header
 * is repeated on each method instead of being set once on the client. The multipart uploads omit
 * it, because a multipart body carries its own content type.
 */
public interface RestfulApi {

	//GET.
	@GET("me/avatar")
	@Headers({ "Content-type: application/json" })
	Observable<UserModel> getLoginUserProfileAvatar();

	/**
	 * This only reads me/profile. Changes go through editUserProfile, which POSTs to the same path
	 * and returns a BaseFiModel, not the updated UserModel.
	 */
	@GET("me/profile")
	@Headers({ "Content-type: application/json" })
	Observable<UserModel> getLoginUserProfile();
	
	/**
	 * The UserModel is serialized by whatever converter the Retrofit instance was built with.
	 * Fields the server treats as read-only ride along in the same body.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("me/profile")
	Observable<BaseFiModel> editUserProfile(@Body UserModel userModel);
	
	// get all request to wifi
	@GET("acceptions/Pending")
	@Headers({ "Content-type: application/json" })
	Observable<List<WifiGetAllRequestToWifiResponseModel>> getAllWifiRequest();
		
	/***
	 * Registering user.
	 * 
	 * @param model The register model.
	 * @return The result model.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("registration")
	Observable<UserModel> registration(@Body RegisterModel model);

	/***
	 * Logging in user.
	 * 
	 * @param model The login model.
	 * @return The token model.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("login")
	Observable<TokenModel> login(@Body LoginModel model);

	/***
	 * Sending forgot password request to the server.
	 * 
	 * @param email The email address.
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("users/mail/password/{email}")
	Observable<BaseFiModel> forgotPassword(@Path("email") String email);

	/***
	 * Confirming user account after registration.
	 * 
	 * @param model The user confirmation model.
	 * @return The result of confirmation.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("confirmation")
	Observable<ConfirmationStatusModel> confirm(@Body ConfirmationModel model);

	/***
	 * Change user's password.
	 * 
	 * @param model
	 *            The {@link ChangePasswordModel}.
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("me/password")
	Observable<BaseFiModel> changePassword(@Body ChangePasswordModel model);
	// Delete user account.

	@HTTP(method = "DELETE", path = "me/account", hasBody = true)
	@Headers({ "Content-type: application/json" })
	Observable<BaseFiModel> deleteUser(@Body DeleteUserModel deleteUserModel);

	/**
	 * Retrofit URL-encodes the id before substituting it into {requestId}. The literal path
	 * acceptions/Pending, read by getAllWifiRequest, shares the acceptions prefix, so an id equal
	 * to "Pending" would address that same path.
	 */
	@Headers({ "Content-type: application/json" })
    @POST("acceptions/{requestId}")
    Observable<BaseFiModel> approveShare(@Path("requestId") String id,@Body WifiApproveSharesRequestModel model);

	/**
	 * Create new network.
	 * */
	@Headers({ "Content-type: application/json" })
	@POST("merchants")
	Observable<MapResponseModel> createNewNetwork(@Body MyNetworkCreateNewModel model);

	/**
	 * Create and update send the same MyNetworkCreateNewModel. Only the path differs: merchants
	 * for create, merchants/{merchantId} for update. newMerchantShare also POSTs to merchants, but
	 * with a MechantShareRequestModel and a WifiNewShareResponseModel result, so the body type
	 * alone decides which operation the server sees.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("merchants/{merchantId}")
	Observable<MapResponseModel> updateNewNetwork(@Path("merchantId")String merchantId,@Body MyNetworkCreateNewModel model);

	/**
	 * Accept agreement for user.
	 * */
	@Headers({ "Content-type: application/json" })
	@POST("me/variables/agreement")
	Observable<BaseFiModel> acceptAgreement(@Body AcceptAgreementModel model);

	/**
	 * Create new share.
	 * */
	@Headers({ "Content-type: application/json" })
	@POST("shares")
	Observable<WifiNewShareResponseModel> newWifiShare(@Body WifiNewShareRequestModel model);
	/**
	 * Request Wifi share
	 */
	@Headers({ "Content-type: application/json" })
	@POST("acceptions")
	Observable<BaseFiModel> requestWifiShare(@Body WifiRequestApproveSharesRequestModel model);

	/**
	 * Create merchant share.
	 * */
	@Headers({ "Content-type: application/json" })
	@POST("merchants")
	Observable<WifiNewShareResponseModel> newMerchantShare(@Body MechantShareRequestModel model);

	/**
	 * Upload user avatar to server.
	 * */
	@Multipart
	@POST("me/avatar")
	Observable<BaseFiModel> uploadUserAvatar(@Part MultipartBody.Part file);


	/**
	 * Upload merchantLocationModel avatar to server.
	 * */
	@Multipart
	@POST("merchants/{merchantId}/avatar")
	Observable<MapResponseModel> uploadMerchantAvatar(@Path("merchantId") String merchantId, @Part("description") String description, @Part MultipartBody.Part file);

	/**
	 * Upload merchantLocationModel cover to server.
	 * */
	@Multipart
	@POST("merchants/{merchantId}/cover")
	Observable<MapResponseModel> uploadMerchantCover(@Path("merchantId") String merchantId, @Part("description") String description, @Part MultipartBody.Part file);

	/***
	 * Resend confirmation pin.
	 *
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("me/reconfirmation")
	Observable<BaseFiModel> resendPin();

	@HTTP(method = "DELETE", path = "merchants/{merchantId}", hasBody = true)
	@Headers({ "Content-type: application/json" })
	Observable<BaseFiModel> deleteMerchantById(@Path("merchantId") String merchantId,@Body DeleteMerchantModel model);

	/***
	 * Request IfThenFi type.
	 *
	 * @param ifThenFiRequestModel
	 *            The {@link IfThenFiRequestModel}
	 * @return The {@link IfThenFiResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("requests")
	Observable<IfThenFiResponseModel> requestIfThenFi(
			@Body IfThenFiRequestModel ifThenFiRequestModel);

	/***
	 * Merchant use deal.
	 *
	 * @param merchantId
	 *            The merchant Id.
	 * @param dealId
	 *            The deal Id.
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("deals/{merchantId}/{dealId}/usedeals")
	Observable<BaseFiModel> merchantUseDeal(
			@Path("merchantId") String merchantId, @Path("dealId") String dealId);

	/***
	 * Register GCM id.
	 *
	 * @param requestModel
	 *            The {@link RegisterGCMRequestModel}
	 * @return The {@link RegisterGCMResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("notifications/subscription")
	Observable<RegisterGCMResponseModel> registerGCM(
			@Body RegisterGCMRequestModel requestModel);

	/***
	 * Unregister GCM id.
	 *
	 * @param requestModel
	 *            The {@link UnRegisterGCMRequestModel}
	 * @return The {@link UnRegisterGCMResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("notifications/unsubscription")
	Observable<UnRegisterGCMResponseModel> unRegisterGCM(
			@Body UnRegisterGCMRequestModel requestModel);

	/***
	 * Send feedback.
	 *
	 * @param sendFeedbackModel
	 *            The {@link SendFeedbackModel}.
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("feedback")
	Observable<BaseFiModel> sendFeedback(
			@Body SendFeedbackModel sendFeedbackModel);

	/***
	 * Get list all merchants.
	 *
	 * @param options
	 *            Get parameters.
	 * @return The {@link MapResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants")
	Observable<List<MapResponseModel>> getListMerchant(@QueryMap HashMap<String, String> options);

	/***
	 * Get list all deals .
	 *
	 * @return The {@link MerchantDealResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("deals")
	Observable<List<MerchantDealResponseModel>> getAllDeals(@QueryMap HashMap<String, String> options);

	/**
	 * Get wifi shares.
	 */

	@Headers({ "Content-type: application/json" })
	@GET("shares")
	Observable<List<WifiNewShareResponseModel>> getWifiShares(@QueryMap HashMap<String, String> options);

	/***
	 * Get merchant by bssid
	 *
	 * @return The {@link MapResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants")
	Observable<MapResponseModel> getMerchantByBssId(@QueryMap HashMap<String, String> options);

	/***
	 * Check bssid is connect
	 *
	 * @return The {@link MapResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants")
	Observable<List<MapResponseModel>> isConnectBssidInUse(@QueryMap HashMap<String, String> options);

	/***
	 * Get merchant by merchant id .
	 *
	 * @return The {@link MapResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants/{merchantId}")
	Observable<MapResponseModel> getMerchantByMerchantId(@Path("merchantId") String merchantId);

	/***
	 * Get list statid ad.
	 *
	 * @return The {@link AdResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("ads/{merchantId}")
	Observable<List<AdResponseModel>> getStatidAd(@Path("merchantId") String merchantId);

	/***
	 * Get list deal.
	 *
	 * @return The {@link MerchantDealResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("deals/{merchantId}")
	Observable<List<MerchantDealResponseModel>> getListDealByMerchantId(
			@Path("merchantId") String merchantId, @QueryMap HashMap<String, String> options);

	/***
	 * Get list request service.
	 *
	 * @return The {@link RequestServiceModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("services")
	Observable<List<RequestServiceModel>> getListRequestService();

	/***
	 * Get list report network category.
	 *
	 * @return The {@link NetworkCategoriesModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("categories")
	Observable<List<NetworkCategoriesModel>> getListNetworkCategories();

	/***
	 * Get list request service category.
	 *
	 * @return The {@link RequestServiceCategoryModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("services/categories")
	Observable<List<RequestServiceCategoryModel>> getListRequestServiceCategory();

	/***
	 * Get list freebie photo.
	 *
	 * @return The {@link MerchantFreebieResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("freebies/{merchantId}/photos")
	Observable<List<MerchantFreebieResponseModel>> getListFreebiePhotoByMerchantId(
			@Path("merchantId") String merchantId, @QueryMap HashMap<String, String> options);

	/***
	 * Get list user connected to merchant.
	 *
	 * @return The {@link UserModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants/{merchantId}/users")
	Observable<List<UserModel>> getListUserConnectedToMerchant(@Path("merchantId") String merchantId);

	/***
	 * Get list merchant feature.
	 *
	 * @return The {@link HappeningNowResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("feed")
	Observable<List<HappeningNowResponseModel>> getListFeatureGlobal(@QueryMap HashMap<String, String> options);

	/***
	 * Get list merchant feature.
	 *
	 * @return The {@link HappeningNowResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("feed/{merchantId}")
	Observable<List<HappeningNowResponseModel>> getListFeatureContentMerchant(@Path("merchantId") String merchantId, @QueryMap HashMap<String, String> options);
	/***
	 * Get list merchant feature by merchant.
	 *
	 * @return The {@link HappeningNowResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("feed/{merchantId}")
	Observable<List<HappeningNowResponseModel>> getListFeatureByMerchant(@Path("merchantId") String merchantId, @QueryMap HashMap<String, String> options);

	/***
	 * Get list freebie file.
	 *
	 * @return The {@link MerchantFreebieResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("freebies/{merchantId}/files")
	Observable<List<MerchantFreebieResponseModel>> getListFreebieFileByMerchantId(@Path("merchantId") String merchantId,
																				  @QueryMap HashMap<String, String> options);

	/***
	 * Get list vairable.
	 *
	 * @return The {@link VariableModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("me/variables")
	Observable<List<VariableModel>> getVariable();

	/***
	 * Get list geocoding googole api address.
	 *
	 * @return The {@link GoogleAdressResponseModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@GET("http://maps.googleapis.com/maps/api/geocode/json")
	Observable<GoogleAdressResponseModel> getListGoogleAdress(
			@Query("address") String address);

	/***
	 * Request service.
	 *
	 * @param requestServiceRequestModel
	 *            The {@link RequestServiceRequestModel}.
	 * @return The {@link BaseFiModel}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("services/request")
	Observable<BaseFiModel> requestService(
			@Body RequestServiceRequestModel requestServiceRequestModel);

	/***
	 * Get list shout chat request
	 *
	 * @param merchantId
	 *            The {@link String}.
	 * @return The {@link ShoutMessageModel}
	 */
	@Headers({ "Content-type: application/json" })
	@GET("chat/{merchantId}")
	Observable<List<ShoutMessageModel>> getListShoutChat(@Path("merchantId") String merchantId, @QueryMap HashMap<String, String> options);

	/***
	 * Report network.
	 *
	 * @param merchantId
	 *            The {@link String}.
	 * @param comment
	 *            The {@link String}.
	 */
	@Headers({ "Content-type: application/json" })
	@POST("merchants/{merchantId}/comments")
	Observable<Void> reportNetwork(@Path("merchantId") String merchantId, @Query("comment") String comment);

	/***
	 * Follow merchant.
	 *
	 * @param merchantId
	 *            The {@link String}.
	 * @return The {@link FollowResponseModel}
	 */
	@Headers({ "Content-type: application/json" })
	@POST("merchants/{merchantId}/follow")
	Observable<FollowResponseModel> followMerchant(@Path("merchantId") String merchantId);

	/***
	 * Unfollow merchant.
	 *
	 * @param merchantId
	 *            The {@link String}.
	 * @return The {@link BaseFiModel}
	 */
	@Headers({ "Content-type: application/json" })
	@POST("merchants/{merchantId}/unfollow")
	Observable<BaseFiModel> unFollowMerchant(@Path("merchantId") String merchantId);

	/***
	 * Search merchants by name.
	 *
	 * @return The {@link MapResponseModel}
	 */
	@Headers({ "Content-type: application/json" })
	@GET("merchants")
	Observable<List<MapResponseModel>> searchMerchant(@Query("name") String name);

	/**
	 * My Networks.
	 **/
	@GET("merchants")
	@Headers({ "Content-type: application/json" })
	Observable<List<MapResponseModel>> getListMyNetwork(@Query("userId") String userId);

	/**
	 * Deal detail.
	 **/
	@GET("deals/{merchantId}/{dealId}")
	@Headers({ "Content-type: application/json" })
	Observable<MerchantDealResponseModel> getDealDetail(@Path("merchantId") String merchantId, @Path("dealId") String dealId);
}
