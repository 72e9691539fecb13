/*
 * Shows a root comment followed by its replies, and lets the user page through the replies and
 * post a new reply. onCreate binds the views, then initScreenWidth reads the root comment from the
 * intent, puts it first in the adapter and starts the first load. Pull-to-refresh and the
 * scroll-end check both go through loadComments. With a null flag it replaces the list; otherwise
 * it appends the page after the nextFlag cursor kept from the previous response. The loading flag,
 * set in loadMore and cleared in dismissLoading, stops loadMore from starting a second page
 * request while one is pending. setReplyTarget stores the comment being answered, and sendComment
 * uses it once, falling back to the root comment.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.CommentAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.CommentListWrap;
import com.landedor.ui.ui.KeyboardRelativeLayout;
import com.landedor.ui.view.NormalTitleLayout;

import java.util.List;

import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;

/**
 * 评论回复列表
 */
public class MoreCommentActivity extends BaseActivity implements View.OnClickListener
{
    private NormalTitleLayout titleLayout;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private CommentAdapter commentAdapter;
    private SwipeRefreshLayout refreshLayout;

    private boolean loading = false;
    /**
     * Paging cursor: the listflag of the last reply in the most recent non-empty response. It is
     * null until the first page arrives, and loadComments treats null as a full reload.
     */
    private String nextFlag = null;
    private boolean isKeyboardShown;
    private int screenHeight;

    private KeyboardRelativeLayout rootLayout;
    private EditText commentInput;

    /**
     * Comment whose replies are listed. It is read from the intent extra and placed as the first
     * row of the adapter list.
     */
    private CommentFlagInfo rootComment;

    private View inputView;

