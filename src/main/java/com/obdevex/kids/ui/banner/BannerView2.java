/*
 * Shows a paged, auto-rotating image banner inside a LinearLayout. Construction inflates the
 * layout, connects a ViewPager to AdvertPageAdapter and a circle indicator, and at once requests
 * banner data. onNext turns the response, or built-in drawables, into BannerBeans2 objects, sorts
 * them by ordernum and hands them to setData, which builds one SimpleDraweeView per item. Page
 * count, images, rotation and clicks all read the first bean's listguanggao. Attaching to a window
 * starts a four-second rotation timer; detaching cancels the timer and any pending request.
 */
package com.obdevex.kids.ui.banner;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.IFeedsCallback;
import com.aliyun.da.render.rest.FeedsAd;
import com.obdevex.kids.R;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryBannerListParams2;
import com.obdevex.kids.network.response.QueryBannerListResult2;
import com.obdevex.kids.ui.banner.indicator.CirclePageIndicator;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.giiso.ScreenUtils;
import com.obdevex.kids.ui.youzan.YouzanActivity;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.utils.Logger;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BannerView2 extends LinearLayout {

    private ViewPager viewPager;
    /**
     * Holds the beans from the last setData. It starts empty, so getCount yields 0 until data
     * arrives.
     */
    private List<BannerBeans2> advertBeans = new ArrayList<BannerBeans2>();
    private AdvertPageAdapter advertAdapter;
    private CirclePageIndicator indicator;
    private TextView tv_title;
    private Context mContext;
    /**
     * The rotation timer advances from this index. onPageSelected overwrites it with the shown
     * page, so rotation continues from wherever the user swiped.
     */
    private int currentItem = 0;
    /**
     * Built in setData, one view per open item. Pager position n shows imageViews.get(n), so this
     * list must be at least as long as the first bean's item list.
     */
    private List<SimpleDraweeView> imageViews;
    SimpleDraweeView imageView;
    /**
     * Rotation subscription; startBanner replaces it and stopBanner disposes it.
     */
    private Disposable timer;
    /**
     * Banner slot. It is sent as the request parameter and picks which built-in image set is used;
     * it is 1 unless the layout's bannerGposition attribute sets it.
     */
    private int gpostion = 1;
    /**
     * Built-in drawables for slot 1 and, on the next line, slot 2. getBBSDGuangGaoList turns them
     * into resource URIs.
     */
    private int[] banner1 = {R.drawable.banner1_1, R.drawable.banner1_2, R.drawable.banner1_3};
    private int[] banner2 = {R.drawable.banner2_1, R.drawable.banner2_2, R.drawable.banner2_3};
    /**
     * Subscription of the banner request, kept so onDetachedFromWindow can cancel a response that
     * has not yet arrived.
     */
    private Disposable disposable;
    /**
     * Corner radius in pixels; 0 leaves images unrounded.
     */
    private int roundedCornerRadius;

    /**
     * The code-only constructor reads no attributes, so gpostion stays 1 and the radius stays 0.
     */
    public BannerView2(Context context) {
        super(context);
        initView(context);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BannerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // bannerGposition sets gpostion (default 1); bannerRadius sets the corner radius in pixels
        // (default 0, no rounding).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bannerViewNew, defStyle, 0);
        gpostion = ta.getInt(R.styleable.bannerViewNew_bannerGposition, 1);
        roundedCornerRadius = ta.getDimensionPixelSize(R.styleable.bannerViewNew_bannerRadius, 0);
        ta.recycle();
        // initView runs after the attributes are read so that loadData sends the configured
        // gpostion; calling it earlier would always request slot 1.
        initView(context);
    }


    /**
     * Called from every constructor. It sets up the views and indicator, then starts loading data,
     * so a banner begins its request as soon as it is created.
     */
    public void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.advert_model_view, this, true);
        viewPager = view.findViewById(R.id.vp);
        // The pager's height keeps a 750:318 ratio to the screen width; for example, a width of
        // 1080 px gives 1080 * 318 / 750 = 457 px after integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(context) * 318 / 750);
        viewPager.setLayoutParams(params);
        indicator = view.findViewById(R.id.indicator);
        // Returning false leaves touch handling to the ViewPager, so swiping still works.
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        tv_title = view.findViewById(R.id.tv_title);

        advertAdapter = new AdvertPageAdapter();
        viewPager.setAdapter(advertAdapter);

        // MyPageChangeListener is attached through the indicator below rather than directly on the
        // pager.
        indicator.setViewPager(viewPager); //上面的viewPager
        indicator.setCurrentItem(currentItem);
        indicator.setRadius(DensityUtil.dip2px(context, 2.5f));
        indicator.setFillColor(getResources().getColor(R.color.color_adadad));
        indicator.setStrokeColor(Color.rgb(147, 147, 147));
        indicator.setStrokeWidth(0);
        indicator.setOnPageChangeListener(new MyPageChangeListener());

        // The adapter is registered as the feeds listener before loadData, so feeds callbacks
        // triggered by the request can reach it.
        setAliListener(advertAdapter);
        loadData();
    }

    /**
     * 设置数据
     *
     * @param bannerBeans
     */
    public void setData(final List<BannerBeans2> bannerBeans) {
        // Keeps the given list itself and rebuilds imageViews from scratch. Each open bean (ifopen
        // == 1) gets one view per entry of its listguanggao; for example, two open beans with 3
        // items each give 6 views, while the pager shows only the first bean's 3. An empty input
        // leaves imageViews empty and skips the notify.
        advertBeans = bannerBeans;
        imageViews = new ArrayList<SimpleDraweeView>();
        if (!bannerBeans.isEmpty()) {
            for (int k = 0; k < advertBeans.size(); k++) {
                BannerBeans2 bb = advertBeans.get(k);
                for (int i = 0; i < bb.listguanggao.size(); i++) {
                    // 返回的未打开，不添加
                    if (bb.ifopen == 1) {
                        imageView = new SimpleDraweeView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // 设置圆角
                        if (roundedCornerRadius != 0) {
                            RoundingParams roundingParams = new RoundingParams();
                            roundingParams.setCornersRadius(roundedCornerRadius);
                            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                            GenericDraweeHierarchy hierarchy = builder.build();
                            hierarchy.setRoundingParams(roundingParams);
                            imageView.setHierarchy(hierarchy);
                        }
                        imageViews.add(imageView);
                    }
                }
            }
            // Clicks are otherwise attached only in onPageSelected. The first page shows before
            // any selection, so its click is bound here; a single page also hides the indicator.
            if (imageViews != null && !imageViews.isEmpty()) {
                if (imageViews.size() == 1) {
                    indicator.setVisibility(View.GONE);
                }
                imageViews.get(0).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageViewClick(0);
                    }
                });
            }
            // Makes the pager re-read getCount now that the first bean's list is in place.
            advertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始轮播
     */
    public void startBanner() {
        // Disposing first means repeated calls, such as a re-attach, leave only one timer running.
        stopBanner();
        // Ticks every 4 seconds and delivers each tick on the main thread, where setCurrentItem
        // has to touch the view.
        timer = Observable.interval(4, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                try {
                    // Rotation runs only with more than one item. With 3 items, currentItem 2
                    // becomes 3 and 3 % 3 = 0, so the banner wraps to the first page. Any
                    // exception, such as get(0) on an empty list, is printed and that tick is
                    // skipped.
                    if (advertBeans != null && advertBeans.get(0).listguanggao.size() > 1) {
                        currentItem++;
                        viewPager.setCurrentItem(currentItem % advertBeans.get(0).listguanggao.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 停止轮播
     */
    public void stopBanner() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    /**
     * Serves pages from imageViews, takes its count from the first bean's items, and receives
     * feeds results through loadFinish.
     */
    private class AdvertPageAdapter extends PagerAdapter implements AliDataFinishListener {
        public int getCount() {
            int count = 0;
            try {
                // An empty advertBeans makes get(0) throw; the catch turns that into a count of 0.
                count = advertBeans == null ? 0 : advertBeans.get(0).listguanggao.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        /**
         * Adds the prebuilt view for this position and loads its image. Items of a gtype "1" bean
         * use their bannerpicurl, a gtype "2" bean uses the first image of its feeds ad, and a
         * closed bean gets no image. The view itself is returned as the page key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View view, final int position) {
            ((ViewPager) view).addView(imageViews.get(position));
            SimpleDraweeView imageView = imageViews.get(position);
            BannerBeans2 bannerBeans2 = advertBeans.get(0);
            // 返回的未打开，不添加
            if (bannerBeans2.ifopen == 1) {
                if (bannerBeans2.gtype.equals("1")) {
                    if (!bannerBeans2.listguanggao.isEmpty()) {
                        imageView.setImageURI(bannerBeans2.listguanggao.get(position).bannerpicurl);
                    }
                } else if (bannerBeans2.gtype.equals("2")) {
                    if (bannerBeans2.feedsAd != null) {
                        imageView.setImageURI(bannerBeans2.feedsAd.image.get(0));
                    }
                }
            }
            return imageView;
        }

        /**
         * Removes only the page from the container; the view stays in imageViews, so
         * instantiateItem can add it again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Nothing is saved or restored; pages are rebuilt from imageViews.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Stores the ad on the first bean that equals the given one and notifies the pager; a bean
         * not found in advertBeans is ignored.
         */
        @Override
        public void loadFinish(BannerBeans2 bannerBeans, FeedsAd feedsAd) {
            for (BannerBeans2 bb : advertBeans) {
                if (bb.equals(bannerBeans)) {
                    bb.feedsAd = feedsAd;
                    notifyDataSetChanged();
                    break;
                }
            }
        }


    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        /**
         * Rebinds the click handler of the page now shown so it passes this position. setData
         * binds page 0 itself, because no selection event fires for it.
         */
        public void onPageSelected(final int position) {
            // A zero-distance translation that lasts 500 ms and keeps its end state.
            Animation animation = new TranslateAnimation(0, 0, 0, 0);
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setFillEnabled(true);
            animation.setDuration(500);
            viewPager.startAnimation(animation);
            // Syncing currentItem here lets the timer continue from a page the user swiped to.
            currentItem = position;
            imageViews.get(position).setOnClickListener(null);
            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewClick(position);
                }
            });
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * Resolves a tap on a page against the first bean. Items whose own gtype is "2" pass bannerurl
     * to AdClient.doAction. For other items, a non-empty url opens an activity only when the bean
     * is open and its gtype is "1"; an open bean with gtype "2" sends the url to AdClient instead.
     */
    private void imageViewClick(int position) {
        // Any exception, for example a position past the end of the item list, is caught and the
        // tap does nothing.
        try {
            BannerBeans2 bannerBeans2 = advertBeans.get(0);
            if (bannerBeans2.listguanggao.get(position).gtype.equals("2")) {
                AdClient.getInstance().doAction(bannerBeans2.listguanggao.get(position).bannerurl);
            } else {
                String url = bannerBeans2.listguanggao.get(position).bannerurl;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    // Urls containing this marker text open in the dedicated activity; all others
                    // open in BrowserActivity_.
                    if (url.contains("youzan")) {
                        intent.setClass(mContext, YouzanActivity.class);
                    } else {
                        intent.setClass(mContext, BrowserActivity_.class);
                    }
                    if (bannerBeans2.ifopen == 1) {
                        if (bannerBeans2.gtype.equals("1")) {
                            if (!TextUtils.isEmpty(url)) {
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://" + url;
                                }
                                intent.putExtra("url", url);
                                intent.putExtra("title", "");
                                mContext.startActivity(intent);
                            }
                        } else if (bannerBeans2.gtype.equals("2")) {
                            AdClient.getInstance().doAction(bannerBeans2.listguanggao.get(position).bannerurl);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 请求数据
     */
    private void loadData() {
        // Requests the slot's banner list on an io thread and handles the answer on the main
        // thread, where setData touches views.
        QueryBannerListParams2 params = new QueryBannerListParams2(gpostion);
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        networkClient.socketRequestV5(QueryBannerListResult2.class, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<QueryBannerListResult2>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(QueryBannerListResult2 queryBannerListResult) {
                // This local list shadows the field; setData replaces the field with it at the
                // end.
                ArrayList advertBeans = new ArrayList<>();
                ArrayList<BannerBeans2.GuangGao> listGuanGao = new ArrayList<>();


                if ("com.enqualcomm.kids.bbsd".equals("com.enqualcomm.kids.bbsd")) {
                    // Builds a single open gtype "1" bean from the built-in drawables of slot 1 or
                    // 2; its third constructor argument becomes the bean's ordernum.
                    BannerBeans2 bb = null;
                    if (gpostion == 1) {
                        bb = new BannerBeans2("1", 1, 1);
                    } else if (gpostion == 2) {
                        bb = new BannerBeans2("1", 1, 2);
                    }
                    getBBSDGuangGaoList(listGuanGao, gpostion);
                    bb.listguanggao = listGuanGao;
                    advertBeans.add(bb);
                } else {
                    // Otherwise each result entry becomes a bean; a missing or empty result leaves
                    // the list empty.
                    if (queryBannerListResult.result != null && queryBannerListResult.result.size() > 0) {
                        for (QueryBannerListResult2.Data data : queryBannerListResult.result) {
                            final BannerBeans2 bb = new BannerBeans2(data.gtype, data.ifopen, data.ordernum);
                            if (data.gtype.equals("2")) {
                                // For gtype "2" entries, AdClient is asked for feeds ads. The
                                // first ad returned is stored on the bean and passed to
                                // aliListener, which stores it again and refreshes the pager; an
                                // empty list changes nothing.
                                AdClient.getInstance().queryFeedsAd("WATCH_SDK_904", 5, new IFeedsCallback() {
                                    @Override
                                    public void onProcess(List<FeedsAd> list) {
                                        if (list.size() != 0) {
                                            bb.feedsAd = list.get(0);
                                        }

                                        if (aliListener != null && list.size() != 0) {
                                            aliListener.loadFinish(bb, list.get(0));
                                        }

                                        Logger.i("onProcess");
                                        for (int i = 0; i < list.size(); i++) {
                                            Logger.i(list.get(i).toString());
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Logger.i("queryFeedsAd error:" + msg);
                                    }
                                });
                            } else if (data.gtype.equals("3")) {
                            } else {
                                // Other types keep only items whose advertype is "1", copied into
                                // BannerBeans2.GuangGao.
                                for (QueryBannerListResult2.GuangGao guangGao : data.listguanggao) {
                                    if (guangGao.advertype.equals("1")) {
                                        BannerBeans2.GuangGao gg = new BannerBeans2.GuangGao(guangGao.atitle, guangGao.bannerpicurl, guangGao.bannerurl, guangGao.btitle, guangGao.ordernum, guangGao.advertype);
                                        listGuanGao.add(gg);
                                    }
                                }
                            }
                            // Every bean is given the same listGuanGao object, so each one holds
                            // all items gathered from every entry so far.
                            bb.listguanggao = listGuanGao;
                            advertBeans.add(bb);
                        }
                    }
                }
                // Sorting before setData puts the bean with the lowest ordernum at index 0, which
                // is the one the pager, timer and clicks read.
                sortListByOrderNum(advertBeans);
                BannerView2.this.setData(advertBeans);
                // The listener is told only after the view has been updated, and it receives the
                // sorted list.
                if (loadListener != null) {
                    loadListener.loadFinish(advertBeans);
                }
            }

            // A failed request leaves the banner as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 填充内置的banner图片
     *
     * @param listGuanGao
     * @param gpostion
     */
    private void getBBSDGuangGaoList(ArrayList<BannerBeans2.GuangGao> listGuanGao, int gpostion) {
        // Slot 1 uses banner1 and slot 2 uses banner2; any other slot adds nothing. Each item has
        // empty texts and link, ordernum 0 and advertype "1".
        if (gpostion == 1) {
            for (int banner : banner1) {
                // Drawable ids become resource URIs so they load through the same setImageURI path
                // as remote images.
                String bannerpicurl = ImageUris.getResUri(banner).toString();
                BannerBeans2.GuangGao gg = new BannerBeans2.GuangGao("", bannerpicurl, "", "", 0, "1");
                listGuanGao.add(gg);
            }
        } else if (gpostion == 2) {
            for (int banner : banner2) {
                String bannerpicurl = ImageUris.getResUri(banner).toString();
                BannerBeans2.GuangGao gg = new BannerBeans2.GuangGao("", bannerpicurl, "", "", 0, "1");
                listGuanGao.add(gg);
            }
        }
    }

    /**
     * Rotation starts on attach and stops on detach, so an off-screen banner runs no timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending request so its onNext cannot update a detached view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        stopBanner();
        super.onDetachedFromWindow();
    }

    /**
     * 广告数据监听
     */
    public interface AliDataFinishListener {
        /**
         * Implemented by AdvertPageAdapter and called from the feeds callback with the bean that
         * the ad belongs to.
         */
        void loadFinish(BannerBeans2 bannerBeans2, FeedsAd feedsAd);
    }

    /**
     * banner数据加载完成
     */
    public interface LoadDataFinishListener {
        /**
         * Called once per response, after setData, with the sorted bean list.
         */
        void loadFinish(List<BannerBeans> bannerBeans);
    }

    /**
     * Set in initView to the adapter.
     */
    private AliDataFinishListener aliListener;

    public void setAliListener(AliDataFinishListener aliListener) {
        this.aliListener = aliListener;
    }

    private LoadDataFinishListener loadListener;

    public LoadDataFinishListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadDataFinishListener loadListener) {
        this.loadListener = loadListener;
    }

    // 将banner数据进行排序
    private void sortListByOrderNum(List<BannerBeans2> list) {
        // Sorts in ascending ordernum: comparing 2 with 1 returns 1, so ordernum 1 comes first.
        // Equal values keep their order because Collections.sort is stable.
        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator<BannerBeans2>() {
                @Override
                public int compare(BannerBeans2 o1, BannerBeans2 o2) {
                    return o1.ordernum > o2.ordernum ? 1 : (o1.ordernum == o2.ordernum ? 0 : -1);
                }
            });
        }
    }
}
