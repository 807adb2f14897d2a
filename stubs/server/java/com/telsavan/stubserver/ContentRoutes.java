package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
    private final DealStore deals;
    private final MerchantRoutes discover;

    ContentRoutes(Store store, MerchantStore merchants) {
        this.merchants = merchants;
        this.deals = new DealStore(store, merchants);
        this.discover = new MerchantRoutes(merchants);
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
        for (MerchantStore.Merchant merchant : merchants.near(coordinate(call, "latitude"), coordinate(call, "longitude"),
                MerchantRoutes.NEAR_KM)) {
            for (MerchantStore.Deal deal : merchant.deals) {
                found.add(dealJson(merchant, deal, call));
            }
        }
        return Replies.json(page(found, call));
    }

    private Response merchantDeals(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Deal deal : merchant.deals) {
            found.add(dealJson(merchant, deal, call));
        }
        return Replies.json(page(found, call));
    }

    private Response deal(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        return Replies.json(dealJson(merchant, requireDeal(merchant, call.param("dealId")), call));
    }

    /** A deal is used on the spot, once per user, while it is enabled and not past its end date. */
    private Response useDeal(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        MerchantStore.Deal deal = requireDeal(merchant, call.param("dealId"));
        if (!deal.enable || MerchantStore.parseTime(deal.endDate, Long.MAX_VALUE) < System.currentTimeMillis()) {
            throw new ApiError(Status.BAD_REQUEST, ApiError.BAD_REQUEST, "This deal is no longer available");
        }
        if (!deals.use(call.user, merchant, deal)) {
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
            String url = MerchantRoutes.imageUrl(base, photo.image);
            found.add(freebieJson(merchant, photo, url, url));
        }
        return Replies.json(page(found, call));
    }

    private Response files(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        String base = call.baseUrl();
        List<JsonObject> found = new ArrayList<>();
        for (MerchantStore.Freebie file : merchant.files) {
            found.add(freebieJson(merchant, file, MerchantRoutes.imageUrl(base, file.image), base + "/media/" + file.file));
        }
        return Replies.json(page(found, call));
    }

    /**
     * With follow=true the items of the merchants the user follows; else, with latitude and
     * longitude, those of the merchants within radius km (MerchantRoutes.NEAR_KM when absent).
     * Newest first, paged.
     */
    private Response feed(Call call) {
        List<MerchantStore.Merchant> sources = new ArrayList<>();
        if ("true".equalsIgnoreCase(call.query("follow"))) {
            for (MerchantStore.Merchant merchant : merchants.all()) {
                if (merchant.enable == 1 && merchants.isFollowing(call.user, merchant)) {
                    sources.add(merchant);
                }
            }
        } else if (!Store.isBlank(call.query("latitude")) && !Store.isBlank(call.query("longitude"))) {
            String radius = call.query("radius");
            sources = merchants.near(coordinate(call, "latitude"), coordinate(call, "longitude"),
                    Store.isBlank(radius) ? MerchantRoutes.NEAR_KM : coordinate(call, "radius"));
        }
        List<JsonObject> items = new ArrayList<>();
        for (MerchantStore.Merchant merchant : sources) {
            items.addAll(discover.feedOf(merchant, call.baseUrl()));
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(MerchantStore.parseTime(b.get("createdTime").getAsString(), 0),
                        MerchantStore.parseTime(a.get("createdTime").getAsString(), 0));
            }
        });
        return Replies.json(page(items, call));
    }

    /** A deal as the app's MerchantDealResponseModel reads it; isUseDeal is the asking user's. */
    private JsonObject dealJson(MerchantStore.Merchant merchant, MerchantStore.Deal deal, Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("dealId", deal.dealId);
        body.addProperty("merchantId", merchant.merchantId);
        body.addProperty("subject", deal.subject);
        body.addProperty("detail", deal.detail);
        body.addProperty("image", MerchantRoutes.imageUrl(call.baseUrl(), deal.image));
        body.addProperty("imageDesc", deal.imageDesc);
        body.addProperty("mediaType", deal.mediaType);
        body.addProperty("startDate", deal.startDate);
        body.addProperty("endDate", deal.endDate);
        body.addProperty("latitude", merchant.latitude);
        body.addProperty("longitude", merchant.longitude);
        body.addProperty("enable", deal.enable);
        body.addProperty("isUseDeal", deals.isUsed(call.user, merchant, deal));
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
        throw new ApiError(Status.NOT_FOUND, ApiError.RESOURCE_NOT_FOUND, "No deal " + dealId);
    }

    /** The page at offset of at most limit items; a missing or unreadable value takes its default. */
    private static JsonArray page(List<JsonObject> items, Call call) {
        int offset = Math.max(0, integer(call.query("offset"), 0));
        int limit = integer(call.query("limit"), PAGE);
        JsonArray body = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + (limit > 0 ? limit : PAGE); i++) {
            body.add(items.get(i));
        }
        return body;
    }

    private static int integer(String text, int fallback) {
        try {
            return Store.isBlank(text) ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double coordinate(Call call, String name) {
        String text = call.query(name);
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Status.BAD_REQUEST, ApiError.BAD_REQUEST, "No " + name + " given");
        }
    }
}
