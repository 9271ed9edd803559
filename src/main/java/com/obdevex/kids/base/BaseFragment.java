/*
 * Base for home-screen tabs: each subclass supplies the image and text resource ids for its tab.
 */
package com.obdevex.kids.base;

import android.support.v4.app.Fragment;

/**
 * A tab of the home screen.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getTabImageId();

    public abstract int getTabTextId();
}
