package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static fi.iki.elonen.NanoHTTPD.Method.GET;
import static fi.iki.elonen.NanoHTTPD.Method.POST;

/**
 * Discover: merchants near a point, by name, by BSSID or by owner, one merchant, follow and
 * unfollow, problem reports, who is connected, a merchant's feed and chat history, its welcome ad,
 * and the geocoding answer (Google's JSON shape) from the places and addresses the data file holds.
 */
final class MerchantRoutes {

    /** How far "near" reaches, in km. */
    static final double NEAR_KM = 10;
    static final int FEED_PAGE = 10;
    static final int CHAT_PAGE = 20;

    private final MerchantStore merchants;

    MerchantRoutes(MerchantStore merchants) {
        this.merchants = merchants;
    }

    void register(Router router) {
        router.add(GET, "api/merchants", Router.GUEST, this::list);
        router.add(GET, "api/merchants/{merchantId}", Router.GUEST, this::merchant);
        router.add(POST, "api/merchants/{merchantId}/follow", Router.PRIVATE, this::follow);
        router.add(POST, "api/merchants/{merchantId}/unfollow", Router.PRIVATE, this::unfollow);
        router.add(POST, "api/merchants/{merchantId}/comments", Router.PRIVATE, this::comment);
        router.add(GET, "api/merchants/{merchantId}/users", Router.PRIVATE, this::users);
        router.add(GET, "api/feed/{merchantId}", Router.GUEST, this::feed);
        router.add(GET, "api/chat/{merchantId}", Router.PRIVATE, this::chat);
        router.add(GET, "api/ads/{merchantId}", Router.GUEST, this::ads);
        router.add(GET, "maps/api/geocode/json", Router.PUBLIC, this::geocode);
    }

    /** GET merchants with latitude+longitude, name, bssid(+wifiName) or userId; none lists all enabled. */
    private Response list(Call call) {
        List<MerchantStore.Merchant> found;
        if (call.query("latitude") != null && call.query("longitude") != null) {
            found = merchants.near(Call.number(call.query("latitude")), Call.number(call.query("longitude")), NEAR_KM);
        } else if (call.query("name") != null) {
            found = merchants.search(call.query("name"));
        } else if (call.query("bssid") != null) {
            found = merchants.byBssid(call.query("bssid"), call.query("wifiName"));
            StubServer.log("merchants at " + call.query("bssid") + " " + call.query("wifiName") + ": " + found.size());
        } else if (call.query("userId") != null) {
            found = merchants.ownedBy(call.query("userId"));
        } else {
            found = merchants.enabled();
        }
        JsonArray body = new JsonArray();
        for (MerchantStore.Merchant merchant : found) {
            body.add(merchantJson(merchant, call));
        }
        return Replies.json(body);
    }

    private Response merchant(Call call) {
        return Replies.json(merchantJson(merchants.require(call.param("merchantId")), call));
    }

    private Response follow(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        merchants.follow(call.user, merchant);
        JsonObject body = new JsonObject();
        body.addProperty("merchantId", merchant.merchantId);
        body.addProperty("userId", call.user.id);
        body.addProperty("enable", 1);
        body.addProperty("followerCount", merchants.followerCount(merchant));
        return Replies.json(body);
    }

    private Response unfollow(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        merchants.unfollow(call.user, merchant);
        return Replies.ack("You no longer follow " + merchant.name);
    }

    /** Report a problem: the reason comes in the query (comment=...); the log stands in for the staff's inbox. */
    private Response comment(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        String text = call.query("comment");
        if (Store.isBlank(text)) {
            throw ApiError.badRequest("No comment given");
        }
        StubServer.log("report on " + merchant.merchantId + " from " + call.user.email + ": " + text);
        return Replies.ack("Thank you for your report");
    }

    /** The users connected to the merchant's chat room now. */
    private Response users(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        JsonArray body = new JsonArray();
        for (Store.User user : merchants.online(merchant.merchantId)) {
            body.add(AccountRoutes.userJson(user, call));
        }
        return Replies.json(body);
    }

    /** Happening now (from, to, offset, limit; newest first) or, with type=1, the featured deals. */
    private Response feed(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        if ("1".equals(call.query("type"))) {
            List<JsonObject> featured = new ArrayList<>();
            for (MerchantStore.Deal deal : merchant.deals) {
                if (deal.featured && deal.enable) {
                    featured.add(dealItem(merchant, deal, call.baseUrl()));
                }
            }
            return Replies.json(call.page(featured, featured.size()));
        }
        long from = Replies.parseTime(call.query("from"), 0);
        long to = Replies.parseTime(call.query("to"), System.currentTimeMillis());
        List<JsonObject> inWindow = new ArrayList<>();
        for (JsonObject item : feedOf(Collections.singletonList(merchant), call.baseUrl())) {
            long time = Replies.parseTime(item.get("createdTime").getAsString(), 0);
            if (time >= from && time <= to) {
                inWindow.add(item);
            }
        }
        return Replies.json(call.page(inWindow, FEED_PAGE));
    }

