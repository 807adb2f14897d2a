/*
 * Hosts a Wi-Fi share map fragment in R.id.container and lets callers swap what the container
 * shows. onCreate adds the map fragment only on first creation; changeToFragment replaces the
 * container's content, and getCurrentMainFragmentByTag finds a fragment by the tag it was added
 * with.
 */
package com.telsavan.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telsavan.R;
import com.telsavan.view.fragment.WifiShareGoogleMapFragment;
import com.fenrotor.activities.BaseFragmentActivity;

public class HomeShareActivity extends BaseFragmentActivity {
    /**
     * Created lazily by getWifiShareMapfragment; after re-creation this field starts null even
     * though the manager restored a fragment.
     */
    private WifiShareGoogleMapFragment wifiMapFragment;
    final String WIFI_MAP_FRAGMENT_TAG = "WIFI_MAP_FRAGMENT_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Tagged so getCurrentMainFragmentByTag can look it up later. A re-created activity gets
        // its fragment back from the saved state.
        if (savedInstanceState == null)
            fragmentTransaction.add(R.id.container, getWifiShareMapfragment(), WIFI_MAP_FRAGMENT_TAG);
        fragmentTransaction.commit();
        initApis();
        initController();

    }

    private void initApis() {

    }

    private void initController() {

    }

    /**
     * replace removes whatever fragment the container holds, including the map, and the tag makes
     * the new one findable by getCurrentMainFragmentByTag.
     */
    public void changeToFragment(Fragment fragment, String tag) {
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.container, fragment, tag);
        trans.commit();
    }

    public WifiShareGoogleMapFragment getWifiShareMapfragment() {
        if (wifiMapFragment == null) {
            wifiMapFragment = new WifiShareGoogleMapFragment();
        }

        return wifiMapFragment;
    }

    public Fragment getCurrentMainFragmentByTag(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        return manager.findFragmentByTag(tag);
    }
}
