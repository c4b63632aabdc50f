/*
 * Hosts an H5 game in a full-screen WebView from the com.tencent.smtt SDK, which initWebView
 * creates during onCreate before any page loads. onCreate takes the page address from
 * StatConfig.gamePageUrl and sets screen orientation from its screen_orient query parameter. It
 * then either loads the page by GET with an added isclient flag or POSTs the intent's POSTDATA.
 * Page JavaScript reaches native code through JsBridge, which passes login and register events to
 * UserActionManager on the UI thread. JsBridge also keeps an account pair in PreferenceStore,
 * mirrored to FileStore through getSavedValue. onNewIntent reuses the same WebView for a new URL,
 * and onDestroy destroys it.
 */
package com.ixrilio.h5game.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.UserActionManager;
import com.ixrilio.h5game.interfaces.JSUserInteface;
import com.ixrilio.h5game.util.FileStore;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.util.PreferenceStore;
import com.ixrilio.h5game.util.StringUtils;
import com.ixrilio.h5game.util.UrlLauncher;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last back press seen by handleBackPress. Its start value of 0
     * means the first press always shows the toast, since the current time minus 0 is far above
     * 2000.
     */
    private long lastBackTime = 0;
    /**
     * Body from the POSTDATA extra; when it is non-empty, onCreate POSTs the page instead of
     * loading it by GET.
     */
    private String postData;
    private WebView webView;
    private String url;
    private String title;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted through it
     * run where the WebView may be touched.
     */
    Handler handler = new Handler();
    /**
     * Same object as this, set in onCreate so JsBridge and its Runnables can reach the activity;
     * it is null before onCreate.
     */
    private Activity activity;

    /**
     * WebView
     * Load new url 
     *
     * @param url url
     */
    public void loadUrl(final String url) {
        // Posting moves the load onto the main thread, so loadUrl may be called from any thread;
        // webView must already exist when the Runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError("H5GameActivity  onCreate=");
        // Set before initWebView attaches the WebView, so the window is hardware accelerated when
        // the WebView is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        activity  = this;

        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        // The address comes from StatConfig.gamePageUrl and not from the intent; onNewIntent, by
        // contrast, reads a URL extra.
        url = StatConfig.gamePageUrl;
        postData = intent.getStringExtra("POSTDATA");
        // Must run before the loadUrl or postUrl calls below, because it creates webView.
        initWebView();


        // Example: a page URL ending in ?screen_orient=1 gives landscape, any other value such as
        // 0 gives portrait, and an absent parameter leaves the orientation unchanged.
        String screen_orient = Uri.parse(url).getQueryParameter("screen_orient");
        Logger.logError("screen_orient "+screen_orient);
        if(screen_orient !=null){
            if(screen_orient.equals("1")){
                //H5游戏设置为横屏
                Logger.logError("设置info_landscape");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                //H5游戏设置为竖屏
                Logger.logError("设置info_portrait");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (StringUtils.isEmpty(postData)) {
            String newurl = url+"&isclient=1";
            Logger.logError("添加参数后="+newurl);
            webView.loadUrl(newurl);
        } else {
            // The POST goes to the plain url, without the isclient parameter, and carries the
            // bytes of postData as its body.
            webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logError("===onResume=====url = "+url);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logError("===onRestart=====url = "+url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logError("===onPause=====url = "+url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logError("===onDestroy=====url = "+url);
        // Destroys the WebView after the activity's own teardown; nothing touches webView after
        // this.
        webView.destroy();
    }

    /**
     * JS Interface,Show to page keyword <code>shoumeng_h5app</code> Bridge for
     * JSBridge,Used to call JS interface
     */
    private class JsBridge implements JSUserInteface {

        /**
         * A logout call from the page has no native effect.
         */
        @Override
        @android.webkit.JavascriptInterface
        public void logout() {
        }

        @Override
        @android.webkit.JavascriptInterface
        public void login(String username) {
            Logger.logError("交互调用-登录  username = "+username);
            // Bridge calls arrive off the UI thread, so reporting is posted to it: the login is
            // reported first, then user info tagged "2" for the same name.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    UserActionManager.getInstance(activity).reportLogin(username);
                    UserActionManager.getInstance(activity).reportUserInfo("2",username);
                }
            });



        }

        @Override
        @android.webkit.JavascriptInterface
        public void register(String username) {
            Logger.logError("交互调用-注册 username = "+username);
            // Same flow as login, but it registers the account and tags the user info "3".
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    UserActionManager.getInstance(activity).registerAccount(username);
                    UserActionManager.getInstance(activity).reportUserInfo("3",username);
                }
            });



        }

        /**
         * Returns a JSON string holding h5_userAccount and h5_userPassWord, for example
         * {"h5_userAccount":"a","h5_userPassWord":"p"}. Each value is read through getSavedValue,
         * so a value missing from preferences is restored from its file backup.
         */
        @Override
        @android.webkit.JavascriptInterface
        public String checkAccount() {
            JSONObject obj = new JSONObject();
            Logger.logError("checkAccount obj:");

            String h5_userAccount = getSavedValue(activity,"h5_userAccount");
            String h5_userPassWord = getSavedValue(activity,"h5_userPassWord");

            try {
                obj.put("h5_userAccount", h5_userAccount);
                obj.put("h5_userPassWord", h5_userPassWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.logError("checkAccount obj:");
            return obj.toString();
        }

        /**
         * Expects a JSON object string with both keys. Preferences are written first, then files
         * named after each key, which getSavedValue falls back on. If the text is not JSON, or a
         * key is missing, the JSONException is caught after any earlier writes, so the stores may
         * hold only part of the pair.
         */
        @Override
        @android.webkit.JavascriptInterface
        public void saveAccount(String account) {
            Logger.logError("saveAccount obj:");
            try {
                JSONObject obj = new JSONObject(account);
                PreferenceStore.create(activity).putString("h5_userAccount",obj.getString("h5_userAccount"));
                PreferenceStore.create(activity).putString("h5_userPassWord", obj.getString("h5_userPassWord"));
                //同时在文件里做备份
                FileStore.writeToFile(activity, obj.getString("h5_userAccount"), "h5_userAccount");
                FileStore.writeToFile(activity,obj.getString("h5_userPassWord"), "h5_userPassWord");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        @android.webkit.JavascriptInterface
        public String getDeviceCode() {
            // Returns the start_device_id preference, or "" when it is unset.
            return PreferenceStore.create(activity).getString("start_device_id", "");
        }
    }

    /**
     * Builds the WebView, makes it the whole content view, registers JsBridge and sets the clients
     * and settings; onCreate calls it once.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView = new WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.clearHistory();
        // Page scripts reach JsBridge under the global name shoumeng_h5app, for example
        // shoumeng_h5app.checkAccount().
        webView.addJavascriptInterface(new JsBridge(), "shoumeng_h5app");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("shouldOverrideUrlLoading  url = "+url);
                // UrlLauncher.openUrl decides each navigation: true stops the WebView from loading
                // the URL, false lets it load in place.
                return UrlLauncher.openUrl(H5GameActivity.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
        // webSetting初始化
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network rather than from its
        // HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);// 支持缩放
        webSetting.setBuiltInZoomControls(true);// 设置出现缩放工具
        webSetting.setDisplayZoomControls(false); // 不显示webview缩放按钮

        webSetting.setAppCacheEnabled(true);
        // App cache files go to a private app directory; getDir("cache") creates it as app_cache
        // if it is absent.
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        // On API 16 and above the same flag is set again by reflection on the runtime class of the
        // settings object; any failure to find or call the method is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), true);
                }
            } catch (Exception e) {
            }
        }


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Every database quota request gets a fixed 5 MiB (5 * 1024 * 1024 = 5,242,880
                // bytes), whatever estimatedSize says.
                quotaUpdater.updateQuota(5 * 1024 * 1024);
            }
        });
        webView.requestFocus();
    }

    /**
     * Reads key from preferences. If that value is empty, it falls back to the file backup and
     * copies a non-empty result back into preferences; otherwise it rewrites the file backup from
     * preferences. Each read therefore brings both stores into step. An exception is printed and
     * str is returned as it stood before the failure, so "" when nothing was read.
     */
    private static String getSavedValue(Context mContext,String key) {
        String str = "";
        Logger.logError("getSaveValue key:" + key);
        try {
            str = PreferenceStore.create(mContext).getString(key, "");
            if(StringUtils.isEmpty(str)){
                 str =  FileStore.readFromFile(mContext,key);
                if(!StringUtils.isEmpty(str)){
                    PreferenceStore.create(mContext).putString(key,str);
                }
            }else{
                //做备份
                FileStore.writeToFile(mContext,str,key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.logError("getSaveValue str:");
        }


        return str;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the game page at once.
        finish();
    }


    /**
     * Two-press exit: a press more than 2000 ms after the last recorded one shows a toast and
     * records its time, and a press within 2000 ms finishes. Presses at t=10000 and t=11500 exit
     * (1500 ≤ 2000); presses at 10000 and 12500 only toast twice.
     */
    public void handleBackPress() {
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast.makeText(getBaseContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces title, postData and url with the new intent's extras, clears history and loads
        // URL by GET. Unlike onCreate, it sets no orientation, adds no isclient parameter and
        // sends no POST body.
        super.onNewIntent(intent);
        title = intent.getStringExtra("TITLE");
        postData = intent.getStringExtra("POSTDATA");
        url = intent.getStringExtra("URL");
        webView.clearHistory();
        Logger.logError("===onNewIntent=====url = "+url);
        webView.loadUrl(url);
    }
}