    /** The room's messages from from to (not including to), newest first, paged. */
    private Response chat(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        long from = Replies.parseTime(call.query("from"), 0);
        long to = Replies.parseTime(call.query("to"), System.currentTimeMillis() + 1);
        List<JsonObject> messages = new ArrayList<>();
        for (MerchantStore.ChatMessage message : merchants.chat(merchant.merchantId, from, to)) {
            messages.add(ChatSocket.chatJson(message));
        }
        return Replies.json(call.page(messages, CHAT_PAGE));
    }

    private Response ads(Call call) {
        MerchantStore.Merchant merchant = merchants.require(call.param("merchantId"));
        JsonArray body = new JsonArray();
        if (merchant.ad != null && merchant.ad.text != null) {
            JsonObject ad = new JsonObject();
            ad.addProperty("text", merchant.ad.text);
            ad.addProperty("endDate", merchant.ad.endDate);
            body.add(ad);
        }
        return Replies.json(body);
    }

    /** Places and merchants whose name and address hold every word of the address asked for. */
    private Response geocode(Call call) {
        // The key parameter is never read, so a request with no API key or a wrong one still gets
        // results. Google's Geocoding API answers such a request with status REQUEST_DENIED and an
        // error_message. Likewise, a missing address here gives ZERO_RESULTS, where Google's
        // service answers INVALID_REQUEST.
        String[] words = (call.query("address") == null ? "" : call.query("address")).toLowerCase(Locale.ROOT)
                .split("[\\s,]+");
        JsonArray results = new JsonArray();
        for (MerchantStore.Place place : merchants.places) {
            if (matches(place.name + " " + place.address, words)) {
                results.add(geocodeResult(place.name + ", " + place.address, place.latitude, place.longitude));
            }
        }
        for (MerchantStore.Merchant merchant : merchants.enabled()) {
            if (matches(merchant.name + " " + merchant.address, words)) {
                results.add(geocodeResult(merchant.address, merchant.latitude, merchant.longitude));
            }
        }
        JsonObject body = new JsonObject();
        body.add("results", results);
        // This stub only ever returns OK or ZERO_RESULTS. Google's geocoder can also answer with
        // other statuses, such as INVALID_REQUEST, OVER_QUERY_LIMIT or REQUEST_DENIED.
        body.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return Replies.json(body);
    }

    /**
     * A merchant as the app's MapResponseModel reads it, for the user who asks: isFollow is theirs,
     * usersOnline is who is in the chat room now.
     */
    JsonObject merchantJson(MerchantStore.Merchant merchant, Call call) {
        String base = call.baseUrl();
        JsonObject body = new JsonObject();
        body.addProperty("merchantId", merchant.merchantId);
        body.addProperty("name", merchant.name);
        body.addProperty("description", merchant.description);
        body.addProperty("avatar", Replies.imageUrl(base, merchant.avatar));
        body.addProperty("cover", Replies.imageUrl(base, merchant.cover));
        body.addProperty("address", merchant.address);
        body.addProperty("country", merchant.country);
        body.addProperty("latitude", merchant.latitude);
        body.addProperty("longitude", merchant.longitude);
        body.addProperty("website", merchant.website);
        body.addProperty("facebook", merchant.facebook);
        body.addProperty("twitter", merchant.twitter);
        body.add("phones", Replies.GSON.toJsonTree(merchant.phones));
        body.add("emails", Replies.GSON.toJsonTree(merchant.emails));
        body.add("categories", Replies.GSON.toJsonTree(merchant.categories));
        body.add("workingTime", Replies.GSON.toJsonTree(merchant.workingTime));
        JsonObject hotspot = new JsonObject();
        hotspot.addProperty("name", merchant.hotspot.name);
        hotspot.addProperty("bssid", merchant.hotspot.bssidList.get(0));
        hotspot.add("bssidList", Replies.GSON.toJsonTree(merchant.hotspot.bssidList));
        hotspot.addProperty("password", merchant.hotspot.password);
        hotspot.addProperty("security", merchant.hotspot.security);
        hotspot.addProperty("speed", merchant.hotspot.speed);
        hotspot.addProperty("provider", merchant.hotspot.provider);
        hotspot.addProperty("latitude", merchant.latitude);
        hotspot.addProperty("longitude", merchant.longitude);
        body.add("hotspot", hotspot);
        if (merchant.owner != null) {
            body.add("ownerObj", Replies.GSON.toJsonTree(merchant.owner));
        }
        body.addProperty("enable", merchant.enable);
        body.addProperty("isFollow", merchants.isFollowing(call.user, merchant));
        body.addProperty("followerCount", merchants.followerCount(merchant));
        body.addProperty("usersOnline", merchants.online(merchant.merchantId).size());
        int freebies = merchant.photos.size() + merchant.files.size();
        body.addProperty("sparkCount", String.valueOf(merchant.deals.size() + freebies));
        body.addProperty("chatCount", String.valueOf(merchants.chat(merchant.merchantId, 0, Long.MAX_VALUE).size()));
        body.addProperty("freebieCount", String.valueOf(freebies));
        body.addProperty("dealCount", merchant.deals.size());
        body.addProperty("photoCount", merchant.photos.size());
        body.addProperty("fileCount", merchant.files.size());
        body.addProperty("createdTime", merchant.createdTime);
        return body;
    }

