package com.fenrotor.activities;

import android.support.v4.app.Fragment;

/**
 * Base of the framework's support fragments.
 */
public abstract class BaseFragment extends Fragment {
}
