/*
 * Gates app start on runtime permissions, then sets up location, login state, screen size and a
 * push-messaging token, shows a timed progress bar, and finally routes to the main screen or the
 * login screen. onCreate runs init directly when all five checked permissions are already held;
 * otherwise init runs after the permission dialog answers. init creates the controller and the
 * APIs before loadDataApi, which uses both. loadDataApi fills loginStatus and accountEnable, and
 * startProcess reads them once the progress thread ends. The token lookup runs on its own thread,
 * alongside the progress thread.
 */
package com.telsavan.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.telsavan.R;
import com.telsavan.apis.IDiscoverApi;
import com.telsavan.apis.ISettingsApi;
import com.telsavan.apis.IUserApi;
import com.telsavan.apis.impl.DiscoverApi;
import com.telsavan.apis.impl.SettingsApi;
import com.telsavan.apis.impl.UserApi;
import com.telsavan.constants.AppConfig;
import com.telsavan.constants.Constants;
import com.telsavan.controller.IGCMController;
import com.telsavan.controller.ILoginController;
import com.telsavan.controller.impl.GCMController;
import com.telsavan.controller.impl.LoginController;
import com.telsavan.entities.dto.SettingsDto;
import com.telsavan.operation.WifiHandler;
import com.telsavan.utility.CommonUtils;
import com.telsavan.utility.FiSharedPreference;
import com.telsavan.utility.GPSTracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.fenrotor.activities.BaseActivity;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements Handler.Callback {
    private ILoginController loginController;
    private IUserApi userApi;
    private ISettingsApi settingsApi;
    private IDiscoverApi discoverApi;

    /**
     * Both flags stay false when no primary user id is stored, which sends startProcess to the
     * login screen.
     */
    private boolean loginStatus = false;
    private boolean accountEnable = false;
    private ProgressBar runningBar;
    /**
     * Created lazily on the token thread the first time it runs.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Written from the background token thread, not the UI thread.
     */
    private String registerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // All five must already be granted for the direct path; if any one is missing, the whole
        // set is requested at once.
        if (CommonUtils.checkPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                && CommonUtils.checkPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && CommonUtils.checkPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && CommonUtils.checkPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && CommonUtils.checkPermission(SplashActivity.this, Manifest.permission.CAMERA)) {
            init();
        } else {
            requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first two results are checked. With the request order in requestPermission,
        // these are fine location and write external storage. A cancelled dialog gives an empty
        // array, which falls to the else branch.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            init();
        } else {
            // Denied: the app closes, and asks again at its next start.
            finish();
        }
    }

    /**
     * GPS updates start only when a provider is available. Order matters: loadDataApi uses the
     * controller and APIs made by the two calls before it, and the progress bar starts last.
     */
    private void init(){
        if(GPSTracker.getInstance().isGPSAvailable()){
            GPSTracker.getInstance().startLocationService();
        }
        initController();
        initApis();
        loadDataApi();
        setUpGCM();
        startLoadingBar();
    }


    private void requestPermission() {
        // Grant results come back in this array's order, which the index checks in
        // onRequestPermissionsResult depend on.
        String[] request = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WAKE_LOCK};
        ActivityCompat.requestPermissions(SplashActivity.this,request,1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not init ever started the location service.
        GPSTracker.getInstance().stopUsingGPS();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages from the login controller's handler are not acted on here; returning false lets
        // Handler fall through to its own empty handleMessage.
        return false;
    }

    private void initController() {
        loginController = new LoginController(this);
        // The Handler binds to the looper of the calling thread, which is the main thread for both
        // callers of init.
        loginController.addHandler(new Handler(this));
    }

    private void initApis() {
        userApi = new UserApi();
        settingsApi = new SettingsApi();
        discoverApi = new DiscoverApi();
    }

    /**
     * Clears all stored merchants on every start. Only when a primary user id is stored does it
     * read that user's settings and login flag, and only a logged-in user also gets a profile
     * refresh through the login controller. Screen size is recorded in AppConfig whether or not a
     * user exists.
     */
    public void loadDataApi() {
        discoverApi.deleteAllMerchant();
        if (!TextUtils.isEmpty(FiSharedPreference.userIdPrimary(this))) {
            String userId = FiSharedPreference.userIdPrimary(this);
            // Get user settings from db
            ArrayList<SettingsDto> lstSettings = settingsApi.getSettingsByUser(userId);

            // Check login status
            loginStatus = userApi.getLoginStatus(userId);
            // Check login status:: TRUE: call API get Profile
            if (loginStatus) {
                loginController.updateUserProfile();
            }
            // Set & Get account enable
            accountEnable = settingsApi.isAccountEnable(lstSettings);
        }

        // Filled by getMetrics below; the height and width are in pixels.
        DisplayMetrics metrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppConfig.getInstance().setWindowHeight(metrics.heightPixels);
        AppConfig.getInstance().setWindowWidth(metrics.widthPixels);
    }

    private void startLoadingBar() {
        runningBar = (ProgressBar) findViewById(R.id.runningBar);
        // The bar's maximum equals the timeout, so its progress counts in the same milliseconds as
        // the sleep interval.
        runningBar.setMax(Constants.SplashPage.SPLASH_TIME_OUT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int timeCount = 0;
                while (true) {
                    // The loop runs while the count is at most the timeout. With a timeout of 3000
                    // and an interval of 500, it sleeps seven times and ends at 3500 before
                    // breaking.
                    if (timeCount <= Constants.SplashPage.SPLASH_TIME_OUT) {
                        try {
                            Thread.sleep(Constants.SplashPage.PROGRESS_INTERVAL);
                            timeCount += Constants.SplashPage.PROGRESS_INTERVAL;
                            runningBar.setProgress(timeCount);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // Runs on this worker thread, not the UI thread.
                startProcess();
            }
        }).start();
    }

    /**
     * Only a logged-in user whose settings enable the account goes to MainActivity. Before that,
     * the stored push id is sent to the server and static ads are requested on the UI thread.
     * Everyone else goes to NewLoginActivity. finish removes the splash from the back stack in
     * both cases.
     */
    private void startProcess() {
        Intent it = new Intent(this, NewLoginActivity.class);
        if (loginStatus && accountEnable) {
            registerGCMWithServer(FiSharedPreference.myGCMId(this));
            it = new Intent(this, MainActivity.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WifiHandler.getInstance().getStaticAdsFromStart();
                }
            });
            startActivity(it);
        } else {
            startActivity(it);
        }
        finish();
    }


    private void setUpGCM() {
        // The token is fetched only when the Play Services check passes; otherwise no id is stored
        // on this start.
        if (CommonUtils.checkPlayServices(this)) {
            getRegisterIdFromGCM();
        }
    }

    private void getRegisterIdFromGCM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
                    }
                    InstanceID instanceID = InstanceID.getInstance(SplashActivity.this);
                    registerId = instanceID.getToken("YOUR_GCM_SENDER_ID",
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    // Only a non-empty token is saved under "FI_GCM_ID"; an empty result leaves
                    // any earlier stored value in place.
                    if (!TextUtils.isEmpty(registerId)) {
                        FiSharedPreference.updateSharedPreferrence(SplashActivity.this, "FI_GCM_ID", registerId);
                    }
                } catch (Throwable e) {
                    // Any failure, including errors, is printed, and startup continues without a
                    // new token.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Wraps the id as the single element of the payload array for the REGISTER_GCM message.
     */
    private void registerGCMWithServer(String registerId) {
        Object[] data = new Object[]{registerId};
        new GCMController().handleMessage(IGCMController.REGISTER_GCM, data);
    }
}
