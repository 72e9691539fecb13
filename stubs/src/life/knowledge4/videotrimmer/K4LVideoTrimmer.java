/*
 * Shows the video's file name and length with cancel and save buttons. On save it tells the
 * listener through b(), then on a worker thread hands the listener either the untouched source or
 * a copy cut to the first setMaxDuration seconds, so those results arrive off the UI thread.
 * Unlike the library's trimmer, this stub has no video preview or range bar, so the user cannot
 * choose where the kept part starts or ends: it always starts at zero.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;

import life.knowledge4.videotrimmer.g.d;

/**
 * Stand-in for the k4l video trimmer view (life.knowledge4:k4l-video-trimmer, not served), a small
 * working replacement with the members the app calls. It shows the video's name and length with
 * a cancel and a save button. Save keeps the first setMaxDuration seconds: a video no longer than
 * that is handed on as it is, a longer one is copied cut to that length into the destination
 * folder (MediaExtractor/MediaMuxer, no re-encoding). a() releases the view (destroy).
 */
public class K4LVideoTrimmer extends FrameLayout {
    private d listener;
    private int maxDuration = 0;
    private String destinationPath;
    private Uri source;
    private final TextView infoView;
    private Thread worker;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        infoView = new TextView(context);
        infoView.setGravity(Gravity.CENTER);
        column.addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.e();
                }
            }
        });
        Button save = new Button(context);
        save.setText("保存");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Longest kept length in seconds. */
    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    public void setOnTrimVideoListener(d listener) {
        this.listener = listener;
    }

    public void setDestinationPath(String path) {
        this.destinationPath = path;
    }

    public void setVideoURI(Uri uri) {
        this.source = uri;
        long duration = durationMs(uri.getPath());
        infoView.setText(new File(uri.getPath()).getName() + "  " + duration / 1000 + "s");
    }

    /** destroy(): stops a running copy. */
    public void a() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        listener = null;
    }

    private void save() {
        if (source == null || listener == null) {
            return;
        }
        final d target = listener;
        target.b();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = source.getPath();
                long duration = durationMs(path);
                if (maxDuration <= 0 || duration <= maxDuration * 1000L) {
                    target.a(Uri.fromFile(new File(path)));
                    return;
                }
                try {
                    File dir = new File(destinationPath);
                    dir.mkdirs();
                    File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
                    cut(path, out.getPath(), maxDuration * 1000000L);
                    target.a(Uri.fromFile(out));
                } catch (Exception e) {
                    target.onError(String.valueOf(e.getMessage()));
                }
            }
        });
        worker.start();
    }

    private static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies every track's samples up to endUs into a new MP4 file. */
    private static void cut(String in, String out, long endUs) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in);
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] targets = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                targets[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(targets[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
