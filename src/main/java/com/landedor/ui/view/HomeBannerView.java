/*
 * Shows an auto-scrolling image banner: a ViewPager whose pages are ImageViews, with a RadioGroup
 * of dot indicators kept in step. Given a list, setDataOfBanner stores it as JSON in
 * SharedPreferences under the tag and builds pages from it. Given null, it reads the stored list
 * back, which only clears the dots and sizes the pager. populateBanner rebuilds the image and dot
 * lists, starts image loads, sets the adapter and click handlers, and starts auto-scroll. A
 * Handler runs autoScrollTask every 3000 ms to advance one page, and touches and window attach or
 * detach pause or restart it.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.HomeBannerlist;
import com.landedor.ui.util.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerView extends FrameLayout {
    private Context context;
    private DisplayImageOptions displayOptions;
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private List<ImageView> imageViews;
    private List<RadioButton> indicators;
    private RadioButton currentIndicator;
    private ImageView currentImageView;
    /**
     * Pager height in pixels, where 0 means not yet known. Once it is set, neither setBannerData
     * nor the image-load callback recomputes it.
     */
    int bannerHeight = 0;
    
    /**
     * Keeps the dots in step with page changes by checking the dot at the selected index; the
     * RadioGroup unchecks the others.
     */
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            indicators.get(position).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    };

    /**
     * Each page is its ImageView itself, so isViewFromObject is an identity check and
     * instantiateItem returns the view it adds.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < imageViews.size()) {
                container.removeView(imageViews.get(position));
            }
        }

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    
    /**
     * msg.what carries the page index to show, and the matching dot is checked along with the page
     * change.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what);  
            indicators.get(msg.what).setChecked(true);
        }  
    };
    
    /**
     * Advances one page and wraps from the last page to the first; with 4 images, index 3 becomes
     * 0. It then reposts itself, so one start keeps scrolling every 3000 ms until stopAutoScroll
     * removes it.
     */
    private Runnable autoScrollTask = new Runnable() {  
        @Override  
        public void run() {  
            synchronized (this) {  
                int index = viewPager.getCurrentItem();  
                if(index==imageViews.size()-1) index = 0;  
                else index++;  
                handler.sendEmptyMessage(index);  
                handler.postDelayed(autoScrollTask, 3000);  
            }  
        }  
    };  
    
    /**
     * Every touch event pauses auto-scroll. ACTION_UP and ACTION_OUTSIDE fall through to restart
     * it, so scrolling resumes 3000 ms after the finger lifts. Returning false leaves the event to
     * the ViewPager, so swiping still works.
     */
    private OnTouchListener touchListener = new OnTouchListener() {  
        @Override  
        public boolean onTouch(View v, MotionEvent event) {  
            stopAutoScroll();  
            switch (event.getAction()) {  
              case MotionEvent.ACTION_UP:  
              case MotionEvent.ACTION_OUTSIDE:  
                  startAutoScroll();  
              default:  
                  break;  
            }  
            return false;  
        }  
    };  
    
    /**
     * Removing pending callbacks first keeps a single task chain queued. Without it, repeated
     * starts would stack chains and pages would advance more often than every 3000 ms.
     */
    private void startAutoScroll(){  
        handler.removeCallbacks(autoScrollTask);  
        handler.postDelayed(autoScrollTask, 3000);  
    }  
    
    private void stopAutoScroll(){  
        handler.removeCallbacks(autoScrollTask);  
    }  
    
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task indexes imageViews, so scrolling starts only once pages exist.
        if (imageViews != null && !imageViews.isEmpty()) {
            startAutoScroll();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task so it does not keep running while the view is off-screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
    
    public HomeBannerView(Context context) {
        this(context, null);
    }

    /**
     * The XML constructor always passes true, which hides the ll_functions view.
     */
    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(true);
    }

    public HomeBannerView(Context context, boolean visib) {
        super(context);
        this.context = context;
        initLayout(visib);
    }

    private void initLayout(boolean visib) {
        View view = View.inflate(context, R.layout.ui_home_banner_layout, this);
        if (visib) {
            view.findViewById(R.id.ll_functions).setVisibility(View.GONE);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(0)).build();
        // The lookups here need the layout inflated above, and the stored list under bannerinfo is
        // tried straight after.
        bindViews();
        setDataOfBanner(null, "bannerinfo");
    }

    /**
     * The stored value is read before branching so the null-list path can fall back to it. A
     * non-empty list is saved with commit, which writes synchronously, before pages are built; an
     * empty list hides the pager's parent. With a null list and nothing stored, nothing changes.
     */
    public void setDataOfBanner(List<HomeBannerlist> homeBannerlists, String tag) {
        SharedPreferences ref = context.getSharedPreferences("homebanner", context.MODE_PRIVATE);
        String temp = ref.getString(tag, null);
        if (homeBannerlists != null) {
            if(homeBannerlists!=null&&homeBannerlists.size()>0){
                SharedPreferences.Editor editor = ref.edit();
                Gson gson = new Gson();
                editor.putString(tag, gson.toJson(homeBannerlists));
                editor.commit();
                indicatorGroup.removeAllViews();
                setBannerData(homeBannerlists, true);
            }else{
                ((View) viewPager.getParent()).setVisibility(View.GONE);
            }
        } else if (temp != null) {
            Gson gson = new Gson();
            // A restored list goes to setBannerData with isLoad false, which only sets the pager
            // height; no pages or dots are built from stored data.
            List<HomeBannerlist> homeBannerList = gson.fromJson(temp, new TypeToken<List<HomeBannerlist>>() {
            }.getType());
            if(homeBannerList!=null&&homeBannerList.size()>0){
                indicatorGroup.removeAllViews();
                setBannerData(homeBannerList, false);
            }else{
                ((View) viewPager.getParent()).setVisibility(View.GONE);
            }
        }
    }

    private void setItemClickListeners() {
        for (int i = 0; i < imageViews.size(); i++) {
            final ImageView iv = imageViews.get(i);
            // * 1：外链url
            // * 2：有签图post
            // * 3：用户信息 userinfo
            // * 4：话题 tagid&&tagname
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each ImageView's tag is the HomeBannerlist that populateBanner set for it,
                    // and getTextdesc selects the action.
                    if (iv.getTag() != null) {
                        HomeBannerlist homeBannerlist = (HomeBannerlist) iv.getTag();
                        if ("1".equals(homeBannerlist.getTextdesc())) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", homeBannerlist.getUrl());
                            intent.putExtra("isInvate",true);
                            context.startActivity(intent);
                        } else if ("2".equals(homeBannerlist.getTextdesc())) {
                        	// The url must hold at least two parts joined by &&: a kind and then
                        	// an id. Kind xqspost opens XqsDetailActivity, and any other kind is
                        	// passed to SucaiDetailActivity.
                        	String tag = homeBannerlist.getUrl().split("&&")[0];
                        	String tid = homeBannerlist.getUrl().split("&&")[1];
                        	if(tag!=null && tag.equals("xqspost")){
                        		XqsDetailActivity.start(context, tid);
                        	}else{
                                SucaiDetailActivity.start(context, tag, tid);
                        	}
                        } else if ("3".equals(homeBannerlist.getTextdesc())) {
                        	Intent intent = new Intent(context, MemberInfoActivity.class);
        					// The url must be a decimal integer here, or Integer.parseInt throws
        					// NumberFormatException.
        					intent.putExtra("uid", Integer.parseInt(homeBannerlist.getUrl()));
        					context.startActivity(intent);
                        } else if ("4".equals(homeBannerlist.getTextdesc())) {
                        	// Same && format with the tag id first and the name second; only the
                        	// name is passed on.
                        	String tagid = homeBannerlist.getUrl().split("&&")[0];
                        	String tagname = homeBannerlist.getUrl().split("&&")[1];
                        	TagListActivity.start(context, tagname);
                        }
                    }
                    
                }
            });

        }
    }

    /**
     * Sizes the pager once from the first item's declared picture size, scaled to screen width,
     * multiplying before dividing to keep integer precision. A 750x300 picture on a 1080-pixel
     * screen gives 300*1080/750 = 432. If either size is 0, the height stays 0 and the first
     * loaded bitmap sets it instead. Pages are built only when isLoad is true.
     */
    private void setBannerData(List<HomeBannerlist> homeBannerlists, boolean isLoad) {
        if (homeBannerlists != null && homeBannerlists.size() > 0 && bannerHeight ==0) {
        	if(((homeBannerlists.get(0)).getPicwidth())>0&&((homeBannerlists.get(0)).getPicheight())>0){
        		bannerHeight = ((homeBannerlists.get(0)).getPicheight()) * BaseActivity.getScreenWidth() / ((homeBannerlists.get(0)).getPicwidth());
        		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        		params.height = bannerHeight;
        	}
        }
        if (isLoad) {
            populateBanner(homeBannerlists,isLoad);
        }
    }

    private void populateBanner(List<HomeBannerlist> homeBannerlists, boolean isLoad) {
        // Callers pass only non-empty lists, since the dot at index 0 is read near the end.
        // Scrolling stays stopped while the lists are rebuilt and restarts at the end.
        stopAutoScroll();
        ((View) viewPager.getParent()).setVisibility(View.VISIBLE);
        imageViews = new ArrayList<ImageView>();
        // The old adapter now sees the new, still empty list, so its count drops to 0 before the
        // replacement adapter is set.
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        indicators = new ArrayList<RadioButton>();
        ViewGroup.LayoutParams imgParames = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dot shares one LayoutParams instance: a square the size of
        // home_banner_radio_height with half that as margin on each side, so neighbouring dots sit
        // one dot-width apart.
        RadioGroup.LayoutParams radioParames = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int radio_height = (int) getResources().getDimension(R.dimen.home_banner_radio_height);
        radioParames.height = radio_height;
        radioParames.width = radio_height;
        radioParames.leftMargin = radio_height/2;
        radioParames.rightMargin = radio_height/2;
        
        for (int i = 0; i < homeBannerlists.size(); i++) {
            currentIndicator = new RadioButton(context);
            // An empty drawable hides the radio circle, leaving the selector background to show
            // the checked and unchecked states.
            currentIndicator.setButtonDrawable(new BitmapDrawable((Bitmap)null));
            currentIndicator.setLayoutParams(radioParames);
            currentIndicator.setBackgroundResource(R.drawable.home_banner_radio_selector);
            currentImageView = new ImageView(context);
            currentImageView.setLayoutParams(imgParames);
            currentImageView.setTag(homeBannerlists.get(i));
            currentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            currentImageView.setAdjustViewBounds(true);
            imageViews.add(currentImageView);
            // Built once and reused for all later loads: transparent for empty or failed URIs,
            // with 5 dp rounded corners, disk caching and EXIF orientation.
            if (displayOptions == null) {
                displayOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).showImageForEmptyUri(android.R.color.transparent)
                        .showImageOnFail(android.R.color.transparent).displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(context, 5.0F))).cacheOnDisc(true)
                        .considerExifParams(true).resetViewBeforeLoading(true).build();
            }
            ImageLoader.getInstance().displayImage(homeBannerlists.get(i).getPicurl(), currentImageView, displayOptions, new SimpleImageLoadingListener (){
                @Override
                public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                    // Size the pager from the first loaded image if no height is known yet
                    if (bannerHeight == 0&&loadedImage.getHeight()>0&&loadedImage.getWidth()>0) {
                        // Uses the same scaling as setBannerData: a 1200x480 bitmap on a
                        // 1080-pixel screen gives 480*1080/1200 = 432. Whichever load finishes
                        // first sets it, and that need not be the first page.
                        bannerHeight = loadedImage.getHeight() * BaseActivity.getScreenWidth() / loadedImage.getWidth();
                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                        params.height = bannerHeight;
                        invalidate();
                    }
                }
            });
            indicators.add(currentIndicator);
            indicatorGroup.addView(currentIndicator);
        }
        // The listeners and a fresh adapter are attached after both lists are complete. Showing
        // page 0 and checking its dot puts the pager and the dots in the same state before
        // auto-scroll starts.
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setOnTouchListener(touchListener);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        indicators.get(0).setChecked(true);
        setItemClickListeners();
        startAutoScroll(); 
    }

    /**
     * Both views come from ui_home_banner_layout, so this must run after that layout is inflated
     * into this view.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.home_banner_viewpager);
        indicatorGroup = (RadioGroup) findViewById(R.id.home_banner_linearlayout);
    }

}
