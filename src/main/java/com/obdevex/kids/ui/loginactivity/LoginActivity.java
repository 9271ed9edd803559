/*
 * Logs in with account, password and country, then stores the returned user id and key and opens
 * the home screen. login_btn first checks the three fields, then sends a LoginParams request
 * through the app's network client. ThreadTransformer runs the request on an IO thread and brings
 * the result back to the main thread, so toasts and activity starts run on the UI thread.
 */
package com.obdevex.kids.ui.loginactivity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {

    @ViewById
    EditText login_account;
    @ViewById
    EditText login_password;
    @ViewById
    EditText login_country;

    @Click
    void login_btn() {
        // Account and country are trimmed; the password is kept exactly as typed, so spaces in it
        // count.
        final String username = login_account.getText().toString().trim();
        String password = login_password.getText().toString();
        final String country = login_country.getText().toString().trim();
        // Any empty field stops here with no request. A password of only spaces passes because it
        // isn't trimmed.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(country)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getInstance().getNetworkClient()
                .socketRequestV5(LoginResult.class, new LoginParams(username, password, country))
                .compose(new ThreadTransformer<LoginResult>())
                .subscribe(result -> {
                    // A nonzero code and a missing result both count as failure, and nothing is
                    // stored.
                    if (result.code != 0 || result.result == null) {
                        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The id and key go to the app-wide store. The typed account and country go to
                    // the per-user store named after that id.
                    AppDefault appDefault = new AppDefault();
                    appDefault.setUserid(result.result.userid);
                    appDefault.setUserkey(result.result.userkey);
                    UserDefault userDefault = new UserDefault(result.result.userid);
                    userDefault.setLoginUsername(username);
                    userDefault.setLoginCountry(country);
                    startActivity(new Intent(this, HomeActivity_.class));
                    // Finishing removes the login screen, so Back from home does not return to it.
                    finish();
                }, throwable -> Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show());
    }
}
