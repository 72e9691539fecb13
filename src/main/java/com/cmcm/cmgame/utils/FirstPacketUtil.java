/*
 * Serves a game's web assets from a locally unpacked zip, so a WebView can load them without the
 * network. load splits the game URL into a base, a game id and a version. When no cached copy of
 * that version exists, it downloads and unzips the matching resource zip, then loads the page on
 * the main thread. shouldIntercept is then called for each request and maps it to a file under the
 * first directory. firstPacketReady gates all interception. It is cleared when parsing, the
 * download or the unzip fails, and after more than ten misses.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.cmcm.cmgame.download.DownloadManager2;
import com.cmcm.cmgame.logging.GameLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

public class FirstPacketUtil
{
    public static boolean firstPacketEnabled = false;
    // Request URLs served from fixed local file names
    static HashMap<String, String> urlFileMap = new HashMap<String, String>()
    {
        {
            // Lookups use exact string matches, so a query string on these URLs bypasses the map.
            // These files are read from the top of the first directory, not from a game subfolder.
            put("https://superman.cmcm.com/cmplaysdk/loader.js", "loader.js");
            put("https://superman.cmcm.com/cmplaysdk2/loader.js", "loader2.js");
            put("https://superman.cmcm.com/cmplaysdk/cm/cmplay.2e834.js", "cmplay.2e834.js");
            put("https://superman.cmcm.com/cmplaysdk2/cm/cmplay.2e834.js", "cmplay.2e834_2.js");
        }
    };
    private String baseUrl;
    private String currentUrl;
    private String dataDir;
    /**
     * This is boxed and stays null until load or download assigns it. openCachedStream and
     * shouldIntercept unbox it, so they must run after one of those.
     */
    private Boolean firstPacketReady;
    private String firstZipUrl;
    private String firstDir;
    private String gameId;
    /**
     * Counts requests under baseUrl that had no local file since the last load; once it passes
     * ten, interception stops.
     */
    private int interceptMisses = 0;
    private Boolean loaded;
    private Handler mainHandler;
    private String version;
    private GameWebView webView;
    private String zipFileName = "";

    public FirstPacketUtil(Context context)
    {
        this.dataDir = context.getApplicationInfo().dataDir;
        this.firstDir = (this.dataDir + "/first");
        this.loaded = false;
        // The stored preference fpack is ANDed with FeatureFlags.isEnabled, so both must be true.
        firstPacketEnabled = PrefUtil.get("", "fpack", Boolean.valueOf(false), Boolean.TYPE).booleanValue();
        firstPacketEnabled = (firstPacketEnabled & FeatureFlags.isEnabled());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Scans first/<gameId> for an entry named exactly as the version. Every other entry is
     * deleted, so older versions are pruned as a side effect.
     */
    private boolean hasCachedZip()
    {
        boolean hasCache = false;
        List<File> files = FileUtil.listFiles(this.firstDir + "/" + this.gameId);
        if (files != null)
        {
            for (int i = 0; i < files.size(); i++)
            {
                File cacheFile = (File)files.get(i);
                if (cacheFile.getName().equals(this.version))
                {
                    GameLog.debug("gamesdk_first_packet", " haveFirstZip: " + this.zipFileName + " exist");
                    hasCache = true;
                }
                else
                {
                    FileUtil.deleteFile(cacheFile);
                }
            }
        }
        GameLog.debug("gamesdk_first_packet", " not haveFirstZip: " + this.zipFileName);
        return hasCache;
    }

    private boolean parseUrl(String url)
    {
        boolean flag = false;
        if (url == null) {
            return flag;
        }
        String[] parts = url.split("/");
        if (parts.length > 5) {
            try
            {
                this.baseUrl = (parts[0] + "//" + parts[2] + "/" + parts[3]);
                this.gameId = parts[4];
                this.version = parts[5];
                this.zipFileName = ("resource_" + this.gameId + "_" + this.version + ".zip");
                this.firstZipUrl = (url.substring(0, 1 + url.lastIndexOf("/")) + this.zipFileName);
                GameLog.debug("gamesdk_first_packet", "mFirstZipFileUrl = " + this.firstZipUrl);
                GameLog.debug("gamesdk_first_packet", "mVersion:" + this.version);
                flag = true;
            }
            catch (Exception e)
            {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Tries two lookups: an exact match in urlFileMap, then any URL under baseUrl, with its query
     * removed. Returns null when interception is off, nothing matches or the file is missing, and
     * otherwise hands back an open stream.
     */
    public FileInputStream openCachedStream(String url)
    {
        if (!this.firstPacketReady) {
            return null;
        }
        try
        {
            if ((urlFileMap != null) && (urlFileMap.containsKey(url)))
            {
                try
                {
                    String path = this.firstDir + "/" + (String)urlFileMap.get(url);
                    File mappedFile = new File(path);
                    if (mappedFile.exists())
                    {
                        GameLog.debug("gamesdk_first_packet", mappedFile.getAbsolutePath() + " exit");
                        return new FileInputStream(mappedFile);
                    }
                    GameLog.error("gamesdk_first_packet", mappedFile.getAbsolutePath() + " not exit");
                    return null;
                }
                catch (Exception e)
                {
                    GameLog.error("gamesdk_first_packet", "shouldInterceptRequest: " + e.getMessage());
                }
            }
            if (url.startsWith(this.baseUrl) && (this.firstDir != null))
            {
                String cleanUrl = url;
                // Cuts from the last question mark, so .../a.js?v=1 becomes .../a.js.
                if (url.contains("?")) {
                    cleanUrl = url.substring(0, url.lastIndexOf("?"));
                }
                try
                {
                    String path = cleanUrl.replace(this.baseUrl, this.firstDir);
                    File localFile = new File(path);
                    if (localFile.exists())
                    {
                        GameLog.debug("gamesdk_first_packet", localFile.getAbsolutePath() + " exist");
                        return new FileInputStream(localFile);
                    }
                    this.interceptMisses = (1 + this.interceptMisses);
                    // The eleventh miss turns interception off until the next load.
                    if (this.interceptMisses > 10) {
                        this.firstPacketReady = Boolean.valueOf(false);
                    }
                    GameLog.error("gamesdk_first_packet", localFile.getAbsolutePath() + " not exist");
                    return null;
                }
                catch (Exception e)
                {
                    GameLog.error("gamesdk_first_packet", "shouldInterceptRequest: " + e.getMessage());
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            GameLog.warn("gamesdk_first_packet", "getInterceptResponse: ", e);
        }
        return null;
    }

    public void load(String url, GameWebView gameWebView)
    {
        GameLog.debug("gamesdk_first_packet", "url: " + this.currentUrl);
        this.currentUrl = url;
        this.webView = gameWebView;
        // Resets the per-page state. At this point firstPacketReady only reflects whether the URL
        // had the expected shape.
        this.interceptMisses = 0;
        this.firstPacketReady = Boolean.valueOf(parseUrl(this.currentUrl));
        this.loaded = Boolean.valueOf(true);
        // On the download path the page loads later, from the download callback. With a cached
        // version or an unparsable URL the page loads at once.
        if ((this.firstPacketReady.booleanValue()) && (!hasCachedZip())) {
            download(this.currentUrl);
        } else {
            this.webView.loadUrl(url);
        }
    }

    public WebResourceResponse shouldIntercept(String url)
    {
        if (!this.firstPacketReady) {
            return null;
        }
        try
        {
            // The type is picked by suffix only. A URL with a query, such as a.js?v=1, does not
            // end in .js and gets *.
            String mimeType = "*";
            if (url.endsWith(".html")) {
                mimeType = "text/html";
            } else if (url.endsWith(".js")) {
                mimeType = "application/javascript";
            } else if (url.endsWith(".css")) {
                mimeType = "text/css";
            } else if (url.endsWith(".png")) {
                mimeType = "image/png";
            } else if (url.endsWith(".jpg")) {
                mimeType = "image/jpeg";
            }
            // The response declares the utf-8 charset for every type, images included.
            FileInputStream stream = openCachedStream(url);
            if (stream != null)
            {
                return new WebResourceResponse(mimeType, "utf-8", stream);
            }
        }
        catch (Exception e)
        {
            GameLog.warn("gamesdk_first_packet", "getInterceptResponse: ", e);
        }
        return null;
    }

    public boolean isLoaded()
    {
        return this.loaded.booleanValue();
    }

    public void download(final String url)
    {
        // When called directly, this parses the URL if load did not. Without a successfully parsed
        // URL, firstZipUrl is null and nothing is downloaded.
        if (!this.firstPacketReady.booleanValue()) {
            this.firstPacketReady = Boolean.valueOf(parseUrl(url));
        }
        if ((this.firstZipUrl == null) || (this.zipFileName.equals(""))) {
            return;
        }
        // The zip is saved into dataDir; the first directory is emptied and refilled only after a
        // successful download.
        final long startTime = System.currentTimeMillis();
        DownloadManager2.getInstance().download(this.firstZipUrl, this.dataDir, this.zipFileName, new DownloadManager2.DownloadListener()
        {
            @Override
            public void onDownloaded(File file)
            {
                // Clears everything unpacked before, for all games, so only the latest download is
                // served.
                FileUtil.clearDir(FirstPacketUtil.this.firstDir);
                try
                {
                    ZipUtil.unzip(file.getAbsolutePath(), FirstPacketUtil.this.firstDir);
                    FirstPacketUtil.this.firstPacketReady = Boolean.valueOf(true);
                    // The zip is deleted only after a successful unzip; on failure it stays in
                    // dataDir.
                    FileUtil.deleteFile(file);
                    GameLog.debug("gamesdk_first_packet", "download and unzip onSuccess: time=" + (System.currentTimeMillis() - startTime));
                }
                catch (Exception e)
                {
                    FirstPacketUtil.this.firstPacketReady = Boolean.valueOf(false);
                    GameLog.error("gamesdk_first_packet", e.getMessage());
                }
                finally
                {
                    // In both outcomes, currentUrl is reloaded on the main thread, so the page
                    // opens either from the unpacked files or from the network.
                    if ((FirstPacketUtil.this.webView != null) && (FirstPacketUtil.this.mainHandler != null)) {
                        FirstPacketUtil.this.mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FirstPacketUtil.this.webView.loadUrl(FirstPacketUtil.this.currentUrl);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDownloadFailed(Exception e)
            {
                GameLog.error("gamesdk_first_packet", "onDownloadFailed: " + FirstPacketUtil.this.firstZipUrl + " not found");
                // The page still loads, now straight from the network because interception is off.
                FirstPacketUtil.this.firstPacketReady = Boolean.valueOf(false);
                if ((FirstPacketUtil.this.webView != null) && (FirstPacketUtil.this.mainHandler != null)) {
                    FirstPacketUtil.this.mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FirstPacketUtil.this.webView.loadUrl(FirstPacketUtil.this.currentUrl);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress) {}
        });
    }
}
