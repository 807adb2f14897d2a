/*
 * Sends the app's token-authenticated REST calls, each as one synchronous HTTP request against a
 * single root URL read from string resources. Each request method builds a resource path from a
 * string resource plus any ids or encoded values, looks up the token for the primary user through
 * the token API, sends the request through the shared HTTP template, and, for most calls, converts
 * the JSON reply into model objects. The constructor runs initApis, which builds the template and
 * registers a listener that turns error and authentication status events into broadcasts for the
 * whole app. Each request method catches its exceptions, prints them, and returns null, false or
 * an empty string instead.
 */
package com.telsavan.restful;

import android.content.Context;

import com.telsavan.R;
import com.telsavan.apis.IBroadcastMessageApi;
import com.telsavan.apis.ITokenApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.entities.models.AcceptAgreementModel;
import com.telsavan.entities.models.AdResponseModel;
import com.telsavan.entities.models.BaseFiModel;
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
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.fenrotor.converter.Converter;
import com.fenrotor.network.HttpTemplate;
import com.fenrotor.network.IHttpStatusListener;
import com.fenrotor.network.IHttpTemplate;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IPrivateRestful by turning each interface method into one request. Instances keep no
 * per-request state, so every call starts again from resource strings and a fresh token lookup.
 */
public class PrivateRestful implements IPrivateRestful {

    /**
     * Shared by every request method and set up once in initApis. Its status listener is installed
     * there too, so errors from any request reach the same broadcast code.
     */
    private IHttpTemplate httpTemplate;
    /**
     * Base URL passed to every get, post, delete and postFile call. The resource path built in
     * each method is passed as a separate argument.
     */
    private String rootUrl;
    /**
     * Application context, not an activity context, so keeping it for the life of this object does
     * not hold any screen. It is used to read resource strings and the stored primary user id.
     */
    private Context context;
    /**
     * Used only from the status listener, to broadcast error codes and authentication events.
     */
    private IBroadcastMessageApi broadcastApi;
    /**
     * Looked up on every request to get the current primary user's token. Because it is read per
     * call, a token stored between calls is picked up by the next request.
     */
    private ITokenApi tokenApi;

    /**
     * All setup happens here, so a new instance is ready for requests as soon as construction
     * returns.
     */
    public PrivateRestful() {
        initApis();
    }

