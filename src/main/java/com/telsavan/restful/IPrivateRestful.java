package com.telsavan.restful;

import com.telsavan.entities.models.AcceptAgreementModel;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.entities.models.ChangePasswordModel;
import com.telsavan.entities.models.CheckMerchantInUseRequestModel;
import com.telsavan.entities.models.DeleteMerchantModel;
import com.telsavan.entities.models.DeleteUserModel;
import com.telsavan.entities.models.FollowResponseModel;
import com.telsavan.entities.models.HappeningNowRequestModel;
import com.telsavan.entities.models.HappeningNowResponseModel;
import com.telsavan.entities.models.IfThenFiRequestModel;
import com.telsavan.entities.models.IfThenFiResponseModel;
import com.telsavan.entities.models.MapRequestModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MechantShareRequestModel;
import com.telsavan.entities.models.MerchantDealRequestModel;
import com.telsavan.entities.models.MerchantDealResponseModel;
import com.telsavan.entities.models.MerchantFreebieRequestModel;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.telsavan.entities.models.RegisterGCMRequestModel;
import com.telsavan.entities.models.RegisterGCMResponseModel;
import com.telsavan.entities.models.RequestServiceCategoryModel;
import com.telsavan.entities.models.RequestServiceModel;
import com.telsavan.entities.models.RequestServiceRequestModel;
import com.telsavan.entities.models.SendFeedbackModel;
import com.telsavan.entities.models.ShoutChatRequestModel;
import com.telsavan.entities.models.ShoutMessageModel;
import com.telsavan.entities.models.UnRegisterGCMRequestModel;
import com.telsavan.entities.models.UnRegisterGCMResponseModel;
import com.telsavan.entities.models.UserModel;
import com.telsavan.entities.models.VariableModel;
import com.telsavan.entities.models.WifiApproveSharesRequestModel;
import com.telsavan.entities.models.WifiGetAllRequestToWifiResponseModel;
import com.telsavan.entities.models.WifiGetSharesRequestModel;
import com.telsavan.entities.models.WifiNewShareRequestModel;
import com.telsavan.entities.models.WifiNewShareResponseModel;
import com.telsavan.entities.models.WifiRequestApproveSharesRequestModel;

import java.io.File;
import java.util.List;

/**
 * Server calls for profile, merchant, deal, share, chat and messaging registration. Each return
 * value is the parsed response, and how a failure shows up (null, empty list or false) depends on
 * the implementation.
 */
public interface IPrivateRestful {
	List<VariableModel> getVariable();

	// login
	UserModel getLoginUserProfile();

	// SAVE LATEST USER AVATAR
	UserModel getLoginUserProfileAvatar();

	/**
	 * The boolean results only tell success from failure and carry no error detail.
	 */
	boolean editUserProfile(UserModel requestModel);

	/**
	 * The multipart field name is passed separately from the file.
	 */
	boolean uploadUserAvatar(String fileKey, File imageFile);

	boolean sendFeedback(SendFeedbackModel model);

	boolean requestService(RequestServiceRequestModel model);

	boolean changePassword(ChangePasswordModel model);

	// GET LIST OF MY NETWORK ITEM
	List<MapResponseModel> getListMyNetwork();

	// GET LIST OF DEALS OF A MERCHANT
	List<MerchantDealResponseModel> getListDealByMerchantId(
			MerchantDealRequestModel model);

	// GET LIST OF FREEBIE PHOTO OF A MERCHANT
	List<MerchantFreebieResponseModel> getListFreebiePhotoByMerchantId(
			MerchantFreebieRequestModel model);

	// GET LIST OF FREEBIE FILES OF A MERCHANT
	List<MerchantFreebieResponseModel> getListFreebieFileByMerchantId(
			MerchantFreebieRequestModel model);

	// GET LIST OF MERCHANT
	List<MapResponseModel> getListMerchant(MapRequestModel model);

	// GET LIST OF ALL DEALS
	List<MerchantDealResponseModel> getAllDeals(MerchantDealRequestModel model);

	// GET DEAL DETAIL
	MerchantDealResponseModel getDealDetail(String merchantId, String dealId);

	// GET LIST OF FEATURED GLOBAL
	List<HappeningNowResponseModel> getListFeatureGlobal(
			HappeningNowRequestModel model);

