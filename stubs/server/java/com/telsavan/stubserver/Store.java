package com.telsavan.stubserver;

import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's data, kept in memory for the life of the process, and the rules that change it.
 * Passwords are the MD5 hex the app sends, stored and compared as given.
 */
final class Store {

    static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
    static final long PIN_LIFETIME = 24L * 60 * 60 * 1000;

    static final class User {
        String id;
        String email;
        String password;
        String userName;
        String name;
        String phone;
        String userStatus;
        String desc;
        String avatar;
        boolean enable;
        String pin;
        long pinTime;
        boolean agreement;
        String agreementVersion;
    }

    static final class Token {
        String value;
        String userId;
        String deviceId;
        long created;
        long expires;
    }

    static final class Media {
        final String type;
        final byte[] data;

        Media(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1;
    private int nextMedia = 1;

    synchronized User register(String email, String password, String userName, String name, String phone) {
        if (isBlank(email) || isBlank(password)) {
            throw ApiError.badRequest("Email and password are required");
        }
        if (findByEmail(email) != null) {
            throw new ApiError(Status.CONFLICT, ApiError.ALREADY_EXISTS, "The email " + email + " is already registered");
        }
        if (isBlank(userName)) {
            // The app's sign-up screen asks for no user name: the email's local part stands in, made unique.
            userName = email.trim().replaceAll("@.*", "");
            if (findByUserName(userName, null) != null) {
                userName += nextUser;
            }
        }
        checkUserNameFree(userName, null);
        User user = new User();
        user.id = "u" + nextUser++;
        user.email = email.trim();
        user.password = password;
        user.userName = userName.trim();
        user.name = name;
        user.phone = phone;
        users.put(user.id, user);
        newPin(user);
        return user;
    }

    synchronized Token login(String email, String password, String deviceId) {
        User user = findByEmail(email);
        if (user == null || password == null || !password.equals(user.password)) {
            throw new ApiError(Status.UNAUTHORIZED, ApiError.NOT_AUTHORIZED, "The email or password is incorrect");
        }
        Token token = new Token();
        token.value = randomHex(16);
        token.userId = user.id;
        token.deviceId = deviceId;
        token.created = System.currentTimeMillis();
        token.expires = token.created + TOKEN_LIFETIME;
        tokens.put(token.value, token);
        return token;
    }

    /** The user an x-access-token belongs to. Older tokens stay valid after a new login. */
    synchronized User authenticate(String tokenValue) {
        if (isBlank(tokenValue)) {
            throw new ApiError(Status.UNAUTHORIZED, ApiError.TOKEN_NOT_FOUND, "No access token was sent");
        }
        Token token = tokens.get(tokenValue);
        if (token == null) {
            throw new ApiError(Status.UNAUTHORIZED, ApiError.INVALID_TOKEN, "The access token is not valid");
        }
        if (token.expires < System.currentTimeMillis()) {
            throw new ApiError(Status.UNAUTHORIZED, ApiError.TOKEN_EXPIRE, "The access token has expired, please log in again");
        }
        return users.get(token.userId);
    }

    synchronized User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    synchronized void newPin(User user) {
        user.pin = String.format("%04d", random.nextInt(10000));
        user.pinTime = System.currentTimeMillis();
        StubServer.log("PIN for " + user.email + " (userId " + user.id + "): " + user.pin);
    }

    synchronized User confirm(String userId, String pin) {
        User user = user(userId);
        if (user == null) {
            throw ApiError.badRequest("Unknown user");
        }
        if (!user.enable) {
            if (user.pin == null || !user.pin.equals(pin)) {
                throw ApiError.badRequest("The PIN is incorrect");
            }
            if (user.pinTime + PIN_LIFETIME < System.currentTimeMillis()) {
                throw new ApiError(Status.BAD_REQUEST, ApiError.VERIFY_PHONE_CODE_EXPIRE, "The PIN has expired, please ask for a new one");
            }
            user.enable = true;
            user.pin = null;
        }
        return user;
    }

    /** Gives the account a temporary password, logged in place of the mail that would carry it. */
    synchronized void resetPassword(String email) {
        User user = findByEmail(email);
        if (user == null) {
            throw new ApiError(Status.NOT_FOUND, ApiError.BAD_REQUEST, "No account uses the email " + email);
        }
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        user.password = md5Hex(password.toString());
        StubServer.log("temporary password for " + user.email + ": " + password);
    }

    synchronized void checkPassword(User user, String password) {
        if (password == null || !password.equals(user.password)) {
            throw new ApiError(Status.UNAUTHORIZED, ApiError.NOT_AUTHORIZED, "The password is incorrect");
        }
    }

    synchronized void changePassword(User user, String oldPassword, String newPassword) {
        checkPassword(user, oldPassword);
        if (isBlank(newPassword)) {
            throw ApiError.badRequest("The new password is empty");
        }
        user.password = newPassword;
    }

    synchronized void deleteUser(User user, String password) {
        checkPassword(user, password);
        users.remove(user.id);
        tokens.values().removeIf(token -> token.userId.equals(user.id));
        if (user.avatar != null) {
            media.remove(user.avatar);
        }
    }

    /** Null arguments leave the field as it is. */
    synchronized void updateProfile(User user, String name, String userName, String userStatus, String desc, String phone,
            String email) {
        if (userName != null) {
            if (isBlank(userName)) {
                throw ApiError.badRequest("The user name is empty");
            }
            checkUserNameFree(userName, user);
            user.userName = userName.trim();
        }
        if (name != null) {
            user.name = name;
        }
        if (userStatus != null) {
            user.userStatus = userStatus;
        }
        if (desc != null) {
            user.desc = desc;
        }
        if (phone != null) {
            user.phone = phone;
        }
        if (email != null) {
            User other = findByEmail(email);
            if (isBlank(email) || other != null && other != user) {
                throw ApiError.badRequest("The email " + email + " can't be used");
            }
            user.email = email.trim();
        }
    }

    synchronized void acceptAgreement(User user, String version) {
        user.agreement = true;
        user.agreementVersion = version;
    }

    synchronized void setAvatar(User user, byte[] data) {
        if (user.avatar != null) {
            media.remove(user.avatar);
        }
        user.avatar = addImage("avatar-" + user.id, data);
    }

    /** What /media serves under the name: the users' and networks' pictures, the data file's placeholders. */
    synchronized Media media(String name) {
        return media.get(name);
    }

    synchronized void putMedia(String name, Media item) {
        media.put(name, item);
    }

    /** Stores an uploaded picture under a new name, so image caches holding an older one don't show it. */
    synchronized String addImage(String prefix, byte[] data) {
        String name = prefix + "-" + nextMedia++;
        media.put(name, new Media(imageType(data), data));
        return name;
    }

    private User findByEmail(String email) {
        if (email != null) {
            for (User user : users.values()) {
                if (user.email.equalsIgnoreCase(email.trim())) {
                    return user;
                }
            }
        }
        return null;
    }

    private void checkUserNameFree(String userName, User self) {
        if (findByUserName(userName, self) != null) {
            throw new ApiError(Status.CONFLICT, ApiError.ALREADY_EXISTS, "The user name " + userName + " is already taken");
        }
    }

    private User findByUserName(String userName, User self) {
        for (User user : users.values()) {
            if (user != self && user.userName.equalsIgnoreCase(userName.trim())) {
                return user;
            }
        }
        return null;
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder result = new StringBuilder();
        for (byte b : data) {
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }

    private static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        return "image/jpeg";
    }
}
