/*
 * Answers the splash screen's startup checks from AppDefault: whether the guide should show,
 * whether an ad is enabled, and whether a user id is stored.
 */
package com.obdevex.kids.ui.splash;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.utils.AppDefault;

import org.androidannotations.annotations.EBean;

@EBean
public class SplashModelImp extends SimpleModel implements SplashModel {

    private AppDefault appDefault = new AppDefault();

    @Override
    public boolean hasNew() {
        // Calling this has a side effect: it stores 3, so only the first call made while the
        // stored value is below 3 returns true.
        if (appDefault.getGuidePicVersion() < 3) {
            appDefault.setGuidePicVersion(3);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasAD() {
        return appDefault.isShowAD();
    }

    @Override
    public Boolean isLogin() {
        return appDefault.getUserid() != null;
    }
}
