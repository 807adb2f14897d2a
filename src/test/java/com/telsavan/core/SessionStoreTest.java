/*
 * Checks the session data kept in the local database: tokens, users and per-user settings, read
 * and written through TokenApi, UserApi and SettingsApi. The login test registers a fresh account
 * on the server, logs in, and then checks the preference and rows that the login left behind. It
 * finally fetches server variables, which depends on the token stored by that login, so that call
 * must come after it. The other tests write rows directly and check updates by key, empty reads
 * and which user each settings flag is read from.
 */
package com.telsavan.core;

import com.fenrotor.converter.Converter;
import com.telsavan.AppTest;
import com.telsavan.apis.impl.AuthenticateApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.apis.impl.VariableApi;
import com.telsavan.database.ISQLiteTokenDao;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.entities.dto.UserDto;
import com.telsavan.entities.models.RegisterModel;
import com.telsavan.entities.models.TokenModel;
import com.telsavan.factory.SQLiteFactory;
import com.telsavan.restful.PublicRestful;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login session kept in the local database: token, user and settings. */
public class SessionStoreTest extends AppTest {

    @Test
    public void loginKeepsTokenUserAndSettings() {
        // nanoTime makes the account name unique for each run, so registration never meets an
        // account left by an earlier run.
        String name = "core" + System.nanoTime();
        RegisterModel account = new RegisterModel();
        account.setEmail(name + "@example.com");
        account.setUserName(name);
        // Registration is sent the password already hashed with MD5Encrypt, while the login below
        // is given the plain text.
        account.setPassword(CommonUtils.MD5Encrypt("secret1"));
        assertNotNull(new PublicRestful().registration(account));

        TokenModel reply = new AuthenticateApi().login(name + "@example.com", "secret1", "core-device", true);
        String userId = reply.getUserId();
        // Login records the user id as the primary id in shared preferences, which later per-user
        // reads use.
        assertEquals(userId, FiSharedPreference.userIdPrimary(app()));
        UserDto user = new UserApi().getUserById(userId);
        assertEquals(name + "@example.com", user.getEmail());
        assertTrue(user.isLogin());
        SettingsApi settingsApi = new SettingsApi();
        // The settings stored at login include an enabled account for this user.
        assertTrue(settingsApi.isAccountEnable(settingsApi.getSettingsByUser(userId)));

        // The server answers the variables only to the token the login stored.
        new VariableApi().getVariable();
        // After the variables call, this user's settings also hold a pingInterval.
        assertNotNull(valueOf(settingsApi.getSettingsByUser(userId), "pingInterval"));
    }

    @Test
    public void savingAgainUnderTheSameKeyUpdatesTheRow() {
        TokenApi tokenApi = new TokenApi();
        assertTrue(tokenApi.saveToken(token("t1", "u1")));
        assertTrue(tokenApi.saveToken(token("t2", "u1")));
        assertTrue(tokenApi.saveToken(token("t3", "u2")));
        // Saving t2 for u1 replaced t1 instead of adding a row, and u2 has its own row; the table
        // holds two rows.
        assertEquals("t2", tokenApi.getTokenByUser("u1").getToken());
        assertEquals("t3", tokenApi.getTokenByUser("u2").getToken());
        ISQLiteTokenDao tokenDao = SQLiteFactory.getInstance().factory(ISQLiteTokenDao.class);
        assertEquals(2, ((List<?>) tokenDao.getAll().values).size());

        UserApi userApi = new UserApi();
        userApi.saveUserInfo(user("u1", true));
        userApi.setLoginStatus("u1", false);
        assertFalse(userApi.getLoginStatus("u1"));
        // Changing the login status updates the saved user rather than adding a second one.
        assertEquals(1, userApi.getUsers().size());
    }

