package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static fi.iki.elonen.NanoHTTPD.Method.DELETE;
import static fi.iki.elonen.NanoHTTPD.Method.GET;
import static fi.iki.elonen.NanoHTTPD.Method.POST;

/**
 * Sharing networks: the network categories; a user's own networks made, edited (with their avatar
 * and cover) and deleted (with the account password); home shares near a point, access requests to
 * them and the owner's answers. A new network waits for approval (enable 2), which the merchant
 * portal's staff would give; here POST /admin/merchants/{merchantId}/approval[?latitude=&longitude=]
 * gives it.
 */
final class NetworkRoutes {

    private final Store store;
    private final MerchantStore merchants;
    private final SharingStore sharing;
    private final MerchantRoutes views;

    NetworkRoutes(Store store, MerchantStore merchants, SharingStore sharing, MerchantRoutes views) {
        this.store = store;
        this.merchants = merchants;
        this.sharing = sharing;
        this.views = views;
    }

    void register(Router router) {
        router.add(GET, "api/categories", Router.PRIVATE, this::categories);
        router.add(POST, "api/merchants", Router.PRIVATE, this::create);
        router.add(POST, "api/merchants/{merchantId}", Router.PRIVATE, this::edit);
        router.add(DELETE, "api/merchants/{merchantId}", Router.PRIVATE, this::delete);
        router.add(POST, "api/merchants/{merchantId}/avatar", Router.PRIVATE, call -> upload(call, "avatar"));
        router.add(POST, "api/merchants/{merchantId}/cover", Router.PRIVATE, call -> upload(call, "cover"));
        router.add(POST, "admin/merchants/{merchantId}/approval", Router.PUBLIC, this::approve);
        router.add(GET, "api/shares", Router.PRIVATE, this::shares);
        router.add(POST, "api/acceptions", Router.PRIVATE, this::request);
        router.add(GET, "api/acceptions/Pending", Router.PRIVATE, this::waiting);
        router.add(POST, "api/acceptions/{requestId}", Router.PRIVATE, this::answer);
    }

    private Response categories(Call call) {
        return Replies.json(Replies.GSON.toJsonTree(merchants.categories));
    }

    /**
     * A network from the set-up wizard, or (with "visible") a home share from the home-share map.
     * One network per access point: a BSSID already shared is refused.
     */
    private Response create(Call call) {
        String bssid = call.str("bssid");
        if (Store.isBlank(bssid)) {
            throw ApiError.badRequest("Connect to the Wi-Fi network you want to share");
        }
        if (!merchants.byBssid(bssid, null).isEmpty()) {
            throw new ApiError(Status.CONFLICT, ApiError.ALREADY_EXISTS, "This Wi-Fi network is already shared");
        }
        MerchantStore.Merchant merchant = new MerchantStore.Merchant();
        merchant.hotspot = new MerchantStore.Hotspot();
        merchant.hotspot.bssid = bssid.trim();
        merchant.ownerId = call.user.id;
        merchant.enable = 2;
        apply(merchant, call);
        if (Store.isBlank(merchant.name)) {
            merchant.name = Store.isBlank(call.str("alias")) ? merchant.hotspot.name : call.str("alias");
        }
        merchant.homeShare = call.str("visible") != null;
        merchants.add(merchant);
        StubServer.log((merchant.homeShare ? "home share " : "network ") + merchant.merchantId + " (" + merchant.name
                + ") shared by " + call.user.email + ", waiting for approval");
        JsonObject body = views.merchantJson(merchant, call);
        body.addProperty("id", merchant.merchantId);
        body.addProperty("message", merchant.homeShare ? "Your Wi-Fi " + merchant.hotspot.name + " is shared"
                : "Your network " + merchant.name + " waits for approval");
        return Replies.json(body);
    }

    private Response edit(Call call) {
        MerchantStore.Merchant merchant = owned(call);
        apply(merchant, call);
        return Replies.json(views.merchantJson(merchant, call));
    }

    /** Deleted (the app's status 3): off the owner's list and the maps, its access points free to share again. */
    private Response delete(Call call) {
        MerchantStore.Merchant merchant = owned(call);
        store.checkPassword(call.user, call.str("password"));
        merchant.enable = 3;
        merchant.ownerId = null;
        merchant.hotspot.bssidList = new ArrayList<>();
        merchant.hotspot.bssidList.add("");
        return Replies.ack("The network " + merchant.name + " has been deleted");
    }

