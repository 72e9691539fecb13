/*
 * Shows one "xqspost" post with its replies and nested comments in a pull-to-refresh list, and
 * lets the user reply, comment, favorite, report, delete and top the post. onCreate reads the "id"
 * extra and issues two requests: loadDetail fills the adapter's header items and loadRepliesPage
 * fills or appends the reply list. showActionMenu records the chosen reply or comment in
 * selectedReply or selectedComment, and its callbacks read those fields to decide whether delete,
 * reply and report act on the post, a reply or a comment. A reply target stored by onReply decides
 * whether the send buttons post a top-level reply through sendComment or a nested comment through
 * publishComment, and EventBus registration from onCreate to onDestroy lets top-state events for
 * this post reach the adapter.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.XqsDetailAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.BuyVipDialog;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.SucaiDetail;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.xqs.XqsContent;
import com.landedor.ui.model.xqs.XqsPic;
import com.landedor.ui.model.xqs.XqsReplyDetail;
import com.landedor.ui.model.xqs.XqsSeparate;
import com.landedor.ui.model.xqs.XqsTag;
import com.landedor.ui.model.xqs.XqsTitle;
import com.landedor.ui.ui.AnonymousHintDialog;
import com.landedor.ui.ui.DetailMenuDialog;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.ScreenUtils;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * Receives clicks from the input widgets and pull-to-refresh and load-more callbacks from the
 * XListView.
 */
