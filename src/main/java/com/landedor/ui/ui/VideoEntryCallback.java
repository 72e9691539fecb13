package com.landedor.ui.ui;

import android.content.Context;
import android.content.Intent;

import com.landedor.ui.activity.ChooseVideoActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.api.JsonResponseListener;

import org.apache.http.Header;

/**
 * PublishButtonUI's video button: with the video privilege the video picker opens, without it the
 * page to apply for it (as in PublishButtonUINew).
 */
class VideoEntryCallback extends JsonResponseListener<String> {
    private final Context context;

    VideoEntryCallback(PublishButtonUI ui, Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void handleData(String data) {
        context.startActivity(new Intent(context, ChooseVideoActivity.class));
    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
        super.handleFailure(statusCode, headers, message, throwable);
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("url", "http://api.app.example/h5/applypublishvideo.php"));
    }
}
