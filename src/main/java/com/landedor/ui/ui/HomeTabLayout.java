/*
 * Shows a tab page of post categories: shortcut views that open a tag list or the game screen, a
 * ViewPager whose titles come from a LabelList, and a "more tags" panel that slides in with every
 * label as a selectable chip. Labels come from the JSON cached in the "mcc" preferences under
 * "index_lable_list", or from the server when forced or when the cache does not parse. The shared
 * labelList drives the pager titles, the custom tab text, the chips and the checks on the "关注"
 * tab. Selecting "关注" while logged out opens login and returns the pager to lastPage.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.activity.GameActivity;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.SearchSucaiActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.TopActivity;
import com.landedor.ui.adapter.SucaiTabAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.LabelList;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.view.NormalTitleLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.json.JSONException;

import shouji.gexing.framework.utils.ToastUtils;

public class HomeTabLayout extends FrameLayout implements View.OnClickListener {
    private FragmentActivity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    private SucaiTabAdapter pagerAdapter;
    private FlexboxLayout flexBoxLayout;
    private View moreTagPanel;
    private View moreTagContainer;
    private Gson gson = new Gson();

    /**
     * Null until the cached JSON parses or the server responds. Every reader checks it before use.
     */
    private LabelList labelList = null;


    public HomeTabLayout(FragmentActivity context) {
        super(context);
        activity = context;
        initView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touxiang_view:
            case R.id.qianming_view:
            case R.id.wangming_view:
            case R.id.yuyin_view:
            case R.id.biaoqing_view:
            case R.id.meitu_view:
            case R.id.shipin_view:
                // The tag passed on is the visible text of the tapped shortcut view.
                String tag = ((TextView) v).getText().toString();
                TagListActivity.start(activity, tag);
                break;
            case R.id.youxi_view:
                //跳转到游戏界面
                if (MyApplication.getInstance().getInitSysInfo() != null) {
                    // The game screen opens only when the init info exists and showgameplay is 1;
                    // every other case shows the same toast.
                    if (MyApplication.getInstance().getInitSysInfo().getShowgameplay() == 1) {
                        activity.startActivity(new Intent(activity, GameActivity.class));
                    }else{
                        ToastUtils.showShortToast(getContext(), "小游戏暂未开发！");
                    }
                }else{
                    ToastUtils.showShortToast(getContext(), "小游戏暂未开发！");
                }
                break;
            case R.id.iv_more_tag:
                // The chips are rebuilt with the current page's chip marked, then the panel slides
                // in.
                fillMoreTags(true);
                showMoreTags();
                break;
        }
    }

    private void initView() {
        inflate(activity, R.layout.activity_home_tab, this);
        // initTabs must run first: it finds viewPager, tabLayout and moreTagPanel, which initPager
        // and initTitle use.
        initTabs();
        initPager();
    }

    /**
     * The last page selected without a login redirect, or -1 before any such selection; the
     * redirect jumps back to it.
     */
    private int lastPage = -1;

    //view pager
    private void initPager() {
        initTitle();

        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new SucaiTabAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The login check compares the label at the selected position, so it depends on
                // the pager titles matching labelList's order.
                if (labelList != null && labelList.getLablelist() != null
                        && "关注".equals(labelList.getLablelist().get(position))
                        && !MyApplication.getInstance().isLoggedIn()) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    if (lastPage != -1) {
                        final int savePostion = lastPage;
                        // The jump back is posted 50 ms later rather than made inside this
                        // callback. For example, a logged-out user on page 2 who swipes to a "关注"
                        // page 0 sees login open, and then page 2 again.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(savePostion);
                            }
                        }, 50);

                    }
                    // lastPage is not updated on a redirect, so it still names the page to return
                    // to.
                    return;
                }
                //因为做了跳转，需要记住上一页
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forced, so the server is asked every time at startup. The cached list is still parsed
        // first, so labelList is usable before the response.
        loadLabels(true);
    }


    private void initTitle() {
        NormalTitleLayout title = ((NormalTitleLayout) findViewById(R.id.title));

        title.setListener(titleListener);

        findViewById(R.id.iv_more_tag).setOnClickListener(this);
        // A touch anywhere on the open panel closes it.
        moreTagPanel.setOnTouchListener(touchListener);
    }




    private void initTabs() {
        findViewById(R.id.touxiang_view).setOnClickListener(this);
        findViewById(R.id.qianming_view).setOnClickListener(this);
        findViewById(R.id.wangming_view).setOnClickListener(this);
        findViewById(R.id.yuyin_view).setOnClickListener(this);
        findViewById(R.id.biaoqing_view).setOnClickListener(this);
        findViewById(R.id.meitu_view).setOnClickListener(this);
        findViewById(R.id.shipin_view).setOnClickListener(this);
        findViewById(R.id.youxi_view).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        flexBoxLayout = (FlexboxLayout) findViewById(R.id.flex_box_layout);
        moreTagPanel = findViewById(R.id.rl_more_tag);
        moreTagContainer = findViewById(R.id.ll_more_tag);
        // Any earlier tab listener is removed, so only the custom-title listener below stays
        // attached.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab gets a new bold black TextView holding its label; with no
                // labelList the view has no text.
                TextView textView = new TextView(getContext());
                if (labelList != null){
                    textView.setText(labelList.getLablelist().get(tab.getPosition()));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_38px));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTypeface(null, Typeface.BOLD);
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view returns an unselected tab to the TabLayout's default
                // title view.
                tab.setCustomView((View) null);
            }
        });
    }


    private void showMoreTags() {
        int[] location = new int[2];
        findViewById(R.id.rl_tab_layout).getLocationInWindow(location);
        // The panel is placed at the top of the tab strip. If the strip is at window y 300 and the
        // status bar is 60 px, the panel's Y becomes 240.
        float offsetY = location[1] - DisplayUtils.getStatusBarHeight(getContext());
        moreTagPanel.setY(offsetY);
        moreTagPanel.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.main_translateyf100to0);
        moreTagContainer.startAnimation(animation);
    }


    private void hideMoreTags() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.main_translatey0tof100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only after the slide-out ends, so it stays visible while it
                // animates.
                moreTagPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        moreTagContainer.startAnimation(animation);
    }

    private TitleClickListener titleListener = new TitleClickListener() {
        @Override
        public void onTopClick(View v) {
            activity.startActivity(new Intent(activity, TopActivity.class));
        }

        @Override
        public void onSearchClick(View v) {
            activity.startActivity(new Intent(activity, SearchSucaiActivity.class));
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideMoreTags();
            }
            // Returning true consumes every touch on the open panel, so none reaches the views
            // under it.
            return true;
        }
    };

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The panel closes on every chip tap, even one that leads only to login.
            hideMoreTags();
            String tag = (String) v.getTag();
            if (labelList != null && labelList.getLablelist().size() > 0) {
                // A logged-out tap on "关注" opens login and leaves the current page unchanged.
                if ("关注".equals(tag)) {
                    if (!MyApplication.getInstance().isLoggedIn()) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        return;
                    }
                }
                int position = labelList.getLablelist().indexOf(tag);
                // A tag missing from the list gives -1 and is ignored.
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
            }
        }
    };

    private void fillMoreTags(boolean samedata) {
        // With no labelList the old chips stay as they are.
        if (labelList == null) {
            return;
        }
        flexBoxLayout.removeAllViews();
        if (labelList.getLablelist() != null) {
            for (String tag : labelList.getLablelist()) {
                TextView textView = new TextView(activity);
                textView.setText(tag);
                textView.setTag(tag);
                textView.setOnClickListener(tagClickListener);
                // Only when called from the more-tags button is the chip that matches the current
                // page title marked as selected.
                if (samedata) {
                    CharSequence currentTitle = pagerAdapter.getPageTitle(viewPager.getCurrentItem());
                    textView.setSelected(tag.equals(currentTitle));
                }
                textView.setBackgroundResource(R.drawable.selector_all_tag);
                // Each chip gets 19 dp of horizontal and 9 dp of vertical padding, plus a 5 dp
                // margin on every side.
                int paddingW = DisplayUtils.dip2px(activity, 19);
                int paddingH = DisplayUtils.dip2px(activity, 9);
                textView.setPadding(paddingW, paddingH, paddingW, paddingH);
                flexBoxLayout.addView(textView);
                // The layout params are read after addView, once the FlexboxLayout has given the
                // chip the params type that this cast needs.
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                int margin = DisplayUtils.dip2px(activity, 5);
                layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = margin;
            }
        }
    }

    public void loadLabels(boolean forceRefresh) {
        SharedPreferences preferences = getContext().getSharedPreferences("mcc", Context.MODE_PRIVATE);
        // The cached JSON is read here but never written by this class.
        String text = preferences.getString("index_lable_list", "");
        if (text != null) {
            labelList = gson.fromJson(text, LabelList.class);
        }

        // The cached branch sets the titles and the default tab but leaves lastPage unchanged; the
        // server branch also records the default tab in lastPage.
        if (labelList != null && !forceRefresh) {
            pagerAdapter.setTitles(labelList.getLablelist());
            pagerAdapter.notifyDataSetChanged();
            String defaultTab = labelList.getDefaultlable();
            if (!TextUtils.isEmpty(defaultTab)) {
                // A default tab that is not in the label list gives -1, and the pager stays where
                // it is.
                int position = labelList.getLablelist().indexOf(defaultTab);
                if (position >= 0) {
                    viewPager.setCurrentItem(position);
                }
            }
            fillMoreTags(false);
        } else {
            //看是否需要刷新
            ApiClient.getInstance().getIndexLabels(activity, new JsonResponseListener<LabelList>(activity) {
                @Override
                public void handleData(LabelList data) throws JSONException {
                    // labelList takes the response even when it is null, which leaves the pager
                    // titles untouched and makes fillMoreTags return early.
                    labelList = data;
                    if (labelList != null) {
                        pagerAdapter.setTitles(labelList.getLablelist());
                        pagerAdapter.notifyDataSetChanged();
                        String defaultTab = labelList.getDefaultlable();
                        if (!TextUtils.isEmpty(defaultTab)) {
                            int position = labelList.getLablelist().indexOf(defaultTab);
                            if (position >= 0) {
                                // lastPage is set before the jump, so a later redirect from "关注"
                                // returns to the default tab.
                                lastPage = position;
                                viewPager.setCurrentItem(position);
                            }
                        }
                        fillMoreTags(false);
                    }
                }
            });
        }
    }
}
