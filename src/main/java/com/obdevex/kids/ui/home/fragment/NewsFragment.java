package com.obdevex.kids.ui.home.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dialog.LoadingDialog;
import com.obdevex.kids.entities.NewsChannel;
import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.entities.Weather;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryBannerListParams2;
import com.obdevex.kids.network.response.LocationResult;
import com.obdevex.kids.network.response.QueryBannerListResult2;
import com.obdevex.kids.network.response.QueryGameBSResult;
import com.obdevex.kids.network.response.QueryGrowupDiaryListResult;
import com.obdevex.kids.network.response.QueryKnowledgeResult;
import com.obdevex.kids.network.response.QueryProductPictureResult;
import com.obdevex.kids.network.response.QueryStepDayListResult;
import com.obdevex.kids.ui.banner.BannerBeans;
import com.obdevex.kids.ui.banner.BannerBeans2;
import com.obdevex.kids.ui.banner.BannerView2;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.contest.ContestActivity_;
import com.obdevex.kids.ui.diary.DiaryActivity_;
import com.obdevex.kids.ui.home.ChannelAdapter2;
import com.obdevex.kids.ui.home.HomeModel;
import com.obdevex.kids.ui.home.HomeViewDelegate;
import com.obdevex.kids.ui.home.MyPagerAdapter;
import com.obdevex.kids.ui.home.OnObserveScrollChangedListener1;
import com.obdevex.kids.ui.iknowledgenew.KnowledgeActivity_;
import com.obdevex.kids.ui.map.MapActivity_;
import com.obdevex.kids.ui.oscardactivity.OscardActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.pipi.PipiActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.weather.WeatherActivity_;
import com.obdevex.kids.ui.wise.GiisoListActivity_;
import com.obdevex.kids.ui.wise.WiseActivity_;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.view.DividerItemDecoration;
import com.obdevex.kids.view.ObserveScrollView1;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Home news tab. It shows one pager page per bound watch and a news-channel list below it, and
 * marks the pipi icon when push messages arrive. Views are bound in onViewCreated, and the main
 * ones are cleared in onDestroyView.
 */
public class NewsFragment extends BaseFragment implements PushManager.EiotMessageListener, PushManager.TaobaoMessageListener {
    @Override
    public int getTabImageId() {
        return R.drawable.tab_watch;
    }

    @Override
    public int getTabTextId() {
        return R.string.news;
    }

