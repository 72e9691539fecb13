/*
 * Loads the page given by the "url" extra into a single WebView, first copying the app's Volley
 * session cookies into the WebView cookie store when the user is initialized. onCreate runs
 * setupWebView, then the optional share button setup, then the first load, so settings, clients,
 * bridge and headers are in place before any request. Every navigation is intercepted: the custom
 * app scheme opens native screens, two payment schemes go to external apps, and any other link is
 * reloaded in place. After each page finishes, injected script hands the page HTML to the bridge,
 * which scrapes share metadata with Jsoup.
 */
package com.landedor.ui.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.VolleyCookie;
import com.landedor.ui.R;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.ui.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.NetworkUtils;
import shouji.gexing.framework.utils.DeviceUtil;

/**
 * 简单浏览器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 网页视图
     */
    private WebView webView;
    /**
     * 页面链接
     */
    private String url;
    /**
     * 页面标题
     */
    private TextView titleView;
    /**
     * Callback for the openFileChooser variants used by older WebViews; onActivityResult fills it
     * on request code 1 and clears it only on cancel.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback for onShowFileChooser; onActivityResult chooses between this and uploadMessage by
     * SDK level, not by which one was set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    
    /**
     * Set by the bridge's authSubmit; once true, Back closes the activity instead of walking
     * WebView history.
     */
    private boolean authSubmitted;
    /**
     * Share metadata scraped by showSource after each page finishes; title and description are
     * replaced every time, the image only when the page has an img element.
     */
    private String pageTitle;
    private String pageDescription;
    private String pageImage;
    
    /**
     * Sent only on loads made from shouldOverrideUrlLoading; the first load in initScreenWidth
     * goes out without these headers.
     */
    private HashMap<String,String> requestHeaders;
    
    /**
     * Read from the "isInvate" extra, spelled that way; true shows the share button.
     */
    private  boolean isInvite;
    
    /**
     * True when the launching intent has any "intent_from_where" value; leaving this screen then
     * starts MainActivity if no instance exists.
     */
    private boolean fromHome = false;
    /**
     * 同步 cookie 后加载页面链接
     */
    private void initScreenWidth(){

        // Without a url extra nothing loads and the WebView stays blank; cookies are synced before
        // loading so the first request carries the session.
        if (url != null) {
            syncCookies(this, url);
            webView.loadUrl(ServerSetting.rewrite(url));
        }
    }



    /**
     * 邀请页面显示右上角的分享按钮
     */
    private void setupStatusBar() {
    	try {
			// The try/catch swallows any failure, so a missing rightTV view just leaves the share
			// button hidden.
			isInvite=getIntent().getBooleanExtra("isInvate", false);
			if (isInvite) {
				((TextView)findViewById(R.id.rightTV)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.rightTV)).setText("");
				// Clicks go to onClick's rightTV branch, which opens the share dialog only once
				// showSource has found a title and an image.
				findViewById(R.id.rightTV).setOnClickListener(this);
			}
		} catch (Exception e) {
		}
    }
    
    // 判断是否安装了支持支付的微信
    private boolean isWeixinInstalled() {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("");
        if (msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= 0x22000001) {
            return true;
        } else {
            return false;
        }
    }
    

    // ---------------------------------------------------------------
    // 其他设置项
    // ---------------------------------------------------------------

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay enabled: onPageFinished injects script that calls the local_obj
        // bridge, and without it no share metadata is collected.
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(true);//允许访问文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // App cache is capped at 8 * 1024 * 1024 = 8 MB inside the app-private "cache" directory.
        webSettings.setAppCacheMaxSize(8* 1024 * 1024);
        String appCachePath = getApplicationContext().getDir("cache", 0) .getPath(); 
        webSettings.setAppCachePath(appCachePath);
        // The custom user agent is set on the settings only for urls containing "live"; the header
        // map below always carries it for overridden loads.
        if (url != null && url.contains("live"))
            webSettings.setUserAgentString(DeviceUtil.getUserAgent(this, AppConstants.USER_AGENT_TAG));
        requestHeaders = new HashMap<String, String>();
        requestHeaders.put("FROM", "mobile");
        requestHeaders.put("Referer", "http://live.landedor.com");
        requestHeaders.put("User-Agent", DeviceUtil.getUserAgent(this, AppConstants.USER_AGENT_TAG));
        // Cache mode is decided once here: online uses normal HTTP caching, offline prefers cached
        // copies even if stale; a later change in connectivity is not picked up.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // load online by default
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // load from cache first
        } 
        // Exposes InJavaScriptLocalObj to page scripts as window.local_obj, so any page loaded
        // here can call showSource and authSubmit.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
        	
            // Always returns true, so the WebView never navigates on its own; every link goes
            // through one of the branches below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
            	// 收Url
				Logger2.debug("shouldOverrideUrlLoading"+"--------"+url);
				// 进行处理
				if (url.startsWith("gexingwang://app.landedor.com/")){
					
					// Strips the prefix so the rest starts with the route; e.g. "personal?uid=42"
					// splits on "=" into "personal?uid" and "42", giving uid 42.
					url = url.substring("gexingwang://app.landedor.com/".length());
					if (url.startsWith("personal")) {
						String uid=url.split("=")[1];
						Intent intent = new Intent(WebViewActivity.this, com.landedor.ui.activity.MemberInfoActivity.class);
						intent.putExtra("uid",Integer.parseInt(uid));
						WebViewActivity.this.startForward(intent);
					} else if (url.startsWith("live")) {

						// Reads two parameters by position: the first value parsed as an int, the
						// second passed as a string; e.g. "live?id=7&name=x" gives 7 and "x".
						VideoPlayerActivity.openFromNotification(WebViewActivity.this,Integer.parseInt(url.split("&")[0].split("=")[1]),url.split("&")[1].split("=")[1]);
					} else if (url.startsWith("buycoin")) {
						WebViewActivity.this.startForward(new Intent(WebViewActivity.this, MyCoinActivity.class));
					} else if (url.startsWith("sucai")) {
						// Order is swapped against the live route: "sucai?a=1&b=2" calls start
						// with "2" first and "1" second.
						SucaiDetailActivity.start(WebViewActivity.this, url.split("&")[1].split("=")[1],url.split("&")[0].split("=")[1]);
					}
				}else if (url.startsWith("alipays://platformapi/startApp")){
					// If no installed activity resolves the scheme, a toast is shown and the link
					// is consumed without loading.
					if (!canResolveIntent(WebViewActivity.this,"alipays://platformapi/startApp")) {
						Toast.makeText(WebViewActivity.this, "您还没有安装支付宝客户端",Toast.LENGTH_SHORT).show();
						return true;
					}
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else if (url.startsWith("weixin://wap/pay")){
					if (!isWeixinInstalled()) {
						Toast.makeText(WebViewActivity.this, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
						return true;
					}
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else{
					// Any other link becomes the current url, which a later share uses, and is
					// reloaded with freshly synced cookies and the stored headers.
					WebViewActivity.this.url=url;
					syncCookies(WebViewActivity.this, url);
					view.loadUrl(ServerSetting.rewrite(url), requestHeaders);
				}
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完毕后，获取页面源码
                super.onPageFinished(view, url);
                 // 通过注入的js对象的方法把页面源码传回
                 view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                  "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
            
        });
        // onProgressChanged does nothing; only the title and file chooser hooks have effect.
        webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {	}

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the previous title stays shown.
                if (!TextUtils.isEmpty(title)) {
                    WebViewActivity.this.setTitle(title);
                	titleView.setText(title);
                }
            }



            // The three openFileChooser overloads carry no @Override; they match names older
            // WebView versions look up, and each stores its callback and launches request code 1.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewActivity.this.startActivityForResult( Intent.createChooser(i, "File Chooser"), 1);

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant accepts any MIME type; the other choosers restrict the picker to
                // images.
                i.setType("*/*");
                WebViewActivity.this.startActivityForResult( Intent.createChooser(i, "File Browser"), 1);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView this activity now owns the callback and must
                // deliver a value; a new call replaces the stored callback.
                uploadMessageAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewActivity.this.startActivityForResult( Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is shared by every file chooser launched above.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // No stored callback means nothing is waiting, so the result is dropped; on cancel
                // the callback gets null so the page can open the chooser again.
                if (uploadMessageAboveL == null) return;
                if (resultCode == RESULT_CANCELED && uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                    return;
                }
            } else {
                if (uploadMessage == null) return;
                if (resultCode == RESULT_CANCELED && uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    return;
                }
            }
            // With no returned intent, the callback is neither invoked nor cleared.
            if (intent == null) return;

            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
                if (result != null && result.toString().contains("content://"))
                    result = Uri.parse("file://"+ RegisterSetupActivity.getFilePath(this, result));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            } else {
                uploadMessage.onReceiveValue(result);
            }
        }
    }
    
    // ---------------------------------------------------------------
    // override methods
    // ---------------------------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_banner_html);
        titleView = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.webView);
        // Only the presence of the extra matters, not its value.
        fromHome = getIntent().getStringExtra("intent_from_where") != null;
        url = getIntent().getStringExtra("url");        
        setupWebView();
        setupStatusBar();
        // Must follow setupWebView, which installs the clients, bridge and headers the first load
        // relies on.
        initScreenWidth();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (authSubmitted){
        		finish();
        		return true;
        	}
            // Back walks WebView history first; at the first entry it follows the fromHome rule
            // below.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Launched from home with no MainActivity alive: open it and close this one;
                // otherwise default Back handling applies.
                if (fromHome && MainActivity.getInstance() == null) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }  
    
    /**
     * 已登录时把 Volley 保存的 cookie 同步到 WebView，否则清除 cookie
	 */
    static public void syncCookies(Context context,String url) {
	   // Logged-in users get every Volley cookie set for the url with a fixed parent Domain
	   // attribute, so subdomains share it; otherwise all WebView cookies are removed.
	   if (MyApplication.getInstance().userInitDone) {
		   CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			try {
				if (VolleyCookie.getCookie() != null) {
					for (int i = 0; i < VolleyCookie.getCookie().size() ; i++)
						cookieManager.setCookie(url, VolleyCookie.getCookie().get(i).toString()+"; Domain=.landedor.com; ");
			}
			} catch (Exception e) {
				// Cookie copy failures are only logged; the caller still loads the page.
				e.printStackTrace();
			}
	   }else {
		   CookieManager.getInstance().removeAllCookie();
	   }       
    }
    
    /**
     * 判断是否有已安装app可处理自定义intent url
     * @param url 自定义intent url，比如 alipays://
     */
	public boolean canResolveIntent(Context context, String url){
    	// Builds an ACTION_VIEW intent and asks PackageManager for a handling activity; null means
    	// nothing installed can open the uri.
    	Uri uri = Uri.parse(url);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	PackageManager packageManager = context.getPackageManager();
    	ComponentName componentName = intent.resolveActivity(packageManager);
    	return componentName != null;
    }
    // ---------------------------------------------------------------
    // implements OnClickListener
    // ---------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnview:
			// Behaves like Back at the first history entry, ignoring any WebView history.
			if (fromHome && MainActivity.getInstance() == null) {
				final Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.rightTV:
			// Sharing needs a scraped title and image; without both the tap does nothing.
			if (pageTitle != null&&pageImage != null) {
				int  uid = 0;
				BaseMccUser loginuser= MyApplication.getInstance().getCurrentUser();
				if (loginuser!=null) {
					uid = loginuser.getUid();
				}
				String url_this = url+"?uid="+uid;
				 // The default text is stored in the field, so it persists until the next
				 // showSource overwrites it.
				 if (pageDescription==null||pageDescription.equals("")) {
					 pageDescription = "赶快来加入我们吧！";
				} 
				new ShareDialog(this,pageTitle,url_this,pageDescription,pageImage).show();
			} 
			break;

		default:
			break;
		}
	}
	// ---------------------------------------------------------------
	// 我们通过 android提供的 addJavascriptInterface (Object ob, String name)接口，把 ob对象映射给 name，在js中就可以通过 name来直接调用 java 对象的方法了
	//---------------------------------------------------------------

	final class InJavaScriptLocalObj {
		/**
		 * Called by page JavaScript on a WebView background thread, not the main thread; it only
		 * writes the share fields.
		 */
		@JavascriptInterface
        public void showSource(String html) {
			if (html==null || "".equals(html)) {
				return;
			}
			Document doc = Jsoup.parse(html);
			if (doc==null) {
				return;
			}
			
			// Jsoup's select returns an empty Elements rather than null when nothing matches, so
			// title and description become "" for pages lacking them.
			Elements title = doc.select("title");
			if (title!=null) {
				pageTitle = title.text();
			}
			
			Elements des = doc.select("meta[name=description]");
			if (des!=null) {
				pageDescription = des.attr("content");
			}
			
			Node image = doc.select("img").first();
			if (image!=null) {
				// Takes the src attribute as written in the page, which may be relative.
				pageImage = image.attr("src");
				
			} 
        }
		
		@JavascriptInterface
        public void authSubmit() {
			// Besides changing Back behaviour, broadcasts ACTION_AUTH_SUBMIT so other components
			// can react.
			authSubmitted = true;
			sendBroadcast(new Intent(AppConstants.ACTION_AUTH_SUBMIT));
        }
	}

}
