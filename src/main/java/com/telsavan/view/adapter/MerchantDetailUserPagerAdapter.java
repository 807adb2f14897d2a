/*
 * Supplies a one-page fragment pager that shows a merchant's user list. Each getItem call builds a
 * new list fragment that carries the merchant.
 */
package com.telsavan.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.view.fragment.MerchantDetailUserListFragment;

public class MerchantDetailUserPagerAdapter extends SmartFragmentStatePagerAdapter {

    private MerchantDto merchant;

    public MerchantDetailUserPagerAdapter(FragmentManager fragmentManager, Context context, MerchantDto merchant) {
        super(fragmentManager);
        this.merchant = merchant;
    }

    @Override
    public Fragment getItem(int position) {
        MerchantDetailUserListFragment userFragment = new MerchantDetailUserListFragment();
        userFragment.setArgumentMerchantDetail(merchant);
        return userFragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged recreates it
        // through getItem.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a count of 1, only "Fi Users" is ever requested.
        if (position == 0) {
            return "Fi Users";
        } else if (position == 1) {
            return "All Users";
        } else {
            return "";
        }
    }

}
