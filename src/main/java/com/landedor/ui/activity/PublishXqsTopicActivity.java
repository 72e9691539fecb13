/*
 * Lets the user pick a topic, then publishes a post whose title, body items and anonymity flag
 * come as Intent extras from the previous screen. onCreate sets up the title bar and topic list
 * and loads topics from ApiClient into TopicAdapter; the title bar's right action runs submitPost.
 * A one-item post made only of text is published directly. Otherwise the text items are joined and
 * checked for bad words, and on success publishWithImages shows a blocking dialog and hands a
 * PublishDataInfoEntity to PublishUploader, whose callback in publishListener closes the screen.
 * Both publish paths return result code 2 and set MainActivity.lastTabIndex before finishing.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.TopicAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.EditData;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.model.TopicEntity;
import com.landedor.ui.util.PublishSubmitter;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.view.NormalTitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.ToastUtils;

public class PublishXqsTopicActivity extends BaseActivity
{
    private RecyclerView topicList;

    private TopicAdapter adapter;

    private NormalTitleLayout titleLayout;

    private LoadingDialog loadingDialog;

    /**
     * Replaces the adapter's topics when the list arrives; a null list returns early and leaves
     * the adapter as it was.
     */
    private void fetchTopics()
    {
        ApiClient.getInstance().getTopicList(this, new JsonResponseListener<List<TopicEntity>>(this)
        {
            @Override
            public void handleData(List<TopicEntity> topicEntities)
            {
                if (topicEntities == null)
                {
                    return;
                }
                adapter.loadTopics(topicEntities);
            }
        });
    }

    private void initTitleLayout()
    {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        // The right title action submits the post; the left one closes the screen without
        // publishing.
        titleLayout.setListener(new TitleClickListener()
        {
            @Override
            public void onRightClick(View view)
            {
                submitPost();
            }

            @Override
            public void onLeftClick(View view)
            {
                finish();
            }
        });
    }

    private void initViews()
    {
        initTitleLayout();
        topicList = findViewById(R.id.rv_topic);
        adapter = new TopicAdapter(this);
        topicList.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(PublishXqsTopicActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(llm);
    }

    /**
     * Reads the selected topic id from the adapter and the post pieces from the launching Intent.
     * In each EditData, type 0 marks a text item and any other type is treated as an image with a
     * path. An empty topic id stops with a toast asking the user to choose a topic. A null or
     * empty item list stops with a toast asking the user to go back and write the body.
     */
    private void submitPost()
    {
        String tag = adapter.getSelectedTopicId();
        List<EditData> list = (List<EditData>) getIntent().getSerializableExtra("data");
        String title = getIntent().getStringExtra("title");
        // The flag is sent as the string "0" when anonymous and "1" otherwise, here and in
        // publishWithImages through setContent.
        boolean isAnonymous = getIntent().getBooleanExtra("anonymous", false);
        if (tag.isEmpty())
        {
            Toast.makeText(this, "请选择话题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list != null && !list.isEmpty())
        {
            // Clears the draft stored under "savedContent" in the "mcc" preferences before any
            // request is sent, so the draft is gone even if publishing later fails.
            SharedPreferences sp = getSharedPreferences("mcc", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("savedContent", "");
            editor.apply();

            // On this branch a request is made only when the single item is text (type 0).
            if (list.size() == 1)
            {
                // 纯文本
                if (list.get(0).getType() == 0)
                {
                    ApiClient.getInstance().publishPost(this, title, list.get(0).getContent(), tag, isAnonymous
                            ? "0" : "1", new JsonResponseListener<Map<String, String>>(this)
                    {
                        @Override
                        public void handleData(Map<String, String> data) throws JSONException
                        {
                            // Result code 2 tells the caller that a post went out; this text-only
                            // path sets lastTabIndex to 2, while the image path in publishListener
                            // sets it to 1.
                            setResult(2, new Intent());
                            MainActivity.lastTabIndex = 2;
                            finish();
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String
                                responseString, Throwable throwable)
                        {
                            super.handleFailure(statusCode, headers, responseString, throwable);
                        }
                    });
                }
            }
            else
            {
                // Joins only the text items, in order and with no separator. For example, text
                // "a", an image, then text "b" give "ab", which is sent with the title to
                // checkBadWords.
                String content = "";
                for (EditData editData : list)
                {
                    if (editData.getType() != 0)
                    {
                        continue;
                    }
                    content += editData.getContent();
                }

                ApiClient.getInstance().checkBadWords(this, title, content, new JsonResponseListener<Object>
                        (this)
                {
                    @Override
                    public void handleData(Object data) throws JSONException
                    {
                        // The background-upload toast and the upload itself start only after the
                        // word check succeeds.
                        ToastUtils.showToast(PublishXqsTopicActivity.this, "您的帖子含有图片，正在后台上传中，上传完成后才能成功发布，请耐心等候片刻");
                        publishWithImages(title, tag, isAnonymous, list);
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable)
                    {
                        super.handleFailure(statusCode, headers, responseString, throwable);
                    }
                });

            }
        }
        else
        {
            Toast.makeText(this, "请返回并填写正文", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses one dialog instance. Back and outside touches can't cancel it, so the screen stays
     * blocked until publishListener or onDestroy dismisses it.
     */
    private void showUploadingDialog()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(PublishXqsTopicActivity.this);
        }
        loadingDialog.setMessage("正在上传中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_xqs_topic);
        initViews();
        fetchTopics();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the dialog if it was ever created, so it does not outlive the activity's window.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * PublishUploader reports here when it finishes. loadingDialog is already set at that point,
     * because publishWithImages calls showUploadingDialog before starting the uploader. The dialog
     * closes and the screen finishes with code 2 whatever the success flag is.
     */
    private PublishSubmitter.PublishResultListener publishListener = new PublishSubmitter.PublishResultListener()
    {
        @Override
        public void onResult(boolean success)
        {
            loadingDialog.dismiss();
            setResult(2, new Intent());
            MainActivity.lastTabIndex = 1;
            finish();
        }
    };


    /**
     * 当要发布的星球说，有图片的时候，提交帖子的逻辑
     */
    private void publishWithImages(String title, String tag, boolean isAnonymous, List<EditData> list)
    {
        // The blocking dialog is shown before the entity is built.
        showUploadingDialog();
        List<EditPicDataImgInfo> pics = new ArrayList<>();
        // Each non-text item becomes an EditPicDataImgInfo built from its path with 2 as the
        // second argument. Text items are skipped here and travel in the full list passed to
        // setXqscontent.
        for (EditData editData : list)
        {

            if (editData.getType() == 0)
            {
                // 内容已经放在了 EditData 中了
                continue;
            }

            EditPicDataImgInfo upImg = new EditPicDataImgInfo(editData.getPath(),
                    2);
            pics.add(upImg);
        }

        // The entity is built and the upload started only when the application instance and a
        // current user both exist.
        if (MyApplication.getInstance() != null && MyApplication.getInstance()
                .getCurrentUser() != null)
        {
            // The entity carries the picture list, the full item list, the topic and the title;
            // setContent holds the anonymity flag, not the body text.
            PublishDataInfoEntity entity = new PublishDataInfoEntity("xqspost",
                    pics);
            entity.setXqscontent(list);
            // 是否匿名
            entity.setContent(isAnonymous ? "0" : "1");
            entity.setTag(tag);
            entity.setTitle(title);

            PublishUploader uploader = new PublishUploader(PublishXqsTopicActivity.this, entity, publishListener);
            uploader.start();
        }
    }
}