    /** The picture in the multipart part named as the kind (avatar or cover), stored under a new name. */
    private Response upload(Call call, String kind) {
        MerchantStore.Merchant merchant = owned(call);
        byte[] data = call.file(kind);
        if (data == null || data.length == 0) {
            throw ApiError.badRequest("No " + kind + " picture was sent");
        }
        String name = store.addImage(merchant.merchantId + "-" + kind, data);
        if ("avatar".equals(kind)) {
            merchant.avatar = name;
        } else {
            merchant.cover = name;
        }
        return Replies.json(views.merchantJson(merchant, call));
    }

    /** The staff's approval; latitude and longitude in the query place the network on the map (the wizard gives none). */
    private Response approve(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        if (call.query("latitude") != null && call.query("longitude") != null) {
            merchant.latitude = Call.number(call.query("latitude"));
            merchant.longitude = Call.number(call.query("longitude"));
        }
        merchant.enable = 1;
        StubServer.log("network " + merchant.merchantId + " approved");
        return Replies.ack("The network " + merchant.name + " is approved");
    }

    /** Home shares within MerchantRoutes.NEAR_KM of the point. */
    private Response shares(Call call) {
        double latitude = Call.number(call.query("latitude"));
        double longitude = Call.number(call.query("longitude"));
        JsonArray body = new JsonArray();
        for (MerchantStore.Merchant merchant : merchants.all()) {
            if (merchant.homeShare && merchant.enable != 3
                    && MerchantStore.distanceKm(latitude, longitude, merchant.latitude, merchant.longitude) <= MerchantRoutes.NEAR_KM) {
                body.add(shareJson(merchant, call.user));
            }
        }
        return Replies.json(body);
    }

    /** A request for a home share's password; one per user and share, none after the owner said Never. */
    private Response request(Call call) {
        String shareId = call.str("shareId");
        MerchantStore.Merchant share = merchants.merchant(shareId);
        if (share == null || !share.homeShare || share.enable == 3) {
            throw ApiError.notFound("No shared Wi-Fi " + shareId);
        }
        SharingStore.Acception acception = sharing.acception(shareId, call.user.id);
        if (acception != null) {
            if (SharingStore.NEVER.equals(acception.requestStatus)) {
                throw new ApiError(Status.FORBIDDEN, ApiError.NOT_AUTHORIZED, "The owner of " + share.hotspot.name
                        + " declined your requests");
            }
            return Replies.ack("You have already asked for " + share.hotspot.name);
        }
        acception = new SharingStore.Acception();
        acception.id = sharing.nextId("a");
        acception.shareId = shareId;
        acception.requesterId = call.user.id;
        acception.requester = Store.isBlank(call.user.name) ? call.user.userName : call.user.name + " (" + call.user.userName + ")";
        acception.requestTime = Replies.utc(System.currentTimeMillis());
        sharing.addAcception(acception);
        return Replies.ack("Your request has been sent to the owner of " + share.hotspot.name);
    }

    /** The requests to the user's home shares that wait for an answer. */
    private Response waiting(Call call) {
        Set<String> shareIds = new HashSet<>();
        for (MerchantStore.Merchant merchant : merchants.ownedBy(call.user.id)) {
            shareIds.add(merchant.merchantId);
        }
        JsonArray body = new JsonArray();
        for (SharingStore.Acception acception : sharing.waiting(shareIds)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", acception.id);
            item.addProperty("shareId", acception.shareId);
            item.addProperty("requester", acception.requester);
            item.addProperty("requestTime", acception.requestTime);
            item.addProperty("requestStatus", acception.requestStatus);
            body.add(item);
        }
        return Replies.json(body);
    }

    /** The owner's answer: Agree gives the requester the password, Later keeps it waiting, Never refuses it for good. */
    private Response answer(Call call) {
        SharingStore.Acception acception = sharing.acception(call.param("requestId"));
        MerchantStore.Merchant share = acception == null ? null : merchants.merchant(acception.shareId);
        if (share == null) {
            throw ApiError.notFound("No request " + call.param("requestId"));
        }
        if (!call.user.id.equals(share.ownerId)) {
            throw new ApiError(Status.FORBIDDEN, ApiError.NOT_AUTHORIZED, "Only the owner of " + share.hotspot.name + " can answer");
        }
        String mode = call.str("mode");
        if (!SharingStore.AGREE.equals(mode) && !SharingStore.LATER.equals(mode) && !SharingStore.NEVER.equals(mode)) {
            throw ApiError.badRequest("The answer must be Agree, Later or Never");
        }
        acception.requestStatus = mode;
        return Replies.ack("You answered " + acception.requester + ": " + mode);
    }

