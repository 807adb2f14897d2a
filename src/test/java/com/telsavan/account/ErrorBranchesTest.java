/*
 * Tests the error paths the account screens depend on. BaseAppApi hands its callback either a
 * result or an error model, built from an HTTP failure, an I/O failure or an answer whose model
 * carries a code. MyBaseController acts on a code by showing a toast, closing the screen, or
 * opening the store and then logging out. MainActivity reacts to codes sent as broadcasts, and a
 * successful answer must send no such broadcast.
 */
package com.telsavan.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.telsavan.AppHost;
import com.telsavan.R;
import com.telsavan.apis.impl.BaseAppApi;
import com.telsavan.apis.impl.BroadcastMessageApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.controller.impl.DealController;
import com.telsavan.controller.impl.GoogleMapFragmentController;
import com.telsavan.controller.impl.MerchantDetailFragmentController;
import com.telsavan.controller.impl.MyBaseController;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.BaseErrorModel;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.view.activity.LoginActivity;
import com.telsavan.view.activity.MyShareNetworkSettingActivity;
import com.telsavan.view.activity.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error paths the account screens rest on: BaseAppApi, MyBaseController and MainActivity's codes. */
public class ErrorBranchesTest extends AccountTest {
    /**
     * The API's callback writes both fields on each delivery, so every assertion reads what the
     * latest onError or onNext left.
     */
    private Object result;
    private BaseErrorModel error;

    @Test
    public void baseAppApiTurnsFailuresIntoErrorModels() {
        BaseAppApi<Object, BaseErrorModel> api = new BaseAppApi<>((returns, failure) -> {
            result = returns;
            error = failure;
        });
        // A 404's JSON body becomes the error model's code and message as the server sent them.
        api.onError(new HttpException(Response.error(404, ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":1002,\"message\":\"No such merchant\",\"status\":\"404\"}"))));
        assertNull(result);
        assertEquals(1002, error.getData().getCode());
        assertEquals("No such merchant", error.getData().getMessage());

        // For this 500 the code 1500 still comes from the body, but the message expected is the
        // exception's own message(), not the body's text.
        HttpException crash = new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":1500,\"message\":\"java.lang.NullPointerException\",\"status\":\"500\"}")));
        api.onError(crash);
        assertEquals(1500, error.getData().getCode());
        assertEquals(crash.message(), error.getData().getMessage());

        // With no HTTP answer at all, the exception's text becomes the error message.
        api.onError(new IOException("Failed to connect to localhost/127.0.0.1:8765"));
        assertEquals("Failed to connect to localhost/127.0.0.1:8765", error.getData().getMessage());

        BaseFiModel disabled = new BaseFiModel();
        disabled.setCode(1208);
        disabled.setMessage("The user is disabled");
        // A one-element list whose model carries code 1208 is delivered as an error: the very same
        // model instance, with the result left null.
        api.onNext(Collections.singletonList(disabled));
        assertNull(result);
        assertSame(disabled, error.getData());

        // A model with no code set passes through as the result, and the error is cleared back to
        // null.
        api.onNext(Arrays.asList(new BaseFiModel()));
        assertEquals(1, ((List<?>) result).size());
        assertNull(error);
    }

    @Test
    public void controllerShowsClosesOrLogsOutByCode() throws Exception {
        Activity screen = AppHost.start(new Intent(app(), LoginActivity.class));
        MyBaseController controller = new MyBaseController(screen);
        // 1001 only shows its message; the screen stays open.
        controller.handleRestfulError(model(1001, "The body is not valid JSON"));
        idle();
        assertEquals("The body is not valid JSON", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // 1002 shows its message and also finishes the screen.
        controller.handleRestfulError(model(1002, "No such deal"));
        idle();
        assertEquals("No such deal", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // 1206 is checked on a signed-in user, so that its logout can be seen in the stored login
        // status.
        Activity main = logInNewAccount(newEmail("update"));
        String userId = myUserId();
        new MyBaseController(main).handleRestfulError(model(1206, "Please update the app"));
        idle();
        // getNextStartedActivity removes each intent as it reads it, so the order is checked:
        // first the store page for this package, then NewLoginActivity clearing the task.
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue((logout.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new UserApi().getLoginStatus(userId));
    }

    @Test
    public void controllersOnTheApplicationContextToastToo() throws Exception {
        // Built with no context, a controller holds the application's.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Records the what of each message a controller sends to its view.
        List<Integer> sent = new ArrayList<>();
        Handler view = new Handler(msg -> sent.add(msg.what));
        // With no active network, each of these controllers answers message 2 with what 1 on its
        // handler and shows the network_not_available toast.
        for (MyBaseController offline : new MyBaseController[] {
                new DealController(), new MerchantDetailFragmentController(), new GoogleMapFragmentController()}) {
            offline.addHandler(view);
            offline.handleMessage(2, null);
        }
        // A controller built with no context shows its toasts on the application and starts the
        // 1206 activities from it, so they are read from shadowOf(app()).
        MyBaseController controller = new MyBaseController();
        controller.handleRestfulError(model(1001, "The body is not valid JSON"));
        controller.handleSystemError(new IOException("Connection reset"));
        idle();
        assertEquals(Arrays.asList(1, 1, 1), sent);
        assertTrue(ShadowToast.showedToast(app().getString(R.string.network_not_available)));
        assertTrue(ShadowToast.showedToast("The body is not valid JSON"));
        assertTrue(ShadowToast.showedToast("Connection reset"));
        controller.handleRestfulError(model(1206, "Please update the app"));
        idle();
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A bare activity is enough to see which screen the merchant-network action opens.
        Activity page = Robolectric.setupActivity(Activity.class);
        new MerchantDetailFragmentController().startMerchantSettingNetwork(page, new MerchantDto());
        assertEquals(MyShareNetworkSettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainActivityLogsOutOn1010() throws Exception {
        Activity main = logInNewAccount(newEmail("revoked"));
        String userId = myUserId();
        BroadcastMessageApi broadcast = new BroadcastMessageApi(app());

        // 1007 shows no toast on the main screen. 1100 shows its message but starts no activity.
        broadcast.sendMessageErrorCode("{\"code\":1007,\"message\":\"The token is invalid\"}");
        idle();
        assertFalse(ShadowToast.showedToast("The token is invalid"));
        broadcast.sendMessageErrorCode("{\"code\":1100,\"message\":\"Not allowed\"}");
        idle();
        assertTrue(ShadowToast.showedToast("Not allowed"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // 1010 replaces the server's message with authentication_fail, opens NewLoginActivity,
        // finishes the main screen and marks the user logged out.
        broadcast.sendMessageErrorCode("{\"code\":1010,\"message\":\"Authentication failed\"}");
        idle();
        assertEquals(app().getString(R.string.authentication_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new UserApi().getLoginStatus(userId));
    }

    @Test
    public void aSuccessfulAnswerWithCodeInItsTextIsNoError() throws Exception {
        // The user name contains the letters "code", yet the successful profile answer must send
        // no broadcast with the error-code action.
        signIn(newEmail("barcode"), "Barcode Reader");
        assertEquals("Barcode Reader", new PrivateRestful().getLoginUserProfileAvatar().getName());
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            assertNotEquals("message_check_error_code", sent.getAction());
        }
    }

    /**
     * A model holding only a code and a message, the two fields the API and controllers read.
     */
    private static BaseFiModel model(int code, String message) {
        BaseFiModel model = new BaseFiModel();
        model.setCode(code);
        model.setMessage(message);
        return model;
    }
}
