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

import static fi.iki.elonen.NanoHTTPD.Method.GET;
import static fi.iki.elonen.NanoHTTPD.Method.POST;

/**
 * What users ask for: the merchants' Fi services by category and the requests for them (each
 * user's requested services come back marked), and IfThenFi requests (tell me when Fi comes
 * within this radius of a point; one open request per place).
 */
final class ServiceRoutes {

    private final MerchantStore merchants;
    private final SharingStore sharing;

    ServiceRoutes(MerchantStore merchants, SharingStore sharing) {
        this.merchants = merchants;
        this.sharing = sharing;
    }

    void register(Router router) {
        router.add(GET, "api/services/categories", Router.PRIVATE, this::categories);
        router.add(GET, "api/services", Router.PRIVATE, this::services);
        router.add(POST, "api/services/request", Router.PRIVATE, this::requestServices);
        router.add(POST, "api/requests", Router.PRIVATE, this::ifThenFi);
    }

    private Response categories(Call call) {
        return Replies.json(Replies.GSON.toJsonTree(merchants.serviceCategories));
    }

    /** The services of the approved merchants; isRequest tells whether the caller asked for one already. */
    private Response services(Call call) {
        JsonArray body = new JsonArray();
        for (MerchantStore.Merchant merchant : merchants.enabled()) {
            for (MerchantStore.Service service : merchant.services) {
                JsonObject item = new JsonObject();
                item.addProperty("id", service.id);
                item.addProperty("name", service.name);
                item.addProperty("categoryId", service.categoryId);
                item.addProperty("isRequest", sharing.hasRequested(call.user.id, service.id));
                item.addProperty("avatar", Replies.imageUrl(call.baseUrl(), service.avatar));
                body.add(item);
            }
        }
        return Replies.json(body);
    }

    private Response requestServices(Call call) {
        JsonElement services = call.json().get("services");
        if (services == null || !services.isJsonArray() || services.getAsJsonArray().size() == 0) {
            throw ApiError.badRequest("Pick the services you want");
        }
        Set<String> known = new HashSet<>();
        for (MerchantStore.Merchant merchant : merchants.all()) {
            for (MerchantStore.Service service : merchant.services) {
                known.add(service.id);
            }
        }
        List<String> wanted = new ArrayList<>();
        for (JsonElement id : services.getAsJsonArray()) {
            if (!known.contains(id.getAsString())) {
                throw ApiError.badRequest("No service " + id.getAsString());
            }
            wanted.add(id.getAsString());
        }
        sharing.requestServices(call.user.id, wanted);
        StubServer.log("services " + wanted + " requested by " + call.user.email + " at "
                + call.str("latitude") + "," + call.str("longitude"));
        return Replies.ack("Thank you, the merchants will hear of your wishes");
    }

    private Response ifThenFi(Call call) {
        SharingStore.IfThenFi request = new SharingStore.IfThenFi();
        request.latitude = Call.number(call.str("latitude"));
        request.longitude = Call.number(call.str("longitude"));
        request.radius = Call.number(call.str("radius"));
        if (request.radius <= 0) {
            throw ApiError.badRequest("The radius must be above 0");
        }
        if (sharing.ifThenFiAt(call.user.id, request.latitude, request.longitude) != null) {
            throw new ApiError(Status.CONFLICT, ApiError.ALREADY_EXISTS, "You have already asked for Fi here");
        }
        request.requestId = sharing.nextId("r");
        request.userId = call.user.id;
        request.createdTime = Replies.utc(System.currentTimeMillis());
        sharing.addIfThenFi(request);
        JsonObject body = new JsonObject();
        body.addProperty("requestId", request.requestId);
        body.addProperty("latitude", request.latitude);
        body.addProperty("longitude", request.longitude);
        body.addProperty("radius", request.radius);
        body.addProperty("userId", request.userId);
        body.addProperty("desc", "We will tell you when Fi comes within " + call.str("radius") + " km");
        body.addProperty("createdTime", request.createdTime);
        return Replies.json(body);
    }
}
