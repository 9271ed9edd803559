package com.obdevex.kids.ui.home;

import android.view.View;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;

import java.util.List;

/**
 * The home screen's view: the tab fragments, the bottom tab bar and its red points.
 */
public interface HomeViewDelegate extends ViewDelegate {

    void setEnable(boolean enable);

    void setTerminals(List<Terminal> terminals);

    void setChatRedPointVisiable(boolean visiable);

    void setNewsRedPointVisiable(boolean visiable);

    /**
     * A popup under the anchor that offers the scan screen to add a watch.
     */
    void showAddWatchDialog(View anchor, boolean cancelable);

    void showWelfare();

    void selectStoreFragment();

    void onBackPressed();
}