    @Test
    public void missingRowsReadAsEmpty() {
        TokenDto noToken = new TokenApi().getTokenByUser("nobody");
        // A missing token still comes back as a TokenDto, with a null token, while a missing user
        // reads as null.
        assertNull(noToken.getToken());

        UserApi userApi = new UserApi();
        assertNull(userApi.getUserById("nobody"));
        assertFalse(userApi.getLoginStatus("nobody"));
        assertTrue(userApi.getUsers().isEmpty());
        assertFalse(userApi.deleteUserDatabase("nobody"));
        // u12 begins with u1, so reading u1 after its delete shows that ids match exactly; a
        // prefix match would return u12.
        userApi.saveUserInfo(user("u12", true));
        assertNull(userApi.getUserById(""));
        userApi.saveUserInfo(user("u1", true));
        assertTrue(userApi.deleteUserDatabase("u1"));
        assertNull(userApi.getUserById("u1"));
    }

    @Test
    public void settingsFlagsReadTheirOwnUsersVariables() {
        SettingsApi settingsApi = new SettingsApi();
        ArrayList<SettingsDto> list = new ArrayList<>();
        list.add(setting("u1", "ACCOUNTENABLE", "true"));
        list.add(setting("u1", "FIRST_TIME_MAP", "true"));
        list.add(setting("u1", "agreement", "false"));
        list.add(setting("u2", "pingInterval", "2500"));
        assertTrue(settingsApi.saveSettings(list));

        ArrayList<SettingsDto> mine = settingsApi.getSettingsByUser("u1");
        // Only u1's three variables come back; u2's pingInterval is kept apart.
        assertEquals(3, mine.size());
        assertTrue(settingsApi.isAccountEnable(mine));
        assertFalse(settingsApi.isAgreement(mine));
        // With FIRST_TIME_MAP stored as true this flag reads false, and with no first-time-detail
        // variable stored that flag reads true.
        assertFalse(settingsApi.isFirstTimeMap(mine));
        assertTrue(settingsApi.isFirstTimeDetail(mine));
        // u2 has no ACCOUNTENABLE variable, so its account reads as not enabled.
        assertFalse(settingsApi.isAccountEnable(settingsApi.getSettingsByUser("u2")));

        // getConnectPingInterval takes no user: it reads the user from FI_PRIMARY_ID, which is why
        // the preference is set before each call.
        FiSharedPreference.updateSharedPreferrence(app(), "FI_PRIMARY_ID", "u1");
        // u1 has no pingInterval, so the default of 10000 applies; u2's stored "2500" is parsed to
        // 2500.
        assertEquals(10000L, settingsApi.getConnectPingInterval());
        FiSharedPreference.updateSharedPreferrence(app(), "FI_PRIMARY_ID", "u2");
        assertEquals(2500L, settingsApi.getConnectPingInterval());
    }

    /** A token as the login reply brings it, copied into its DTO as AuthenticateApi does. */
    private static TokenDto token(String token, String userId) {
        // The token goes through TokenModel first, so the DTO receives the fields in the same
        // shape as the login reply.
        TokenModel model = Converter.convertToEntity(
                "{\"token\":\"" + token + "\",\"userId\":\"" + userId + "\"}", TokenModel.class);
        return Converter.convertToEntity(model, TokenDto.class, false);
    }

    private static UserDto user(String userId, boolean login) {
        UserDto user = new UserDto();
        user.setUserId(userId);
        user.setLoginStatus(login);
        return user;
    }

    private static SettingsDto setting(String userId, String name, String value) {
        SettingsDto setting = new SettingsDto();
        setting.setUserId(userId);
        setting.setVarName(name);
        setting.setValue(value);
        return setting;
    }

    /**
     * Returns the value of the first setting with this name, or null when none matches.
     */
    private static String valueOf(List<SettingsDto> settings, String name) {
        for (SettingsDto setting : settings) {
            if (name.equals(setting.getVarName())) {
                return setting.getValue();
            }
        }
        return null;
    }
}