    /**
     * The order matters: the context must be set before the broadcast API and the resource lookups
     * that need it, and the template must exist before its listener is attached.
     */
    private void initApis() {
        context = FiApplication.getInstance().getApplicationContext();
        tokenApi = new TokenApi();
        broadcastApi = new BroadcastMessageApi(context);
        try {
            // The host passed here comes from the webhost resource, while requests use rootUrl. A
            // failure here is only printed, and setup goes on.
            httpTemplate = new HttpTemplate(null, true, context.getString(R.string.webhost));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One listener serves every request made through this template. Its callbacks run wherever
        // the template reports a status, not in the method that made the request.
        httpTemplate.setHTTPListener(new IHttpStatusListener() {
            @Override
            public void responseStatus(Object status) {
                // Every reported response status is forwarded as an error-code broadcast, with no
                // filtering here.
                broadcastApi.sendMessageErrorCode(status);
            }

            @Override
            public void exceptionStatus(Object status) {
                // Do nothing
            }

            @Override
            public void authenticationStatus(Object status) {
                // Shows the authentication page only when the app config flag is off, so while
                // that flag is set, authentication events produce no broadcast from this listener.
                if (!AppConfig.getInstance().isNavigateWebAuthentication()) {
                    broadcastApi.sendMessageAuthenticationPage(status);
                }
            }
        });

        // The private API host. Every request method pairs this base with its own resource path.
        rootUrl = context.getString(R.string.pri_host_release);
    }

    /**
     * Sends a GET with no query parameters and ignores the reply. The method returns nothing, so a
     * failure is only printed and the caller cannot tell whether the PIN was resent.
     */
    @Override
    public void resendPin() {

        try {

            String methodName = context.getString(R.string.resend_pin_method);

            // Each request fetches its token the same way: primary user id from shared
            // preferences, then the token record for that user. If the lookup returns null, the
            // getToken call throws, and the catch block ends the request before anything is sent.
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as the POST returns without throwing. The response body is not read, so
     * any reply the server sends back without an exception counts as success.
     */
    @Override
    public boolean acceptAgreement(AcceptAgreementModel acceptAgreementModel) {
        try {

            String methodName = context.getString(R.string.accept_agreement_method);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName,
                    acceptAgreementModel, Constants.Network.MAX_REQUEST_TIME_OUT);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the server's variable list, or null if the request or conversion fails. An empty
     * JSON array gives an empty list, not null, so callers can tell "no variables" from "failed".
     */
    @Override
    public List<VariableModel> getVariable() {
        try {

            String methodName = context.getString(R.string.variable_method);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            // The converter returns a plain Object, so the array class passed in must match the
            // cast. For a JSON array of two objects this yields a VariableModel array of length 2.
            VariableModel[] variableArr = (VariableModel[]) Converter.convertToEntity(json, VariableModel[].class);

            // Arrays.asList wraps the array in a fixed-size list, so callers that try to add or
            // remove items get an UnsupportedOperationException.
            if (variableArr != null)
                return Arrays.asList(variableArr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the merchant list near a point, with latitude and longitude sent as query values from
     * the request model. The same resource string is used for single-merchant reads, creation,
     * update and delete elsewhere in this class.
     */
    @Override
    public List<MapResponseModel> getListMerchant(MapRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.merchants_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            // A fresh map per call holds the query values. The template turns the map into the
            // query, so the keys must match the names the server expects.
            Map<String, Object> params = new HashMap<>();
            params.put("latitude", requestModel.getLatitude());
            params.put("longitude", requestModel.getLongitude());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel[] mapResponseModelArr = (MapResponseModel[]) Converter.convertToEntity(json, MapResponseModel[].class);

            if (mapResponseModelArr != null)
                return Arrays.asList(mapResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pages through the deals of one merchant. The merchant id is appended directly after the
     * resource string with no separator added, so that string must already end with whatever comes
     * before the id.
     */
    @Override
    public List<MerchantDealResponseModel> getListDealByMerchantId(MerchantDealRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.merchants_deal_method) + requestModel.getMerchantId();
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            // Paging values: limit is the page size and offset is where the page starts, both
            // taken from the request model as they are.
            params.put("limit", requestModel.getLimit());
            params.put("offset", requestModel.getOffset());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            MerchantDealResponseModel[] merchantArr = (MerchantDealResponseModel[]) Converter.convertToEntity(json, MerchantDealResponseModel[].class);

            if (merchantArr != null)
                return Arrays.asList(merchantArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the merchant id into the resource template by replacing the asterisk. String.replace
     * replaces every occurrence, so a template with two asterisks would get the id twice. A null
     * id makes replace throw, which ends in a null return.
     */
    @Override
    public List<MerchantFreebieResponseModel> getListFreebieFileByMerchantId(MerchantFreebieRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.merchants_freebie_file_method).replace("*", requestModel.getMerchantId());
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("offset", requestModel.getOffset());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            MerchantFreebieResponseModel[] merchantFreebieResponseArr = (MerchantFreebieResponseModel[]) Converter.convertToEntity(json, MerchantFreebieResponseModel[].class);

            if (merchantFreebieResponseArr != null)
                return Arrays.asList(merchantFreebieResponseArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape as the file listing, with limit and offset paging, but it uses the photo
     * resource template. Replies are parsed into the same response model.
     */
    @Override
    public List<MerchantFreebieResponseModel> getListFreebiePhotoByMerchantId(MerchantFreebieRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.merchants_freebie_photo_method).replace("*", requestModel.getMerchantId());
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("offset", requestModel.getOffset());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            MerchantFreebieResponseModel[] merchantFreebieResponseArr = (MerchantFreebieResponseModel[]) Converter.convertToEntity(json, MerchantFreebieResponseModel[].class);

            if (merchantFreebieResponseArr != null)
                return Arrays.asList(merchantFreebieResponseArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs the registration model and returns the single converted reply. It returns null when
     * the request or conversion throws, or when the converter itself gives null.
     */
    @Override
    public RegisterGCMResponseModel registerGCM(RegisterGCMRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.register_gcm_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (RegisterGCMResponseModel) Converter.convertToEntity(json, RegisterGCMResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors registerGCM with the unregister resource and models. Callers get null on any
     * failure.
     */
    @Override
    public UnRegisterGCMResponseModel unRegisterGCM(UnRegisterGCMRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.unregister_gcm_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (UnRegisterGCMResponseModel) Converter.convertToEntity(json, UnRegisterGCMResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists deals across merchants: no merchant id goes into the path. Paging and location are all
     * sent as query values.
     */
    @Override
    public List<MerchantDealResponseModel> getAllDeals(MerchantDealRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.all_deal_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("offset", requestModel.getOffset());
            params.put("longitude", requestModel.getLongitude());
            params.put("latitude", requestModel.getLatitude());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            MerchantDealResponseModel[] merchantArr = (MerchantDealResponseModel[]) Converter.convertToEntity(json, MerchantDealResponseModel[].class);

            if (merchantArr != null)
                return Arrays.asList(merchantArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the static ads for a merchant by filling the id into the asterisk placeholder. An empty
     * JSON array returns an empty list, and failures return null.
     */
    @Override
    public List<AdResponseModel> getStatidAd(String merchantId) {

        try {

            String methodName = context.getString(R.string.static_ad_method).replace("*", merchantId);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            AdResponseModel[] adResponseModelArr = (AdResponseModel[]) Converter.convertToEntity(json, AdResponseModel[].class);

            if (adResponseModelArr != null)
                return Arrays.asList(adResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs the request model and returns one converted reply, or null if anything along the way
     * throws.
     */
    @Override
    public IfThenFiResponseModel requestIfThenFi(IfThenFiRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.if_then_fi_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (IfThenFiResponseModel) Converter.convertToEntity(json, IfThenFiResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * POSTs to the same share resource that getWifiShares reads with GET, so only the HTTP verb
     * tells creating a share apart from listing shares.
     */
    @Override
    public WifiNewShareResponseModel newWifiShare(WifiNewShareRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.new_share_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (WifiNewShareResponseModel) Converter.convertToEntity(json, WifiNewShareResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs the merchant share model to the merchants resource and parses the reply as a
     * WifiNewShareResponseModel. Any exception gives null.
     */
    @Override
    public WifiNewShareResponseModel newMerchantShare(MechantShareRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.merchants_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (WifiNewShareResponseModel) Converter.convertToEntity(json, WifiNewShareResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists shares around a location by sending latitude and longitude as query values to the
     * share resource.
     */
    @Override
    public List<WifiNewShareResponseModel> getWifiShares(WifiGetSharesRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.new_share_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("latitude", requestModel.getLatitude());
            params.put("longitude", requestModel.getLongitude());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            WifiNewShareResponseModel[] wifiNewShareResponseArr = (WifiNewShareResponseModel[]) Converter.convertToEntity(json, WifiNewShareResponseModel[].class);

            if (wifiNewShareResponseArr != null)
                return Arrays.asList(wifiNewShareResponseArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends "/" and the request id to the approve-share resource and also sends the whole model
     * as the body. For request id 15 the path is that resource followed by "/15".
     */
    @Override
    public boolean approveShare(WifiApproveSharesRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.request_approve_share_method) + "/" + requestModel.getRequestId();
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            // A reply that converts to null is mapped to an empty status string before the check,
            // so checkHttpStatusCode never receives null from here. The method's result is
            // whatever that check returns.
            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same approve-share resource as approveShare but with no id suffix. The POST body
     * alone carries the request, and the answer comes from the reply's status field.
     */
    @Override
    public boolean requestWifiShare(WifiRequestApproveSharesRequestModel requestModel) {
        try {

            String methodName = context.getString(R.string.request_approve_share_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * GETs every pending share request for the current user, with no query values. It returns null
     * on failure, or an empty list when the server sends an empty array.
     */
    @Override
    public List<WifiGetAllRequestToWifiResponseModel> getAllWifiRequest() {
        try {

            String methodName = context.getString(R.string.list_request_approve_share_method);
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            WifiGetAllRequestToWifiResponseModel[] wifiGetAllRequestToWifiResponseModelArr = (WifiGetAllRequestToWifiResponseModel[]) Converter.convertToEntity(json, WifiGetAllRequestToWifiResponseModel[].class);

            if (wifiGetAllRequestToWifiResponseModelArr != null)
                return Arrays.asList(wifiGetAllRequestToWifiResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the merchant linked to a wifi network by its bssid and wifi name. The server answers
     * with an array, and only the first element is returned.
     */
    @Override
    public MapResponseModel getMerchantByBssId(CheckMerchantInUseRequestModel requestModel) {

        try {

            // The bssid follows the resource string directly and wifiName is added as a second
            // query pair. The resource string therefore has to end exactly where the bssid value
            // begins, and both values are URL-encoded.
            String methodName = context.getString(R.string.merchant_by_bssid_method) + URLEncoder.encode(String.valueOf(requestModel.getBssid()), "UTF-8")
                    + "&wifiName=" + URLEncoder.encode(String.valueOf(requestModel.getWifiName()), "UTF-8");
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            // The reply is parsed as an array even though one merchant is returned, so a single
            // JSON object reply would fail the conversion and end in null.
            MapResponseModel[] mapResponseModelArr = (MapResponseModel[]) Converter.convertToEntity(json, MapResponseModel[].class);

            // An empty array is treated like a missing merchant and returns null. When several
            // merchants come back, only the first is used.
            if (mapResponseModelArr != null && mapResponseModelArr.length > 0)
                return mapResponseModelArr[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one merchant at the merchants resource plus "/" and the id. Unlike the bssid lookup,
     * the reply here is parsed as a single object.
     */
    @Override
    public MapResponseModel getMerchantByMerchantId(String merchantId) {

        try {

            String methodName = context.getString(R.string.merchants_method) + "/" + merchantId;
            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * POSTs an empty map as the body, so only the merchant id in the path says which merchant to
     * follow. It returns the converted follow reply, or null.
     */
    @Override
    public FollowResponseModel followMerchant(String merchantId) {
        try {

            String methodName = context.getString(R.string.follow_merchant_method).replace("*", merchantId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, new HashMap<String, Object>(),
                    Constants.Network.MAX_REQUEST_TIME_OUT);

            return (FollowResponseModel) Converter.convertToEntity(json, FollowResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same shape as followMerchant with the unfollow template. The boolean comes from the status
     * field of the reply.
     */
    @Override
    public boolean unFollowMerchant(String merchantId) {

        try {

            String methodName = context.getString(R.string.unfollow_merchant_method).replace("*", merchantId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, new HashMap<String, Object>(),
                    Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lists users connected to a merchant by putting its id into the asterisk placeholder. It
     * returns null when anything throws.
     */
    @Override
    public List<UserModel> getListUserConnectedToMerchant(String merchantId) {

        try {

            String methodName = context.getString(R.string.merchant_user_list_method).replace("*", merchantId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null,
                    Constants.Network.MAX_REQUEST_TIME_OUT);

            UserModel[] userModelArr = (UserModel[]) Converter.convertToEntity(json, UserModel[].class);

            if (userModelArr != null)
                return Arrays.asList(userModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both ids go into the one placeholder joined by a slash: merchant 7 and deal 3 replace the
     * asterisk with "7/3". String concatenation turns a null id into the text "null" rather than
     * throwing.
     */
    @Override
    public boolean merchantUseDeal(String merchantId, String dealId) {

        try {

            String methodName = context.getString(R.string.merchants_use_deal_method).replace("*", merchantId + "/" + dealId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, new HashMap<String, Object>(),
                    Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Feed items for one merchant, filtered by a from/to window and timezone and paged by limit
     * and offset. The merchant id goes into the path after a slash.
     */
    @Override
    public List<HappeningNowResponseModel> getListFeatureByMerchant(HappeningNowRequestModel requestModel) {

        try {

            String methodName = context.getString(R.string.merchant_feed_content) + "/" + requestModel.getMerchantId();

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("from", requestModel.getFrom());
            params.put("to", requestModel.getTo());
            params.put("offset", requestModel.getOffset());
            params.put("timezone", requestModel.getTimezone());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            HappeningNowResponseModel[] happeningNowResponseModelsArr = (HappeningNowResponseModel[]) Converter.convertToEntity(json, HappeningNowResponseModel[].class);

            if (happeningNowResponseModelsArr != null)
                return Arrays.asList(happeningNowResponseModelsArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same feed resource as the per-merchant call but with no id in the path. It adds
     * location, radius and the follow flag to the query values, so the server selects items by
     * area and follow state.
     */
    @Override
    public List<HappeningNowResponseModel> getListFeatureGlobal(HappeningNowRequestModel requestModel) {

        try {

            String methodName = context.getString(R.string.merchant_feed_content);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("from", requestModel.getFrom());
            params.put("to", requestModel.getTo());
            params.put("offset", requestModel.getOffset());
            params.put("timezone", requestModel.getTimezone());
            params.put("latitude", requestModel.getLatitude());
            params.put("longitude", requestModel.getLongitude());
            params.put("follow", requestModel.isFollow());
            params.put("radius", requestModel.getRadius());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            HappeningNowResponseModel[] happeningNowResponseModelsArr = (HappeningNowResponseModel[]) Converter.convertToEntity(json, HappeningNowResponseModel[].class);

            if (happeningNowResponseModelsArr != null)
                return Arrays.asList(happeningNowResponseModelsArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both ids are appended with slashes: merchant 7 and deal 3 give the deal-detail resource
     * followed by "/7/3". It returns one converted deal, or null.
     */
    @Override
    public MerchantDealResponseModel getDealDetail(String merchantId, String dealId) {
        try {

            String methodName = context.getString(R.string.merchant_deal_detail) + "/" + merchantId + "/" + dealId;

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (MerchantDealResponseModel) Converter.convertToEntity(json, MerchantDealResponseModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GETs the avatar resource, the same path that uploadUserAvatar posts a file to, and parses
     * the reply as a UserModel.
     */
    @Override
    public UserModel getLoginUserProfileAvatar() {
        try {

            String methodName = context.getString(R.string.login_user_profile_avata);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (UserModel) Converter.convertToEntity(json, UserModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * GETs the current user's profile. editUserProfile POSTs to this same resource.
     */
    @Override
    public UserModel getLoginUserProfile() {

        try {

            String methodName = context.getString(R.string.login_user_profile);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (UserModel) Converter.convertToEntity(json, UserModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Searches merchants by a free-text key and returns the matching list, or null on failure.
     */
    @Override
    public List<MapResponseModel> searchMerchant(String searchKey) {

        try {

            // The search key is appended URL-encoded, so the resource string must end where the key
            // value starts.
            String methodName = context.getString(R.string.merchant_search) + URLEncoder.encode(searchKey, "UTF-8");

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel[] mapResponseModelArr = (MapResponseModel[]) Converter.convertToEntity(json, MapResponseModel[].class);

            if (mapResponseModelArr != null)
                return Arrays.asList(mapResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * POSTs the feedback model. The boolean comes from the reply's status field, and any exception
     * gives false.
     */
    @Override
    public boolean sendFeedback(SendFeedbackModel requestModel) {

        try {

            String methodName = context.getString(R.string.send_feed_back);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * POSTs the password change model. The result follows the status check on the reply, and it is
     * false if the request throws.
     */
    @Override
    public boolean changePassword(ChangePasswordModel requestModel) {
        try {

            String methodName = context.getString(R.string.user_change_password);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends the whole user model as the update body. Success is judged only from the reply's
     * status field.
     */
    @Override
    public boolean editUserProfile(UserModel requestModel) {
        try {

            String methodName = context.getString(R.string.login_user_profile);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            // This POST goes to the profile resource that getLoginUserProfile reads with a GET.
            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uploads an image file as the current user's avatar with the image content type. fileKey is
     * passed through to postFile with the file.
     */
    @Override
    public boolean uploadUserAvatar(String fileKey, File imageFile) {
        try {

            // Checked before the token lookup, so a missing file returns false without any network
            // call. A null file makes this call throw, which also ends in false.
            if (!imageFile.exists()) {
                return false;
            }

            String methodName = context.getString(R.string.login_user_profile_avata);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.postFile(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, "image/*", fileKey, imageFile, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the delete model as the body of a DELETE request. The result comes from the status
     * check on the reply.
     */
    @Override
    public boolean deleteUser(DeleteUserModel requestModel) {

        try {

            String methodName = context.getString(R.string.delete_user);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.delete(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, requestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the path by appending the primary user id directly to the resource string, so that
     * string must end where the id begins. For user 42 the path is the resource followed by "42".
     */
    @Override
    public List<MapResponseModel> getListMyNetwork() {
        try {

            // Reads the context again from the application instance. It is the same application
            // context held in the field, so the id matches the one used for the token.
            String methodName = context.getString(R.string.get_list_my_network) + FiSharedPreference.userIdPrimary(FiApplication.getInstance().getApplicationContext());

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel[] mapResponseModelArr = (MapResponseModel[]) Converter.convertToEntity(json, MapResponseModel[].class);

            if (mapResponseModelArr != null)
                return Arrays.asList(mapResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates a network by POSTing to the plain merchants resource. The reply is parsed as a
     * MapResponseModel, the same model the merchant reads return.
     */
    @Override
    public MapResponseModel createNewNetwork(MyNetworkCreateNewModel myNetworkCreateNewModel) {
        try {

            String methodName = context.getString(R.string.merchants_method);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, myNetworkCreateNewModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Updates by POSTing the same model to the merchants resource plus "/" and its merchant id.
     * That is the path getMerchantByMerchantId reads and deleteMerchantById deletes.
     */
    @Override
    public MapResponseModel updateNewNetwork(MyNetworkCreateNewModel myNetworkCreateNewModel) {
        try {

            String methodName = context.getString(R.string.merchants_method) + "/" + myNetworkCreateNewModel.getMerchantId();

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, myNetworkCreateNewModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            return (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the category list for networks with no query values, returning null on failure.
     */
    @Override
    public List<NetworkCategoriesModel> getListNetworkCategories() {
        try {

            String methodName = context.getString(R.string.get_list_network_category);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            NetworkCategoriesModel[] networkCategoriesModelArr = (NetworkCategoriesModel[]) Converter.convertToEntity(json, NetworkCategoriesModel[].class);

            if (networkCategoriesModelArr != null)
                return Arrays.asList(networkCategoriesModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads a merchant avatar and returns the avatar value from the reply. A missing file and a
     * failed request both return an empty string, so callers cannot tell these cases apart.
     */
    @Override
    public String uploadMerchantAvatar(String merchantId, String fileKey, File imageFile) {

        try {

            if (!imageFile.exists()) {
                return "";
            }

            String methodName = context.getString(R.string.upload_merchant_avatar).replace("*", merchantId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.postFile(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, "image/*",
                    fileKey, imageFile, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel mapResponseModel = (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);


            // If the converter returns null, this call throws inside the try, and the catch block
            // makes the method return the same empty string as other failures.
            return mapResponseModel.getAvatar();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same flow as the avatar upload but with the cover template, returning the cover value from
     * the reply. A missing file or any exception gives an empty string.
     */
    @Override
    public String uploadMerchantCover(String merchantId, String fileKey, File imageFile) {
        try {

            if (!imageFile.exists()) {
                return "";
            }

            String methodName = context.getString(R.string.upload_merchant_cover).replace("*", merchantId);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.postFile(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, "image/*",
                    fileKey, imageFile, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel mapResponseModel = (MapResponseModel) Converter.convertToEntity(json, MapResponseModel.class);


            return mapResponseModel.getCover();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the same bssid and wifi name query as getMerchantByBssId but returns every match, not
     * just the first. An empty list shows that no merchant uses the network.
     */
    @Override
    public List<MapResponseModel> isConnectBssidInUse(CheckMerchantInUseRequestModel merchantInUseRequestModel) {
        try {

            String methodName = context.getString(R.string.merchant_by_bssid_method) + URLEncoder.encode(String.valueOf(merchantInUseRequestModel.getBssid()), "UTF-8")
                    + "&wifiName=" + URLEncoder.encode(String.valueOf(merchantInUseRequestModel.getWifiName()), "UTF-8");

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, null, Constants.Network.MAX_REQUEST_TIME_OUT);

            MapResponseModel[] mapResponseModelArr = (MapResponseModel[]) Converter.convertToEntity(json, MapResponseModel[].class);

            if (mapResponseModelArr != null)
                return Arrays.asList(mapResponseModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends a DELETE to the merchants resource plus "/" and the id, with the model as the body
     * too. The result follows the status check on the reply.
     */
    @Override
    public boolean deleteMerchantById(DeleteMerchantModel deleteMerchantModel) {
        try {

            String methodName = context.getString(R.string.merchants_method) + "/" + deleteMerchantModel.getMerchantId();

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.delete(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, deleteMerchantModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * GETs the service category list, giving null on failure and an empty list for an empty array.
     */
    @Override
    public List<RequestServiceCategoryModel> getListRequestServiceCategory() {
        try {

            String methodName = context.getString(R.string.get_list_request_service_category);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName,
                    null, Constants.Network.MAX_REQUEST_TIME_OUT);

            RequestServiceCategoryModel[] requestServiceCategoryModelArr = (RequestServiceCategoryModel[]) Converter.convertToEntity(json, RequestServiceCategoryModel[].class);

            if (requestServiceCategoryModelArr != null)
                return Arrays.asList(requestServiceCategoryModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the service list with no query values, returning null if anything throws.
     */
    @Override
    public List<RequestServiceModel> getListRequestService() {
        try {

            String methodName = context.getString(R.string.get_list_request_service);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName,
                    null, Constants.Network.MAX_REQUEST_TIME_OUT);

            RequestServiceModel[] requestServiceModelArr = (RequestServiceModel[]) Converter.convertToEntity(json, RequestServiceModel[].class);

            if (requestServiceModelArr != null)
                return Arrays.asList(requestServiceModelArr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs the service request model. The boolean comes from the reply's status field, with false
     * on any exception.
     */
    @Override
    public boolean requestService(RequestServiceRequestModel requestServiceRequestModel) {

        try {

            String methodName = context.getString(R.string.user_request_service);

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            String json = httpTemplate.post(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName,
                    requestServiceRequestModel, Constants.Network.MAX_REQUEST_TIME_OUT);

            BaseFiModel baseFiModel = (BaseFiModel) Converter.convertToEntity(json, BaseFiModel.class);

            return CommonUtils.checkHttpStatusCode(baseFiModel == null ? "" : baseFiModel.getStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads a merchant's chat messages. It uses the same time window, timezone and paging query
     * values as the per-merchant feed, with the merchant id after a slash in the path.
     */
    @Override
    public List<ShoutMessageModel> getListShoutChat(ShoutChatRequestModel requestModel) {

        try {

            String methodName = context.getString(R.string.merchant_chat_content) + "/" + requestModel.getMerchantId();

            String token = tokenApi.getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();

            Map<String, Object> params = new HashMap<>();
            params.put("limit", requestModel.getLimit());
            params.put("from", requestModel.getFrom());
            params.put("to", requestModel.getTo());
            params.put("offset", requestModel.getOffset());
            params.put("timezone", requestModel.getTimezone());

            String json = httpTemplate.get(rootUrl, CommonUtils.getHTTPHeaderParams(token), methodName, params, Constants.Network.MAX_REQUEST_TIME_OUT);

            ShoutMessageModel[] shoutMessageModelsArr = (ShoutMessageModel[]) Converter.convertToEntity(json, ShoutMessageModel[].class);

            if (shoutMessageModelsArr != null)
                return Arrays.asList(shoutMessageModelsArr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
