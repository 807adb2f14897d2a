/*
 * Binds the account, profile, settings, push and feedback routes to handlers that read the request
 * through Call, read or change Store, and answer through Replies. Handlers of PRIVATE routes read
 * call.user, so they rely on it being set before they run. GET api/me/avatar reuses the profile
 * handler, so it answers with the whole user object rather than the avatar alone.
 */
package com.telsavan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import static fi.iki.elonen.NanoHTTPD.Method.DELETE;
import static fi.iki.elonen.NanoHTTPD.Method.GET;
import static fi.iki.elonen.NanoHTTPD.Method.POST;

/**
 * Registration, login, PIN confirmation, password, profile, avatar, variables, push registration,
 * feedback, and the terms and privacy pages. Answers use the JSON keys of the app's models (IBaseFiModel).
 */
final class AccountRoutes {

    static final String PING_INTERVAL = "10000";

    private final Store store;

    AccountRoutes(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add(POST, "api/registration", Router.PUBLIC, this::registration);
        router.add(POST, "api/login", Router.PUBLIC, this::login);
        router.add(POST, "api/confirmation", Router.PUBLIC, this::confirmation);
        router.add(GET, "api/me/reconfirmation", Router.PRIVATE, this::reconfirmation);
        router.add(GET, "api/users/mail/password/{email}", Router.PUBLIC, this::forgotPassword);
        router.add(GET, "api/me/profile", Router.PRIVATE, this::profile);
        router.add(POST, "api/me/profile", Router.PRIVATE, this::editProfile);
        router.add(GET, "api/me/avatar", Router.PRIVATE, this::profile);
        router.add(POST, "api/me/avatar", Router.PRIVATE, this::uploadAvatar);
        router.add(POST, "api/me/password", Router.PRIVATE, this::changePassword);
        router.add(DELETE, "api/me/account", Router.PRIVATE, this::deleteAccount);
        router.add(GET, "api/me/variables", Router.PRIVATE, this::variables);
        router.add(POST, "api/me/variables/agreement", Router.PRIVATE, this::acceptAgreement);
        router.add(POST, "api/notifications/subscription", Router.PRIVATE, this::subscribe);
        router.add(POST, "api/notifications/unsubscription", Router.PRIVATE, this::unsubscribe);
        router.add(POST, "api/feedback", Router.PRIVATE, this::feedback);
        router.add(GET, "terms", Router.PUBLIC, call -> page("Terms of use"));
        router.add(GET, "privacy", Router.PUBLIC, call -> page("Privacy policy"));
    }

    private Response registration(Call call) {
        Store.User user = store.register(call.str("email"), call.str("password"), call.str("userName"),
                call.str("name"), call.str("phone"));
        return Replies.json(userJson(user, call));
    }

    private Response login(Call call) {
        String deviceId = call.str("deviceId");
        Store.Token token = store.login(call.str("email"), call.str("password"),
                deviceId != null ? deviceId : call.header("device-id"));
        JsonObject body = new JsonObject();
        body.addProperty("token", token.value);
        body.addProperty("userId", token.userId);
        body.addProperty("deviceId", token.deviceId);
        body.addProperty("createdTime", Replies.utc(token.created));
        body.addProperty("expireTime", Replies.utc(token.expires));
        return Replies.json(body);
    }

    private Response confirmation(Call call) {
        Store.User user = store.confirm(call.str("userId"), call.str("pin"));
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.id);
        body.addProperty("enable", user.enable);
        return Replies.json(body);
    }

    private Response reconfirmation(Call call) {
        if (call.user.enable) {
            return Replies.ack("The account is already confirmed");
        }
        store.newPin(call.user);
        return Replies.ack("A new PIN has been sent");
    }

    private Response forgotPassword(Call call) {
        store.resetPassword(call.param("email"));
        return Replies.ack("A new password has been sent to " + call.param("email"));
    }

    private Response profile(Call call) {
        return Replies.json(userJson(call.user, call));
    }

    private Response editProfile(Call call) {
        String desc = call.str("desc");
        store.updateProfile(call.user, call.str("name"), call.str("userName"), call.str("userStatus"),
                desc != null ? desc : call.str("description"), call.str("phone"), call.str("email"));
        return Replies.ack("The profile has been updated");
    }

    private Response uploadAvatar(Call call) {
        byte[] image = call.file("avatar");
        if (image == null || image.length == 0) {
            throw ApiError.badRequest("No image in the part \"avatar\"");
        }
        store.setAvatar(call.user, image);
        JsonObject body = new JsonObject();
        body.addProperty("status", "200");
        body.addProperty("message", "The avatar has been updated");
        body.addProperty("avatar", Replies.imageUrl(call.baseUrl(), call.user.avatar));
        return Replies.json(body);
    }

    private Response changePassword(Call call) {
        store.changePassword(call.user, call.str("oldPassword"), call.str("password"));
        return Replies.ack("The password has been changed");
    }

    private Response deleteAccount(Call call) {
        store.deleteUser(call.user, call.str("password"));
        return Replies.ack("The account has been deleted");
    }

    private Response variables(Call call) {
        JsonArray body = new JsonArray();
        body.add(variable(call.user, "accountEnable", String.valueOf(call.user.enable), null));
        body.add(variable(call.user, "agreement", String.valueOf(call.user.agreement), call.user.agreementVersion));
        body.add(variable(call.user, "pingInterval", PING_INTERVAL, null));
        return Replies.json(body);
    }

    private Response acceptAgreement(Call call) {
        store.acceptAgreement(call.user, call.str("value"));
        return Replies.ack("The agreement has been accepted");
    }

    /** No push is sent from here, so the registration only goes to the log. */
    private Response subscribe(Call call) {
        StubServer.log("push subscription of " + call.user.email + ": " + call.str("registrarId"));
        return Replies.ack("Subscribed to notifications");
    }

    private Response unsubscribe(Call call) {
        StubServer.log("push unsubscription of " + call.user.email);
        return Replies.ack("Unsubscribed from notifications");
    }

    /** The log stands in for the team's inbox. */
    private Response feedback(Call call) {
        StubServer.log("feedback from " + call.user.email + ": " + call.str("message"));
        return Replies.ack("Thank you for your feedback");
    }

    /** The pages term_of_use_url and privacy_policy_url name: a placeholder in place of the service's text. */
    private static Response page(String title) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, NanoHTTPD.MIME_HTML, "<html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>The stand-in server's placeholder for the "
                + title.toLowerCase() + " of the service.</p></body></html>");
    }

    /** A UserModel; empty values are left out. */
    static JsonObject userJson(Store.User user, Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.id);
        body.addProperty("userName", user.userName);
        body.addProperty("name", user.name);
        body.addProperty("email", user.email);
        JsonArray emails = new JsonArray();
        emails.add(user.email);
        body.add("emails", emails);
        JsonArray phones = new JsonArray();
        if (!Store.isBlank(user.phone)) {
            body.addProperty("phone", user.phone);
            phones.add(user.phone);
        }
        body.add("phones", phones);
        body.addProperty("avatar", Replies.imageUrl(call.baseUrl(), user.avatar));
        body.addProperty("userStatus", user.userStatus);
        body.addProperty("desc", user.desc);
        return body;
    }

    private static JsonObject variable(Store.User user, String name, String value, String desc) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.id);
        body.addProperty("name", name);
        body.addProperty("value", value);
        body.addProperty("desc", desc);
        return body;
    }
}
