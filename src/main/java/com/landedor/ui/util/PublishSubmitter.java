/*
 * Sends a publish entity whose media is already uploaded to the server, using the API call that
 * matches its sucai type, and then reports the result. submit picks one branch from the type
 * string. In each network branch, a successful response passes its "id" value to finish, and a
 * failure passes false and an empty id. The "diy" type makes no request and finishes at once.
 * finish opens a detail screen after a success (except for "diy") and then notifies the listener.
 * A null entity, or a type that matches no branch, returns without ever calling the listener.
 */
package com.landedor.ui.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landedor.ui.R;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.EditData;
import com.landedor.ui.model.PublishDataInfoEntity;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Built for one entity and one listener. Each instance is meant for a single submit, since
 * PublishUploader creates a new one each time the entity is finished.
 */
public class PublishSubmitter {
	private Context context;
	private PublishDataInfoEntity entity;
	private PublishResultListener listener;
	
	public PublishSubmitter(Context context, PublishDataInfoEntity entity, PublishResultListener listener){
		this.context = context;
		this.entity = entity;
		this.listener = listener;
	}
	
	public void submit() {
		if (entity == null) {
			return;
		}
		if ("touxiang".equals(entity.getSucaiType())) {
			ApiClient.getInstance().postTouxiang(context, entity.getTag(), entity.getTitle(), entity.getOssFilePath(), new JsonResponseListener<Map<String, String>>(context) {

				@Override
				public void handleData(Map<String, String> data) throws JSONException {
					// The server's new id is read from the "id" key of the response map; finish
					// uses it to open the detail screen.
					PublishSubmitter.this.finish(true, data.get("id"));
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
					// The base listener's failure handling runs first, then the listener is told
					// the publish failed; the empty id is never used because finish only opens a
					// screen on success.
					super.handleFailure(statusCode, headers, response, error);
					PublishSubmitter.this.finish(false, "");
				}
			});
		} else if ("qianming".equals(entity.getSucaiType())) {
			ApiClient.getInstance().postQianming(context, entity.getTag(), entity.getContent(), entity.getContent_ql(), entity.getOssFilePath(),
					new JsonResponseListener<Map<String, String>>(context) {

						@Override
						public void handleData(Map<String, String> data) throws JSONException {
							PublishSubmitter.this.finish(true, data.get("id"));
						}

						@Override
						public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
							super.handleFailure(statusCode, headers, response, error);
							PublishSubmitter.this.finish(false, "");
						}
					});
		} else if ("biaoqing".equals(entity.getSucaiType())) {
			ApiClient.getInstance().postBiaoqingItem(context, entity.getTag(), entity.getTitle(), entity.getOssFilePath(),
					new JsonResponseListener<Map<String, String>>(context) {

						@Override
						public void handleData(Map<String, String> data) throws JSONException {
							PublishSubmitter.this.finish(true, data.get("id"));
						}

						@Override
						public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
							super.handleFailure(statusCode, headers, response, error);
							PublishSubmitter.this.finish(false, "");
						}
					});
		} else if ("bizhi".equals(entity.getSucaiType())) {
			ApiClient.getInstance().postBizhi(context, entity.getTag(), entity.getTitle(), entity.getOssFilePath(), new JsonResponseListener<Map<String, String>>(context) {

				@Override
				public void handleData(Map<String, String> data) throws JSONException {
					PublishSubmitter.this.finish(true, data.get("id"));
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
					super.handleFailure(statusCode, headers, response, error);
					PublishSubmitter.this.finish(false, "");
				}
			});
		} else if ("diy".equals(entity.getSucaiType())) {
			// The uploaded path is broadcast in-process on action "on_path" under extra "path_s".
			// finish(true, "") then skips the detail screen because finish excludes "diy".
			Intent intent = new Intent("on_path");
			intent.putExtra("path_s", entity.getOssFilePath());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			finish(true, "");
		} else if("smallvideo".equals(entity.getSucaiType())){
			// For smallvideo, PublishUploader leaves ossFilePath as "videoKey,coverKey", so
			// paths[0] is the .mp4 key and paths[1] is the .jpg cover key.
			String[] paths=entity.getOssFilePath().split(",");
			ApiClient.getInstance().postSmallVideo(context, entity.getTag(), entity.getTitle(), paths[0], paths[1], entity.getVideoInfoEntity().getHeight(), entity.getVideoInfoEntity().getWidth(), entity.getVideoInfoEntity().getDuration(),entity.getVideoInfoEntity().getSize(),new JsonResponseListener<Map<String, String>>(context) {

				@Override
				public void handleData(Map<String, String> data) throws JSONException {
					// The hint toast appears before the detail screen opens and the listener is
					// notified.
					Toast.makeText(PublishSubmitter.this.context, PublishSubmitter.this.context.getString(R.string.publish_video_hint_2), Toast.LENGTH_SHORT).show();
					PublishSubmitter.this.finish(true, data.get("id"));
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
					super.handleFailure(statusCode, headers, response, error);
					PublishSubmitter.this.finish(false, "");
				}
			});
		} else if("xqspost".equals(entity.getSucaiType())){
			// The image keys are comma separated in upload order, so the n-th non-text item takes
			// paths[n].
			String[] paths=entity.getOssFilePath().split(",");
			List<EditData> lists=entity.getXqscontent();
			int count=0;
			String content="";
			// text parts are kept, image parts are replaced by their uploaded paths in order
			for (int i = 0; i < lists.size(); i++) {
				// For example, items [text "a", image, text "b", image] with keys "k1,k2" produce
				// "a##@k1@##b##@k2@##".
				if(lists.get(i).getType()==0){
					content+=lists.get(i).getContent();
				}else{
					content+="##@"+paths[count]+"@##";
					count++;
				}
			}
			// The assembled content goes in the second text slot; entity.getContent() is passed
			// separately after the tag.
			ApiClient.getInstance().publishPost(context, entity.getTitle(),  content, entity.getTag(), entity.getContent(), new JsonResponseListener<Map<String, String>>(context) {

				@Override
				public void handleData(Map<String, String> data) throws JSONException {
					Toast.makeText(PublishSubmitter.this.context, PublishSubmitter.this.context.getString(R.string.publish_xqs_hint), Toast.LENGTH_SHORT).show();
					PublishSubmitter.this.finish(true, data.get("id"));
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
					super.handleFailure(statusCode, headers, response, error);
					PublishSubmitter.this.finish(false, "");
				}
			});
		} else if("voice".equals(entity.getSucaiType())){
			// Only the voice type sends its recorded duration, read from the voice info entity.
			ApiClient.getInstance().postVoice(context, entity.getTag(), entity.getContent(), entity.getOssFilePath(), entity.getVoiceInfoEntity().getDuration(),new JsonResponseListener<Map<String, String>>(context) {

				@Override
				public void handleData(Map<String, String> data) throws JSONException {
					PublishSubmitter.this.finish(true, data.get("id"));
				}

				@Override
				public void handleFailure(int statusCode, Header[] headers, String response, Throwable error) {
					super.handleFailure(statusCode, headers, response, error);
					PublishSubmitter.this.finish(false, "");
				}
			});
		}
	}
	
	/**
	 * Called from the response handlers and directly from the "diy" branch. A successful "xqspost"
	 * opens XqsDetailActivity with the id, and any other successful type except "diy" opens
	 * SucaiDetailActivity with its type and id.
	 */
	public void finish(boolean success, String sucaiId) {
		if (success && !"diy".equals(entity.getSucaiType())) {
			if("xqspost".equals(entity.getSucaiType())){
				XqsDetailActivity.start(context, sucaiId);
			}else{
				SucaiDetailActivity.start(context, entity.getSucaiType(), sucaiId);
			}
		}
		// Reached on every success and failure, so the listener gets exactly one result per
		// finished request.
		listener.onResult(success);
	}
	
	/**
	 * Receives true when the publish succeeded and false when an upload or request failed.
	 */
	public interface PublishResultListener{
		public void onResult(boolean result);
	}
}