    /** The network the call names, if the caller shared it. */
    private MerchantStore.Merchant owned(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        if (!call.user.id.equals(merchant.ownerId)) {
            throw new ApiError(Status.FORBIDDEN, ApiError.NOT_AUTHORIZED, "This network is not yours");
        }
        return merchant;
    }

    /**
     * The wizard's fields (MyNetworkCreateNewModel) or the home share's (MechantShareRequestModel)
     * that the body holds; phones and emails come as comma-separated text. The local picture files
     * the wizard's model also carries (avatar, cover) are not for the server and are skipped.
     */
    private void apply(MerchantStore.Merchant merchant, Call call) {
        JsonObject json = call.json();
        merchant.name = field(call, "merchantName", merchant.name);
        merchant.description = field(call, "description", merchant.description);
        merchant.address = field(call, "address", merchant.address);
        merchant.website = field(call, "website", merchant.website);
        merchant.facebook = field(call, "facebook", merchant.facebook);
        merchant.twitter = field(call, "twitter", merchant.twitter);
        if (json.has("phones")) {
            merchant.phones = list(call.str("phones"));
        }
        if (json.has("emails")) {
            merchant.emails = list(call.str("emails"));
        }
        if (json.has("categories") && json.get("categories").isJsonArray()) {
            merchant.categories = new ArrayList<>();
            for (JsonElement id : json.getAsJsonArray("categories")) {
                merchant.categories.add(id.getAsString());
            }
        }
        if (json.has("latitude") && json.has("longitude")) {
            merchant.latitude = Call.number(call.str("latitude"));
            merchant.longitude = Call.number(call.str("longitude"));
        }
        merchant.hotspot.name = field(call, "wifiName", merchant.hotspot.name);
        if (json.has("wifiPassword")) {
            merchant.hotspot.password = call.str("wifiPassword");
            merchant.hotspot.security = Store.isBlank(merchant.hotspot.password) ? "3" : "2";
        }
        merchant.hotspot.speed = field(call, "speed", merchant.hotspot.speed);
        merchant.hotspot.provider = field(call, "provider", merchant.hotspot.provider);
        if (json.has("ownerName") || json.has("ownerEmail") || json.has("ownerPhone")) {
            if (merchant.owner == null) {
                merchant.owner = new MerchantStore.Owner();
            }
            merchant.owner.name = field(call, "ownerName", merchant.owner.name);
            merchant.owner.email = field(call, "ownerEmail", merchant.owner.email);
            merchant.owner.phone = field(call, "ownerPhone", merchant.owner.phone);
        }
        if (merchant.hotspot.security == null) {
            merchant.hotspot.security = "3";
        }
    }

    /** A home share as the app's WifiNewShareResponseModel reads it; the password only for its owner and those let in. */
    private JsonObject shareJson(MerchantStore.Merchant merchant, Store.User user) {
        JsonObject hotspot = new JsonObject();
        hotspot.addProperty("name", merchant.hotspot.name);
        hotspot.addProperty("bssid", merchant.hotspot.bssidList.get(0));
        hotspot.addProperty("speed", merchant.hotspot.speed);
        hotspot.addProperty("security", merchant.hotspot.security);
        SharingStore.Acception acception = sharing.acception(merchant.merchantId, user.id);
        if (user.id.equals(merchant.ownerId) || acception != null && SharingStore.AGREE.equals(acception.requestStatus)) {
            hotspot.addProperty("password", merchant.hotspot.password);
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", merchant.merchantId);
        body.addProperty("ownerId", merchant.ownerId);
        body.addProperty("visible", "Public");
        body.addProperty("latitude", merchant.latitude);
        body.addProperty("longitude", merchant.longitude);
        body.addProperty("name", merchant.name);
        body.addProperty("address", merchant.address);
        body.add("hotspot", hotspot);
        return body;
    }

    private static List<String> list(String text) {
        List<String> result = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    result.add(item.trim());
                }
            }
        }
        return result;
    }

    /** The body's text under key when the body has the key, else the current value. */
    private static String field(Call call, String key, String current) {
        return call.json().has(key) ? call.str(key) : current;
    }
}
