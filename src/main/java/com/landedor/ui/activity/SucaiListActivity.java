/*
 * Shows the materials of one type as swipeable tag pages. The type in the launching intent picks
 * the title and a comma-separated tag list stored in shared preferences. The same tags feed both
 * the tab pager and a four-column grid that can slide over the pages. A requested tag is selected
 * when the screen opens, and a delayed task on the main-thread handler follows up on that page.
 * Clicks are handled for the back button, the search icon and the grid toggle; closing the screen
 * clears the pager's tags and brings the main screen back when it is gone.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.landedor.ui.R;
import com.landedor.ui.adapter.SucaiTagAdapter;
import com.landedor.ui.adapter.TagPagerAdapter;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.util.AdHelper;

import java.util.Arrays;
import java.util.List;

public class SucaiListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleText;
    /**
     * Opens the list on the tag named by R.string.tag_newest, with a null intent_from_where extra.
     */
    public static void start(Context context, String sucaiType) {
        startWithTag(context, sucaiType, context.getString(R.string.tag_newest), null);
    }

    public static void startWithTag(Context context, String sucaiType, String tag, String fromWhere) {
        Intent intent = new Intent(context, SucaiListActivity.class);
        intent.putExtra("sucai_type", sucaiType);
        intent.putExtra("sucai_tag", tag);
        intent.putExtra("intent_from_where", fromWhere);
        // The new-task flag lets callers pass a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor3(R.color.action_bar_bg);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_xiang_list);

        initViews();
        initData();
    }

    private void initViews() {
        returnHomeImg = findViewById(R.id.returnhome_img);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRightImg = (ImageView) findViewById(R.id.title_right_img);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        moreTagLayout = findViewById(R.id.rl_more_tag);
        moreTagImg = (ImageView) findViewById(R.id.iv_more_tag);
        tagRecyclerView = (RecyclerView) findViewById(R.id.rv_more_tag);
        adContainer = (RelativeLayout) findViewById(R.id.bai_du_guangao_rl);
    }

    private boolean titleZoneVisible = true;

    /**
     * Runs only when the state changes, so repeated calls with the same value start no new
     * animation. Hiding moves the zone up by its bottom edge: a zone whose bottom sits at 120 px
     * is translated by -120, which leaves it just above its parent's top.
     */
    public void setTitleVisible(boolean visible) {
        if (titleZoneVisible != visible) {
            titleZoneVisible = visible;
            View view = findViewById(R.id.ll_title_zone);
            // Animate the title zone back into place, or slide it up out of view
            if (visible) {
                ViewCompat.animate(view)
                        .translationY(0.0F).alpha(1.0F).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                ViewCompat.animate(view)
                        .translationY(-view.getBottom()).alpha(0.0F).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * Restores a hidden title zone in 50 ms instead of 300 ms and does nothing when the zone is
     * already shown. It shares the visibility flag with setTitleVisible.
     */
    final void showTitleZone() {
       if (!titleZoneVisible) {
            titleZoneVisible = true;
            ViewCompat.animate(findViewById(R.id.ll_title_zone))
                        .translationY(0.0F).alpha(1.0F).setDuration(50L).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    private void initData() {
        initListeners();

        String curTitle = getString(R.string.home_touxiang);
        // A missing or unknown type keeps the avatar title and an empty tag string.
        sucaiType = getIntent().getStringExtra("sucai_type");
        String curTag = getIntent().getStringExtra("sucai_tag");

        SharedPreferences sp = getSharedPreferences("mcc", MODE_PRIVATE);
        String tags = "";
        if ("touxiang".equals(sucaiType)) {
            curTitle = getString(R.string.home_touxiang);
            tags = sp.getString("tag_tou_xiang_list", "");
        } else if ("qianming".equals(sucaiType)) {
            curTitle = getString(R.string.home_qianming);
            tags = sp.getString("tag_qian_ming_list", "");
        } else if ("wangming".equals(sucaiType)) {
            curTitle = getString(R.string.home_wangming);
            tags = sp.getString("tag_wang_ming_list", "");
        } else if ("biaoqing".equals(sucaiType)) {
            curTitle = getString(R.string.home_biaoqing);
            tags = sp.getString("tag_biao_qing_list", "");
        } else if ("diy".equals(sucaiType)) {
            curTitle = getString(R.string.type);
            tags = sp.getString("tag_diy_biao_qing_list", "");
        } else if ("smallvideo".equals(sucaiType)) {
            curTitle = getString(R.string.video);
            tags = sp.getString("tag_video_list", "");
        }

        titleText.setText(curTitle);
        // The diy type gets no banner, so adView stays null and onDestroy skips destroying it.
        if (!"diy".equals(sucaiType)) {
            adView = AdHelper.showBanner(this, adContainer);
        }

        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setSucaiType(sucaiType);
        List<String> tagList = pagerAdapter.getTags();
        // Splitting "a,b,c" gives three tabs in that order, while "a,b," gives two because
        // trailing empty parts are dropped. An empty saved string splits into one empty tag, so
        // there is always at least one page. This array-backed list is also handed to the grid's
        // click listener.
        List<String> tagArray = Arrays.asList(tags.split(","));
        tagList.addAll(tagArray);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TagPageChangeListener(this));

        gridLayoutManager = new GridLayoutManager(currentActivity, 4);
        tagRecyclerView.setLayoutManager(gridLayoutManager);
        tagAdapter = new SucaiTagAdapter();
        List<String> tagStrList = tagAdapter.getTags();
        tagStrList.addAll(tagArray);
        tagRecyclerView.setAdapter(tagAdapter);

        // The tag's index in tagArray is used as the pager position, which holds only while the
        // pager's tag list has the same entries in the same order. A tag that is not in the list
        // leaves the pager on its first page. The follow-up task runs 100 ms later on the main
        // thread.
        if (curTag != null) {
            int position = tagArray.indexOf(curTag);
            if (position >= 0) {
                viewPager.setCurrentItem(position);
                handler.postDelayed(new TagScrollTask(this, position), 100);
            }
        }

        tagAdapter.setOnItemClickListener(new TagItemClickListener(this, tagArray));
    }

    /**
     * Reads the raw intent extra because initData calls this method before it sets sucaiType.
     */
    private void initListeners() {
        returnHomeImg.setOnClickListener(this);
        returnHomeImg.setVisibility(View.VISIBLE);
        String type = getIntent().getStringExtra("sucai_type");
        if ("diy".equals(type)) {
            titleRightImg.setVisibility(View.GONE);
        } else {
            titleRightImg.setOnClickListener(this);
            titleRightImg.setVisibility(View.VISIBLE);
        }
        moreTagImg.setOnClickListener(this);
        // Touches on the grid overlay go to moreTagTouchListener, which is created when the
        // activity object is built.
        moreTagLayout.setOnTouchListener(moreTagTouchListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnhome_img:
                finish();
                break;
            case R.id.iv_more_tag:
                // The overlay's visibility is the toggle state, and showMoreTags and hideMoreTags
                // swap the icon to match it.
                if (moreTagLayout.getVisibility() == View.VISIBLE) {
                    hideMoreTags();
                } else {
                    showMoreTags();
                }
                break;
            case R.id.title_right_img:
                Intent intent = new Intent(currentActivity, SearchSucaiActivity.class);
                intent.putExtra("sucai_type", sucaiType);
                startActivity(intent);
                break;
        }
    }

    private void showMoreTags() {
        moreTagImg.setImageResource(R.drawable.ic_more_tag_hide);
        // Each opening starts the grid at its first tag.
        tagRecyclerView.scrollToPosition(0);
        moreTagLayout.setVisibility(View.VISIBLE);
        moreTagLayout.setBackgroundColor(getResources().getColor(R.color.black_trans));
        Animation translateIn = AnimationUtils.loadAnimation(currentActivity, R.anim.main_translateyf100to0);
        moreTagLayout.startAnimation(translateIn);
    }

    final void hideMoreTags() {
        moreTagImg.setImageResource(R.drawable.ic_more_tag_show);
        moreTagLayout.setVisibility(View.GONE);
        moreTagLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        Animation translateOut = AnimationUtils.loadAnimation(currentActivity, R.anim.main_translatey0tof100);
        moreTagLayout.startAnimation(translateOut);
    }

    @Override
    protected void onDestroy() {
        // Any exception while emptying the pager is swallowed, so the rest of teardown still runs.
        try {
            pagerAdapter.getTags().clear();
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.setPrimaryItem(null, 0, null);
        } catch (Exception e) {
            // ignore
        }

        super.onDestroy();
        // Bring the main screen back if it is no longer running
        if (ActivityStack.findActivityByName(MainActivity.class.getName()) == null) {
            startForward(new Intent(this, MainActivity.class));
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    private ImageView titleRightImg;
    private View moreTagLayout;
    private GridLayoutManager gridLayoutManager;
    private SucaiTagAdapter tagAdapter;

    private View returnHomeImg;
    private ImageView moreTagImg;
    private String sucaiType;
    private TagPagerAdapter pagerAdapter;
    private View.OnTouchListener moreTagTouchListener = new TagTouchListener(this);
    TabLayout tabLayout;
    ViewPager viewPager;
    private RecyclerView tagRecyclerView;
    /**
     * Bound to the main looper, so the posted tag task runs on the UI thread.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    private RelativeLayout adContainer;
    private AdView adView;
}