    /**
     * The merchants' feed items (the app's HappeningNowResponseModel), newest first: their deals
     * (type 1), photos (5), files (6) and chat messages (11).
     */
    List<JsonObject> feedOf(List<MerchantStore.Merchant> sources, String base) {
        List<JsonObject> items = new ArrayList<>();
        for (MerchantStore.Merchant merchant : sources) {
            addFeed(merchant, base, items);
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Replies.parseTime(b.get("createdTime").getAsString(), 0),
                        Replies.parseTime(a.get("createdTime").getAsString(), 0));
            }
        });
        return items;
    }

    private void addFeed(MerchantStore.Merchant merchant, String base, List<JsonObject> items) {
        for (MerchantStore.Deal deal : merchant.deals) {
            if (deal.enable) {
                items.add(dealItem(merchant, deal, base));
            }
        }
        for (MerchantStore.Freebie photo : merchant.photos) {
            JsonObject item = merchantItem(merchant, "photo-" + photo.id, "5", "shared a photo", photo.name,
                    photo.createdTime, base);
            item.addProperty("image", Replies.imageUrl(base, photo.image));
            items.add(item);
        }
        for (MerchantStore.Freebie file : merchant.files) {
            JsonObject item = merchantItem(merchant, "file-" + file.id, "6", "shared a file", file.name,
                    file.createdTime, base);
            item.addProperty("image", base + "/media/" + file.file);
            items.add(item);
        }
        for (MerchantStore.ChatMessage message : merchants.chat(merchant.merchantId, 0, Long.MAX_VALUE)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", "chat-" + merchant.merchantId + "-" + message.time);
            item.addProperty("type", "11");
            item.addProperty("groupId", merchant.merchantId);
            item.addProperty("title", "said");
            item.addProperty("description", message.text);
            item.addProperty("actorId", message.userId);
            item.addProperty("actorName", message.from);
            item.addProperty("actorImage", message.userAvatar);
            item.addProperty("createdTime", Replies.utc(message.time));
            items.add(item);
        }
    }

    private JsonObject dealItem(MerchantStore.Merchant merchant, MerchantStore.Deal deal, String base) {
        JsonObject item = merchantItem(merchant, "deal-" + deal.dealId, "1", "added a deal", deal.subject,
                deal.startDate, base);
        item.addProperty("image", Replies.imageUrl(base, deal.image));
        item.addProperty("href", base + "/api/deals/" + merchant.merchantId + "/" + deal.dealId);
        item.addProperty("expreTime", deal.endDate);
        return item;
    }

    private static JsonObject merchantItem(MerchantStore.Merchant merchant, String id, String type, String title,
                                           String description, String createdTime, String base) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("groupId", merchant.merchantId);
        item.addProperty("title", title);
        item.addProperty("description", description);
        item.addProperty("actorId", merchant.merchantId);
        item.addProperty("actorName", merchant.name);
        item.addProperty("actorImage", Replies.imageUrl(base, merchant.avatar));
        item.addProperty("actorRole", "Admin");
        item.addProperty("createdTime", createdTime);
        return item;
    }

    /**
     * Each result carries only formatted_address and geometry.location. Google's geocoding results
     * also hold address_components, place_id and types, and under geometry they hold location_type
     * and viewport, so a reader of those fields finds nothing here.
     */
    private static JsonObject geocodeResult(String address, double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", latitude);
        location.addProperty("lng", longitude);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", address);
        result.add("geometry", geometry);
        return result;
    }

    private static boolean matches(String text, String[] words) {
        String haystack = text.toLowerCase(Locale.ROOT);
        boolean any = false;
        for (String word : words) {
            if (!word.isEmpty()) {
                if (!haystack.contains(word)) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }
}
