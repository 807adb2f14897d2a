package com.telsavan.stubserver;

import com.google.gson.JsonParseException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The merchants (networks) with their hotspots, deals, photos, files and services, as a merchant's
 * own portal would have made them: loaded at start from the data file (stubs/server/data/
 * merchants.json, or -Dstubserver.data=FILE), plus those the app shares. Also keeps the follows,
 * the deals each user has used (each once), the chat rooms (who is connected) and their history.
 * Each image name of the data file is served from /media as a plain one-colour placeholder, each
 * file name as a small one-page PDF that shows the file's name.
 */
final class MerchantStore {

    static final String DATA_FILE = "stubs/server/data/merchants.json";

    static final class Merchant {
        String merchantId;
        String name;
        String description;
        String avatar;
        String cover;
        String address;
        String country;
        double latitude;
        double longitude;
        String website;
        String facebook;
        String twitter;
        List<String> phones;
        List<String> emails;
        List<String> categories;
        List<WorkingTime> workingTime;
        Hotspot hotspot;
        Owner owner;
        /** The user who shared the network; null for the data file's merchants. */
        String ownerId;
        /** Shared from the home-share map (the app's "visible" share). */
        boolean homeShare;
        int followerCount;
        int enable = 1;
        String createdTime;
        Ad ad;
        List<Deal> deals;
        List<Freebie> photos;
        List<Freebie> files;
        List<Service> services;
    }

    static final class Hotspot {
        String name;
        String bssid;
        List<String> bssidList;
        String password;
        /** "1" WEP, "2" WPA, "3" open, or a text holding WEP or WPA. */
        String security;
        String speed;
        String provider;
    }

    static final class WorkingTime {
        String day;
        String time;
    }

    static final class Owner {
        String name;
        String email;
        String phone;
    }

    static final class Ad {
        String text;
        String endDate;
    }

    static final class Deal {
        String dealId;
        String subject;
        String detail;
        String image;
        String imageDesc;
        String mediaType;
        String startDate;
        String endDate;
        boolean enable = true;
        boolean featured;
    }

    /** A photo (image) or a file (file, with image as its thumbnail). */
    static final class Freebie {
        String id;
        String name;
        String type;
        String image;
        String file;
        String createdTime;
    }

    static final class Service {
        String id;
        String name;
        String categoryId;
        String avatar;
    }

    static final class Category {
        String id;
        String name;
    }

    static final class Place {
        String name;
        String address;
        double latitude;
        double longitude;
    }

    static final class ChatMessage {
        String merchantId;
        String userId;
        String from;
        String userAvatar;
        String text;
        long time;
    }

    /** The data file's top level. */
    static final class Data {
        List<Category> categories;
        List<Category> serviceCategories;
        List<Place> places;
        List<Merchant> merchants;
    }

