/*
 * The home screen that hosts the terminal list and routes app-wide events, push notices and app
 * updates to the UI. At view setup it starts the channel-config service, registers for EventBus,
 * starts push and video-call support, and subscribes to the model's terminal list to keep the chat
 * and news red dots current. Push callbacks change the model's shared Terminal objects in place
 * and then pass the same call on to every attached fragment that implements the matching listener.
 * Update results open a popup that can download the APK on a worker thread. A Handler hands the
 * result back to the UI thread, where the package is installed only after its signature matches
 * the installed app. Admin notices become dialogs that show one after another through an RxJava
 * concatMap chain.
 */
package com.obdevex.kids.ui.home;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevex.kids.BuildConfig;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.components.GetChannelConfigIntentService;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.dialog.UpdateDialog;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.response.GetNewAppResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.giiso.ScreenUtils;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.video.JustalkDelegate;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.PermissionsUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;

@EActivity
public class HomeActivity extends BaseActivity implements
        PushManager.SingleMessageListener,
        PushManager.GroupMessageListener,
        PushManager.EiotMessageListener,
        PushManager.TaobaoMessageListener {
    /**
     * Every terminal lookup, list refresh, unread count and authorisation call goes through this
     * injected model.
     */
    @Bean(HomeModelImp.class)
    HomeModel model;
    /**
     * Set by setViewDelegate during injection. It holds either the injected HomeViewDelegateImp or
     * the V2 instance obtained by reflection.
     */
    HomeViewDelegate viewDelegate;
    /**
     * When true, afterViews tries to open the QR scanner straight away so a new terminal can be
     * added.
     */
    @Extra("add_terminal")
    boolean add_terminal;
    /**
     * Created in afterViews and disposed in onDestroy. It holds the terminal list subscription so
     * the subscription does not outlive the activity.
     */
    private CompositeDisposable compositeDisposable;
    @SystemService
    NotificationManager notificationManager;
    /**
     * The update popup. While it is non-null and showing, dispatchTouchEvent keeps touches away
     * from the activity's own views.
     */
    PopupWindow popupWindow;
    /**
     * The latest update result. The popup's click handler, the download thread and installProcess
     * all read the URL, version and any local file path from this field.
     */
    GetNewAppResult message;
    /**
     * Target file of the background download. It is set before the download thread starts, and
     * installProcess falls back to it when message.appFilePath is empty.
     */
    public String appFilePath;
    UpdateDialog updatedialog;

    /**
     * The injected delegate is stored first, so the field always has a usable value. For four
     * specific application IDs, the generated HomeViewDelegateImpV2_ is looked up by name and used
     * in its place.
     */
    @Bean
    void setViewDelegate(HomeViewDelegateImp viewDelegate){
        this.viewDelegate = viewDelegate;
        if (BuildConfig.APPLICATION_ID.equals("com.enqualcomm.kids.cyp") ||
                BuildConfig.APPLICATION_ID.equals("com.enqualcomm.kids.jml") ||
                BuildConfig.APPLICATION_ID.equals("com.enqualcomm.kids.bbsd") ||
                BuildConfig.APPLICATION_ID.equals("com.enqualcomm.kids.boxin")
                ){
            try {
                // The class is resolved at runtime through reflection. If it or its static
                // getInstance_(Context) is missing, or the call fails, the exception is swallowed
                // and the injected delegate stays in use.
                Class<?> aClass = Class.forName("com.obdevex.kids.ui.home.HomeViewDelegateImpV2_");
                Method method = aClass.getMethod("getInstance_", Context.class);
                this.viewDelegate = (HomeViewDelegate) method.invoke(null,this);
                // setEnable(false) is called only on the V2 delegate and only after it has been
                // stored. A failed reflective call never reaches this line.
                viewDelegate.setEnable(false);
            }catch (Exception e){}

        }
    }

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Runs once after the layout is ready. EventBus registration here is matched by unregister in
     * onDestroy, and the subscription added here is disposed there too.
     */
    @AfterViews
    void afterViews() {
        try {
            // Starting the service can throw, for example when the platform refuses a start from
            // the background. The error is only logged so the rest of the setup still runs.
            startService(new Intent(this, GetChannelConfigIntentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opening the home screen clears every notification this app has posted.
        notificationManager.cancelAll();
        if (add_terminal) {
            // The scanner starts here only when the check passes. The request-code-0 branch of
            // onRequestPermissionsResult also starts ScanActivity_ once a first permission is
            // granted.
            if (PermissionsUtil.checkCameraPermission(this, true)) {
                startActivity(new Intent(this, ScanActivity_.class));
            }
        }
        model.refreshList();
        // greenrobot EventBus delivers to the onEventMainThread methods on the main thread. That
        // lets the Event and GetNewAppResult handlers touch views directly.
        EventBus.getDefault().register(this);
        PushManager.start();
        JustalkDelegate.initJustTalk(getApplication());
        compositeDisposable = new CompositeDisposable();
        // Each emitted list logs in to the video-call cloud again and recomputes both red dots. An
        // empty list hides both dots without asking the model for unread counts.
        Disposable disposable = model.getTerminals().subscribe(new Consumer<List<Terminal>>() {
            @Override
            public void accept(@NonNull List<Terminal> terminals) throws Exception {
                model.loginJustTalkCloud();
                if (terminals.size() == 0) {
                    viewDelegate.setChatRedPointVisiable(false);
                    viewDelegate.setNewsRedPointVisiable(false);
                } else {
                    // checkUnreadMsgCount drives the chat dot and checkUnreadMsgCount2 drives the
                    // news dot. Any non-zero count shows the dot.
                    viewDelegate.setChatRedPointVisiable(model.checkUnreadMsgCount() != 0);
                    viewDelegate.setNewsRedPointVisiable(model.checkUnreadMsgCount2() != 0);
                }
                viewDelegate.setTerminals(terminals);
            }
        });
        compositeDisposable.add(disposable);
        // Handles extras on the intent that first launched the activity; later intents arrive
        // through onNewIntent.
        checkExtraData(getIntent());
    }

    /**
     * Does nothing unless both url and title are present, even on the welfare path, which then
     * ignores the title. A taskId of "welfare" opens WelfareDetailActivity_ with jump_back "1".
     * Any other taskId sends a delivery receipt to the push SDK, then opens BrowserActivity_ with
     * url, title, taskId, messageId and the receipt result.
     */
    private void checkExtraData(Intent intent) {
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (url != null && title != null) {
            if ("welfare".equals(intent.getStringExtra("taskId"))) {
                Intent intent1 = new Intent(this, WelfareDetailActivity_.class);
                intent1.putExtra("url", url);
                intent1.putExtra("jump_back", "1");
                startActivity(intent1);

            } else {
                //个推反馈后台消息送达信息
                boolean feedback = com.igexin.sdk.PushManager.getInstance()
                        .sendFeedbackMessage(this, intent.getStringExtra("taskId"), intent.getStringExtra("messageId"), 90101);
                // The feedback extra carries the boolean returned by sendFeedbackMessage, so the
                // browser screen knows whether the receipt was accepted.
                Intent intent1 = new Intent(this, BrowserActivity_.class);
                intent1.putExtra("url", url);
                intent1.putExtra("title", title);
                intent1.putExtra("taskId", intent.getStringExtra("taskId"));
                intent1.putExtra("messageId", intent.getStringExtra("messageId"));
                intent1.putExtra("feedback", feedback);
                startActivity(intent1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkExtraData(intent);
    }

    /**
     * Events without a case here are ignored. LOGIN_ERROR finishes this screen after starting
     * login, so the back key cannot return to it. WX_BIND_SUCCESS refreshes the user before the
     * terminal list.
     */
    public void onEventMainThread(Event message) {
        switch (message) {
            case LOGIN_ERROR:
                startActivity(new Intent(this, LoginActivity_.class));
                finish();
                break;
            case REFRESH_TERMINAL_LIST:
                model.refreshList();
                break;
            case WX_BIND_SUCCESS:
                model.refreshUser();
                model.refreshList();
                break;
            case PAY_ERROR:
                // The toast text reports that the WeChat payment failed; the next case reports
                // success.
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
                break;
            case PAY_SUCCESS:
                Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show();
                break;
            case SHOW_WELFARE:
                viewDelegate.showWelfare();
                break;
            case SELECT_STORE_FRAGMENT:
                viewDelegate.selectStoreFragment();
                break;

        }
    }

    //软件更新
    public void onEventMainThread(final GetNewAppResult message) {
        // The result is kept in a field because the click handler, the download thread and
        // installProcess all read it after this method returns. The popup is 80% of the screen
        // width: a 1080-pixel screen gives (int)(1080 * 0.8) = 864 pixels.
        this.message = message;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        View parent = findViewById(R.id.homeviewdelegatev2);
        int screen_width = ScreenUtils.getScreenWidth(this);
        popupWindow = new PopupWindow(view, (int) (screen_width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ImageView update_close = view.findViewById(R.id.update_close);
        TextView version = view.findViewById(R.id.version);
        TextView update_content = view.findViewById(R.id.update_content);
        TextView update_notice = view.findViewById(R.id.update_notice);
        version.setText("V " + message.result.ver);
        // The server text holds the two characters backslash and n, not real line breaks. Here
        // they become newlines: "fix\\nspeed" shows as two lines.
        update_content.setText(message.result.content.replace("\\n", "\n"));
        // When primary is "1", the close icon is hidden and the notice is shown. With outside
        // touches off and the activity blocked, the popup then has no dismiss control of its own;
        // only the download path closes it.
        if (!message.result.primary.equals("1")) {
            update_close.setVisibility(View.VISIBLE);
            update_notice.setVisibility(View.GONE);
            update_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        } else {
            update_close.setVisibility(View.GONE);
            update_notice.setVisibility(View.VISIBLE);
        }

        // A non-empty message.appFilePath means a local package is already known, so installation
        // starts at once. Otherwise a URL triggers a background download to app_<ver>.apk in the
        // external cache: version 2.1 gives <cache>/app_2.1.apk. With both empty the click does
        // nothing.
        view.findViewById(R.id.update_now).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(message.appFilePath)) {
                    installProcess();
                } else if (!TextUtils.isEmpty(message.result.url)) {
                    popupWindow.dismiss();
                    appFilePath = getExternalCacheDir() + "/app_" + message.result.ver + ".apk";
                    Logger.i("url=" + message.result.url);
                    Toast.makeText(HomeActivity.this, "将在后台为您下载更新...", Toast.LENGTH_LONG).show();
                    new Thread(new downloadThread()).start();

                }
            }
        });
        // Restores full window opacity, undoing the 0.65 dim applied below, however the popup is
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Dims the activity window to 65% opacity while the popup is up; the dismiss listener
        // above sets it back to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.65f;
        getWindow().setAttributes(params);
        // This overrides the focusable flag passed to the constructor. Together with outside
        // touches off, the popup reacts only to touches inside its own window.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * Runs download off the UI thread because download makes a blocking call. A failure posts
     * message 11 to the handler; on success download itself posts message 10.
     */
    class downloadThread implements Runnable {

        @Override
        public void run() {
            if (!download(message.result.url, appFilePath)) {
                handler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * Makes a synchronous request on the app's shared OkHttp client and streams the body straight
     * into filePath. It returns true only for a successful HTTP status with a completed write. Any
     * other status, or any exception, returns false after logging. Try-with-resources closes both
     * the response and the file sink.
     */
    private boolean download(String url, String filePath) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        OkHttpClient okHttpClient = networkClient.okHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(new File(filePath)))) {
                    sink.writeAll(response.body().source());
                }
                // Posted after the inner try block has closed the sink, so the file is fully
                // flushed before installProcess reads it.
                handler.sendEmptyMessage(10);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void installProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {//没有权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                return;
            }
        }
        if (!TextUtils.isEmpty(message.appFilePath)) {
            installApk(message.appFilePath);
        } else if (!TextUtils.isEmpty(appFilePath)) {
            installApk(appFilePath);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI limits the settings screen to this app. Request code 10086 is what
        // onActivityResult checks before retrying installProcess.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * Returns true only when the archive's signature array equals the installed app's element by
     * element. An unreadable archive, missing or empty signatures, or any exception gives false.
     * The comparison depends on order: one matching signature passes, while the same two
     * signatures in swapped order fail.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installApk(String appFilePath) {
        if (!hasSameSignature(appFilePath)) {
            Logger.i("apk signature mismatch: " + appFilePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(appFilePath)), "application/vnd.android.package-archive");
        } else {
            File file = new File(appFilePath);
            //参数二:fileprovider authorities在配置文件里配置，apk的利用provider原理的uri 利用contentprovider的uri来处理
            Uri apkUri = FileProvider.getUriForFile(this, "com.enqualcomm.kids.bbsd.apkprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        // Launching from the base context rather than the activity requires
        // FLAG_ACTIVITY_NEW_TASK. It is added on every path, a second time on the pre-N branch,
        // which has no effect.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    /**
     * Created during field initialisation on the main thread, so it binds to the main Looper.
     * Messages from the download thread are therefore handled on the UI thread: 10 means the file
     * is ready, 11 means the download failed.
     */
    Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    installProcess();
                    break;
                case 11:
                    // The toast says the update download failed and to try again later.
                    Toast.makeText(HomeActivity.this, "更新下载失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                installProcess();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //跳出二维码接口
                startActivity(new Intent(this, ScanActivity_.class));
            }
        }
        if (requestCode == 10) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                model.onVideoCallClick();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                viewDelegate.onBackPressed();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Copies the database file named "data" byte for byte into "db" under the external cache
     * directory. Any I/O error is only logged.
     */
    void copyDB() {
        File file = getDatabasePath("data");
        File dst = new File(getExternalCacheDir(), "db");
        try {
            BufferedSource buffer = Okio.buffer(Okio.source(file));
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(dst));
            bufferedSink.writeAll(buffer);
            bufferedSink.close();
            buffer.close();
            Logger.i("数据库拷贝完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        viewDelegate.setChatRedPointVisiable(model.checkUnreadMsgCount() != 0);
        viewDelegate.setNewsRedPointVisiable(model.checkUnreadMsgCount2() != 0);
        PushManager.registerSingleMessageListener(this);
        PushManager.registerGroupMessageListener(this);
        PushManager.registerEiotMessageListener(this);
        PushManager.registerTaobaoMessageListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        PushManager.unRegisterSingleMessageListener(this);
        PushManager.unRegisterGroupMessageListener(this);
        PushManager.unRegisterEiotMessageListener(this);
        PushManager.unRegisterTaobaoMessageListener(this);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }


    @Override
    public void onNewSingleMessage(String terminalid, int count) {
        Terminal terminal = model.getTerminal(terminalid);
        if (terminal != null) {
            String userid = new AppDefault().getUserid();
            terminal.singleChatCount = terminal.singleChatCount + count;
            String[] strings = DbManager.queryLastSingleMessage(userid, terminal.terminalid);
            terminal.lastSingleMessage = strings[0];
            terminal.lastSingleMessageDatetime = strings[1];
            viewDelegate.setChatRedPointVisiable(true);

            // The shared Terminal has already been updated, so fragments receive the same
            // arguments only to refresh their own views.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PushManager.SingleMessageListener) {
                    ((PushManager.SingleMessageListener) fragment).onNewSingleMessage(terminalid, count);
                }
            }
        }
    }

    @Override
    public void onNewGroupMessage(String terminalid, int count) {
        Terminal terminal = model.getTerminal(terminalid);
        if (terminal != null) {
            String userid = new AppDefault().getUserid();
            terminal.groupChatCount = terminal.groupChatCount + count;
            String[] strings = DbManager.queryLastGroupMessage(userid, terminal.terminalid);
            terminal.lastGroupMessage = strings[0];
            terminal.lastGroupMessageDatetime = strings[1];
            viewDelegate.setChatRedPointVisiable(true);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PushManager.GroupMessageListener) {
                    ((PushManager.GroupMessageListener) fragment).onNewGroupMessage(terminalid, count);
                }
            }
        }

    }

    @Override
    public void onNewEiotMessage(String terminalid, int count, int[] array) {
        Terminal terminal = model.getTerminal(terminalid);
        String userid = new AppDefault().getUserid();
        DaoSession defaultSession = MyApplication.getInstance().getDefaultSession();
        ArrayList<Object> objects = new ArrayList<>();
        if (array[5] != 0) {
            List<AuthPass> authPasses = DbManager.queryAuthPass(
                    defaultSession.getAuthPassDao()
                    , userid
                    , terminalid, false);
            objects.addAll(authPasses);
            array[5] = 0;
        }
        if (array[6] != 0) {
            List<AuthPhone> authPhones = DbManager.queryAuthPhone(
                    defaultSession.getAuthPhoneDao()
                    , userid
                    , terminalid, false);
            objects.addAll(authPhones);
            array[6] = 0;
        }
        if (array[7] != 0) {
            List<OwnerChange> ownerChanges = DbManager.queryOwnerChange(
                    defaultSession.getOwnerChangeDao()
                    , userid
                    , terminalid, false);
            objects.addAll(ownerChanges);
            array[7] = 0;
        }
        if (array[8] != 0) {
            List<KickUser> kickUsers = DbManager.queryKickUser(
                    defaultSession.getKickUserDao()
                    , userid
                    , terminalid, false);
            objects.addAll(kickUsers);
            array[8] = 0;
        }
        // concatMap subscribes to the next dialog only when the previous one completes on
        // dismissal, so several notices appear one at a time in the order collected. The final
        // cast to KickUser holds because the list only ever receives the four queried types.
        Observable.fromIterable(objects)
                .concatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Object o) throws Exception {
                        return
                                o instanceof AuthPass ? showDialog(((AuthPass) o))
                                        : o instanceof AuthPhone ? showDialog(((AuthPhone) o))
                                        : o instanceof OwnerChange ? showDialog(((OwnerChange) o))
                                        : showDialog(((KickUser) o));
                    }
                })
                .subscribe();


        // Counts only the slots left after zeroing. An array with slot 2 set to 1 and slot 5 set
        // to 2 gives a total of 1, so the dot shows and the terminal's notice count rises by 1.
        int total = 0;
        for (int index = 0; index < array.length; index++) {
            total = total + array[index];
        }
        if (total != 0) {
            viewDelegate.setNewsRedPointVisiable(true);
            if (terminal != null) {
                terminal.pipiNoticeUnReadMessageCount = terminal.pipiNoticeUnReadMessageCount + total;
            }
            // Fragments get the recomputed total and the same array with slots 5 to 8 already
            // zeroed. The caller's array is changed as well.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PushManager.EiotMessageListener) {
                    ((PushManager.EiotMessageListener) fragment).onNewEiotMessage(terminalid, total, array);
                }
            }
        }
    }

    @Override
    public void onNewTaobaoMessage(final ArrayList<TaobaoMessage> messages) {
        viewDelegate.setNewsRedPointVisiable(true);
        for (TaobaoMessage message : messages) {
            Terminal terminal = model.getTerminal(message.getTerminalid());
            if (terminal != null) {
                terminal.pipiNoticeUnReadMessageCount = terminal.pipiNoticeUnReadMessageCount + 1;
            }
        }


        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PushManager.TaobaoMessageListener) {
                ((PushManager.TaobaoMessageListener) fragment).onNewTaobaoMessage(messages);
            }
        }
    }

    /**
     * The returned observable emits no items and completes only when the dialog closes, which lets
     * concatMap move to the next notice. The text stacks the time, a pass or refused sentence
     * chosen by getIspass, and the IMEI. A passed request refreshes the terminal list after
     * dismissal.
     */
    private ObservableSource<Boolean> showDialog(final AuthPass authPass) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            // Kept as a field of the anonymous subscriber so the button's click listener, built
            // before the dialog exists, can dismiss it.
            CustomDialog dialog;

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                String pattern = authPass.getIspass() ? getString(R.string.push_authpass_pass_desc) : getString(R.string.push_authpass_refused_desc);
                dialog = new CustomDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.tips)
                        .setText(authPass.getTime() + "\n" + pattern + "\n" + authPass.getImei())
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Completes only while the chain is still subscribed, so a disposed
                        // sequence does not get a late completion.
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                        if (authPass.getIspass()) {
                            model.refreshList();
                        }
                    }
                });

            }
        });
    }

    /**
     * A notice whose terminal is unknown returns an empty observable, which completes at once so
     * the queue moves on. Refuse or pass closes the dialog first, then calls model.authPhone with
     * false or true. Every way of closing completes the observable.
     */
    private ObservableSource<Boolean> showDialog(final AuthPhone authPhone) {
        final Terminal terminal = model.getTerminal(authPhone.getTerminalid());
        if (terminal == null) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                dialog = new CustomDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.tips)
                        .setText(authPhone.getTime() + "\n" + authPhone.getPhone() + "\n申请关注\n" + authPhone.getImei())
                        .setNegativeButton(R.string.refuse, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                model.authPhone(authPhone, false, terminal);
                            }
                        })
                        .setPositiveButton(R.string.pass, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                model.authPhone(authPhone, true, terminal);
                            }
                        })
                        .build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                    }
                });

            }
        });
    }

    /**
     * After the dialog closes, the user is marked as owner of the terminal locally. In groupInfos
     * and guardians, the entry whose user ID matches becomes owner 1 and every other entry becomes
     * 0. For guardians A and B with the current user B, A ends at 0 and B at 1. The changed
     * terminal is then posted on RxBus for its subscribers.
     */
    private ObservableSource<Boolean> showDialog(final OwnerChange ownerChange) {
        final Terminal terminal = model.getTerminal(ownerChange.getTerminalid());
        if (terminal == null) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                dialog = new CustomDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.tips)
                        .setText(ownerChange.getTime() + "\n" + "您被指定为\n" + ownerChange.getImei() + "的管理员")
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                        terminal.isowner = 1;
                        String userid = new AppDefault().getUserid();
                        for (QueryGroupInfoResult.Data data : terminal.groupInfos) {
                            if (data.openuserid.equals(userid)) {
                                data.isowner = 1;
                            } else {
                                data.isowner = 0;
                            }
                        }
                        for (QueryWatcherListResult.Data data : terminal.guardians) {
                            if (data.careuserid.equals(userid)) {
                                data.isowner = 1;
                            } else {
                                data.isowner = 0;
                            }
                        }
                        RxBus.getInstance().post(terminal);
                    }
                });

            }
        });
    }

    /**
     * After the removal notice closes, the terminal list is reloaded from the model. An unknown
     * terminal returns an empty observable instead, so no dialog or refresh happens.
     */
    private ObservableSource<Boolean> showDialog(final KickUser kickUser) {
        final Terminal terminal = model.getTerminal(kickUser.getTerminalid());
        if (terminal == null) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            CustomDialog dialog;

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                dialog = new CustomDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.tips)
                        .setText(kickUser.getTime() + "\n" + kickUser.getImei() + "的管理员\n将您移除家庭成员")
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                        model.refreshList();
                    }
                });

            }
        });
    }


}
