package com.telsavan.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 *
 * Keeps the instantiated fragments in a sparse array and adds a few helper methods to FragmentStatePagerAdapter
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter
{
    // Sparse array to keep track of registered fragments in memory
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private FragmentTransaction fragTransaction = null;

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
        if (fragTransaction == null) {
            fragTransaction = fragmentManager.beginTransaction();
        }
        if (registeredFragments != null) {
            registeredFragments.clear();
        }
    }

    //to put fragment to registeredFragments indicate position
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Every fragment the pager shows passes through here, so registering at this point keeps
        // the array in step with the pager.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        putFragmentPosition(position, fragment);
        return fragment;
    }

    // Remove position fragment, If you need.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // When the registry is empty, nothing is removed and the superclass is not called.
        if (registeredFragments != null && registeredFragments != null && registeredFragments.size() > 0){
            registeredFragments.remove(position);
            // The superclass only runs for a fragment still added to its FragmentManager, so a
            // null or detached object is skipped.
            if(object != null && ((Fragment)object).isAdded()){
                super.destroyItem(container, position, object);
            }
        }
    }

    public Fragment getRegisteredFragment(int position)
    {
        if(registeredFragments != null && registeredFragments.size()>0){
            // Returns null for a position that was never instantiated or was already destroyed.
            return registeredFragments.get(position);
        }
        return null;
    }

    // register the fragment at the given position
    public void putFragmentPosition(int position, Fragment fragment)
    {
        if (registeredFragments != null){
            registeredFragments.put(position, fragment);
        }
    }

    //destroy registered fragments and clear the registry
    public void clearRegisteredFragment(ViewGroup container, int size)
    {
        if (registeredFragments != null && registeredFragments.size()>0){
            // The bound is inclusive, so size 3 visits positions 0, 1, 2 and 3; positions with no
            // entry pass null and are skipped by destroyItem.
            for (int i = 0; i <= size; i++){
                destroyItem(container, i, registeredFragments.get(i));
            }
            registeredFragments.clear();
        }
    }
}
