/*
 * Shows one reply with its comment thread and lets the user comment, reply to a chosen item,
 * report its author or delete it. Pages of comments come from ApiClient.getCommentReplyList, keyed
 * by the id of the last loaded comment. requestComments replaces the adapter's rows when no lastId
 * is passed and appends them otherwise. showActionDialog stores the chosen target in replyDetail
 * or selectedComment, and the dialog's callbacks read those fields when tapped. A reply action
 * sets replyId and parentCommentId, which sendComment then uses.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.XqsDetailAdapter2;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.xqs.XqsReplyDetail;
import com.landedor.ui.ui.AnonymousHintDialog;
import com.landedor.ui.ui.DetailMenuDialog;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.xlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.ToastUtils;

public class XqsCommentActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {

    private XListView listView;
    private XqsDetailAdapter2 adapter;
    private List<CommentInfo> comments;
    /**
     * contentId and replyId come from intent extras, and replyId can later be overwritten by
     * onReply. parentCommentId is non-null only after replying to a comment, until the next send.
     */
    private String contentId, replyId, parentCommentId, replyToName;
    /**
     * Written by the list's scroll listener on every scroll event.
     */
    int scrollOffset;
    private TextView replyHintView;
    private TextView publishView;
    private EditText inputEditText;
    private LinearLayout inputFrame;
    private ImageView anonymousImage;
    private boolean anonymous = false;// 匿名
    /**
     * After a typed showActionDialog call, at most one of replyDetail and selectedComment is
     * non-null.
     */
    private XqsReplyDetail replyDetail;
    private CommentInfo selectedComment;
    private DetailMenuDialog actionDialog;
    /**
     * uid is read from the intent, with 0 as the default, and is passed to the adapter. replyUid
     * is taken from the most recently loaded non-empty page.
     */
    private int uid, replyUid;

    @Override
    public void onBackPressed() {
        // While the input frame is open, back closes it and keeps the activity open; a second back
        // leaves.
        if (inputFrame.getVisibility() == View.VISIBLE) {
            initScreenWidth();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_anonymous:
                // The hint dialog opens on every tap, whether anonymity is being switched on or
                // off.
                new AnonymousHintDialog(this).show();
                anonymous = !anonymous;
                anonymousImage
                        .setImageResource(anonymous ? R.drawable.ic_anonymous_on
                                : R.drawable.ic_anonymous_off);
                break;

            case R.id.tv_reply:
                showInputFrame();
                break;

            case R.id.ll_input_frame:
                initScreenWidth();
                break;
            // The publish and send buttons both go through sendComment.
            case R.id.tv_publish:
            case R.id.tv_send:
                sendComment();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xqs_reply_detail);
        // Missing extras give a uid of 0 and null ids.
        uid = getIntent().getIntExtra("uid", 0);
        contentId = getIntent().getStringExtra("id");// 心情说id
        replyId = getIntent().getStringExtra("rid");// 回复id
        initViews();
        // A null lastId loads the first page, which replaces the adapter's rows.
        loadComments(contentId, null, replyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page and so replaces every row.
        loadComments(contentId, null, replyId);
    }

    private void report(int uid) {
        ApiClient.getInstance().reportUser(currentActivity, uid, "xqspost",
                new JsonResponseListener<Void>(currentActivity) {

                    @Override
                    public void handleData(Void data) throws JSONException {
                        Toast.makeText(currentActivity,
                                currentActivity.getString(R.string.reported),
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    private void initScreenWidth() {
        inputFrame.setVisibility(View.GONE);
        DeviceUtil.hideKeyboard(this);

        // The unsent draft stays in the EditText and is copied to the reply bar, so the user still
        // sees it after the frame closes.
        replyHintView.setText(inputEditText.getText());

    }

    private void setupStatusBar() {
        NormalTitleLayout simpletitle = (NormalTitleLayout) findViewById(R.id.home_titlebar_layout);
        simpletitle.setListener(new TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                XqsCommentActivity.this.showActionDialog();
            }

            @Override
            public void onRightClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        setupStatusBar();
        listView = (XListView) findViewById(R.id.xqs_listview);
        replyHintView = (TextView) findViewById(R.id.tv_reply);
        replyHintView.setOnClickListener(this);
        publishView = (TextView) findViewById(R.id.tv_publish);
        publishView.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.et_input);
        inputFrame = (LinearLayout) findViewById(R.id.ll_input_frame);
        inputFrame.setOnClickListener(this);
        anonymousImage = (ImageView) findViewById(R.id.iv_anonymous);
        anonymousImage.setOnClickListener(this);
        adapter = new XqsDetailAdapter2(this, uid);

        int cmcount = getIntent().getIntExtra("commentcount", 0);
        // commentcount 6 disables load-more and 7 enables it; a missing extra reads as 0, so
        // load-more stays off.
        if (cmcount < 7) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps an adapter position to its row height, recorded only while that position is the
            // first visible row.
            Map<Integer, Integer> heightMap = new HashMap<Integer, Integer>();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }

                // 记录Item高度
                heightMap.put(firstVisibleItem, c.getHeight());
                // 遍历位于当前可视范围之上的已缓存的Item高度
                int top = 0;
                // Positions never recorded count as 0, so the sum undercounts when rows were
                // skipped during a fast fling.
                for (int i = 0; i < firstVisibleItem; i++) {
                    top += heightMap.get(i) == null ? 0 : heightMap.get(i);
                }

                // Positions 0 and 1 recorded at 120 and 80, first visible 2 with top -30 and
                // padding 10, give 200 + 30 + 10 = 240.
                int offset = top - c.getTop() + view.getPaddingTop();
                scrollOffset = offset;
            }
        });
        listView.setAdapter(adapter);

    }

    private void sendComment() {
        String content = inputEditText.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace is rejected as well.
        if (content.isEmpty()) {
            ToastUtils.showToast(this, "发送内容不能为空");
            return;
        }

        // The server flag is inverted: anonymous sends "0" and a named comment sends "1".
        final String isshow = anonymous ? "0" : "1";
        ApiClient.getInstance().publishComment(this, contentId, replyId, parentCommentId,
                content, isshow, new JsonResponseListener<Object>(this) {

                    @Override
                    public void handleData(Object data) throws JSONException {

                        // On success the first page is reloaded and the list scrolls to the top,
                        // so the new comment is shown.
                        requestComments(contentId, null, replyId, true);

                    }

                });

        // Clearing runs as soon as the request is issued and does not wait for the response.
        inputEditText.setText("");
        replyHintView.setText("");
        // After this, the next send has no parent comment unless another reply target is chosen.
        parentCommentId = null;// reset
        initScreenWidth();

    }

    private void showInputFrame() {
        inputFrame.setVisibility(View.VISIBLE);
        DeviceUtil.showKeyboard(this);
        inputEditText.requestFocus();
    }

    private void loadComments(String id, String lastId, String replyId) {
        requestComments(id, lastId, replyId, false);
    }

    @Override
    public void onLoadMore() {

        String lastId = null;
        // comments holds only the latest loaded page, so its last element is the newest cursor.
        // With no page loaded, lastId stays null and the first page is loaded again.
        if (null != comments && !comments.isEmpty()) {
            lastId = comments.get(comments.size() - 1).getId();
        }
        loadComments(contentId, lastId, replyId);

    }

    private void requestComments(String id, final String lastId, String replyId,
                                 final boolean scroll) {
        ApiClient.getInstance().getCommentReplyList(this, id, lastId, replyId,
                new JsonResponseListener<XqsReplyDetail>(this) {

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        if (listView != null) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    }

                    @Override
                    public void handleData(XqsReplyDetail data)
                            throws JSONException {
                        if (null == data) {
                            return;
                        }

                        adapter.setReply(data);

                        // With an empty later page the reply header is still updated. The comments
                        // field, replyUid, the deleted check and the adapter's rows keep their
                        // previous values.
                        if (data.getCommentlist().isEmpty() && lastId != null) {
                            return;
                        }
                        comments = data.getCommentlist();
                        // showActionDialog compares replyUid with the current user to choose
                        // between the delete and report items.
                        replyUid = data.getReplyuserinfo().getUid();

                        // A reply marked deleted hides both input areas, so no further comments
                        // can be sent.
                        if (data.getReplyinfo().getIs_delete().equals("1")) {
                            // 该投递已被删除
                            findViewById(R.id.ll_input).setVisibility(View.GONE);
                            findViewById(R.id.ll_input_frame).setVisibility(
                                    View.GONE);
                        }

                        if (lastId == null) {
                            adapter.setComments(comments);
                        } else {
                            adapter.appendComments(comments);
                        }
                        if (scroll) {
                            listView.smoothScrollToPosition(0);
                        }
                    }

                });
    }

    @SuppressWarnings("incomplete-switch")
    public void showActionDialog(Object... var) {
        if (actionDialog == null) {
            actionDialog = new DetailMenuDialog(this);
        }

        // The reply's owner gets only the fourth flag set, and any other user gets only the third.
        if (replyUid == MyApplication.getInstance().getCurrentUser().getUid()) {
            // 主贴显示删除
            actionDialog.setItemFlags(false, false, false, true);
        } else {
            actionDialog.setItemFlags(false, false, true, false);
        }
        // var[0] names the target as "reply" or "comment", and var[1] holds the matching object.
        // Any other type leaves id at 0 and the stored targets unchanged.
        if (var.length > 0) {
            String type = (String) var[0];
            int id = 0;
            switch (type) {
                case "reply":
                    replyDetail = (XqsReplyDetail) var[1];
                    id = replyDetail.getReplyuserinfo().getUid();
                    selectedComment = null;
                    break;
                case "comment":
                    selectedComment = (CommentInfo) var[1];
                    id = selectedComment.getUid();
                    replyDetail = null;
                    break;
            }
            // When the target belongs to the current user, report is hidden and delete shown;
            // otherwise reply and report are shown.
            if (id == MyApplication.getInstance().getCurrentUser().getUid()) {
                actionDialog.setShowReport(false);
                actionDialog.setShowDelete(true);
            } else {
                actionDialog.setShowReply(true);
                actionDialog.setShowReport(true);
            }
        }
        // The callback is replaced on each open and reads replyDetail and selectedComment at tap
        // time, not at open time.
        actionDialog.setCallback(new DetailMenuDialog.MenuCallback() {
            @Override
            public void onReport(Object... var) {

                // With no selected target, the reply's author in replyUid is reported.
                int id = replyUid;
                if (replyDetail != null) {
                    id = replyDetail.getReplyinfo().getUid();
                } else if (selectedComment != null) {
                    id = selectedComment.getUserinfo().getUid();
                }

                report(id);
            }

            @Override
            public void onReply(Object... var) {
                // A nickname is used only when is_showname equals "1"; otherwise the anonymous
                // label appears in both hints.
                String anonymousNick = "匿名用户";
                if (replyDetail != null) {
                    // Overwriting replyId means later refreshes, load-more and sends all use the
                    // newly chosen reply.
                    replyId = replyDetail.getReplyinfo().getId();
                    replyToName = replyDetail.getReplyinfo().getIs_showname()
                            .equals("1") ? replyDetail.getUserinfo()
                            .getNickname() : anonymousNick;
                } else if (selectedComment != null) {
                    replyId = selectedComment.getRid();
                    parentCommentId = selectedComment.getId();
                    replyToName = selectedComment.getIs_showname().equals("1") ? selectedComment
                            .getUserinfo().getNickname() : anonymousNick;
                }

                inputEditText.setHint("回复 " + replyToName + "：");
                replyHintView.setHint("回复 " + replyToName + "：");

                showInputFrame();
            }

            @Override
            public void onDelete(Object... var) {
                if (replyDetail != null) {
                    String comId = replyDetail.getReplyinfo().getId();
                    deleteCommentById(contentId, comId);
                } else if (selectedComment != null) {
                    String replyId = selectedComment.getRid();
                    String id = selectedComment.getId();
                    deleteComment(contentId, replyId, id);
                } else {
                    // With nothing selected, the reply identified by the current replyId is
                    // deleted.
                    deleteCommentById(contentId, replyId);
                }

            }

            @Override
            public void onCancel() {
                actionDialog.dismiss();
            }

            @Override
            public void onCopy() {

            }
        });
        actionDialog.showMenu();
    }

    /**
     * Passes null as the third argument, so only the content id and the given id are sent.
     */
    private void deleteCommentById(String contentId, String commentId) {
        deleteComment(contentId, commentId, null);
    }

    private void deleteComment(String contentId, String commentId,
                               String replyId) {
        ApiClient.getInstance().deleteReply(this, contentId, commentId, replyId,
                new JsonResponseListener<Object>(this) {

                    @Override
                    public void handleData(Object data) throws JSONException {
                        Toast.makeText(currentActivity,
                                currentActivity.getString(R.string.deleted),
                                Toast.LENGTH_SHORT).show();
                        // Reads the activity fields explicitly, because the parameters and
                        // onDelete's local replyId use the same names.
                        requestComments(XqsCommentActivity.this.contentId,
                                null, XqsCommentActivity.this.replyId, false);

                    }

                });

    }

}
