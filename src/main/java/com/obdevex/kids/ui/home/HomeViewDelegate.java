/*
 * Contract for the home screen's views: enabling tab switching, the terminal list, the combined
 * red point, the add-watch popup, the welfare and store pages, and back handling.
 */
package com.obdevex.kids.ui.home;

import android.view.View;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;

import java.util.List;

public interface HomeViewDelegate extends ViewDelegate {

    void setEnable(boolean enable);

    void setTerminals(List<Terminal> terminals);

    void setChatRedPointVisiable(boolean visiable);

    void setNewsRedPointVisiable(boolean visiable);

    void showAddWatchDialog(View anchor, boolean cancelable);

    void showWelfare();

    void selectStoreFragment();

    void onBackPressed();
}
