package life.knowledge4.videotrimmer.g;

import android.net.Uri;

/**
 * Stand-in for the k4l video trimmer's trim listener (obfuscated published name `g.d`, the
 * OnTrimVideoListener), with the members the app implements: a(Uri) gets the trimmed file,
 * b() is told the trim started, e() that the user cancelled, onError(String) that it failed.
 */
public interface d {
    void a(Uri uri);

    void b();

    void e();

    void onError(String message);
}
