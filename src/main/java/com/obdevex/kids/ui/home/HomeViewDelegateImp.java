/*
 * Builds the home screen's bottom tabs and their fragments after views are bound, and handles the
 * store page, the add-watch popup, the red point and back presses. fragments, tabs and current
 * share one index, so tab i always shows fragment i; all fragments are added once and then only
 * hidden or shown. setEnable gates tab clicks, and a back press closes the store page before
 * asking for a second press to finish.
 */
package com.obdevex.kids.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.ui.home.fragment.NewsFragment;
import com.obdevex.kids.ui.home.fragment.SettingsFragment;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.view.Title;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class HomeViewDelegateImp extends SimpleViewDelegate implements HomeViewDelegate {

    @RootContext
    BaseActivity context;

    @ViewById
    LinearLayout home_tab_bar;
    @ViewById
    View store_page;
    @ViewById
    Title store_title;
    @ViewById
    TextView store_address;

    BaseFragment[] fragments;
    View[] tabs;
    /**
     * Index of the shown tab; 0 matches the fragment left visible by afterViews.
     */
    int current;
    boolean enable = true;
    boolean chatRedPoint;
    boolean newsRedPoint;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    long lastBackTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @AfterViews
    void afterViews() {
        // Array order fixes tab order and indexes; index 0 is shown first and its tab carries the
        // red point.
        fragments = new BaseFragment[]{new NewsFragment(), new SettingsFragment()};
        tabs = new View[fragments.length];
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // A final copy of i for the click lambda.
            final int index = i;
            View tab = LayoutInflater.from(context).inflate(R.layout.home_tab_item, home_tab_bar, false);
            ((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(fragments[i].getTabImageId());
            ((TextView) tab.findViewById(R.id.tab_text)).setText(fragments[i].getTabTextId());
            tab.setOnClickListener(v -> {
                if (enable) {
                    selectTab(index);
                }
            });
            home_tab_bar.addView(tab);
            tabs[i] = tab;
            transaction.add(R.id.home_container, fragments[i]);
            // Every fragment but the first is added hidden, so switching tabs hides and shows
            // without recreating fragments.
            if (i != 0) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow runs the transaction at once, so the fragments are added before any tab can be
        // tapped.
        transaction.commitNow();
        tabs[0].setSelected(true);
        store_title.setTitle(context.getString(R.string.home_store));
        // The back arrow only hides the store page; it stays in the layout.
        store_title.setLeftButton(R.drawable.black_backarrow, v -> store_page.setVisibility(View.GONE));
    }

    void selectTab(int index) {
        // Re-tapping the current tab does nothing.
        if (index == current) {
            return;
        }
        tabs[current].setSelected(false);
        context.getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[index]).commit();
        tabs[index].setSelected(true);
        current = index;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void setTerminals(List<Terminal> terminals) {
        // the tabs take the list from the model
    }

    @Override
    public void setChatRedPointVisiable(boolean visiable) {
        chatRedPoint = visiable;
        updateRedPoint();
    }

    @Override
    public void setNewsRedPointVisiable(boolean visiable) {
        newsRedPoint = visiable;
        updateRedPoint();
    }

    private void updateRedPoint() {
        // One red point on the first tab serves both flags; it hides only when both are false.
        tabs[0].findViewById(R.id.tab_red_point).setVisibility(chatRedPoint || newsRedPoint ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddWatchDialog(View anchor, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_add_watch, null);
        // The final true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.add_watch_scan).setOnClickListener(v -> {
            popupWindow.dismiss();
            // The popup closes first; the scan screen opens only when the camera permission check
            // returns true.
            if (PermissionsUtil.checkCameraPermission(context, true)) {
                context.startActivity(new Intent(context, ScanActivity_.class));
            }
        });
        // cancelable decides whether a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void showWelfare() {
        context.startActivity(new Intent(context, WelfareActivity_.class));
    }

    @Override
    public void selectStoreFragment() {
        String shopUrl = new AppDefault().getShopUrl();
        // An empty or missing shop URL shows a placeholder string instead.
        store_address.setText(TextUtils.isEmpty(shopUrl) ? context.getString(R.string.home_store_empty) : shopUrl);
        store_page.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (store_page.getVisibility() == View.VISIBLE) {
            store_page.setVisibility(View.GONE);
        } else if (System.currentTimeMillis() - lastBackTime < 2000) {
            context.finish();
        } else {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(context, R.string.home_exit_again, Toast.LENGTH_SHORT).show();
        }
    }
}
