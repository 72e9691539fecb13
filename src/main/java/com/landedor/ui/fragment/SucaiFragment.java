/*
 * Shows a paged list of items in a RecyclerView, loaded either from the user's favourites or from
 * one user's posts, depending on the fragment arguments. onCreate reads the arguments,
 * onCreateView picks a layout from the item type, and then the first page is requested. The helper
 * classes SucaiSpanLookup, SucaiScrollListener, SucaiRefreshListener and SucaiLoadCallback each
 * get this fragment and call back into loadMore and loadData. EventBus events, registered in
 * onAttach and unregistered in onDetach, update flower counts or drop removed favourites from the
 * shown list.
 */
package com.landedor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landedor.ui.R;
import com.landedor.ui.adapter.SucaiAdapter;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.receiver.PutFile2OSSBroadcastReceiver;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.ui.SpaceItemDecoration;

import java.util.List;

import de.greenrobot.event.EventBus;

public class SucaiFragment extends Fragment {
    SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    SucaiAdapter adapter;

    GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;

    private String sucaiType;
    private String hintNoData = null;
    private String fromWhere = null;
    /**
     * Bundle.getInt returns 0 when "mcc_uid" is absent, so a missing user id is sent as "0".
     */
    private int mccUid = 0;
    private boolean mine = false;

    private View rootView;
    private PutFile2OSSBroadcastReceiver receiver = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, sucaiType and fromWhere stay null, so loadData sends no request.
        if (getArguments() != null) {
            sucaiType = getArguments().getString("sucai_type");
            mccUid = getArguments().getInt("mcc_uid");
            hintNoData = getArguments().getString("hint_no_data");
            fromWhere = getArguments().getString("intent_from_where");
            mine = getArguments().getBoolean("mypage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sucai_list, container, false);

        initViews(rootView);
        setupViews();

        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sucai_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_sucai_list);
    }

    private void setupViews() {
        final Context context = getContext();

        boolean isPortrait = false;
        if ("touxiang".equals(sucaiType) || "biaoqing".equals(sucaiType)) {
            isPortrait = true;
        }

        // For example, "touxiang" gives 2 columns and "diy" gives 3; any other type gives 1.
        int spanCount = isPortrait ? 2 : 1;
        if ("diy".equals(sucaiType)) {
            spanCount = 3;
        }

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Only "smallvideo" uses a vertical two-column staggered grid. Every other type uses the
        // grid built above.
        recyclerView.setLayoutManager("smallvideo".equals(sucaiType)?staggeredLayoutManager:gridLayoutManager);
        adapter = new SucaiAdapter();
        adapter.setSucaiType(sucaiType);
        adapter.setEmptyHint(hintNoData, R.drawable.empty_fav);
        adapter.setMine(mine);
        recyclerView.setAdapter(adapter);

        // The top spacing divider is added only for single-column lists, that is, types that are
        // neither portrait nor "diy".
        if (!isPortrait && !"diy".equals(sucaiType)) {
            SpaceItemDecoration decoration = new SpaceItemDecoration();
            decoration.setOffsets(0, getResources().getDimensionPixelSize(R.dimen.sucai_list_item_divider_space), 0, 0);
            recyclerView.addItemDecoration(decoration);
        }

        gridLayoutManager.setSpanSizeLookup(new SucaiSpanLookup(this));
        recyclerView.addOnScrollListener(new SucaiScrollListener(this));

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);

        refreshLayout.setOnRefreshListener(new SucaiRefreshListener(this, context));

        loadData(context, null, true);
    }

    /**
     * Package-private so the helper classes can read and set them. loadMore checks both flags so
     * that paging never overlaps a refresh or another page request.
     */
    boolean loading = false;

    boolean loadingMore = false;

    final void loadMore() {
        if (loadingMore || loading) {
            return;
        }

        List<SucaiFlagInfo> sucaiList = adapter.getItems();
        // An empty list has no last item to take a flag from, so no next page is requested.
        if (sucaiList.size() > 0) {
            loadingMore = true;

            adapter.setLoading(true);
            adapter.notifyDataSetChanged();

            // The last item's listflag is the cursor that the server continues after.
            SucaiFlagInfo lastItem = sucaiList.get(sucaiList.size() - 1);

            Context context = getContext();
            final String listFlag = lastItem.getListflag();

            loadData(context, listFlag, false);
        }
    }

    /**
     * A null listFlag with isRefresh true asks for the first page. A non-null flag continues after
     * that item.
     */
    void loadData(Context context, String listFlag, boolean isRefresh) {
        // On a refresh, the adapter's setLoadingMore(true) is set before the request goes out.
        if (isRefresh) {
            adapter.setLoadingMore(true);
        }

        // The callback keeps the refresh flag and the requested listFlag, so it can tell a first
        // page from an appended page.
        SucaiLoadCallback callback = new SucaiLoadCallback(this, context, isRefresh, (ViewGroup) rootView, listFlag);

        // Any other fromWhere value sends no request, and the callback is never run.
        if ("page_fav".equals(fromWhere)) {//获取收藏列表
            ApiClient.getInstance().getMyFavList(context, listFlag, null, callback);
        } else if ("page_publish".equals(fromWhere)) {//获取发布列表
            ApiClient.getInstance().getUserPostList(context, "" + mccUid, listFlag, callback);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with the unregister in onDetach, so events stop reaching the
        // fragment once it is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        adapter.release();

        EventBus.getDefault().unregister(this);

        // The receiver is unregistered only when one was set.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }

        // The items are cleared and the views detached so that the list and its views are not kept
        // after detach.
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
     * Only the first item whose content id matches is updated. If nothing matches, nothing
     * changes.
     */
    private void updateFlower(String sucaiId, int isFlower, int flower) {
        List<SucaiFlagInfo> sucaiFlagInfos = adapter.getItems();
        for (SucaiFlagInfo sfi : sucaiFlagInfos) {
            if (sfi.getContentinfo().getSucaiid().equals(sucaiId)) {
                sfi.getContentinfo().setIsflower(isFlower);
                sfi.getContentinfo().setFlower(flower);

                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEvent(Event event) {
        if (event instanceof MediaEvent) {
            MediaEvent flowerEvent = (MediaEvent) event;
            // The MediaEvent fields carry flower data here: path holds the item id, width the
            // flower flag and height the count.
            updateFlower(flowerEvent.path, flowerEvent.width, flowerEvent.height);
        } else if (event instanceof StringEvent) {
            // Removal events apply only to the favourites list.
            if ("page_fav".equals(fromWhere) == false) {
                return;
            }

            List<SucaiFlagInfo> sucaiFlagInfos = adapter.getItems();
            for (int i = 0; i < sucaiFlagInfos.size(); i++) {
                SucaiFlagInfo sfi = sucaiFlagInfos.get(i);
                // The loop returns after the first match, so each event removes at most one entry.
                if (sfi.getContentinfo().getSucaiid().equals(((StringEvent) event).value)) {
                    sucaiFlagInfos.remove(i);
                    adapter.removeItem(i);
                    return;
                }
            }
        }


    }
}
