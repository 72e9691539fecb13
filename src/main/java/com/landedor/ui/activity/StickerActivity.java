/*
 * Lets the user place a text sticker on an image and export the result. onCreate loads the image
 * named by the "path" extra synchronously; if it cannot be decoded, brokenPic is set, and both the
 * add and finish actions then show a toast and stop. onAddClick turns the EditText contents into a
 * wrapped black text bitmap and hands it to the sticker view, replacing the previous one. onMore
 * shows a progress dialog and waits 1200 ms before asking the sticker view for an output file. In
 * that callback it dismisses the dialog, opens DIYResultActivity with the file path and the
 * "templateid" extra, and finishes.
 */
package com.landedor.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.BitmapTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yovenny.sticklib.StickerSeriesView;

public class StickerActivity extends BaseActivity{
    private String imagePath;
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    private StickerSeriesView stickerView;
    private com.yovenny.sticklib.b_2 stick;
    private InputMethodManager imm;
    private String templateId;
    private ProgressDialog progressDialog;
    private EditText edt;
    /**
     * Set once in onCreate when the image loader returns null; every later action checks it before
     * touching bitmap or sticker state.
     */
    private boolean brokenPic = false;

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.home_diy));
        ((TextView) findViewById(R.id.tv_more)).setText(getString(R.string.finish));
        findViewById(R.id.rl_more).setVisibility(View.VISIBLE);

        imagePath = getIntent().getStringExtra("path");
        templateId = getIntent().getStringExtra("templateid");
        edt = (EditText) findViewById(R.id.et_bottom);

        getResources().getDisplayMetrics();
        bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
        if (bitmap == null) {
            brokenPic = true;
        }

        stickerView = (StickerSeriesView) findViewById(R.id.sticker_bg);
        stickerView.b(14.0f).a(9.0f).c(150.0f).d(2.0f);

        StickerSeriesView.d listener = new StickerSeriesView.d() {
            @Override
            public void a() {
            }
        };
        stickerView.setOnStickTextDelListener(listener);
        if (!brokenPic) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            stickerView.setImageBitmap(bitmap);
            // The listener is never removed, so the view's measured size is passed on again after
            // every layout pass, not only the first.
            stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    stickerView.setBgWidthHeight(stickerView.getMeasuredWidth(), stickerView.getMeasuredHeight());
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.broken_pic), Toast.LENGTH_SHORT).show();
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the view lets the delayed export task in onMore see that the activity is gone
        // and skip its work.
        if (stickerView != null) {
            stickerView.a();
            stickerView = null;
        }
    }

    public void onAddClick(View v) {
        if (brokenPic) {
            Toast.makeText(this, getString(R.string.broken_pic), Toast.LENGTH_SHORT).show();
            return;
        }
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        String text = edt.getText().toString();
        // Empty text adds nothing and leaves the current sticker in place.
        if (text.isEmpty()) {
            return;
        }
        // The previous stick, null on the first add, is passed before a new one replaces it, so
        // this field only ever holds the latest text sticker.
        stickerView.a(stick);
        // wrapText returns the same string for the same input, so the bitmap and the stick get
        // identical wrapped text.
        Bitmap bitmap = BitmapTextUtil.createTextBitmap(this, wrapText(text),Color.BLACK);
        stick = new com.yovenny.sticklib.d(bitmap, wrapText(text));
        stickerView.setStick(stick);
    }

    public void onMore(View v){
        if (brokenPic) {
            Toast.makeText(this, getString(R.string.broken_pic), Toast.LENGTH_SHORT).show();
            return;
        }
        // A dialog that is still showing means an export is in progress, so a second tap is
        // ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        stickerView.b();
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        setupStatusBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stickerView == null) {
                    return;
                }
                // The original bitmap's pixel size is passed, not the view's on-screen size.
                stickerView.a(stickerView, bitmapWidth, bitmapHeight, new StickerSeriesView.b_2() {
                    @Override
                    public void a(String filePath) {
                        initScreenWidth();
                        startActivity(new Intent(StickerActivity.this, DIYResultActivity.class).putExtra("path", filePath).putExtra("templateid",templateId));
                        finish();
                    }
                });
            }
        }, 1200);
    }

    /**
     * Dismisses progressDialog; it must run only after setupStatusBar, because before that the
     * field is null.
     */
    public void initScreenWidth(){
        progressDialog.dismiss();
    }
    /**
     * Creates and shows a new "converting" progress dialog and stores it in progressDialog.
     */
    public void setupStatusBar(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.converting));
        progressDialog.show();
    }

    // Breaks the text into lines of about 15 half-width columns
    public String wrapText(String text) {
        // Existing newlines are dropped so that only the width count decides where lines break.
        String src = text.replace("\n", "");
        String substring = "";
        int i, lenCount = 0;
        for (i = 0; i < src.length(); i++) {
            char c = src.charAt(i);

            substring += c;
            lenCount += charWidth(c);
            // Each character adds 1 or 2, so a running count that reaches 15 always lands on
            // exactly 15 or 16. For example, 15 ASCII letters break after the 15th, while eight
            // two-column characters go 14 then 16 and break after the eighth.
            if (lenCount == 15 || lenCount == 16) {
                substring += "\n";
                lenCount = 0;
            }

        }
        // Text whose width ends exactly on a break gets a trailing newline.
        return substring;
    }

    // Half-width katakana and printable ASCII take one column, everything else two
    private int charWidth(char c) {
        // Each UTF-16 unit is measured on its own, so a character outside the Basic Multilingual
        // Plane counts as two units of width 2.
        if (0xFF61 <= c && c <= 0xFF9F) {
            return 1;
        } else if (' ' <= c && c <= '~') {
            return 1;
        } else {
            return 2;
        }
    }
}