    /**
     * Reply chosen through setReplyTarget; null means the next send answers the root comment.
     */
    private CommentFlagInfo replyTarget;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_more_comment);

        // 初始化视图（RecyclerView等控制）
        bindViews ();
        initScreenWidth ();
    }

    private void bindViews ()
    {
        titleLayout = (NormalTitleLayout) findViewById (R.id.title);
        refreshLayout = (SwipeRefreshLayout) findViewById (R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById (R.id.recyclerview);

        rootLayout = (KeyboardRelativeLayout) findViewById (R.id.rl_root);
        commentInput = (EditText) findViewById (R.id.et_chat);
        inputView = findViewById (R.id.rl_input);
    }


    /**
     * 初始化视图控制
     */
    private void initScreenWidth() {
        setupStatusBPar();

        // The next lines read the reply count and the author nickname from this extra, so the
        // intent must carry it.
        rootComment = (CommentFlagInfo) getIntent().getSerializableExtra("intent_comment");
        titleLayout.setTitleText(rootComment.getReplycount() + "条回复");
        commentInput.setHint("回复 " + rootComment.getCommentinfo().getUserinfo().getNickname());

        commentAdapter = new CommentAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);

        // The root comment is shown before any reply arrives, so the list has a row while the
        // first request runs.
        commentAdapter.getComments().add(rootComment);
        commentAdapter.notifyDataSetChanged();

        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null flag means reload from the start, replacing the current replies.
                loadComments(null);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Page only when scrolling has stopped, the last row is visible and the first row
                // is not. A list short enough to show row 0 and the last row together never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == recyclerView.getAdapter().getItemCount() &&  (firstVisibleItem != 0)) {
                    // Also requires the input bar's top to sit below 90% of screenHeight; with a
                    // screenHeight of 2000, for example, the top must exceed 1800.
                    if ((inputView.getTop() > (double) screenHeight * 0.9)) {
                        loadMore ();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 初次加载评论
        loadComments(null);
    }


    /**
     * 设置监听
     */
    private void setupStatusBPar () {
        // 标题
        titleLayout.setListener (new TitleClickListener ()
        {
            @Override
            public void onBackClick (View view)
            {
                // 点击返回
                finish ();
            }
        });

        findViewById(R.id.tv_send_msg).setOnClickListener (this);

        rootLayout.setOnKeyboardStateChangedListener (new KeyboardRelativeLayout.OnKeyboardStateChangedListener ()
        {
            @Override
            public void onStateChanged (int state)
            {
                // State -3 marks the keyboard as shown and -2 as hidden; any other value leaves
                // isKeyboardShown unchanged.
                if (state == -3)
                {
                    isKeyboardShown = true;
                }
                else if (state == -2)
                {
                    isKeyboardShown = false;
                }
            }
        });

        View.OnTouchListener listener = new View.OnTouchListener ()
        {
            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                // Returning false lets the RecyclerView still handle the touch, so scrolling keeps
                // working while the keyboard is dismissed.
                DeviceUtil.hideKeyboard (currentActivity);
                return false;
            }
        };

        recyclerView.setOnTouchListener (listener);

    }

    private void loadMore ()
    {
        // Skips the call if a page request is already pending; dismissLoading clears the flag.
        if (loading)
        {
            return;
        }
        else
        {
            loading = true;
        }
        commentAdapter.setLoadingVisible (true);
        commentAdapter.notifyDataSetChanged();

        loadComments (nextFlag);
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId ())
        {
            case R.id.returnhome_img:
                finish ();
                break;

            case R.id.tv_send_msg:
                String text = commentInput.getText ().toString ().trim ();
                // Flattens the text to one line: newlines become spaces and runs of two or more
                // spaces collapse to one, so "a\n\n  b" becomes "a b".
                text = text.replaceAll ("\n"," ");
                text = text.replaceAll (" {2,}", " ");
                // The input is cleared before the empty check, so whitespace-only text is
                // discarded and only the toast appears.
                commentInput.setText ("");
                if (!TextUtils.isEmpty (text))
                    sendComment (text);
                else
                    Toast.makeText (currentActivity, R.string.hint_comment_can_not_empty, Toast.LENGTH_SHORT).show ();
                break;
        }
    }

    private void loadComments(final String from) {
        if (rootComment == null) {
            return;
        }
        // 获取回复列表
        ApiClient.getInstance ().getReplyList (currentActivity,
                rootComment.getCommentinfo ().getCommentid (),
                from, new JsonResponseListener<CommentListWrap> (currentActivity)
                {
                    @Override
                    public void dismissLoading ()
                    {
                        // Hides the loading row, stops the refresh spinner and clears the loading
                        // flag, so both refresh and paging can fire again.
                        super.dismissLoading ();
                        commentAdapter.setLoadingVisible (false);
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }

                    @Override
                    public void handleData (CommentListWrap responeModel) throws JSONException
                    {
                        if (responeModel != null)
                        {
                            // A null flag is a full reload: start over with just the root comment
                            // before adding the fetched replies.
                            if (from == null) {
                                commentAdapter.getComments ().clear ();
                                commentAdapter.getComments ().add (rootComment);
                            }

                            List<CommentFlagInfo> comments = responeModel.getCommentlist ();
                            if (comments != null && comments.size() > 0)
                            {
                                List<CommentFlagInfo> commentFlagInfos = commentAdapter.getComments();

                                // 把列表中最后一条的flag缓存到nextFlag上
                                nextFlag = comments.get (comments.size () - 1).getListflag ();
                                // removeAll then addAll drops any reply already listed (as judged
                                // by CommentFlagInfo.equals) and re-adds it at the end, so
                                // overlapping pages don't show the same reply twice.
                                commentFlagInfos.removeAll (comments);
                                commentFlagInfos.addAll (comments);
                            }

                            // Runs even when the page is empty, so a reload that returns nothing
                            // still shows the cleared list.
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Stores the comment the next send should answer and shows its hint, then opens the keyboard
     * and focuses the input.
     */
    public void setReplyTarget (CommentFlagInfo replyTarget, String hint) {
        this.replyTarget = replyTarget;

        commentInput.setHint (hint);

        DeviceUtil.showKeyboard (this);
        commentInput.requestFocus();
    }

    public void sendComment(final String content) {
        if (rootComment == null) {
            return;
        }
        // The target is used once: it is read here, then cleared, and the hint is reset to the
        // root author. Later sends go to the root unless a new target is set.
        CommentFlagInfo target = this.replyTarget;
        this.replyTarget = null;
        commentInput.setHint("回复 " + rootComment.getCommentinfo().getUserinfo().getNickname());

        if (target == null) {
            target = rootComment;
        }
        String toid = target.getCommentinfo().getCommentid ();

        ApiClient.getInstance ().addComment (currentActivity,
                rootComment.getCommentinfo ().getSucaitype (),
                rootComment.getCommentinfo ().getSucaiid (),
                content,toid,new JsonResponseListener<CommentFlagInfo> (currentActivity)
                {
                    @Override
                    public void handleData (CommentFlagInfo responeModel) throws JSONException
                    {
                        // On success, the local reply count and the title go up by one and the
                        // returned reply is appended, without reloading the list.
                        rootComment.setReplycount(rootComment.getReplycount() + 1);
                        titleLayout.setTitleText(rootComment.getReplycount() + "条回复");
                        commentAdapter.getComments ().add (responeModel);
                        commentAdapter.notifyDataSetChanged();

                        // Scrolls to the last position so the new reply is visible.
                        recyclerView.scrollToPosition (commentAdapter.getItemCount () - 1);
                    }
                });
    }
}
