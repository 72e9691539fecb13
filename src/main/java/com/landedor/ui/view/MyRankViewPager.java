/*
 * Pages through ranking lists for three rank types, each with its own periods in titles: four for
 * type 0, three for types 1 and 2. initPages builds every RankPage once and stores it in pages
 * under the key type * 4 + index, and one RankPagerAdapter per type exposes that type's slice.
 * selectPage swaps adapters when the type changes. loadPage, reached from onPageSelected or from
 * selectPage, reuses a list cached in rankData under the same key, or else starts the request for
 * the current type; the request's callback caches the list and hands it to the page's
 * TopRankAdapter. rankType and currentPosition are shared state, read when each request starts.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.adapter.TopRankAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.TopStartRankModel;
import com.landedor.ui.view.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyRankViewPager extends ViewPager {

    /**
     * One page: an XListView inflated from myxlistview, with pull-to-refresh and load-more turned
     * off, showing rows from the TopRankAdapter passed in.
     */
    class RankPage extends FrameLayout implements
            XListView.XListViewListener, AdapterView.OnItemClickListener {
        private XListView listView; // 列表
        private TopRankAdapter adapter;

        public RankPage(Context context, TopRankAdapter adapter) {
            super(context);
            this.adapter = adapter;
            inflate(context, R.layout.myxlistview, this);
            initList();
        }

        private void initList() {
            listView = (XListView) findViewById(R.id.ui_top_listview);
            listView.setXListViewListener(this);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        public TopRankAdapter getAdapter() {
            return adapter;
        }

        /**
         * Both pulls are disabled in initList, so these callbacks only end the list's loading
         * indicators.
         */
        @Override
        public void onLoadMore() {
            listView.stopLoadMore();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The row must be a TopStartRankModel, and its user's uid goes to MemberInfoActivity
            // as the "uid" extra. context here is the outer pager's field, which initPages sets
            // before any page exists.
            TopStartRankModel rankModel = (TopStartRankModel) listView.getAdapter().getItem(position);
            context.startActivity(new Intent(context, MemberInfoActivity.class)
            .putExtra("uid", rankModel.getUserinfo().getUid()));
        }

        @Override
        public void onRefresh() {
            listView.stopRefresh();
        }
    }

    public interface OnRankPageListener {
        public void onPageChanged(int position);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The listener hears only real changes of position. It must be set through
            // setPageChangeListener before the first page change, as it is called without a null
            // check. loadPage runs on every selection, so a cached page just gets its data again.
            if (currentPosition != arg0) {
                listener.onPageChanged(arg0);
                currentPosition = arg0;
            }

            loadPage(arg0);
        }

    }

    /**
     * Shows the pages of one rank type: position p maps to pages key rankType * 4 + p. That equals
     * rankType * titles[0].length because type 0 has four periods. For type 1, position 2 is key
     * 6.
     */
    class RankPagerAdapter extends PagerAdapter {

        int rankType = 0;

        public RankPagerAdapter(int rankType) {
            this.rankType = rankType;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position + rankType * titles[0].length));

        }

        @Override
        public int getCount() {
            return titles[rankType].length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(pages.get(rankType * 4 + position));
            return pages.get(position + rankType * titles[0].length);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private Context context; // 上下文
    /**
     * 周期：0.今日；1.昨日；2.本周；3.总榜；<br>
     * 0.今日；1.本周；2.总榜；<br>
     * 0.今日；1.本周；2.总榜；
     */
    private final String[][] titles = new String[][] { { "day", "yesterday", "week", "all" },
            { "day", "week", "all" }, { "day", "week", "all" } };
    /**
     * Keys run 0-3 for type 0, 4-6 for type 1 and 8-10 for type 2; 7 and 11 are never filled.
     */
    private Map<Integer, RankPage> pages = new HashMap<Integer, RankPage>(); // 分页的视图
    private RankPagerAdapter adapterType0, adapterType1, adapterType2;
    private OnRankPageListener listener;
    /**
     * Lists already loaded, keyed like pages; once a key holds a list, loadPage never requests it
     * again.
     */
    private Map<Integer, List<TopStartRankModel>> rankData = new HashMap<Integer, List<TopStartRankModel>>();
    private int rankType = 0;
    private int currentPosition = 0;

	public MyRankViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPages(context);
	}

    /**
     * Returns the stored currentPosition, which selectPage and onPageSelected keep, not
     * ViewPager.getCurrentItem.
     */
    public int getCurrentitem() {
    	return currentPosition;
    }

    public int getRankType() {
        return rankType;
    }

    public void setPageChangeListener(OnRankPageListener listener) {
        this.listener = listener;
    }

    /**
     * 载入当前显示页面的数据，载入成功后显示所有数据
     * @param rankTypeName 时间区域
     * @param adapter 显示数据的适配器
     */
    private void loadRankPageTypeOne(String rankTypeName, final TopRankAdapter adapter) {
        final int type = rankType;
        final int key = rankType * 4 + currentPosition;
        // Type 1 lists come from getStarRankList; dismissLoading and handleFailure only defer to
        // the base listener.
        ApiClient.getInstance().getStarRankList(context, rankTypeName ,new JsonResponseListener<List<TopStartRankModel>>(context) {

			@Override
			public void dismissLoading() {
				super.dismissLoading();
			}

            @Override
            public void handleData(List<TopStartRankModel> data) {
                // The key is computed when the request is made, from the rankType and
                // currentPosition at that moment.
                rankData.put(key, data);

                adapter.setRankData(type, rankData.get(key));
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers,
                    String content, Throwable error) {
                super.handleFailure(statusCode, headers, content, error);
            }
        });
    }

    /**
     * 选择排行榜类型
     * @param rankType 排行榜类型：0、1、2
     * @param index 时间区域在titles中的下标
     */
    public void selectPage(int rankType, int index) {

        System.out.println("----------------    "+currentPosition);
        // Swaps the adapter only on a type change. Type values other than 0, 1 and 2 keep the
        // current adapter but are still stored in rankType.
        if (this.rankType != rankType) {
            if (rankType == 0) {
                this.setAdapter(adapterType0);
            } else if (rankType == 1) {
                this.setAdapter(adapterType1);
            } else if (rankType == 2) {
                this.setAdapter(adapterType2);
            }
            this.rankType = rankType;
        }
        this.currentPosition = index;
        // A page the pager already shows is loaded directly here, since onPageSelected does not
        // fire for it. Other pages load through onPageSelected.
        if (index == getCurrentItem()) {
            loadPage(currentPosition);
        }
        // When index differs from the shown item, this fires onPageSelected, which loads the page.
        // The listener is not told, since currentPosition already equals index.
        this.setCurrentItem(currentPosition);
    }

    public void loadPage(int position) {

        // The cache and the page share the key rankType * 4 + position; for example, type 2 at
        // position 1 gives key 9, period "week" and a getRichRankList request. Type 0 goes to
        // getFlowerRankList, type 1 to getStarRankList and type 2 to getRichRankList; other types
        // load nothing.
        if (rankData.get(rankType * 4 + position) == null) { // 本地没有数据，从网络获取
            if (rankType == 0) {
                loadRankPage(titles[rankType][position],
                        pages.get(rankType * titles[0].length + position)
                        .getAdapter());
            } else if (rankType == 1) {
                loadRankPageTypeOne(titles[rankType][position],
                        pages.get(rankType * titles[0].length + position).getAdapter());
            } else if (rankType == 2) {
                loadRankPageTypeTwo(titles[rankType][position],
                        pages.get(rankType * titles[0].length + position).getAdapter());
            }
        } else {
            // 本地已有数据，直接显示
            RankPage page = pages.get(rankType * titles[0].length + position);
            page.getAdapter().setRankData(rankType, rankData.get(rankType * 4 + currentPosition));
        }
    }

    /**
     * context is set first because each RankPage's click handler reads it; pages are built for
     * every entry of titles, ten in all.
     */
    private void initPages(Context context) {
        this.context = context;
        this.setOnPageChangeListener(new PageChangeListener());

        for (int i = 0; i < titles.length; i++) {
            for (int j = 0; j < titles[i].length; j++) {
                TopRankAdapter adapter = new TopRankAdapter(context);
                RankPage page = new RankPage(context, adapter);
                pages.put(i * titles[0].length + j, page);
            }
        }

        adapterType0 = new RankPagerAdapter(0);
        adapterType1 = new RankPagerAdapter(1);
        adapterType2 = new RankPagerAdapter(2);

        // Keeping three pages on each side of the current one leaves all four pages of type 0
        // attached.
        this.setOffscreenPageLimit(3);
        this.setAdapter(adapterType0);
        this.setCurrentItem(0);
    }

	public MyRankViewPager(Context context) {
		super(context);
		initPages(context);
	}

    /**
     * Type 2 lists come from getRichRankList, with type and key captured at request time as in
     * loadRankPageTypeOne.
     */
    private void loadRankPageTypeTwo(String rankTypeName, final TopRankAdapter adapter) {
        final int type = rankType;
        final int key = rankType * 4 + currentPosition;
        ApiClient.getInstance().getRichRankList(context, rankTypeName ,new JsonResponseListener<List<TopStartRankModel>>(context) {

			@Override
			public void dismissLoading() {
				super.dismissLoading();
			}

            @Override
            public void handleData(List<TopStartRankModel> data) {
                rankData.put(key, data);

               adapter.setRankData(type, rankData.get(key));
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers,
                    String content, Throwable error) {
                super.handleFailure(statusCode, headers, content, error);
            }

        });
    }

    /**
     * Type 0 lists come from getFlowerRankList; the callback caches under the key taken when the
     * request started, then fills the adapter.
     */
    private void loadRankPage(String rankTypeName, final TopRankAdapter adapter) {
        final int type = rankType;
        final int key = rankType * 4 + currentPosition;
        ApiClient.getInstance().getFlowerRankList(context, rankTypeName ,new JsonResponseListener<List<TopStartRankModel>>(context) {

			@Override
			public void dismissLoading() {
				super.dismissLoading();
			}

            @Override
            public void handleData(List<TopStartRankModel> data) {
                rankData.put(key, data);

                adapter.setRankData(type, rankData.get(key));
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers,
                    String content, Throwable error) {
                super.handleFailure(statusCode, headers, content, error);
                
            }

        });
    }

}
