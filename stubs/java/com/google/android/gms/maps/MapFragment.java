// Stand-in for Google Play services maps' MapFragment (the Play services app is not on these machines).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A framework fragment that shows a plain view in place of map tiles and hands out its map at once.
 */
public class MapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFE5E3DF;

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        getMap().view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        getMap().view = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(getMap());
    }

    private GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