	// GET LIST OF FEATURED
	List<HappeningNowResponseModel> getListFeatureByMerchant(
			HappeningNowRequestModel model);

	// FOLLOW A MERCHANT
	FollowResponseModel followMerchant(String merchantId);

	/**
	 * Takes only a merchant id, the same as followMerchant, but returns a flag instead of a response
	 * model.
	 */
	boolean unFollowMerchant(String merchantId);

	/**
	 * Takes both the merchant id and the deal id.
	 */
	boolean merchantUseDeal(String merchantId, String dealId);

	// REGISTER / UN REGISTER REQUEST
	RegisterGCMResponseModel registerGCM(RegisterGCMRequestModel requestModel);

	/**
	 * Counterpart of registerGCM, with its own request and response models.
	 */
	UnRegisterGCMResponseModel unRegisterGCM(
			UnRegisterGCMRequestModel requestModel);

	// REQUEST IF THEN FI
	IfThenFiResponseModel requestIfThenFi(IfThenFiRequestModel requestModel);

	// GET LIST SHOUT MESSAGE
	List<ShoutMessageModel> getListShoutChat(ShoutChatRequestModel requestModel);

	/**
	 * The result only reports whether the server accepted the agreement.
	 */
	boolean acceptAgreement(AcceptAgreementModel acceptAgreementModel);

	// GET MERCHANT BY BSSID
	MapResponseModel getMerchantByBssId(
			CheckMerchantInUseRequestModel checkMerchantInUseRequestModel);
	
	// GET MERCHANT BY MERCHANT ID
	MapResponseModel getMerchantByMerchantId(String merchantId);

	/**
	 * Takes the same request model as getMerchantByBssId but returns a list of merchants instead
	 * of a flag.
	 */
	List<MapResponseModel> isConnectBssidInUse(
			CheckMerchantInUseRequestModel checkMerchantInUseRequestModel);

	List<NetworkCategoriesModel> getListNetworkCategories();

	/**
	 * Creating and updating a network take the same model and both return the resulting merchant
	 * model.
	 */
	MapResponseModel createNewNetwork(
			MyNetworkCreateNewModel networkCreateNewModel);

	MapResponseModel updateNewNetwork(
			MyNetworkCreateNewModel networkCreateNewModel);

	/**
	 * The merchant id is put into the path as given.
	 */
	List<AdResponseModel> getStatidAd(String merchantId);

	// GET LIST USER CONNECT TO MERCHANT
	List<UserModel> getListUserConnectedToMerchant(String merchantId);
	
	//GET ALL WIFI REQUEST
	List<WifiGetAllRequestToWifiResponseModel> getAllWifiRequest();
	
	//GET SHARES LISTs
	List<WifiNewShareResponseModel> getWifiShares(WifiGetSharesRequestModel getSharesRequestModel);

	//DECICE APPROVE SHARES REQUEST
	boolean approveShare(WifiApproveSharesRequestModel approveSharesRequestModel);
	
	//MERCHANT REQUEST TO SHARE WITH A FRIDN
	boolean requestWifiShare(WifiRequestApproveSharesRequestModel requestModel);

	/**
	 * Returns the created share, the same type that newMerchantShare returns.
	 */
	WifiNewShareResponseModel newWifiShare(WifiNewShareRequestModel shareRequestModel);

	// GET LIST OF SEARCH
	List<MapResponseModel> searchMerchant(String searchKey);

	// GET LIST OF REQUEST SERVICES
	List<RequestServiceModel> getListRequestService();

	/**
	 * Lists categories and takes no arguments, like getListRequestService.
	 */
	List<RequestServiceCategoryModel> getListRequestServiceCategory();

	// UPLOAD MERCHANT AVATAR
	String uploadMerchantAvatar(String merchantId, String fileKey, File imageFile);
	
	// UPLOAD MERCHANT COVER
	String uploadMerchantCover(String merchantId, String fileKey, File imageFile);

	// NEW MERCHANT SHARE
	WifiNewShareResponseModel newMerchantShare(MechantShareRequestModel model);
	
	//DELETE A MERCHANT BY ID
	boolean deleteMerchantById(DeleteMerchantModel deleteMerchantModel);

	//RESEND PIN
	void resendPin();
	
	//DELETE USER
	boolean deleteUser(DeleteUserModel deleteUserModel);

}