public class XqsDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    /**
     * Stays null until loadDetail succeeds, so the title-bar menu checks it before opening.
     */
    private SucaiInfo sucaiInfo;
    /**
     * Holds the post's top flag, which the set-top callbacks both read and overwrite.
     */
    private SucaiDetail sucaiDetail;

    private XListView listView;
    private XqsDetailAdapter adapter;

    /**
     * Rebuilt on every onScroll from the heights of items seen as the first visible child.
     */
    int scrollOffset;     // 滚动的偏移值

    private TextView replyView;
    private TextView publishView;
    private EditText inputEdit;
    private LinearLayout inputFrame;
    private ImageView anonymousIcon;
    private DetailMenuDialog actionMenu;
    private String itemId;      // 详情id
    /**
     * A non-null value sends both send buttons to publishComment; publishComment clears it after
     * sending.
     */
    private String replyTargetId;
    private String commentId;   // 评论id
    private String replyNickname;   // 回复目标用户昵称

    /**
     * Starts from the detail's isfav value, becomes 1 or 0 in the add and cancel callbacks, and is
     * handed to the menu.
     */
    private int favState;       // 收藏状态
    /**
     * Flipped between 0 and 1; with 0 a new reply reloads the first page, with 1 it loads after
     * the last reply and scrolls down.
     */
    private int sortOrder = 1;     // 排序方式
    /**
     * Sent as the show-name flag inverted: true sends "0", false sends "1".
     */
    private boolean anonymous = false;      // 是否匿名发表
    /**
     * Kept so showFavToast can cancel the previous toast before making a new one.
     */
    private Toast toast = null;     // 收藏提示吐司

    /**
     * Zero means the nested comment targets the reply itself, so no reply user is attached.
     */
    private int targetUid;          // 被回复用户id
    private String replyShowName;       // 被回复用户是否显示名字

    /**
     * Holds only the most recently received page, since each load replaces it; its last id is the
     * cursor for the next page.
     */
    private List<XqsReplyDetail> replies;
    /**
     * At most one of selectedReply and selectedComment is set; both null means the menu acts on
     * the post.
     */
    private XqsReplyDetail selectedReply;
    private CommentInfo selectedComment;
    /**
     * Author of the post, compared with the logged-in user to choose the owner menu.
     */
    private int authorUid;
    /**
     * Index taken from the menu's third argument and passed to adapter.addComment to place a new
     * nested comment.
     */
    private int pageNo;

    /**
     * Back first closes an open input frame; only a second press leaves the activity.
     */
    @Override

    public void onBackPressed() {
        if (inputFrame.getVisibility() == View.VISIBLE) {
            hideInputFrame();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap shows the hint dialog and flips the flag; the icon shows the new state.
            case R.id.iv_anonymous:
                new AnonymousHintDialog(this).show();
                anonymous = !anonymous;
                anonymousIcon.setImageResource(anonymous ? R.drawable.ic_anonymous_on : R.drawable.ic_anonymous_off);
                break;
            // A tap on the frame's backdrop closes the input frame.
            case R.id.ll_input_frame:
                hideInputFrame();
                break;
            case R.id.tv_reply:
                showInputFrame();
                break;
            // Both send buttons behave alike: a stored reply target means a nested comment,
            // otherwise a top-level reply.
            case R.id.tv_send:
                if (replyTargetId != null) {
                    publishComment(pageNo);
                } else {
                    sendComment();
                }
                break;
            case R.id.tv_publish:
                if (replyTargetId != null) {
                    publishComment(pageNo);
                } else {
                    sendComment();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xqs_detail);
        // Registered before the requests start so top-state events for this post are received
        // while loading.
        EventBus.getDefault().register(this);
        initViews();

        // The id comes from start(); a null cursor in loadReplies asks for the first page of
        // replies.
        itemId = getIntent().getStringExtra("id");
        loadDetail(itemId);
        loadReplies(itemId, null, sortOrder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatched by EventBus by method name; only a PublishEvent whose tag equals this post's id
     * changes the adapter's top flag, others are ignored.
     */
    public void onEvent(Event event){
        if (event instanceof PublishEvent) {
            PublishEvent publishEvent = (PublishEvent) event;
            if (publishEvent.tag.equals(itemId)) {
                adapter.setTopVisible(publishEvent.sourceType);
            }
        }
    }

    /**
     * Pull-to-refresh reloads only the first reply page; the header is not reloaded.
     */
    @Override
    public void onRefresh() {
        loadReplies(itemId, null, sortOrder);
    }

    /**
     * 取消收藏
     */
    private void setupStatusBar() {
        // Reached from the menu's onFav when the current state is non-zero; on success favState
        // becomes 0 and the cancel toast is shown.
        ApiClient.getInstance().cancelFav(currentActivity, "xqspost", itemId, new JsonResponseListener<Map<String, Integer>>(currentActivity) {

            @Override
            public void dismissLoading() {
                super.dismissLoading();
            }

            @Override
            public void handleData(Map<String, Integer> data) throws JSONException {
                favState = 0;
                showFavToast(XqsDetailActivity.this, favState).show();
            }
        });
    }

    /**
     * 隐藏输入框
     */
    private void hideInputFrame() {
        // Copying the typed text into the collapsed reply bar keeps an unsent draft visible after
        // the frame closes.
        inputFrame.setVisibility(View.GONE);
        DeviceUtil.hideKeyboard(this);
        replyView.setText(inputEdit.getText());
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        // Reached from onFav when the state is 0; on success favState becomes 1 and the success
        // toast is shown.
        ApiClient.getInstance().addFav(currentActivity, "xqspost", itemId, new JsonResponseListener<Map<String, Integer>>(currentActivity) {
            @Override
            public void handleData(Map<String, Integer> data) throws JSONException {
                favState = 1;
                showFavToast(XqsDetailActivity.this, favState).show();
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        NormalTitleLayout titleLayout = (NormalTitleLayout) findViewById(R.id.home_titlebar_layout);
        titleLayout.setListener(new TitleClickListener() {
            @Override
            public void onRightClick(View view) {
                // The title-bar menu acts on the post, so any selected reply or comment is dropped.
                // The menu opens only after the detail has loaded.
                selectedReply = null;
                selectedComment = null;
                if (sucaiInfo != null) {
                    showActionMenu();
                }
            }

            @Override
            public void onLeftClick(View view) {
                // The left title button closes the screen.
                finish();
            }
        });
    }

    private void initViews() {
        initTitleBar();
        listView = (XListView) findViewById(R.id.xqs_listview);
        replyView = (TextView) findViewById(R.id.tv_reply);
        replyView.setOnClickListener(this);
        publishView = (TextView) findViewById(R.id.tv_publish);
        publishView.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input);
        inputFrame = (LinearLayout) findViewById(R.id.ll_input_frame);
        inputFrame.setOnClickListener(this);
        anonymousIcon = (ImageView) findViewById(R.id.iv_anonymous);
        anonymousIcon.setOnClickListener(this);
        // Created before the list is configured so setAdapter below can attach it.
        adapter = new XqsDetailAdapter(this);
        // Both directions are on: pull down triggers onRefresh and pull up triggers onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps a list position to the height last seen when that item was the first visible
            // child; positions never recorded count as 0.
            Map<Integer, Integer> itemHeights = new HashMap<>();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                // 获取view的第一个child
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                itemHeights.put(first, c.getHeight());
                int scrollHeight = 0;
                // 计算滚过的距离
                for (int i = 0; i < first; i++) {
                    scrollHeight += itemHeights.get(i) != null ? itemHeights.get(i) : 0;
                }
                // Example: first is 2, cached heights for 0 and 1 are 300 and 200, the child's top
                // is -50 and padding is 0, giving 500 + 50 = 550.
                int currentScroll = scrollHeight - c.getTop() + view.getPaddingTop();
                scrollOffset = currentScroll;
            }
        });
        listView.setAdapter(adapter);

    }

    /**
     * 创建并发送评论
     */
    private void sendComment() {
        String content = inputEdit.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and rejected with a toast, with no request
        // sent.
        if (content.isEmpty()) {
            ToastUtils.showToast(this, "发送内容不能为空");
            return;
        }
        ApiClient.getInstance().publishReply(this, itemId, content, anonymous ? "0" : "1", new JsonResponseListener<Object>(this) {

            @Override
            public void handleData(Object data) throws JSONException {
                String nextId = null;
                // With sort 0 the first page is reloaded and replaces the list; otherwise the page
                // after the last known reply is appended with jump set, which scrolls to the last
                // row.
                if (sortOrder == 0) {
                    loadReplies(itemId, null, sortOrder);
                } else {
                    // 从最后一条回复之后加载并滚动到底部
                    if (replies != null && !replies.isEmpty()) {
                        nextId = replies.get(replies.size() - 1).getId();
                    }
                    loadRepliesPage(itemId, nextId, sortOrder, false, true);
                }
            }
        });
        // The input is cleared and closed as soon as the request is issued, without waiting for
        // the response.
        inputEdit.setText("");
        replyView.setText("");
        hideInputFrame();
    }

    private void showInputFrame() {
        // The frame is shown before focus is requested so the edit box can receive it.
        inputFrame.setVisibility(View.VISIBLE);
        DeviceUtil.showKeyboard(this);
        inputEdit.requestFocus();
    }

    // 切换回复排序方式并重新加载
    public void initScreenWidth() {
        sortOrder = 1 - sortOrder;
        loadReplies(itemId, null, sortOrder);
    }

    /**
     * 举报用户
     */
    private void reportUser(int uid) {
        // Reports the given user id under the "xqspost" type and shows a toast on success.
        ApiClient.getInstance().reportUser(currentActivity, uid, "xqspost", new JsonResponseListener<Void>(currentActivity) {
            @Override
            public void handleData(Void aVoid) throws JSONException {
                Toast.makeText(currentActivity, currentActivity.getString(R.string.reported), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建二级回复
     */
    private void publishComment(final int pageNo) {
        // The target is captured here because replyTargetId is cleared below before the response
        // arrives.
        final String rid = replyTargetId;
        final String content = inputEdit.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.showToast(this, "发送内容不能为空");
            return;
        }
        ApiClient.getInstance().publishComment(this, itemId, replyTargetId, commentId, content,
                anonymous ? "0" : "1", new JsonResponseListener<Object>(this) {

                    @Override
                    public void handleData(Object data) throws JSONException {
                        // Builds the new comment locally from the current user and the server's
                        // returned id, so the adapter shows it without a reload.
                        CommentInfo comment = new CommentInfo();
                        TutuUsers user = new TutuUsers();
                        user.setNickname(MyApplication.getInstance().getCurrentUser().getNickname());
                        // The response data is parsed as a JSON string whose "id" becomes the
                        // comment id.
                        JSONObject result = new JSONObject((String)data);
                        user.setUid(MyApplication.getInstance().getCurrentUser().getUid());
                        comment.setId(result.getString("id"));
                        comment.setPid(itemId);
                        comment.setRid(rid);
                        comment.setContent(content);
                        comment.setIs_showname(anonymous ? "0" : "1");
                        comment.setUserinfo(user);
                        // Replying to a comment sets targetUid, so the replied-to user's id,
                        // nickname and show-name flag are attached.
                        if (targetUid != 0) {
                            TutuUsers replyUser = new TutuUsers();
                            replyUser.setUid(targetUid);
                            replyUser.setNickname(replyNickname);
                            comment.setReply_is_showname(replyShowName);
                            comment.setReplyuserinfo(replyUser);
                        }
                        adapter.addComment(pageNo, comment);
                    }
                });
        inputEdit.setText("");
        replyView.setText("");
        // Clearing the target returns both send buttons to top-level replies.
        replyTargetId = null;
        commentId = null;
        hideInputFrame();
    }

    /**
     * 加载详情
     */
    private void loadDetail(String id) {
        ApiClient.getInstance().getContentDetail(this, "xqspost", id, new JsonResponseListener<SucaiDetail>(currentActivity) {

            @Override
            public void dismissLoading() {
                super.dismissLoading();
                // The detail load also ends a pull-to-refresh in progress.
                if (listView != null) {
                    listView.stopRefresh();
                }
            }

            @Override
            public void handleData(SucaiDetail data) throws JSONException {
                if (data == null) return;
                sucaiDetail = data;
                sucaiInfo = data.getSucaiinfo();
                // The post's show-name flag and time are copied onto its author so the header row
                // can render them.
                BaseMccUser user = sucaiInfo.getUserinfo();
                user.setIs_showname(sucaiInfo.getIs_showname());
                user.setAddtime(sucaiInfo.getAddtime());
                List<Object> contents = splitContent(sucaiInfo.getContent(), sucaiInfo.getTopicname());
                String title = sucaiInfo.getTitle();
                // An empty title falls back to the first text block cut to 50 characters; a
                // 120-character block gives characters 0 to 49, a 30-character one is used whole.
                if (title.isEmpty()) {
                    for (Object o : contents) {
                        if (o instanceof XqsContent) {
                            XqsContent text = (XqsContent) o;
                            title = text.getText().substring(0, text.getText().length() <= 50 ? text.getText().length() : 50);
                            break;
                        }
                    }
                }
                XqsTitle titleHint = new XqsTitle(title);
                // Inserting at 0 twice puts the author first, then the title, then the body parts
                // and tag, with the sort separator last.
                contents.add(0, titleHint);
                contents.add(0, user);
                XqsSeparate separate = new XqsSeparate(sortOrder);
                contents.add(separate);
                // Saved for the owner check in showActionMenu.
                authorUid = user.getUid();
                favState = sucaiInfo.getIsfav();
                adapter.setTopVisible(sucaiDetail.getIstop());
                adapter.setHeaderItems(contents, authorUid);
            }
        });
    }

    /**
     * The last reply of the latest page is the cursor; with no replies yet the cursor is null and
     * the first page is loaded again, replacing the list.
     */
    @Override

    public void onLoadMore() {
        String lastId = null;
        if (replies != null && !replies.isEmpty()) {
            lastId = replies.get(replies.size() - 1).getId();
        }

        loadReplies(itemId, lastId, sortOrder);
    }

    /**
     * 提取每块内容中的各种标签
     */
    private List<Object> splitContent(String text, String topic) {
        // Each ##@...@## block, matched lazily and across line breaks, becomes an XqsPic of its
        // inner text; text between blocks becomes XqsContent and empty gaps are skipped.
        Matcher matcher = Pattern.compile("##@([\\s\\S]*?)@##").matcher(text);
        List<Object> result = new ArrayList<>();
        int start = 0;
        while (matcher.find()) {
            if (start != matcher.start()) {
                result.add(new XqsContent(text.substring(start, matcher.start()), null));
            }
            start = matcher.end();
            result.add(new XqsPic(matcher.group(1)));
        }
        // Example: "a##@x@##b" yields content "a", pic "x", content "b", then the tag.
        if (start < text.length()) {
            result.add(new XqsContent(text.substring(start), null));
        }
        XqsTag tag = new XqsTag();
        // One leading "#" is stripped from the topic, so "#abc" becomes "abc".
        tag.tag = topic.startsWith("#") ? topic.substring(1) : topic;
        result.add(tag);
        return result;
    }

    public static void start(Context context, String id) {
        Intent starter = new Intent(context, XqsDetailActivity.class);
        starter.putExtra("id", id);
        // NEW_TASK lets this start from a context that is not an activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Plain page load: an empty result leaves the list as it is and no scroll is forced.
     */
    private void loadReplies(String id, String nextUrl, int sortOrder) {
        loadRepliesPage(id, nextUrl, sortOrder, false, false);
    }

    /**
     * A null cursor means the first page, which replaces the replies; otherwise the page is
     * appended. addIfNull clears the list on an empty result, and jump scrolls to the last row.
     */
    private void loadRepliesPage(String id, final String nextUrl, int sortOrder, final boolean addIfNull, final boolean jump) {
        ApiClient.getInstance().getReplyListPage(this, id, nextUrl, sortOrder, new JsonResponseListener<List<XqsReplyDetail>>(this) {
            @Override
            public void handleData(List<XqsReplyDetail> data) throws JSONException {
                if (data == null || data.isEmpty()) {
                    if (addIfNull) {
                        adapter.clearReplies();
                    }
                    return;
                }
                replies = data;
                if (nextUrl == null) {
                    adapter.setReplies(data);
                    // Each first-page load without jump honours the "scroll_to_bottom" extra by
                    // scrolling to the first reply.
                    if (!jump && getIntent().getBooleanExtra("scroll_to_bottom", false)) {
                        listView.smoothScrollToPositionFromTop(adapter.indexOfFirstReply(), 0);
                    }
                } else {
                    adapter.appendReplies(data);
                }
                if (jump)
                    listView.smoothScrollToPositionFromTop((adapter.getCount() - 1), 0);
            }


            @Override
            public void dismissLoading() {
                // Ends whichever of refresh or load-more started the request.
                super.dismissLoading();
                if (listView != null) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }
        });

    }

    /**
     * With no arguments the menu acts on the post and shows favorite state; otherwise args[0] is
     * "reply" or "comment", args[1] the item and args[2] an Integer index. Logged-out users go to
     * login instead.
     */
    public void showActionMenu(Object... args) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            startForward(new Intent(this, LoginActivity.class));
            return;
        }
        if (actionMenu == null) {
            actionMenu = new DetailMenuDialog(this);
        }
        // The post author gets one set of item flags plus the set-top entry with the current top
        // state; everyone else gets a different set without set-top.
        if (authorUid == MyApplication.getInstance().getCurrentUser().getUid()) {
            actionMenu.setItemFlags(false, false, false, true);
            actionMenu.setShowSetTop(true);
            actionMenu.setTopState(sucaiDetail.getIstop());
        } else {
            actionMenu.setItemFlags(false, true, true, false);
            actionMenu.setShowSetTop(false);
        }
        // For a reply or comment the favorite entry is hidden; one's own item offers delete
        // instead of report, another's offers reply and report.
        if (args.length > 0) {
            actionMenu.setShowFav(false);
            pageNo = (Integer) args[2];
            int authorId = 0;
            String type = (String) args[0];
            switch (type) {
                case "reply":
                    selectedReply = (XqsReplyDetail) args[1];
                    selectedComment = null;
                    authorId = selectedReply.getUid();
                    break;
                case "comment":
                    selectedComment = (CommentInfo) args[1];
                    selectedReply = null;
                    authorId = selectedComment.getUserinfo().getUid();
                    break;
            }
            if (authorId == MyApplication.getInstance().getCurrentUser().getUid()) {
                actionMenu.setShowReport(false);
                actionMenu.setShowDelete(true);
            } else {
                actionMenu.setShowReply(true);
                actionMenu.setShowReport(true);
            }
        } else {
            actionMenu.setFavState(favState);
        }
        // The callback is set on every call so it reads the selection made just above.
        actionMenu.setCallback(new DetailMenuDialog.MenuCallback() {
            @Override
            public void onFav(Object... args) {
                // The menu passes the current favorite state; 0 adds, any other value cancels.
                int currentState = (Integer) args[0];
                if (currentState == 0) {
                    addFavorite();
                } else {
                    setupStatusBar();
                }
            }

            @Override
            public void onDelete(Object... args) {
                // Deletion goes to the selected reply, else the selected comment, else the whole
                // post.
                if (selectedReply != null) {
                    String replyId = selectedReply.getId();
                    deleteReply(itemId, replyId);
                } else if (selectedComment != null) {
                    String rid = selectedComment.getRid();
                    String commentId = selectedComment.getId();
                    deleteComment(itemId, rid, commentId);
                } else {
                    deleteItem(itemId);
                }
            }

            @Override
            public void onReply(Object... args) {
                // Replying to a reply sends only its id; replying to a comment sends the comment's
                // parent reply id plus the comment id, and keeps its author as the reply user.
                if (selectedReply != null) {
                    replyTargetId = selectedReply.getId();
                    commentId = null;
                    targetUid = 0;
                    // Any show-name flag other than "1" shows the anonymous label instead of the
                    // nickname.
                    replyNickname = selectedReply.getIs_showname().equals("1") ? selectedReply.getUserinfo().getNickname() : "匿名用户";
                } else if (selectedComment != null) {
                    replyTargetId = selectedComment.getRid();
                    commentId = selectedComment.getId();
                    targetUid = selectedComment.getUserinfo().getUid();
                    replyNickname = selectedComment.getIs_showname().equals("1") ? selectedComment.getUserinfo().getNickname() : "匿名用户";
                    replyShowName = selectedComment.getReply_is_showname();
                    // When the comment has no reply show-name flag, its own show-name flag is
                    // used.
                    replyShowName = replyShowName == null ? selectedComment.getIs_showname() : replyShowName;
                }
                inputEdit.setHint("回复 " + replyNickname + "：");
                replyView.setHint("回复 " + replyNickname + "：");
                showInputFrame();
            }

            @Override
            public void onReport(Object... args) {
                // The reported user follows the same order: selected reply, then selected comment,
                // then the post author.
                int uid = 0;
                if (selectedReply != null) {
                    uid = selectedReply.getUserinfo().getUid();
                } else if (selectedComment != null) {
                    uid = selectedComment.getUserinfo().getUid();
                } else {
                    uid = authorUid;
                }
                reportUser(uid);
            }

            @Override
            public void onCancel() {
                actionMenu.dismiss();
            }

            @Override
            public void onSetTop() {
                // A topped post is untopped; the state is then reset in the menu, sucaiDetail and
                // the adapter, and a PublishEvent with 0 is posted.
                if (sucaiDetail.getIstop() == 1) {
                    ApiClient.getInstance().cancelTop(currentActivity, sucaiInfo.getType(), sucaiInfo.getSucaiid(), new JsonResponseListener<Map<String, String>>(currentActivity) {
                        @Override
                        public void handleData(Map<String, String> stringStringMap) throws JSONException {
                            if (actionMenu != null) {
                                actionMenu.setTopState(0);
                            }
                            View view = LayoutInflater.from(currentActivity).inflate(R.layout.view_top_toast, null);
                            ((TextView) view.findViewById(R.id.textview)).setText("取消置顶");
                            sucaiDetail.setIstop(0);
                            ToastUtils.showCustomToast(currentActivity, 0, view, 0, Gravity.TOP);

                            EventBus.getDefault().post(new PublishEvent(sucaiInfo.getSucaiid(), 0));
                            adapter.setTopVisible(0);
                        }
                    });

                } else {
                    ApiClient.getInstance().setTop(currentActivity, sucaiInfo.getType(), sucaiInfo.getSucaiid(), new JsonResponseListener<Map<String, String>>(currentActivity) {
                        @Override
                        public void handleData(Map<String, String> data) throws JSONException {
                            // A null response changes nothing; a VIP reply tops the post and posts
                            // a PublishEvent with 1.
                            if (data != null) {
                                String isVip = data.get("isvip");
                                // Only a VIP reply tops the post; others get the purchase dialog alone.
                                if ("1".equals(isVip)) {
                                    if (actionMenu != null) {
                                        actionMenu.setTopState(1);
                                    }
                                    sucaiDetail.setIstop(1);
                                    View view = LayoutInflater.from(currentActivity).inflate(R.layout.view_top_toast, null);
                                    ToastUtils.showCustomToast(currentActivity, 0, view, 0, Gravity.TOP);
                                } else {
                                    BuyVipDialog buyVipDialog = new BuyVipDialog(currentActivity);
                                    buyVipDialog.show();
                                    return;
                                }
                                EventBus.getDefault().post(new PublishEvent(sucaiInfo.getSucaiid(), 1));
                                adapter.setTopVisible(1);
                            }

                        }
                    });

                }
            }
        });

        actionMenu.showMenu();
    }

    /**
     * Deleting the post passes null reply and comment ids down the chain.
     */
    private void deleteItem(String id) {
        deleteReply(id, null);
    }

    /**
     * A null comment id means the whole reply is deleted.
     */
    private void deleteReply(String itemId, String replyId) {
        deleteComment(itemId, replyId, null);
    }

    private void deleteComment(final String itemId, final String replyId, final String commentId) {
        ApiClient.getInstance().deleteReply(this, itemId, replyId, commentId, new JsonResponseListener<Object>(this) {
            @Override
            public void handleData(Object o) throws JSONException {
                Toast.makeText(currentActivity, currentActivity.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                // With both ids null the post itself was deleted, so a StringEvent with its id is
                // posted and the screen closes.
                if (replyId == null && commentId == null) {
                    StringEvent event = new StringEvent();
                    event.value = itemId;
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    // The outer field is used because the parameter shadows it; addIfNull clears
                    // the list if no replies remain.
                    loadRepliesPage(XqsDetailActivity.this.itemId, null, sortOrder, true, false);
                }
            }
        });
    }

    /**
     * 创建收藏提示吐司
     */
    private Toast showFavToast(Context context, int state) {
        // The application context builds the toast and reads resources, so the toast does not hold
        // the activity.
        Context appContext = context.getApplicationContext();
        // Cancelling the previous toast stops rapid favorite toggles from queueing toasts.
        if (null != toast) {
            toast.cancel();
        }
        String hint;
        int iconRes;
        if (state == 1) {
            hint = appContext.getString(R.string.hint_fav_success);
            iconRes = R.drawable.ic_fav_success;
        } else {
            hint = appContext.getString(R.string.hint_fav_cancel);
            iconRes = R.drawable.ic_fav_cancel;
        }
        toast = Toast.makeText(appContext, hint, Toast.LENGTH_SHORT);
        // The toast sits at the top, 70 dp down.
        toast.setGravity(Gravity.TOP, 0, ScreenUtils.getInstance(appContext).dpToPx(70.0F));
        // The cast relies on the default toast view being a LinearLayout; the icon is inserted at
        // index 0 so it sits left of the text. Since Android 11 a text toast has no view of its
        // own, so one holding the hint is made here.
        LinearLayout layout = (LinearLayout) toast.getView();
        if (layout == null) {
            layout = new LinearLayout(appContext);
            TextView hintView = new TextView(appContext);
            hintView.setText(hint);
            layout.addView(hintView);
            toast.setView(layout);
        }
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(appContext);
        imageView.setImageResource(iconRes);
        layout.addView(imageView, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon's right margin reuses an existing dimension resource to space it from the text.
        params.rightMargin = (int) appContext.getResources().getDimension(R.dimen.sucai_detail_input_zone_padding_bottom);

        imageView.setLayoutParams(params);
        return toast;
    }
}