    private HomeViewDelegate viewDelegate;
    private Terminal selectedTerminal;
    private HomeModel model;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity whose delegate is a HomeViewDelegate and whose model is
        // a HomeModel. Any other host fails here with a ClassCastException while the fragment
        // attaches.
        viewDelegate = (HomeViewDelegate) ((BaseActivity) context).getViewDelegate();
        model = (HomeModel) ((BaseActivity) context).getModel();
        // The EventBus registration lasts from attach to detach. That is longer than the view's
        // lifetime, which runs from onViewCreated to onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus picks this method up by its name and delivers on the main thread.
     */
    public void onEventMainThread(Event message) {
        switch (message) {
            // There is no break, so REFRESH_LIST falls through into DIARY_REFRESH. It refreshes
            // the game data first and then the growth diary.
            case REFRESH_LIST:
                if (null != selectedTerminal) {
                    refreshGameBS(selectedTerminal);
                }
            case DIARY_REFRESH:// 生长日记更新
                if (null != selectedTerminal) {
                    // The subscription goes into compositeDisposable, so onDestroyView disposes
                    // it.
                    model.queryGrowupDiaryList(selectedTerminal).subscribe(new Observer<List<QueryGrowupDiaryListResult.Result>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // 随生命周期回收
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(List<QueryGrowupDiaryListResult.Result> result) {
                            pagerAdapter.setGrowupDiaryListResult(result, selectedTerminal.terminalid, selectedTerminal);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            case PIPI_DOT_REFRESH:
                // This event only hides the dots, once the unread count reaches zero. Showing them
                // is left to updatePipiDot and the push listeners. With the view destroyed there
                // are no dots.
                if (pipi_dot != null && model.checkUnreadMsgCount2() == 0) {
                    pipi_dot.setVisibility(View.GONE);
                    pipi_dot2.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Pager position of the selected watch. It is reused when the terminal list is emitted again
     * and reset to 0 in onDestroyView.
     */
    private int lastIndex;// 上次选中的terminal

    private View bg_ll;
    private View loading_iv;
    private View loading_ll;
    private View place_holder;
    private ViewGroup content_view;

    private View pipi_iv;
    private View pipi_dot;
    private View pipi_iv2;
    private View pipi_dot2;
    private ViewPager terminals_pager;
    RecyclerView giiso_recycler_view;
    private TextView news_title;
    private RelativeLayout rl_title;
    private ImageView title_left_btn;
    private ImageView title_left_btn2;
    private ObserveScrollView1 observe_scrollview;

    private CompositeDisposable compositeDisposable;
    private MyPagerAdapter pagerAdapter;
    ChannelAdapter2 channelAdapter;
    private List<BannerBeans> bannerDatas = new ArrayList<>();// 轮播图数据

    //--------------广告--------
    private LinearLayout ad_ll;
    private SimpleDraweeView ad_pic;
    private TextView ad_title1;
    private TextView ad_title2;
    private TextView ad_tag;
    private LinearLayout ad_ll2;
    private View ad_ll2_space;
    private SimpleDraweeView ad_pic2;
    private TextView ad_title12;
    private TextView ad_title22;
    private TextView ad_tag2;


    /**
     * Filled by loadData. Entry 0 feeds ad_ll and entry 1 feeds ad_ll2.
     */
    public ArrayList<BannerBeans2.GuangGao> listGuanGao;

    private View advertView;
    private BannerView2 bannerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
        }
        // Clearing selectedTerminal makes the next view's first selection count as a new watch in
        // onTerminalSelected, so every per-watch query runs again.
        lastIndex = 0;
        selectedTerminal = null;

        bg_ll = null;
        loading_iv = null;
        loading_ll = null;
        place_holder = null;
        content_view = null;

        pipi_iv = null;
        pipi_dot = null;

        pipi_iv2 = null;
        pipi_dot2 = null;

        terminals_pager = null;

        observe_scrollview = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //广告初始化
        ad_ll = view.findViewById(R.id.ad_ll);
        ad_pic = view.findViewById(R.id.ad_pic);
        ad_title1 = view.findViewById(R.id.ad_title1);
        ad_title2 = view.findViewById(R.id.ad_title2);
        ad_tag = view.findViewById(R.id.ad_tag);
        ad_ll2 = view.findViewById(R.id.ad_ll2);
        ad_ll2_space = view.findViewById(R.id.ad_ll2_space);
        ad_pic2 = view.findViewById(R.id.ad_pic2);
        ad_title12 = view.findViewById(R.id.ad_title12);
        ad_title22 = view.findViewById(R.id.ad_title22);
        ad_tag2 = view.findViewById(R.id.ad_tag2);
        ad_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserActivity_.class);
                String url = listGuanGao.get(0).bannerurl;
                if (!TextUtils.isEmpty(url)) {
                    if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
                        url = "http://" + url;
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
        ad_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrowserActivity_.class);
                // Same handling as the first slot, but for the second ad.
                String url = listGuanGao.get(1).bannerurl;
                if (!TextUtils.isEmpty(url)) {
                    if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
                        url = "http://" + url;
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
        loadData();

        title_left_btn = view.findViewById(R.id.title_left_btn);
        title_left_btn2 = view.findViewById(R.id.title_left_btn2);

        title_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title buttons open the same add-watch dialog.
                viewDelegate.showAddWatchDialog(v, false);
            }
        });
        title_left_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDelegate.showAddWatchDialog(v, false);
            }
        });

        // 添加手表按钮
        view.findViewById(R.id.add_watch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan screen opens only when checkCameraPermission returns true.
                if (PermissionsUtil.checkCameraPermission(getActivity(), true)) {
                    startActivity(new Intent(getActivity(), ScanActivity_.class));
                }
            }
        });

        // 皮皮图标
        pipi_iv = view.findViewById(R.id.pipi_iv);
        pipi_iv2 = view.findViewById(R.id.pipi_iv2);
        pipi_dot = view.findViewById(R.id.pipi_dot);
        pipi_dot2 = view.findViewById(R.id.pipi_dot2);
        // 皮皮
        pipi_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no watches bound, the pipi icon leads to the scan screen instead of the
                // pipi page.
                if (terminalsSize == 0) {
                    if (PermissionsUtil.checkCameraPermission(getActivity(), true)) {
                        getActivity().startActivity(new Intent(getActivity(), ScanActivity_.class));
                    }
                } else {
                    Intent intent = new Intent(getContext(), PipiActivity_.class);
                    intent.putExtra("terminal", selectedTerminal);
                    startActivity(intent);
                }
            }
        });

        pipi_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (terminalsSize == 0) {
                    if (PermissionsUtil.checkCameraPermission(getActivity(), true)) {
                        getActivity().startActivity(new Intent(getActivity(), ScanActivity_.class));
                    }
                } else {
                    Intent intent = new Intent(getContext(), PipiActivity_.class);
                    intent.putExtra("terminal", selectedTerminal);
                    startActivity(intent);
                }
            }
        });


        news_title = view.findViewById(R.id.news_title);
        rl_title = view.findViewById(R.id.rl_title);
        observe_scrollview = view.findViewById(R.id.observe_scrollview);
        // The 32dp threshold is converted to pixels once. While the scroll is above it, the title
        // bar is INVISIBLE, so it keeps its layout space.
        final int height = DensityUtil.dip2px(getActivity(), 32);
        observe_scrollview.setOnScrollChangedListener1(new OnObserveScrollChangedListener1() {
            @Override
            public void onScrollChanged(int scrollY, int oldY) {
                if (scrollY < height) {
                    rl_title.setVisibility(View.INVISIBLE);
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });


        loading_iv = view.findViewById(R.id.loading_iv);
        loading_ll = view.findViewById(R.id.loading_ll);
        place_holder = view.findViewById(R.id.place_holder);
        content_view = view.findViewById(R.id.content_view);
        bg_ll = view.findViewById(R.id.bg_ll);

        terminals_pager = view.findViewById(R.id.terminals_pager);
        // The adapter starts with no watches. They are added when getTerminals emits.
        pagerAdapter = new MyPagerAdapter(getLayoutInflater(), null);
        terminals_pager.setAdapter(pagerAdapter);


        // 数据同步
        showProgress();
        compositeDisposable = new CompositeDisposable();
        Disposable disposable = model.getTerminals().subscribe(new Consumer<List<Terminal>>() {
            @Override
            public void accept(List<Terminal> terminals) throws Exception {
                hideProgress();
                // The pipi click handlers read this count to choose between the scan screen and
                // the pipi page.
                terminalsSize = terminals.size();
                if (terminalsSize == 0) {
                    // With no watches, the placeholder replaces the content and the pipi icon is
                    // hidden but keeps its space.
                    place_holder.setVisibility(View.VISIBLE);
                    content_view.setVisibility(View.GONE);
                    pipi_iv.setVisibility(View.INVISIBLE);
                } else {
                    place_holder.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                    pipi_iv.setVisibility(View.VISIBLE);
                    pagerAdapter.setTerminals(terminals);

                    // 手动选中上次的手表
                    if (lastIndex >= terminalsSize) {
                        lastIndex = terminalsSize - 1;
                    }
                    // The selection is applied directly, not through the pager's page-change
                    // listener.
                    onTerminalSelected(terminals.get(lastIndex));
                }

            }
        });
        compositeDisposable.add(disposable);

        // 天气
        disposable = model.onWeatherChange().subscribe(new Consumer<Weather>() {
            @Override
            public void accept(Weather weather) throws Exception {
                // Weather updates for any watch other than the selected one are dropped.
                if (selectedTerminal != null && weather.terminalid.equals(selectedTerminal.terminalid)) {
                    pagerAdapter.setWeather(weather);
                }
            }
        });
        compositeDisposable.add(disposable);
        // 步数
        disposable = model.onStepCountChange().subscribe(new Consumer<QueryStepDayListResult.Data>() {
            @Override
            public void accept(QueryStepDayListResult.Data data) throws Exception {
                // Step updates for any watch other than the selected one are dropped.
                if (selectedTerminal != null && data.terminalid.equals(selectedTerminal.terminalid)) {
                    pagerAdapter.setStepCount(data, selectedTerminal);
                }
            }
        });
        compositeDisposable.add(disposable);

        // 滑动页面选中的手表发生变化
        terminals_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager, so a re-emitted terminal list reselects the same
                // page.
                lastIndex = position;

                onTerminalSelected(pagerAdapter.getTerminal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Sufei is shown only while the pager is idle and hidden during any drag or
                // settle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.showSufei();
                } else {
                    pagerAdapter.hideSufei();
                }
            }
        });

        pagerAdapter.setListener(new MyPagerAdapter.Listener() {
            @Override
            public void onClickActionButton1() {
                // The "home" flag is set only on this entry into the personal-info screen.
                Intent intent = new Intent(getContext(), PersonalInfoActivity_.class);
                intent.putExtra("terminal", selectedTerminal);
                intent.putExtra("home", true);
                startActivity(intent);
            }

            @Override
            public void onClickActionButton2() {
                startAct(WeatherActivity_.class);
            }

            @Override
            public void onClickActionButton3() {
                startAct(MapActivity_.class);
            }

            @Override
            public void onClickActionButton4() {
                startAct(DiaryActivity_.class);
            }

            @Override
            public void onClickActionButton5() {
                startAct(KnowledgeActivity_.class);
            }

            @Override
            public void onClickActionButton6() {
            }

            @Override
            public void onClickActionButton7() {
                startAct(ContestActivity_.class);
            }

            @Override
            public void onClickActionButton8() {
                startAct(OscardActivity_.class);
            }
        });

        //****************************giisoChannel************************************************************
        giiso_recycler_view = view.findViewById(R.id.giiso_recycler_view);
        giiso_recycler_view.setHasFixedSize(true);
        giiso_recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        PaintDrawable drawable = new PaintDrawable(ContextCompat.getColor(getContext(), R.color.white));
        // Rows are separated by a white divider 10dp tall.
        drawable.setIntrinsicHeight(DensityUtil.dip2px(getContext(), 10));
        giiso_recycler_view.addItemDecoration(new DividerItemDecoration(drawable));

        channelAdapter = new ChannelAdapter2(getLayoutInflater());

        advertView = LayoutInflater.from(getActivity()).inflate(R.layout.channel_advert, giiso_recycler_view, false);

        bannerView = advertView.findViewById(R.id.channel_bannerView);
        // The channel adapter is attached to the list only once the banner load finishes. The
        // banner header goes in at position 0 only when banner data came back. Until then the list
        // shows nothing.
        bannerView.setLoadListener(new BannerView2.LoadDataFinishListener() {
            @Override
            public void loadFinish(List<BannerBeans> listDatas) {

                bannerDatas = listDatas;
                if (bannerDatas != null && !bannerDatas.isEmpty()) {

                    channelAdapter.setAdvertViewView(advertView, 0);
                }
                giiso_recycler_view.setAdapter(channelAdapter);
            }
        });
        channelAdapter.setListener(new ChannelAdapter2.Listener() {
            @Override
            public void onClickMore(NewsChannel data) {
                Intent intent = new Intent(getContext(), GiisoListActivity_.class);
                intent.putExtra("channelName", data.title);
                intent.putExtra("giisoUid", data.giisoUid);
                intent.putExtra("channelCode", data.channelCode);
                startActivity(intent);
            }

            @Override
            public void onClick1(NewsChannel data) {

                if (data.url1 != null) {
                    Intent intent = new Intent(getContext(), WiseActivity_.class);
                    intent.putExtra("url", data.url1);
                    intent.putExtra("shareUrl", data.shareUrl1);
                    intent.putExtra("shareTitle", data.desc1);
                    intent.putExtra("title", data.title);
                    startActivity(intent);
                } else {
                    onClickMore(data);
                }
            }

            @Override
            public void onClick2(NewsChannel data) {
                if (data.url2 != null) {
                    Intent intent = new Intent(getContext(), WiseActivity_.class);
                    intent.putExtra("url", data.url2);
                    intent.putExtra("shareUrl", data.shareUrl2);
                    intent.putExtra("shareTitle", data.desc2);
                    intent.putExtra("title", data.title);
                    startActivity(intent);
                } else {
                    onClickMore(data);
                }
            }

            @Override
            public void onClick3(NewsChannel data) {
                if (data.url3 != null) {
                    Intent intent = new Intent(getContext(), WiseActivity_.class);
                    intent.putExtra("url", data.url3);
                    intent.putExtra("shareUrl", data.shareUrl3);
                    intent.putExtra("shareTitle", data.desc3);
                    intent.putExtra("title", data.title);
                    startActivity(intent);
                } else {
                    onClickMore(data);
                }
            }
        });

        disposable = model.getNewsChannel().subscribe(new Consumer<List<NewsChannel>>() {
            @Override
            public void accept(List<NewsChannel> newsChannel) throws Exception {

                // If banner data is already loaded, a blank NewsChannel is inserted at
                // getInsertPosi(). The list from the model is changed in place. With an insert
                // position of 2 and five channels, the list becomes six, with the blank one at
                // index 2. If the position is at or past the size, nothing is inserted. If
                // channels arrive before the banner load finishes, no blank entry is added.
                if (null != bannerDatas && !bannerDatas.isEmpty()) {
                    for (int i = 0; i < newsChannel.size(); i++) {
                        if (i == channelAdapter.getInsertPosi()) {
                            NewsChannel cn = new NewsChannel();
                            newsChannel.add(i, cn);
                        }
                    }
                }
                channelAdapter.setData(newsChannel);
            }
        });

        compositeDisposable.add(disposable);
    }

    public int terminalsSize;

    // 更新皮皮消息标志
    private void updatePipiDot() {
        // The caller must have set selectedTerminal first. A zero count hides the dots as
        // INVISIBLE, so the layout does not shift.
        if (selectedTerminal.pipiNoticeUnReadMessageCount != 0) {
            pipi_dot.setVisibility(View.VISIBLE);
            pipi_dot2.setVisibility(View.VISIBLE);
        } else {
            pipi_dot.setVisibility(View.INVISIBLE);
            pipi_dot2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 刷新位置信息
        try {
            // Runs on both hide and show, and queries the location of the currently selected
            // watch.
            model.queryLocationResult(selectedTerminal).subscribe(new Observer<LocationResult.Data>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(LocationResult.Data data) {
                    // A location result for a watch that is no longer selected is dropped.
                    if (selectedTerminal != null && data.terminalid.equals(selectedTerminal.terminalid)) {
                        pagerAdapter.setLocation(data, selectedTerminal.name);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 手表选中
    private void onTerminalSelected(Terminal terminal) {
        // Selecting the same watch again only swaps in the newer object. No queries run, and the
        // pager height stays as it was.
        if (selectedTerminal != null && selectedTerminal.terminalid.equals(terminal.terminalid)) {
            // 覆盖旧引用
            selectedTerminal = terminal;
        } else {
            // 位置
            model.queryLocationResult(terminal).subscribe(new Observer<LocationResult.Data>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(LocationResult.Data data) {
                    // If the selection changed before the result arrived, it is discarded.
                    if (selectedTerminal != null && data.terminalid.equals(selectedTerminal.terminalid)) {
                        pagerAdapter.setLocation(data, selectedTerminal.name);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });

            // 设置ViewPager高度
            int height = pagerAdapter.getViewHeight(terminal);
            ViewGroup.LayoutParams layoutParams = terminals_pager.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(getContext(), height);
            terminals_pager.setLayoutParams(layoutParams);

            // selectedTerminal is set before updatePipiDot, which reads it, and before the diary
            // callback, which passes it on.
            selectedTerminal = terminal;
            model.setCurrentTerminal(selectedTerminal);

            updatePipiDot();

            // 计步
            if (terminal.pedometer != 0) {
                refreshGameBS(terminal);
            }

            // The product picture is queried only when url_download is non-zero.
            if (terminal.url_download != 0) {
                // 二维码地址
                model.queryProductPicture(terminal).subscribe(new Observer<QueryProductPictureResult.Result>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(QueryProductPictureResult.Result result) {
                        // Results carry the id of the watch they were requested for, so the
                        // adapter can place them.
                        pagerAdapter.setProductPictureResult(result, terminal.terminalid);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            // 查询生长日记
            model.queryGrowupDiaryList(terminal).subscribe(new Observer<List<QueryGrowupDiaryListResult.Result>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // 随生命周期回收
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(List<QueryGrowupDiaryListResult.Result> result) {
                    // The id comes from the requested watch, while the Terminal passed is
                    // whichever one is selected when the result arrives.
                    pagerAdapter.setGrowupDiaryListResult(result, terminal.terminalid, selectedTerminal);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

            // I知识
            model.queryIKnowledge(terminal).subscribe(new Observer<QueryKnowledgeResult.Result>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(QueryKnowledgeResult.Result result) {
                    pagerAdapter.setIKnowledgeListResult(result, terminal.terminalid);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    /**
     * Queries game data for the given watch and passes it to the adapter under that watch's id.
     * The subscription is disposed with the view.
     */
    void refreshGameBS(final Terminal terminal) {
        model.queryGameBS(terminal).subscribe(new Observer<QueryGameBSResult.Result>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(QueryGameBSResult.Result result) {
                pagerAdapter.setGameBSResult(result, terminal.terminalid);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment restarted before any watch was selected leaves the dots as they are.
        if (selectedTerminal != null) {
            updatePipiDot();
        }
    }

    @Override
    public void onNewEiotMessage(String terminalid, int count, int[] array) {
        // A null terminal id clears both dots. A message for the selected watch shows them.
        // Messages for other watches change nothing.
        if (terminalid == null) {
            pipi_dot.setVisibility(View.GONE);
            pipi_dot2.setVisibility(View.GONE);
        } else if (selectedTerminal != null && terminalid.equals(selectedTerminal.terminalid)) {
            pipi_dot.setVisibility(View.VISIBLE);
            pipi_dot2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewTaobaoMessage(ArrayList<TaobaoMessage> messages) {
        // The first message for the selected watch shows the dots, and the rest are not checked.
        // Every message must return a non-null terminal id.
        if (selectedTerminal != null) {
            Iterator<TaobaoMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                TaobaoMessage message = iterator.next();
                if (message.getTerminalid().equals(selectedTerminal.terminalid)) {
                    pipi_dot.setVisibility(View.VISIBLE);
                    pipi_dot2.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Opens the given screen with the selected watch in the "terminal" extra.
     */
    private void startAct(Class<? extends Activity> cls) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtra("terminal", selectedTerminal);
        startActivity(intent);
    }

    private Animator animator;

    /**
     * The animator is kept so that hideProgress can end it.
     */
    private void showProgress() {
        loading_ll.setVisibility(View.VISIBLE);
        animator = LoadingDialog.startLoadingAnimation(loading_iv);
    }

    private void hideProgress() {
        if (loading_ll.getVisibility() == View.VISIBLE) {
            loading_ll.setVisibility(View.INVISIBLE);
            animator.end();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "dynamic");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //-----------------------------------加载广告数据------------------------------------------------
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The first ad fills slot one. A gtype of "1" shows the tag in place of the
                    // second title.
                    if (listGuanGao.size() > 0) {
                        ad_ll.setVisibility(View.VISIBLE);

                        ad_title1.setText(listGuanGao.get(0).getAtitle());

                        if (listGuanGao.get(0).getGtype().equals("1")) {
                            ad_tag.setVisibility(View.VISIBLE);
                            ad_title2.setVisibility(View.GONE);
                        } else {
                            ad_title2.setVisibility(View.VISIBLE);
                            ad_title2.setText(listGuanGao.get(0).getBtitle());
                        }
                        ad_pic.setImageURI(Uri.parse(listGuanGao.get(0).getBannerpicurl()));

                    }

                    // Slot two is filled only when there are exactly two ads. With three or more,
                    // only slot one is shown.
                    if (listGuanGao.size() == 2) {
                        ad_ll2.setVisibility(View.VISIBLE);
                        ad_ll2_space.setVisibility(View.VISIBLE);
                        ad_title12.setText(listGuanGao.get(1).getAtitle());

                        if (listGuanGao.get(1).getGtype().equals("1")) {
                            ad_tag2.setVisibility(View.VISIBLE);
                            ad_title22.setVisibility(View.GONE);
                        } else {
                            ad_title22.setVisibility(View.VISIBLE);
                            ad_title22.setText(listGuanGao.get(1).getBtitle());
                        }
                        ad_pic2.setImageURI(Uri.parse(listGuanGao.get(1).getBannerpicurl()));
                    }

                    break;
            }
        }
    };

    private void loadData() {
        int gposition = 3;
        QueryBannerListParams2 params = new QueryBannerListParams2(gposition);
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        networkClient.socketRequestV5(QueryBannerListResult2.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryBannerListResult2>() {

                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onNext(QueryBannerListResult2 result) {
                        listGuanGao = new ArrayList<BannerBeans2.GuangGao>();
                        // Groups with gtype "2" or "3" are skipped. Every other group adds all its
                        // ads, in the order received.
                        if (result.result != null && result.result.size() > 0) {
                            for (QueryBannerListResult2.Data data : result.result) {
                                if (!data.gtype.equals("2") && !data.gtype.equals("3")) {
                                    for (QueryBannerListResult2.GuangGao guangGao : data.listguanggao) {
                                        BannerBeans2.GuangGao gg = new BannerBeans2.GuangGao(guangGao.atitle, guangGao.bannerpicurl, guangGao.bannerurl, guangGao.btitle, guangGao.ordernum, guangGao.gtype);

                                        listGuanGao.add(gg);
                                    }
                                }
                            }
                        }

                        // Rendering goes through the handler even when the list is empty. In that
                        // case both slots keep their current state.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
