/*
 * Builds the profile tab of the home screen: it reads the signed-in user's stored account data,
 * shows the name, avatar and login account, and wires each row to open another screen or run an
 * action. onAttach takes the model from the host activity, and onCreateView creates the
 * stored-data helpers and calls initViews, which subscribes to the model's user info stream and
 * registers with EventBus; onDestroyView undoes both. User info that arrives from the stream or as
 * an event is kept in userInfoResult and drawn by bindData. Logout runs through a bottom popup
 * that dims the window, clears local session state and sends a remote logout request on a
 * background thread.
 */
package com.obdevex.kids.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.ui.about.AboutActivity_;
import com.obdevex.kids.ui.bindphone.BindPhone2Activity_;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.home.OnObserveScrollChangedListener4;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;
import com.obdevex.kids.ui.my_notifyset.My_notify_setActivity_;
import com.obdevex.kids.ui.my_personalinfo.My_personalInfoActivity_;
import com.obdevex.kids.ui.mysetting.MySettingActivity_;
import com.obdevex.kids.ui.offmaps.Offmaps_Activity_;
import com.obdevex.kids.ui.video.JustalkDelegate;
import com.obdevex.kids.ui.wechat_offical_account.Wechat_offical_account_Activity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.FileUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.UserDefault;
import com.obdevex.kids.view.ObserveScrollView4;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SettingsFragment extends BaseFragment {

    private Context context;
    private HomeViewDelegate viewDelegate;
    private AppDefault appDefault;
    private UserDefault userDefault;
    private HomeModel model;
    private CompositeDisposable compositeDisposable;
    private SimpleDraweeView profile_image;
    private TextView profile_me;
    private TextView setting_tv;
    private TextView setting_title;
    private TextView profile_login_account;
    private RelativeLayout profile_phone_num;
    private TextView profile_phone_num_needtochange;
    private TextView profile_num_needtochange;
    /**
     * Last user info received, from the model stream or an event; it stays null until one arrives,
     * and until then the avatar click opens the info screen without the extra.
     */
    private GetUserInfoResult userInfoResult;
    private ObserveScrollView4 scrollView;
    private RelativeLayout profile_welfare;
    private RelativeLayout profile_store;
    private LinearLayout parent;
    /**
     * Rebuilt on every logout tap; the field lets the popup's own buttons dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Created on the first cache-clear tap and reused afterwards, so the confirm button's listener
     * can refer to it.
     */
    private CustomDialog customDialog;


    @Override
    public int getTabTextId() {
        return R.string.profile;
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_profile;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a BaseActivity whose model is a HomeModel, or these casts throw
        // ClassCastException. The model has to be set here because initViews subscribes to it
        // during onCreateView.
        super.onAttach(context);
        this.context = context;
        viewDelegate = (HomeViewDelegate) ((BaseActivity) context).getViewDelegate();
        model = (HomeModel) ((BaseActivity) context).getModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // AppDefault comes first because UserDefault is keyed by the stored user id.
        appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());
        // A fresh container for each view, because onDestroyView disposes the previous one and
        // RxJava disposes anything added to a disposed container.
        compositeDisposable = new CompositeDisposable();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        profile_image = view.findViewById(R.id.profile_image);
        profile_me = view.findViewById(R.id.profile_me);
        setting_tv = view.findViewById(R.id.setting_tv);
        profile_login_account = view.findViewById(R.id.profile_login_account);
        profile_phone_num = view.findViewById(R.id.profile_phone_num);
        profile_phone_num_needtochange = view.findViewById(R.id.profile_phone_num_needtochange);
        profile_num_needtochange = view.findViewById(R.id.profile_num_needtochange);
        profile_welfare = view.findViewById(R.id.profile_welfare);
        profile_store = view.findViewById(R.id.profile_store);
        setting_title = view.findViewById(R.id.setting_title);
        scrollView = view.findViewById(R.id.scrollView4);
        parent = view.findViewById(R.id.setting_root_layout);

        // Each emission replaces the cached result and redraws the name and avatar; the
        // subscription is kept in compositeDisposable so it ends with the view.
        Disposable disposable = model.getUserInfo().subscribe(new Consumer<GetUserInfoResult>() {
            @Override
            public void accept(GetUserInfoResult getUserInfoResult) throws Exception {
                SettingsFragment.this.userInfoResult = getUserInfoResult;
                bindData();
            }
        });
        compositeDisposable.add(disposable);


        // Starts with the bare username; the bind events handled in onEvent later replace it with
        // the prefixed number.
        profile_num_needtochange.setText(userDefault.getLoginUsername());
        // Auth type 0 gets the first account label and no phone row. Any other type gets the
        // second label and shows the phone row only for an account with a bound phone, and tapping
        // that row opens the rebinding screen.
        if (userDefault.getAuthType() == 0) {
            profile_login_account.setText(R.string.login_account);
            profile_phone_num.setVisibility(View.GONE);
        } else {
            profile_login_account.setText(R.string.login_account2);

            if (!userDefault.isBindPhoneAccount()) {
                profile_phone_num.setVisibility(View.GONE);
            } else {
                profile_phone_num.setVisibility(View.VISIBLE);
                profile_phone_num_needtochange.setText(R.string.has_bind_phone_account);
                // Grey text marks the phone as already bound.
                profile_phone_num_needtochange.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
                profile_phone_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), BindPhone2Activity_.class);
                        // Joins "00", the country code and the username; for country "86" and
                        // username "12345" the extra is "008612345".
                        intent.putExtra("phonenum", "00" + userDefault.getLoginCountry() + userDefault.getLoginUsername());
                        startActivity(intent);
                    }
                });
            }
        }
        // 32 dp converted to pixels for this screen; if that gives 64, a scroll offset of 40 hides
        // the title and 80 shows it.
        int height = DensityUtil.dip2px(getActivity(), 32);
        scrollView.setOnScrollChangedListener4(new OnObserveScrollChangedListener4() {
            @Override
            public void onScrollChanged(int t, int oldt) {
                if (t < height) {
                    setting_title.setVisibility(View.GONE);
                } else {
                    setting_title.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.profile_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), My_personalInfoActivity_.class);
                // The info is attached only when one has arrived.
                if (userInfoResult != null) {
                    intent.putExtra("userinfo", userInfoResult);
                }
                startActivity(intent);
            }
        });
        view.findViewById(R.id.profile_offical_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wechat_offical_account_Activity_.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.profile_offmaps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Offmaps_Activity_.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.setting_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MySettingActivity_.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.profile_about_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is the host activity stored in onAttach, so these rows start their
                // screens from it directly.
                Intent intent = new Intent(context, AboutActivity_.class);
                context.startActivity(intent);
            }
        });

        view.findViewById(R.id.profile_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, My_notify_setActivity_.class);
                context.startActivity(intent);
            }
        });

        view.findViewById(R.id.clear_map_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        view.findViewById(R.id.profile_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitPop();
            }
        });

        profile_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), WelfareActivity_.class));
            }
        });
        profile_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store row switches tabs by posting an event instead of starting an activity;
                // whichever component handles SELECT_STORE_FRAGMENT does the switch.
                EventBus.getDefault().post(Event.SELECT_STORE_FRAGMENT);
            }
        });

        // Registered last, after every view is found, because the event handlers below write to
        // these views.
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes what initViews set up: the EventBus registration and the user info subscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked first so unregister runs only for an instance that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (compositeDisposable != null) {
            // Stops the user info subscription so bindData no longer runs against views that are
            // gone.
            compositeDisposable.dispose();
        }
    }

    /**
     * EventBus delivers this on the main thread because of its method name, so it can touch views.
     * It also passes the stored icon URL on to the model.
     */
    public void onEventMainThread(GetUserInfoResult getUserInfoResult) {
        this.userInfoResult = getUserInfoResult;
        bindData();
        model.updateUserIcon(userDefault.getIconUrl());
    }

    /**
     * Needs userInfoResult to be set when the auth type is 0, because it reads its name; both
     * callers assign it first. Type 0 uses the stored icon URL and the fetched name, while any
     * other type uses the head URL kept in AppDefault and the stored display name. An empty URL or
     * name leaves the previous image or text in place.
     */
    private void bindData() {
        if (userDefault.getAuthType() == 0) {
            String profileImageUrl = userDefault.getIconUrl();
            if (!TextUtils.isEmpty(profileImageUrl)) {
                profile_image.setImageURI(Uri.parse(profileImageUrl));
            }
            if (!TextUtils.isEmpty(userInfoResult.name)) {
                profile_me.setText(userInfoResult.name);
            }
        } else {
            String profileImageUrl = appDefault.getWXUserHeadUrl();
            if (!TextUtils.isEmpty(profileImageUrl)) {
                profile_image.setImageURI(Uri.parse(profileImageUrl));
            }
            profile_me.setText(userDefault.getDisplayUsername());
        }
    }

    /**
     * Delivered on the posting thread under EventBus naming. After a bind succeeds, it reloads
     * UserDefault so the getters below read the newly stored account, marks the phone row as
     * bound, rewires its click and shows the prefixed number.
     */
    public void onEvent(Event event) {
        switch (event) {
            case WX_BIND_SUCCESS:
                userDefault = new UserDefault(new AppDefault().getUserid());
                profile_phone_num_needtochange.setText(R.string.has_bind_phone_account);
                profile_phone_num_needtochange.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                profile_phone_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), BindPhone2Activity_.class);
                        intent.putExtra("phonenum", "00" + userDefault.getLoginCountry() + userDefault.getLoginUsername());
                        startActivity(intent);
                    }
                });
                profile_num_needtochange.setText("00" + userDefault.getLoginCountry() + userDefault.getLoginUsername());
                break;
            // Refreshes only the number, from the current UserDefault without reloading it.
            case WX_UPDATE_SUCCESS:
                profile_num_needtochange.setText("00" + userDefault.getLoginCountry() + userDefault.getLoginUsername());
                break;
        }
    }

    private void showDialog() {
        new CustomDialog.Builder(getActivity())
                .setTitle("绑定提醒")
                .setText("当前账号已关注手表，请先解除所有关注手表，再绑定原手机账号")
                .setPositiveButton(R.string.sure, null).build().show();
    }

    /**
     * Its confirm button dismisses the dialog first, then deletes the map folder and toasts
     * whether the delete succeeded. An exception from the delete is printed and no toast is shown.
     */
    private void showConfirmDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog.Builder(context).setTitle("清除地图缓存").setText("您确定要清除地图缓存吗？")
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            try {
                                if (FileUtil.deleteFolder("/sdcard/amap")) {
                                    PromptUtil.toast(context, "清除完成");
                                } else {
                                    PromptUtil.toast(context, "清除失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).build();
        }
        customDialog.show();
    }


    private void showExitPop() {
        // Reuses the login-choice popup layout and relabels its first button as the logout action.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_login_choose, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) contentView.findViewById(R.id.phoneLogin)).setText("退出登录");
        contentView.findViewById(R.id.phoneLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                userLogout();
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Restores full opacity on any dismissal, whether from either button or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the host window while the popup is up.
        lp.alpha = 0.65f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_insert_from_bottom);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The user id is read before setUserid(null) clears it, so the remote logout still receives
     * it, and PushManager.stop also gets the settings before the clear. The method then opens the
     * login screen, sends a broadcast with the exit action for any receivers, and calls
     * onBackPressed to leave the current host.
     */
    private void userLogout() {
        AppDefault appDefault = new AppDefault();
        new Thread(new LoginOutThread(appDefault.getUserid())).start();
        PushManager.stop(appDefault);
        appDefault.setUserid(null);
        JustalkDelegate.logout();
        Intent intent = new Intent(context, LoginActivity_.class);
        context.startActivity(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.obdevex.kids.exit.app.action");
        context.sendBroadcast(intent2);
        getActivity().onBackPressed();
    }

    /**
     * Sends the remote logout as a blocking OkHttp call, so it must run off the main thread, as
     * userLogout arranges. It posts a form with client credentials and the open user id, then
     * prints the reply. Any failure is only printed, so the local logout never waits for this call
     * or depends on it.
     */
    static class LoginOutThread implements Runnable {
        String userId;

        public LoginOutThread(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            // 执行登出有赞云操作
            String url = "https://uic.youzan.com/sso/open/logout";
            // A new client for each logout; userId is the value captured when the logout began.
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody requestBody = new FormBody.Builder()
                    .add("client_id", "YOUR_CLIENT_ID")
                    .add("client_secret", "YOUR_CLIENT_SECRET")
                    .add("open_user_id", userId)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            try {
                Response response = call.execute();
                String res = response.body().string();
                System.out.println("youzan " + res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
