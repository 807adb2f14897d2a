/*
 * Holds one message's collections, each bound by Gson to a key from IBaseFiModel.IGoogleMessage
 * and exposed through plain getter/setter pairs. The typed arrays are filled with the listed model
 * classes, while users and merchants stay as Object, so their shape is whatever Gson builds. A key
 * absent from the input leaves its field null, so callers must null-check each getter.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

public class GoogleMessageModel extends BaseFiModel {

	private static final long serialVersionUID = -5703157507753866712L;
	/**
	 * Declared as Object, so Gson fills this with its generic structures, such as maps, lists or
	 * primitives, rather than a model; callers must test the runtime type, as
	 * BaseErrorModel.getData does.
	 */
	@SerializedName(IBaseFiModel.IGoogleMessage.USERS)
	private Object users;
	@SerializedName(IBaseFiModel.IGoogleMessage.FILES)
	private MerchantFreebieResponseModel[] files;
	@SerializedName(IBaseFiModel.IGoogleMessage.REQUESTS)
	private WifiGetAllRequestToWifiResponseModel[] requests;
	@SerializedName(IBaseFiModel.IGoogleMessage.DEALS)
	private MerchantDealPushResponseModel[] deals;
	@SerializedName(IBaseFiModel.IGoogleMessage.SHARES)
	private WifiNewShareResponseModel[] shares;
	@SerializedName(IBaseFiModel.IGoogleMessage.MERCHANTS)
	private Object merchants;
	/**
	 * Bound to the "photos" key, not "images", and uses the same element type as files.
	 */
	@SerializedName(IBaseFiModel.IGoogleMessage.IMAGES)
	private MerchantFreebieResponseModel[] images;
	@SerializedName(IBaseFiModel.IGoogleMessage.NOTIFICATIONS)
	private NotificationModel[] notifications;
	@SerializedName(IBaseFiModel.IGoogleMessage.VARIABLES)
	private VariableModel[] variables;

	/**
	 * Returns the stored array itself, so writing into it changes this model; the other array
	 * getters do the same.
	 */
	public VariableModel[] getVariables() {
		return variables;
	}

	public void setVariables(VariableModel[] variables) {
		this.variables = variables;
	}

	public Object getUsers() {
		return users;
	}

	public void setUsers(Object users) {
		this.users = users;
	}

	public Object getMerchants() {
		return merchants;
	}

	public void setMerchants(Object merchants) {
		this.merchants = merchants;
	}

	public WifiGetAllRequestToWifiResponseModel[] getRequests() {
		return requests;
	}

	public void setRequests(WifiGetAllRequestToWifiResponseModel[] requests) {
		this.requests = requests;
	}

	public WifiNewShareResponseModel[] getShares() {
		return shares;
	}

	public void setShares(WifiNewShareResponseModel[] shares) {
		this.shares = shares;
	}

	public MerchantDealPushResponseModel[] getDeals() {
		return deals;
	}

	public void setDeals(MerchantDealPushResponseModel[] deals) {
		this.deals = deals;
	}

	public MerchantFreebieResponseModel[] getImages() {
		return images;
	}

	public void setImages(MerchantFreebieResponseModel[] images) {
		this.images = images;
	}

	public MerchantFreebieResponseModel[] getFiles() {
		return files;
	}

	public void setFiles(MerchantFreebieResponseModel[] files) {
		this.files = files;
	}

	public NotificationModel[] getNotifications() {
		return notifications;
	}

	public void setNotifications(NotificationModel[] notifications) {
		this.notifications = notifications;
	}

}
