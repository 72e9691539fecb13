/*
 * Shows a paged list of sucai items with pull-to-refresh. The intent_from_where argument picks the
 * source: favourites, a user's posts, or a tag's contents. onCreate reads the arguments and
 * registers on the EventBus. onCreateView binds the views and calls setupList, which builds the
 * adapter and listeners and starts the first load. loadData sends the request for that source; its
 * listener replaces the items when there is no cursor and appends when the cursor is the last
 * item's list flag.
 */
package com.landedor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SucaiListFragment extends Fragment {

    /**
     * fromWhere chooses both the API call and the response field that is read. Values other than
     * page_fav, page_publish and page_tag_list send no request.
     */
    private String fromWhere = null,contentType=null;
    private String sucaiType;
    /**
     * True from loadMore until dismissLoading runs. Only loadMore checks it, so a second page
     * request is not started while one is pending.
     */
    private boolean loading = false;
    /**
     * tagName is sent with intentTag on tag-list requests. setTagName must be called before
     * onCreateView for the first request to use it.
     */
    private String intentTag = null, tagName = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FeedAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private View rootView;
    /**
     * When set, it supplies the uid for post-list requests and is copied into every returned
     * item's content info.
     */
    private TutuUsers user;

    /**
     * The framework needs a public empty constructor to recreate the fragment. Configuration
     * arrives through the arguments bundle.
     */
    public SucaiListFragment() {
    }

    private void setupList() {
        final Context context = getContext();

        boolean isHead = "touxiang".equals(sucaiType) || "biaoqing".equals(sucaiType);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new FeedAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The touxiang, biaoqing and diy types get no item spacing. Every other type gets a top
        // offset from the sucai_list_item_divider_space dimension.
        if (!isHead && !"diy".equals(sucaiType)) {
            SpaceItemDecoration decoration = new SpaceItemDecoration();
            decoration.setOffsets(0, getResources().getDimensionPixelSize(R.dimen.sucai_list_item_divider_space), 0, 0);
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The next page loads when scrolling stops with the last item visible, e.g. 20
                    // items with positions 12 to 19 showing. It is skipped while position 0 is
                    // visible, so a short list that fits on one screen never pages.
                    if (lastVisiblePosition + 1 == recyclerView.getAdapter().getItemCount() && firstVisiblePosition != 0) {
                        loadMore();
                    }
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh passes no cursor and no loading view, so the response replaces
                // the items.
                loadData(context, null, false);
            }
        });

        // The first load shows the listener's loading view inside rootView.
        loadData(context, null, true);
    }

    private void loadMore() {
        if (loading) return;
        List<SucaiFlagInfo> list = adapter.getItems();
        // A cursor is taken from the last item, so an empty list requests nothing.
        if (list.size() > 0) {
            loading = true;
            // The adapter stays in its loading state until handleData turns it off for the paged
            // response.
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            SucaiFlagInfo info = list.get(list.size() - 1);
            // The last item's list flag is sent as lastTime, the paging cursor.
            loadData(getContext(), info.getListflag(), false);
        }
    }

    public void refresh() {
        // Reloads from the first page without showing the loading view.
        loadData(getContext(), null, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are delivered from here until the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            sucaiType = getArguments().getString("sucai_type");
            intentTag = getArguments().getString("intent_tag");
            user = (TutuUsers) getArguments().getSerializable("user");
            getArguments().getString("hint_no_data");
            fromWhere = getArguments().getString("intent_from_where");
            contentType = getArguments().getString("CONTENT_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sucai_list, container, false);
        bindViews(rootView);
        setupList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Empties the adapter, then detaches it and every child view so the view tree no longer
        // holds the list's items and views.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        refreshLayout.removeAllViews();
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
    }

    /**
     * EventBus calls this for each posted Event. Only a PublishEvent reloads the list, and only on
     * the publish page.
     */
    public void onEvent(Event event) {
        if (event instanceof PublishEvent && "page_publish".equals(fromWhere)) {
            this.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback the adapter started once the fragment leaves the foreground.
        adapter.stopVoice();
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private void bindViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.rv_sucai_list);
        refreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.srl_sucai_list);
    }

    private void loadData(final Context context, String lastTime, boolean showLoadingView) {
        // A new listener is built for each request and captures lastTime, so its response knows
        // whether it was a first page or a next page.
        JsonResponseListener<SucaiFlagInfoList> listener = new JsonResponseListener<SucaiFlagInfoList>(context, showLoadingView, (ViewGroup) rootView) {
            @Override
            public void dismissLoading() {
                // Redraws the list, ends the swipe spinner and clears the loading flag, which lets
                // the next loadMore through.
                super.dismissLoading();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void handleData(SucaiFlagInfoList data) {
                List<SucaiFlagInfo> list = null;
                if (data != null) {
                    // The response field read here matches the request sent below for the same
                    // fromWhere.
                    if ("page_fav".equals(fromWhere)) {
                        list = data.getMyfavlist();
                    } else if ("page_publish".equals(fromWhere)) {
                        list = data.getPostlist();
                    } else if ("page_tag_list".equals(fromWhere)) {
                        list = data.getTagcontentlist();
                    }
                    if (user != null && list != null) {
                        for (SucaiFlagInfo info : list) {
                            // Each item's content info is given the fragment's user.
                            info.getContentinfo().setUserinfo(user);
                        }
                    }
                }
                // A missing cursor means a first page, so the old items are dropped. A paged
                // response instead turns off the adapter's loading state.
                if (lastTime == null) {
                    adapter.getItems().clear();
                } else {
                    adapter.setLoading(false);
                }
                if (list != null) {
                    // Items equal to ones already shown, as decided by their equals method, are
                    // removed before appending, so overlapping pages add no duplicates.
                    list.removeAll(adapter.getItems());
                    adapter.getItems().addAll(list);
                }
            }
        };
        if ("page_fav".equals(fromWhere)) {
            ApiClient.getInstance().getMyFavList(context, lastTime, null, listener);
        } else if ("page_publish".equals(fromWhere)) {
            // Without a user the uid is sent as an empty string. Otherwise the uid is turned into
            // text by string concatenation.
            String uid = "";
            if (user != null) {
                uid = user.getUid() + "";
            }
            ApiClient.getInstance().getUserPostList(context, uid, lastTime, listener);
        } else if ("page_tag_list".equals(fromWhere)) {
            // contentType comes from the CONTENT_TYPE argument and is passed on unchanged.
            ApiClient.getInstance().getTagContentList(context, intentTag, tagName, lastTime,contentType, listener);
        }
    }
}