    private static final Color[] PALETTE = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00),
            new Color(0x8E24AA), new Color(0xE53935), new Color(0x00897B), new Color(0x6D4C41), new Color(0x3949AB)};

    final List<Category> categories = new ArrayList<>();
    final List<Category> serviceCategories = new ArrayList<>();
    final List<Place> places = new ArrayList<>();

    private final Store store;
    private final Map<String, Merchant> merchants = new LinkedHashMap<>();
    private final Map<String, Set<String>> followers = new HashMap<>();
    private final Map<String, Set<String>> usedDeals = new HashMap<>();
    private final Map<String, List<ChatMessage>> chats = new HashMap<>();
    private final Map<String, List<ChatSocket>> rooms = new HashMap<>();
    private int nextMerchant = 1;

    MerchantStore(Store store) {
        this.store = store;
        load(Paths.get(System.getProperty("stubserver.data", DATA_FILE)));
    }

    private void load(Path file) {
        if (!Files.exists(file)) {
            StubServer.log("no merchant data file at " + file.toAbsolutePath());
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Data data = Replies.GSON.fromJson(reader, Data.class);
            addAll(categories, data.categories);
            addAll(serviceCategories, data.serviceCategories);
            addAll(places, data.places);
            if (data.merchants != null) {
                for (Merchant merchant : data.merchants) {
                    add(merchant);
                }
            }
            StubServer.log("loaded " + merchants.size() + " merchants from " + file);
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("Cannot read the merchant data file " + file, e);
        }
    }

    /** Adds a merchant (the data file's, or one the app shares), giving it an id and empty lists where missing. */
    synchronized Merchant add(Merchant merchant) {
        if (Store.isBlank(merchant.merchantId)) {
            do {
                merchant.merchantId = "n" + nextMerchant++;
            } while (merchants.containsKey(merchant.merchantId));
        }
        merchant.phones = orEmpty(merchant.phones);
        merchant.emails = orEmpty(merchant.emails);
        merchant.categories = orEmpty(merchant.categories);
        merchant.workingTime = orEmpty(merchant.workingTime);
        merchant.deals = orEmpty(merchant.deals);
        merchant.photos = orEmpty(merchant.photos);
        merchant.files = orEmpty(merchant.files);
        merchant.services = orEmpty(merchant.services);
        if (merchant.hotspot == null) {
            merchant.hotspot = new Hotspot();
        }
        if (merchant.hotspot.bssidList == null || merchant.hotspot.bssidList.isEmpty()) {
            merchant.hotspot.bssidList = new ArrayList<>();
            merchant.hotspot.bssidList.add(merchant.hotspot.bssid == null ? "" : merchant.hotspot.bssid);
        }
        if (merchant.createdTime == null) {
            merchant.createdTime = Replies.utc(System.currentTimeMillis());
        }
        merchants.put(merchant.merchantId, merchant);
        placeholder(merchant.avatar);
        placeholder(merchant.cover);
        for (Deal deal : merchant.deals) {
            placeholder(deal.image);
        }
        for (Freebie freebie : merchant.photos) {
            placeholder(freebie.image);
        }
        for (Freebie file : merchant.files) {
            placeholder(file.image);
            String name = file.file.replaceAll("\\.\\w+$", "");
            if (store.media(name) == null) {
                store.putMedia(name, new Store.Media("application/pdf", pdf(file.name)));
            }
        }
        for (Service service : merchant.services) {
            placeholder(service.avatar);
        }
        return merchant;
    }

    synchronized Merchant merchant(String merchantId) {
        return merchantId == null ? null : merchants.get(merchantId);
    }

    /** Like merchant, but an unknown id is a 404. */
    synchronized Merchant require(String merchantId) {
        Merchant merchant = merchant(merchantId);
        if (merchant == null) {
            throw ApiError.notFound("No network " + merchantId);
        }
        return merchant;
    }

    synchronized List<Merchant> all() {
        return new ArrayList<>(merchants.values());
    }

    /** The approved merchants (enable 1), those that the maps, lists and searches show. */
    synchronized List<Merchant> enabled() {
        List<Merchant> result = new ArrayList<>();
        for (Merchant merchant : merchants.values()) {
            if (merchant.enable == 1) {
                result.add(merchant);
            }
        }
        return result;
    }

    /** Enabled merchants within radiusKm of the point, nearest first. */
    synchronized List<Merchant> near(double latitude, double longitude, double radiusKm) {
        List<Merchant> result = new ArrayList<>();
        for (Merchant merchant : enabled()) {
            if (distanceKm(latitude, longitude, merchant.latitude, merchant.longitude) <= radiusKm) {
                result.add(merchant);
            }
        }
        Collections.sort(result, new Comparator<Merchant>() {
            @Override
            public int compare(Merchant a, Merchant b) {
                return Double.compare(distanceKm(latitude, longitude, a.latitude, a.longitude),
                        distanceKm(latitude, longitude, b.latitude, b.longitude));
            }
        });
        return result;
    }

    /** Enabled merchants whose name holds the text, ignoring case. */
    synchronized List<Merchant> search(String text) {
        List<Merchant> result = new ArrayList<>();
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (Merchant merchant : enabled()) {
            if (!key.isEmpty() && merchant.name != null && merchant.name.toLowerCase(Locale.ROOT).contains(key)) {
                result.add(merchant);
            }
        }
        return result;
    }

    /**
     * Merchants whose hotspot has a BSSID equal to the given one but for at most one octet (an
     * access point's radios differ in the last octet), and whose hotspot name is the SSID when one
     * is given (the app may send it in quotes).
     */
    synchronized List<Merchant> byBssid(String bssid, String wifiName) {
        List<Merchant> result = new ArrayList<>();
        String ssid = wifiName == null ? "" : wifiName.trim();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        for (Merchant merchant : merchants.values()) {
            if ((ssid.isEmpty() || ssid.equalsIgnoreCase(merchant.hotspot.name)) && sameAccessPoint(merchant.hotspot, bssid)) {
                result.add(merchant);
            }
        }
        return result;
    }

    synchronized List<Merchant> ownedBy(String userId) {
        List<Merchant> result = new ArrayList<>();
        for (Merchant merchant : merchants.values()) {
            if (userId != null && userId.equals(merchant.ownerId)) {
                result.add(merchant);
            }
        }
        return result;
    }

    synchronized void follow(Store.User user, Merchant merchant) {
        followersOf(merchant).add(user.id);
    }

    synchronized void unfollow(Store.User user, Merchant merchant) {
        followersOf(merchant).remove(user.id);
    }

    synchronized boolean isFollowing(Store.User user, Merchant merchant) {
        return user != null && followersOf(merchant).contains(user.id);
    }

    /** The data file's count plus the app's users who follow it. */
    synchronized int followerCount(Merchant merchant) {
        return merchant.followerCount + followersOf(merchant).size();
    }

    /** Marks the deal used by the user; false when they had used it already. */
    synchronized boolean useDeal(Store.User user, Merchant merchant, Deal deal) {
        return usedDeals.computeIfAbsent(user.id, id -> new HashSet<>()).add(merchant.merchantId + "/" + deal.dealId);
    }

    synchronized boolean hasUsed(Store.User user, Merchant merchant, Deal deal) {
        Set<String> deals = usedDeals.get(user.id);
        return deals != null && deals.contains(merchant.merchantId + "/" + deal.dealId);
    }

    synchronized ChatMessage addChat(Merchant merchant, Store.User user, String avatarUrl, String text) {
        ChatMessage message = new ChatMessage();
        message.merchantId = merchant.merchantId;
        message.userId = user.id;
        message.from = user.userName;
        message.userAvatar = avatarUrl;
        message.text = text;
        message.time = System.currentTimeMillis();
        chats.computeIfAbsent(merchant.merchantId, id -> new ArrayList<>()).add(message);
        return message;
    }

    /** The room's messages with from <= time < to, newest first. */
    synchronized List<ChatMessage> chat(String merchantId, long from, long to) {
        List<ChatMessage> result = new ArrayList<>();
        List<ChatMessage> history = chats.get(merchantId);
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                ChatMessage message = history.get(i);
                if (message.time >= from && message.time < to) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    synchronized void join(String merchantId, ChatSocket socket) {
        rooms.computeIfAbsent(merchantId, id -> new ArrayList<>()).add(socket);
    }

    synchronized void leave(String merchantId, ChatSocket socket) {
        List<ChatSocket> room = rooms.get(merchantId);
        if (room != null) {
            room.remove(socket);
        }
    }

    synchronized List<ChatSocket> room(String merchantId) {
        List<ChatSocket> room = rooms.get(merchantId);
        return room == null ? new ArrayList<ChatSocket>() : new ArrayList<>(room);
    }

    /** The users connected to the merchant's chat room, each once. */
    synchronized List<Store.User> online(String merchantId) {
        List<Store.User> result = new ArrayList<>();
        for (ChatSocket socket : room(merchantId)) {
            if (!result.contains(socket.user)) {
                result.add(socket.user);
            }
        }
        return result;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean sameAccessPoint(Hotspot hotspot, String bssid) {
        if (Store.isBlank(bssid)) {
            return false;
        }
        String[] wanted = bssid.trim().split(":");
        for (String known : hotspot.bssidList) {
            String[] octets = known.split(":");
            if (octets.length == wanted.length) {
                int differences = 0;
                for (int i = 0; i < octets.length; i++) {
                    if (!octets[i].equalsIgnoreCase(wanted[i])) {
                        differences++;
                    }
                }
                if (differences < 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private Set<String> followersOf(Merchant merchant) {
        return followers.computeIfAbsent(merchant.merchantId, id -> new HashSet<>());
    }

    private void placeholder(String name) {
        if (!Store.isBlank(name) && store.media(name) == null) {
            store.putMedia(name, new Store.Media("image/png", solidPng(PALETTE[Math.abs(name.hashCode() % PALETTE.length)])));
        }
    }

    private static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A valid PDF 1.4 file of one letter-size page with the title on it. */
    private static byte[] pdf(String title) {
        String text = String.valueOf(title).replaceAll("[^\\x20-\\x7e]|[()\\\\]", "");
        String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private static <T> void addAll(List<T> target, List<T> items) {
        if (items != null) {
            target.addAll(items);
        }
    }
}
