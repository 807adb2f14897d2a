package com.telsavan.view.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavan.R;
import com.telsavan.view.activity.MainActivity;
import com.fenrotor.activities.BaseFragment;

/**
 * Settings screen that hosts a SettingFragment inside its own layout and hides the top bar logo.
 */
public class SettingsScreenFragment extends BaseFragment {

    final String SETTING_FRAGMENT_TAG = "SETTING_FRAGMENT_TAG";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting, container, false);
        this.setHasOptionsMenu(true);
        // When the fragment is not attached, only the bare layout is returned and no nested
        // settings fragment is added.
        if (this.isAdded()) {
            this.initView(rootView);

            ((MainActivity) this.getActivity()).setTopBarLogoVisible(View.GONE);


            // Uses the activity's fragment manager, so a SettingFragment left in the container (as
            // one restored after a configuration change) is replaced rather than stacked on.
            FragmentTransaction fragmentTransaction = this.getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.settingContainer, getSettingFragment(), SETTING_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SettingFragment goes with the view it was added to, so it does not outlive this
        // screen in the activity's fragment manager.
        Fragment settingFragment = getActivity().getFragmentManager().findFragmentByTag(SETTING_FRAGMENT_TAG);
        if (settingFragment != null) {
            getActivity().getFragmentManager().beginTransaction().remove(settingFragment).commitAllowingStateLoss();
        }
    }

    private Fragment getSettingFragment(){
        return new SettingFragment();
    }

    private void initView(View view) {
        // Title and logo change only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)this.getActivity()).setScreenTitle(this.getString(R.string.user_setting));
            ((MainActivity)this.getActivity()).setTopBarLogoVisible(View.GONE);
        }
    }
}
