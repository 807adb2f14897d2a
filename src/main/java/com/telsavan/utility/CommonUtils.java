/*
 * Static helpers used across the app, with no fields, so every method works only from its
 * arguments and app-wide singletons such as FiApplication, the preferences and the socket and task
 * queue instances. The largest piece builds Retrofit service proxies whose OkHttp client stamps
 * device, version and token headers onto every request. Other groups handle regex input checks,
 * map zoom math with markers and camera moves, launching calls, directions, web pages, PDFs and
 * the store, notifications and loading spinners, and lookups of files under a "Fi" folder on
 * external storage. Some helpers chain: callPhone goes through checkPermission and
 * requestPhonePermission, setTextViewHTML routes link taps through makeLinkClickable to
 * startWebView, getBoundsZoomLevel relies on latRad and zoom, and writeToFile ends with
 * refreshSdCard.
 */
package com.telsavan.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.apis.IGCMApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.impl.TokenApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.entities.models.BaseFiModel;
import com.telsavan.entities.models.HotSpotModel;
import com.telsavan.operation.WebSocketConnection;
import com.telsavan.view.activity.NewLoginActivity;
import com.telsavan.view.activity.WebViewActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fenrotor.activities.BaseApplication;
import com.fenrotor.taskqueue.ITask;
import com.fenrotor.taskqueue.QueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonUtils {

    /**
     * @param service
     * @param baseUrl
     * @param <T>
     * @return
     */
    public static <T> T createRestfulApi(final Context context, Class<T> service, String baseUrl) {
        OkHttpClient client = null;
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Lists accept either a JSON array or a single object
        gsonBuilder.registerTypeAdapter(List.class, new JsonDeserializer<List>() {
            // Parses a JSON array into the requested list type, such as a list of models. Any
            // other element is parsed as one BaseFiModel and wrapped in a list of one, so callers
            // get a list either way.
            @Override
            public List deserialize(final JsonElement json,
                    final Type typeOfT,
                    final JsonDeserializationContext context) throws JsonParseException {
                // This plain Gson has none of the adapters registered on gsonBuilder, so it parses
                // the array's elements with Gson's default handling.
                final Gson gson = new Gson();
                List listObject = new ArrayList();
                if (json.isJsonArray()) {
                    listObject = gson.fromJson(json, typeOfT);
                } else {
                    // The element type in typeOfT is not consulted here: a lone object such as
                    // {"id":1} always becomes a BaseFiModel, whatever list type was asked for.
                    Object single = gson.fromJson(json, BaseFiModel.class);
                    listObject.add(single);
                }
                return listObject;
            }
        });
        // The RxJava adapter lets service methods return observables, and the Gson converter uses
        // the builder above, so the List adapter applies to every response body.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        // The token is read once, when the proxy is built, for the primary user id stored in
        // preferences. The interceptor captures this final value, so a token saved later reaches
        // requests only through a newly created proxy.
        final String token = new TokenApi().getTokenByUser(FiSharedPreference.userIdPrimary(context)).getToken();
        try {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Runs on every request the client sends. It rebuilds the request with header(), which
            // replaces any earlier value under the same name.
            httpClient.addInterceptor((Interceptor.Chain chain) -> {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // The device id is looked up again on each request from the ANDROID_ID secure
                // setting.
                requestBuilder.header("device-id", getHardwareDeviceID(context));
                requestBuilder.header("device-name", Build.MODEL);
                requestBuilder.header("device-model", Build.MODEL);
                requestBuilder.header("os-version", Build.VERSION.RELEASE);
                requestBuilder.header("device-os", "Android");
                // Both version headers carry the versionName, which is an empty string when the
                // package lookup fails.
                requestBuilder.header("app-version", getVersionName());
                requestBuilder.header("build-version", getVersionName());
                // Fields are joined with '#', for example "Android#Pixel 3#9".
                requestBuilder.header("User-Agent",
                        "Android" + "#" + Build.MODEL + "#" + Build.VERSION.RELEASE);
                // An empty or null token sends no x-access-token header at all, rather than an
                // empty one.
                if (!TextUtils.isEmpty(token)) {
                    requestBuilder.header("x-access-token", token);
                }
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
            // Both the connect and read limits are five minutes, so a stalled call can wait that
            // long before failing.
            httpClient.connectTimeout(5, TimeUnit.MINUTES);
            httpClient.readTimeout(5, TimeUnit.MINUTES);
            client = httpClient.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Retrofit retrofit = retrofitBuilder.client(client).build();
        return retrofit.create(service);
    }

    /**
     * @param accessToken
     * @return
     */
    public static Map<String, String> getHTTPHeaderParams(String accessToken) {
        // Builds a subset of the interceptor's headers for callers that set them by hand: the
        // token only when non-empty, the app version and the same '#'-joined User-Agent, but no
        // device headers.
        Map<String, String> headerParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(accessToken))
            headerParams.put("x-access-token", accessToken);
        headerParams.put("app-version", getVersionName());
        headerParams.put("User-Agent", "Android" + "#" + Build.MODEL + "#" + Build.VERSION.RELEASE);
        return headerParams;
    }

    /**
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        return isValidStringWithPattern(expression, email);
    }

    /**
     * @param userName
     * @return
     */
    public static boolean isValidUserName(String userName) {
        // Three or more letters, digits or underscores and nothing else. "a_1" passes, while "ab"
        // and "a-b" fail.
        String expression = "^[\\w]{3,}$";
        return isValidStringWithPattern(expression, userName);
    }

    /**
     * @param expression
     * @param text
     * @return
     */
    public static boolean isValidStringWithPattern(String expression, String text) {
        // Create a Pattern object
        // matches() needs the whole text to fit the pattern. text must not be null.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        // The expression is compiled again on every call.
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param msg
     * @return
     */
    public static String isWebLink(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Pattern pattern = Pattern.compile(Patterns.WEB_URL.pattern(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(msg);
            // Only the first web link found in the message is turned into an anchor.
            if (matcher.find()) {

                String link = matcher.group(1);
                if (!link.startsWith("http")) {
                    link = "http://" + link;
                }
                // String.replace swaps every occurrence of the matched text in the message, so a
                // link that appears twice is wrapped in both places.
                msg = msg.replace(matcher.group(1),
                        "<a  style=\"color:blue;\" href=\"" + link + "\"><font color=\"#00b8ee\">" + matcher
                                .group(1)
                                + "</a>");
            }
        } else {
            // Empty or null input yields null, not an empty string.
            msg = null;
        }
        return msg;
    }

    /**
     * @param context
     * @return
     */
    public static String getHardwareDeviceID(Context context) {
        // Serves as the device-id header value sent by the interceptor.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return
     */
    public static String getVersionName() {
        // Reads the context from the application singleton so it can be called without a context,
        // which requires FiApplication to exist already.
        Context context = FiApplication.getInstance().getApplicationContext();
        String result;
        try {
            // Any failure, including a missing versionName, is caught and gives an empty string.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            result = versionName.trim();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * @param bounds
     * @param mapWidthPx
     * @param mapHeightPx
     * @return
     */
    public static int getBoundsZoomLevel(Activity act, LatLngBounds bounds, int mapWidthPx,
            int mapHeightPx) {
        // Returns the highest whole zoom at which the bounds fit in the map area. The decor view
        // width of the activity stands in as the world width in pixels for both axes.
        int ZOOM_MAX = 21;
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        // The share of the full Mercator height that the bounds span, from 0 up to 1.
        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;
        double lngDiff = ne.longitude - sw.longitude;
        // Bounds that cross the antimeridian give a negative difference, which is wrapped. For
        // example, sw at 170 and ne at -170 gives -340 + 360 = 20, a fraction of 20/360.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        // The latitude span is fitted to the map height and the longitude span to the map width.
        double latZoom = zoom(mapHeightPx, act.getWindow().getDecorView().getWidth(), latFraction);
        double lngZoom = zoom(mapWidthPx, act.getWindow().getDecorView().getWidth(), lngFraction);
        // The smaller zoom is kept so both spans fit. Identical corners give zero fractions, an
        // infinite zoom, and Integer.MAX_VALUE after the cast, which the cap below turns into 21.
        int result = Math.min((int) latZoom, (int) lngZoom);
        return Math.min(result, ZOOM_MAX);
    }

    /**
     * @param lat
     * @return
     */
    private static double latRad(double lat) {
        // Computes the Mercator y of the latitude, ln((1+sin)/(1-sin))/2, clamps it to the range
        // -π to π and halves it. At 90 degrees the log is infinite, the clamp gives π, and the
        // result is π/2. At 0 degrees the result is 0.
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * @param mapPx
     * @param worldPx
     * @param fraction
     * @return
     */
    private static double zoom(int mapPx, int worldPx, double fraction) {
        // Dividing by ln 2 turns the natural log into a base-2 log, and floor rounds down so the
        // span still fits. For example, mapPx 1080, worldPx 1080 and fraction 0.25 give log2(4) =
        // 2.
        final double LN2 = .693147180559945309417;
        return Math.floor(Math.log((double) mapPx / worldPx / fraction) / LN2);
    }

    /**
     * @param cont
     * @param number
     */
    public static void callPhone(Context cont, String number) {
        // With the permission granted, ACTION_CALL dials right away without showing the dialer.
        if (checkPermission(cont, Manifest.permission.CALL_PHONE)) {
            String uri = "tel:" + number.trim();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            cont.startActivity(intent);
        } else {
            // Without the permission, no call is placed. The request is shown, and the caller must
            // call again once it is granted.
            requestPhonePermission(cont);
        }
    }

    /**
     * @param cont
     */
    private static void requestPhonePermission(Context cont) {
        String[] request = {Manifest.permission.CALL_PHONE};
        // The context must be an Activity for the cast. Request code 1 is what that activity's
        // permission result callback receives.
        ActivityCompat.requestPermissions((Activity) cont, request, 1);
    }

    /**
     * @param startLat
     * @param startLong
     * @param endLat
     * @param endLong
     */
    public static void direction(Context cont, double startLat, double startLong, double endLat,
            double endLong) {
        // Opens the directions URL with whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getGoogleMapDirectionUrl(cont, startLat, startLong, endLat, endLong)));
        cont.startActivity(intent);
    }

    /**
     * @param startLat
     * @param startLong
     * @param endLat
     * @param endLong
     * @return
     */
    public static String getGoogleMapDirectionUrl(Context cont, double startLat, double startLong,
            double endLat, double endLong) {
        // The code appends the start coordinates straight after the resource text, then "&daddr="
        // and the end coordinates. For example, start (10.5, 106.7) and end (10.8, 106.6) produce
        // "<resource>10.5,106.7&daddr=10.8,106.6".
        return cont.getString(R.string.google_map_url_direction) + startLat + "," + startLong +
                "&daddr=" + endLat + "," + endLong;
    }

    /**
     * @param startLong
     * @param startLat
     * @param endLong
     * @param endLat
     * @return
     */
    public static double distance(double startLong, double startLat, double endLong, double endLat) {
        // The arguments take longitude before latitude for each point, unlike the other map
        // helpers here.
        Location startLoc = new Location("start");
        startLoc.setLatitude(startLat);
        startLoc.setLongitude(startLong);
        Location endLoc = new Location("end");
        endLoc.setLatitude(endLat);
        endLoc.setLongitude(endLong);
        // distanceTo gives meters, and 0.000621371 miles per meter follows, so 1609 m returns
        // about 1.0.
        double distance = startLoc.distanceTo(endLoc);
        // Convert to Mile
        return distance * 0.000621371;
    }

    /**
     * Replaces the part of the url from its last dot with sizeType.
     *
     * @return
     */
    public static String changImageSize(String url, String sizeType) {
        int indexChange = url.lastIndexOf(".");
        String resizedUrl;
        if (indexChange != -1) {
            String replaceString = url.substring(indexChange, url.length());
            resizedUrl = url.replace(replaceString, sizeType);
        } else {
            // A url with no dot at all returns the literal text "error".
            resizedUrl = "error";
        }
        return resizedUrl;
    }

    public static boolean checkPlayServices(Activity cont) {
        // For a user-recoverable error, the platform dialog is shown and its result comes back to
        // the activity under PLAY_SERVICES_RESOLUTION_REQUEST. The method returns false in every
        // non-success case, whether or not the dialog was shown.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(cont);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, cont,
                        Constants.GooglePlayService.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * @param markerMode
     * @return
     */
    public static int getMarkerIcon(int markerMode) {
        int iconRes;
        // Connected maps to the green pin, in range to the blue pin, and any other mode to the
        // black pin.
        switch (markerMode) {
            case Constants.MapConstant.MARKER_MODE_CONNECT:
                iconRes = R.drawable.pingreen;
                break;
            case Constants.MapConstant.MARKER_MODE_IN_RANGE:
                iconRes = R.drawable.pinblue;
                break;
            default:
                iconRes = R.drawable.pinblack;
                break;
        }
        return iconRes;
    }

    /**
     * @param listData
     * @return
     */
    public static String getSplashStringFromArray(List<?> listData) {
        // Joins the elements with "/", so [a, b, c] gives "a/b/c". A null or empty list gives "",
        // and a null element prints as "null".
        StringBuffer returnString = new StringBuffer();
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                if (i != listData.size() - 1) {
                    returnString.append(listData.get(i) + "/");
                } else {
                    returnString.append(listData.get(i));
                }
            }
        }
        return returnString.toString();
    }

    /**
     * @param cont
     */
    public static void showCommingSoon(Context cont) {
        Toast.makeText(cont, "Comming soon...", Toast.LENGTH_SHORT).show();
    }

    /**
     * @param data
     * @return
     */
    public static String MD5Encrypt(String data) {
        String result = "";
        try {
            // Produces 32 lower-case hex characters. Any failure, including null input, is caught
            // and returns "".
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(data.getBytes("UTF-8"));
            byte[] messageDigest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 256 to the unsigned byte gives a value from 0x100 to 0x1FF, whose hex is
                // always three digits. Dropping the first digit keeps the leading zero: byte 0x0A
                // gives 266, which is "10a", which becomes "0a".
                hexString.append(Integer.toHexString((messageDigest[i] & 0xFF) + 256).substring(1));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return
     */
    public static MarkerOptions createMaker(String title, LatLng position, Bitmap icon) {
        // Returns null only if building the options throws. An empty title and a null icon are
        // both left out, so the map's default marker and no title apply.
        MarkerOptions options = null;
        try {
            options = new MarkerOptions();
            options.position(position);
            if (!TextUtils.isEmpty(title)) {
                options.title(title.trim());
            }
            if (icon != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        } catch (Exception e) {
            options = null;
        }
        return options;
    }

    /**
     * @param gMap
     * @param location
     */
    public static void moveCameraOnMap(GoogleMap gMap, LatLng location, float zoomLevel) {
        if (gMap != null) {
            // Jumps to the location at the current zoom, then animates to zoomLevel over
            // DEFAULT_ZOOM_DURATION. A null map does nothing.
            gMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            gMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), Constants.MapConstant.DEFAULT_ZOOM_DURATION, null);
        }
    }

    /**
     * @param bundle
     * @return
     */
    public static String convertBundleDataToJsonObject(Bundle bundle) {
        // Each value's text is parsed with JSONTokener, so text that is JSON, such as "5", "true"
        // or "{...}", is stored as that type and not as a quoted string.
        Iterator iterator = bundle.keySet().iterator();
        JSONObject map = new JSONObject();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                // A null value or a parse failure is only logged, and that key is left out of the
                // result.
                final Object json = new JSONTokener(bundle.get(key).toString()).nextValue();
                map.put(key, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map.toString();
    }

    /**
     * @param context
     * @param view
     */
    public static void hideSoftKey(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view does nothing.
        if (view != null) {
            // Hides the keyboard of the view's window; a hidden keyboard stays hidden.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @param mContext
     * @param msg
     * @param contentIntent
     */
    public static void createLocalPush(Context mContext, String msg, PendingIntent contentIntent,
            boolean isShowText) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The big-text style lets a long message expand past one line, with the title taken
            // from a string resource.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    mContext)
                    .setSmallIcon(R.drawable.iconapp)
                    .setContentTitle(mContext.getString(R.string.title_notification))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText(msg);
            if (contentIntent != null) {
                mBuilder.setContentIntent(contentIntent);
            }
            // Tapping the notification removes it. Without a content intent the tap does not open
            // anything.
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            // The fixed id 1 means each new notification replaces the previous one, not adds to
            // it.
            mNotificationManager.notify(1, mBuilder.build());
            if (isShowText) {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
            ((Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE)).vibrate(400);
        } catch (Throwable te) {
            // Any failure, including a missing system service or vibration permission, is only
            // logged. The notification or toast may already have been shown by then.
            te.printStackTrace();
        }
    }

    /**
     * @param modelCompare
     */
    public static boolean compareBSSID(HotSpotModel modelCompare, String desWifiBssid,
            String wifiName) {
        // Delegates with the hotspot's stored name and BSSID list as the source side.
        String srcWifiName = modelCompare.getName();
        List<String> srcBssid = modelCompare.getListBssid();
        return compareBssid(srcWifiName, srcBssid, wifiName, desWifiBssid);
    }

    /**
     * Matches when the wifi names are equal and some source BSSID differs from the
     * destination BSSID in fewer than two octets.
     *
     * @param desWifiBssid
     * @param desWifiName
     * @param srcBssid
     * @param srcWifiName
     * @return
     */
    public static boolean compareBssid(String srcWifiName, List<String> srcBssid, String desWifiName,
            String desWifiBssid) {
        // For example, destination "aa:bb:cc:dd:ee:ff" matches source "aa:bb:cc:dd:ee:00" with one
        // differing octet, but not "aa:bb:cc:dd:01:00" with two.
        boolean result = false;
        if (TextUtils.isEmpty(desWifiBssid)) {
            result = false;
        } else if (srcWifiName.equalsIgnoreCase(desWifiName) && !TextUtils.isEmpty(desWifiBssid)) {
            List<String> sourceBssid = srcBssid;
            String[] desCompareSplit = desWifiBssid.split(":");
            for (int i = 0; i < sourceBssid.size(); i++) {
                int failCount = 0;
                String[] sourceCompareSplit = sourceBssid.get(i).split(":");
                // Source octets drive the loop and index the destination by position, so the
                // destination needs at least as many parts as each source entry.
                for (int k = 0; k < sourceCompareSplit.length; k++) {
                    if (!sourceCompareSplit[k].equalsIgnoreCase(desCompareSplit[k])) {
                        failCount++;
                    }
                }
                // Once any source entry matches, the result stays true while the rest are still
                // checked.
                if (failCount < 2) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @param cont
     * @param gcmApi
     */
    public static void actionLogOut(final Context cont, final IGCMApi gcmApi) {
        // Logout order: drop the socket and its message log, mark the user logged out locally,
        // queue the GCM unregistration on QueueManager instead of running it here, then go to the
        // login screen.
        WebSocketConnection.getInstance().disconnectToServer();
        WebSocketConnection.getInstance().clearLogDataMessage();
        final IUserApi userApi = new UserApi();
        userApi.setLoginStatus(FiSharedPreference.userIdPrimary(cont), false);
        ITask task = new ITask() {
            @Override
            public void action() {
                gcmApi.unRegisterGCM();
            }
        };
        QueueManager.getInstance().addTask(task);
        returnToTakeTourScreen(cont);
    }

    /**
     * @param cont
     */
    public static void returnToTakeTourScreen(Context cont) {
        Intent intent = new Intent(cont, NewLoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to signed-in
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The context must be an Activity, because it is cast and finished right after the login
        // screen starts.
        cont.startActivity(intent);
        ((Activity) cont).finish();
    }

    /**
     * @param cont
     * @param text
     * @param html
     */
    public static void setTextViewHTML(final Context cont, TextView text, String html) {
        // Does nothing when the HTML is empty or when the view or context is null.
        if (!TextUtils.isEmpty(html) && text != null && cont != null) {
            CharSequence sequence = Html.fromHtml(html);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // Every URL span from the parsed HTML is swapped for one that opens the link in the
            // in-app web view instead of the default handler.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (final URLSpan span : urls) {
                makeLinkClickable(cont, strBuilder, span);
            }
            text.setText(strBuilder);
            // Without LinkMovementMethod the view would not pass taps to the clickable spans.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * @param cont
     * @param strBuilder
     * @param span
     */
    public static void makeLinkClickable(final Context cont, SpannableStringBuilder strBuilder,
            final URLSpan span) {
        // Copies the old span's range and flags so the new span covers exactly the same text. The
        // old span is then removed so only the new one handles taps.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                startWebView(cont, span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * @param action
     * @param type
     * @param packageFilter
     */
    public static List<Intent> filterIntentByActionAndPackage(Context cont, String action,
            String type,
            String[] packageFilter, Map<String, String> extras) {
        // Builds one explicit intent for each listed package that has an activity for the action
        // and type, keeping the order of packageFilter. Packages that are not installed are
        // skipped, so the list can be empty.
        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(action);
        shareIntent.setType(type);
        List<ResolveInfo> resInfos = cont.getPackageManager().queryIntentActivities(shareIntent, 0);
        Map<String, ResolveInfo> mapResolve = new HashMap<String, ResolveInfo>();
        for (ResolveInfo resInfo : resInfos) {
            // When one package has several matching activities, the map keeps the last one listed.
            mapResolve.put(resInfo.activityInfo.packageName, resInfo);
        }
        for (String packageName : packageFilter) {
            if (mapResolve.containsKey(packageName)) {
                ResolveInfo revInfo = mapResolve.get(packageName);
                Intent targetIntent = new Intent();
                ComponentName componentLink = new ComponentName(packageName, revInfo.activityInfo.name);
                targetIntent.setComponent(componentLink);
                targetIntent.setAction(action);
                targetIntent.setType(type);
                // Extras are added as string extras, and a null map adds none.
                if (extras != null) {
                    for (Map.Entry<String, String> entryExtra : extras.entrySet()) {
                        targetIntent.putExtra(entryExtra.getKey(), entryExtra.getValue());
                    }
                }
                targetIntent.setPackage(packageName);
                targetShareIntents.add(targetIntent);
            }
        }
        return targetShareIntents;
    }

    /**
     * @param cont
     * @param action {@link Intent#ACTION_VIEW}
     * @param type   MIME type
     */
    public static String getDefaultPackageNameByAction(Context cont, String action, String type) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(action);
        if (!TextUtils.isEmpty(type)) {
            shareIntent.setType(type);
        }
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Only activities in the default category are considered. The method returns null when
        // nothing handles the intent.
        ResolveInfo resInfo = cont.getPackageManager().resolveActivity(shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo != null ? resInfo.activityInfo.packageName : null;
    }

    /**
     * @param cont
     * @param uri
     * @return
     */
    public static String getPathFromURi(Context cont, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = cont.getContentResolver().query(uri, proj, null, null, null);
            // The cursor is closed in finally, even when a lookup here throws back to the caller.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param context
     * @param uri
     */
    public static void refreshSdCard(Context context, Uri uri) {
        // From KitKat on, only the given file is scanned. Older versions broadcast a media-mounted
        // event for the whole external storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Hide Keyboard
     *
     * @param cont
     */
    public static void hideKeyboard(Activity cont) {
        if (cont != null) {
            View view = cont.getCurrentFocus();
            // With nothing focused there is no window token to use, so nothing happens.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) cont
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
                inputManager
                        .hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Sets a small white progress bar as the action view of the menu item and hides the item.
     */
    public static void createMenuLoadingTopBar(Context context, MenuItem item) {
        ProgressBar refreshBar =
                new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        setProgressBar(context, refreshBar);
        item.setActionView(refreshBar);
        // The item starts hidden, so the caller must make it visible to show the spinner.
        item.setVisible(false);
    }

    /**
     * @param context
     * @param progressBar
     */
    @SuppressWarnings("deprecation")
    private static void setProgressBar(Context context, ProgressBar progressBar) {
        if (progressBar != null) {
            // Lollipop and later tint the bar through color state lists. Earlier versions put a
            // white color filter on its drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList stateList = ColorStateList
                        .valueOf(context.getResources().getColor(R.color.white));
                progressBar
                        .setProgressTintList(stateList);
                progressBar
                        .setSecondaryProgressTintList(stateList);
                progressBar
                        .setIndeterminateTintList(stateList);
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                // API 10 and older use MULTIPLY instead of SRC_IN.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    mode = PorterDuff.Mode.MULTIPLY;
                }
                // Either drawable may be absent, so each one is checked before filtering.
                if (progressBar.getIndeterminateDrawable() != null) {
                    progressBar.getIndeterminateDrawable()
                            .setColorFilter(context.getResources().getColor(R.color.white),
                                    mode);
                }
                if (progressBar.getProgressDrawable() != null) {
                    progressBar.getProgressDrawable()
                            .setColorFilter(context.getResources().getColor(R.color.white),
                                    mode);
                }
            }
        }
    }

    /**
     * Creates and returns a cancelable dialog showing a loading progress bar.
     */
    public static Dialog createScreenLoadingTopBar(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        // The no-title feature must be requested before setContentView below, or the request
        // fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar refreshBar =
                new ProgressBar(context, null, android.R.attr.progressBarStyle);
        refreshBar.setIndeterminate(true);
        refreshBar.setIndeterminateDrawable(context.getResources()
                .getDrawable(R.drawable.custom_progress));
        // A transparent background and no dimming leave only the spinner visible. The caller still
        // has to call show().
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(refreshBar);
        return dialog;
    }

    /**
     * @param num
     * @return
     */
    public static String formatDecimalNumber(double num) {
        // At most one decimal and no trailing zero: 3.0 gives "3" and 3.14 gives "3.1". With the
        // default half-even rounding, 2.25 gives "2.2". Separators follow the default locale.
        NumberFormat df = new DecimalFormat("#.#");
        return df.format(num);
    }

    /**
     * Check images/files have already download
     *
     * @return
     */
    public static boolean isImagesOrFilesAlreadyDownload(String url) {
        boolean isDownloaded = false;
        String fileUrl = url.replace("%20", "");
        if (!TextUtils.isEmpty(fileUrl)) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
            File file = new File(Environment.getExternalStorageDirectory() + "/Fi/" + fileName);
            if (file.exists()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    /**
     * Check images/files have already download
     *
     * @return
     */
    public static String getImagesOrFilesAlreadyDownload(String url) {
        // Same lookup as the check above, but returns the file path when the file exists and ""
        // otherwise.
        String fileUrl = url.replace("%20", "");
        String result = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
            File file = new File(Environment.getExternalStorageDirectory() + "/Fi/" + fileName);
            if (file.exists()) {
                result = file.getPath();
            }
        }
        return result;
    }

    /**
     * @return
     */
    public static boolean checkHttpStatusCode(Object status) {
        boolean result = false;
        // A status the server sends as text ("401") is judged as its number. Any other
        // non-Integer status, including null, counts as success. Among integers, only 200 and
        // 204 do.
        if (status instanceof String && ((String) status).matches("\\d+")) {
            // For example, "204" becomes 204 and passes, while "abc" stays a String and also
            // passes.
            status = Integer.valueOf((String) status);
        }
        if (status instanceof Integer) {
            if (Integer.parseInt(String.valueOf(status)) == 200 ||
                    Integer.parseInt(String.valueOf(status)) == 204) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * @param write
     */
    public static void writeToFile(String write) {
        // Appends each entry, after a newline, to FiTest.txt in the external storage "Fi" folder,
        // creating the folder when it is missing.
        File fileDirectory = new File(Environment.getExternalStorageDirectory() +
                "/Fi/");

        try {
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            File file = new File(fileDirectory.getPath() + "/FiTest.txt");
            FileOutputStream fos = new FileOutputStream(file, true);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write("\n" + write);
            outputStreamWriter.close();
            // Tells the media scanner about the file after each write, so the latest contents are
            // indexed.
            refreshSdCard(FiApplication.getInstance().getApplicationContext(), Uri.fromFile(file));
        } catch (Exception e) {
            // Any I/O failure is only logged and never reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param url
     */
    public static void startWebView(final Context context, String url) {
        Intent intentMain = new Intent(context, WebViewActivity.class);
        // The web view activity reads the address under the "WEBVIEW" key.
        intentMain.putExtra("WEBVIEW", url);
        context.startActivity(intentMain);
    }

    /**
     * return true if access to resource.
     */
    public static boolean checkPermission(Context context, String actionPermission) {
        boolean result = true;
        // Below KitKat the method always reports access. From KitKat on it reports whether the
        // permission is currently granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int permissionState = ContextCompat.checkSelfPermission(context, actionPermission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Check Internet is connected
     *
     * @param mContext
     * @return
     */
    public static boolean checkInternetIsConnected(Context mContext) {
        // A null context falls back to the application context from BaseApplication.
        ConnectivityManager cm = (ConnectivityManager) (mContext == null ? BaseApplication
                .getInstance().getApplicationContext() : mContext)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports a connection.
        return !(netInfo == null || !netInfo.isConnected());
    }

    /**
     * Start With MarketPlace
     *
     * @param context
     */
    public static void startMarket(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // The store app's URI is tried first. If that fails, the web store page opens instead.
            // Both open in a task of their own, which a context that is no Activity needs.
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Does nothing.
     *
     * @param context
     */
    public static void showDpi(Activity context) {
    }

    /**
     * @param context
     * @param url
     * @param title
     */
    public static void startWebViewGoogleDoc(final Context context, String url, String title) {
        Intent intentMain = new Intent(context, WebViewActivity.class);
        intentMain.putExtra("WEBVIEW", url);
        // Also passes a title and sets IS_PDF, so the web view can tell a document link apart from
        // a plain page.
        intentMain.putExtra("WEBVIEW_TITLE", title);
        intentMain.putExtra("IS_PDF", true);
        context.startActivity(intentMain);
    }

    /**
     * @param context
     * @param url
     */
    public static void startPdf(final Context context, String url) {
        try {
            String filename = url.substring(url.lastIndexOf("/"), url.length());
            File file = new File(context.getFilesDir(), "Fi");
            // The url is used as a local file path. The authority must match the FileProvider
            // declared for the app, and the read grant lets the chosen viewer open the content
            // URI.
            File pdf = new File(url);
            Intent target = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, "com.telsavan.provider", pdf);
            target.setDataAndType(uri, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                // A failure to start the chooser is only logged here.
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param context
     * @param uri
     */
    private static String checkUri(final Context context, Uri uri) {
        // Returns a status text for the uri: a row whose file exists, a row whose file is missing,
        // no row at all, or a null cursor. The cursor is closed on every branch where one was
        // returned.
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cur = cr.query(uri, projection, null, null, null);
        String status;
        if (cur != null) {
            if (cur.moveToFirst()) {
                String filePath = cur.getString(0);
                if (new File(filePath).exists()) {
                    // do something if it exists
                    status = " do something if it exists";
                    cur.close();
                } else {
                    // File was not found
                    status = "File was not found";
                    cur.close();
                }
            } else {
                // Uri was ok but no entry found.
                status = " Uri was ok but no entry found. ";
                cur.close();
            }
        } else {
            // content Uri was invalid or some other error occurred
            status = "content Uri was invalid or some other error occurred";
        }
        return status;
    }

}
