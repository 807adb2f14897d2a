package com.telsavan.stubserver;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.util.ArrayList;
import java.util.List;

import static fi.iki.elonen.NanoHTTPD.Method.GET;
import static fi.iki.elonen.NanoHTTPD.Method.POST;

/**
 * Deals (a merchant's, those of the merchants near a point, one deal, and its use, once per
 * user), a merchant's photos and files, and the activity feed of the merchants the user follows
 * or of those near a point. Lists are paged by offset and limit (10 when absent).
 */
final class ContentRoutes {

    static final int PAGE = 10;

    private final MerchantStore merchants;
    private final MerchantRoutes discover;

    ContentRoutes(MerchantStore merchants, MerchantRoutes discover) {
        this.merchants = merchants;
        this.discover = discover;
    }

    void register(Router router) {
        router.add(GET, "api/deals", Router.PRIVATE, this::nearbyDeals);
        router.add(GET, "api/deals/{merchantId}", Router.PRIVATE, this::merchantDeals);
        router.add(GET, "api/deals/{merchantId}/{dealId}", Router.PRIVATE, this::deal);
        router.add(POST, "api/deals/{merchantId}/{dealId}/usedeals", Router.PRIVATE, this::useDeal);
        router.add(GET, "api/freebies/{merchantId}/photos", Router.PRIVATE, this::photos);
        router.add(GET, "api/freebies/{merchantId}/files", Router.PRIVATE, this::files);
        router.add(GET, "api/feed", Router.PRIVATE, this::feed);
    }

    /** The deals of the merchants near latitude, longitude, nearest merchant first. */
    private Response nearbyDeals(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Merchant merchant : merchants.near(Call.number(call.query("latitude")),
                Call.number(call.query("longitude")), MerchantRoutes.NEAR_KM)) {
            for (MerchantStore.Deal deal : merchant.deals) {
                found.add(dealJson(merchant, deal, call));
            }
        }
        return Replies.json(call.page(found, PAGE));
    }

    private Response merchantDeals(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Deal deal : merchant.deals) {
            found.add(dealJson(merchant, deal, call));
        }
        return Replies.json(call.page(found, PAGE));
    }

    private Response deal(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        return Replies.json(dealJson(merchant, requireDeal(merchant, call.param("dealId")), call));
    }

    /** A deal is used on the spot, once per user, while it is enabled and not past its end date. */
    private Response useDeal(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        MerchantStore.Deal deal = requireDeal(merchant, call.param("dealId"));
        if (!deal.enable || Replies.parseTime(deal.endDate, Long.MAX_VALUE) < System.currentTimeMillis()) {
            throw ApiError.badRequest("This deal is no longer available");
        }
        if (!merchants.useDeal(call.user, merchant, deal)) {
            throw new ApiError(Status.CONFLICT, ApiError.ALREADY_EXISTS, "You have already used this deal");
        }
        StubServer.log("deal " + merchant.merchantId + "/" + deal.dealId + " used by " + call.user.email);
        return Replies.ack("Enjoy your deal: " + deal.subject);
    }

    private Response photos(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        String base = call.baseUrl();
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Freebie photo : merchant.photos) {
            String url = Replies.imageUrl(base, photo.image);
            found.add(freebieJson(merchant, photo, url, url));
        }
        return Replies.json(call.page(found, PAGE));
    }

    private Response files(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        String base = call.baseUrl();
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Freebie file : merchant.files) {
            found.add(freebieJson(merchant, file, Replies.imageUrl(base, file.image), base + "/media/" + file.file));
        }
        return Replies.json(call.page(found, PAGE));
    }

    /**
     * With follow=true the items of the merchants the user follows; else, with latitude and
     * longitude, those of the merchants within radius km (MerchantRoutes.NEAR_KM when absent).
     * Newest first, paged.
     */
    private Response feed(Call call) {
        List<MerchantStore.Merchant> sources = new ArrayList<>();
        if ("true".equalsIgnoreCase(call.query("follow"))) {
            for (MerchantStore.Merchant merchant : merchants.enabled()) {
                if (merchants.isFollowing(call.user, merchant)) {
                    sources.add(merchant);
                }
            }
        } else if (!Store.isBlank(call.query("latitude")) && !Store.isBlank(call.query("longitude"))) {
            String radius = call.query("radius");
            sources = merchants.near(Call.number(call.query("latitude")), Call.number(call.query("longitude")),
                    Store.isBlank(radius) ? MerchantRoutes.NEAR_KM : Call.number(radius));
        }
        return Replies.json(call.page(discover.feedOf(sources, call.baseUrl()), PAGE));
    }

    /** A deal as the app's MerchantDealResponseModel reads it; isUseDeal is the asking user's. */
    private JsonObject dealJson(MerchantStore.Merchant merchant, MerchantStore.Deal deal, Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("dealId", deal.dealId);
        body.addProperty("merchantId", merchant.merchantId);
        body.addProperty("subject", deal.subject);
        body.addProperty("detail", deal.detail);
        body.addProperty("image", Replies.imageUrl(call.baseUrl(), deal.image));
        body.addProperty("imageDesc", deal.imageDesc);
        body.addProperty("mediaType", deal.mediaType);
        body.addProperty("startDate", deal.startDate);
        body.addProperty("endDate", deal.endDate);
        body.addProperty("latitude", merchant.latitude);
        body.addProperty("longitude", merchant.longitude);
        body.addProperty("enable", deal.enable);
        body.addProperty("isUseDeal", merchants.hasUsed(call.user, merchant, deal));
        return body;
    }

    private static JsonObject freebieJson(MerchantStore.Merchant merchant, MerchantStore.Freebie freebie,
                                          String thumbnail, String url) {
        JsonObject body = new JsonObject();
        body.addProperty("id", freebie.id);
        body.addProperty("merchantId", merchant.merchantId);
        body.addProperty("name", freebie.name);
        body.addProperty("type", freebie.type);
        body.addProperty("thumbnail", thumbnail);
        body.addProperty("url", url);
        body.addProperty("createdTime", freebie.createdTime);
        return body;
    }

    private static MerchantStore.Deal requireDeal(MerchantStore.Merchant merchant, String dealId) {
        for (MerchantStore.Deal deal : merchant.deals) {
            if (deal.dealId.equals(dealId)) {
                return deal;
            }
        }
        throw ApiError.notFound("No deal " + dealId);
    }
}
