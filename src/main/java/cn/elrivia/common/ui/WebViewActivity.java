package cn.elrivia.common.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.elrivia.common.R;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.DpUtil;
import cn.elrivia.common.utils.LogUtils;
import cn.elrivia.common.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static cn.elrivia.common.base.Constants.COPY_PREFIX;
import static cn.elrivia.common.base.Constants.LOAD_DATA_RESULT_CODE;
import static cn.elrivia.common.base.Constants.TEL_PREFIX;
import static cn.elrivia.common.base.Constants.URL;
import static cn.elrivia.common.base.Constants.WEB_CAN_CLOSE;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private final int CHOOSE = 100;
    private final int CHOOSE_ANDROID_5 = 200;
    private ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mValueCallback2;


    /**
     * The close flag travels as a string, so only webCanClose == 1 becomes "1" and shows the close
     * button; 0 or 2 leave it hidden.
     */
    public static void forward(Context context, String url, int webCanClose, boolean addArgs) {
        LogUtils.e("url:" + url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(new BundleUtils()
                .put(URL, url)
                .put(WEB_CAN_CLOSE, webCanClose + "")
                .put("addArgs", addArgs)
                .bundle());
        context.startActivity(intent);
    }

    public static void forward(Context context, String url) {
        forward(context, url, 0, false);
    }

    @Override
    protected int getLayout() {
        return R.layout.common_activity_webview;
    }

    /**
     * A URL containing any entry hides the top bar; with the list empty, the loop in init hides
     * nothing.
     */
    List<String> hidePages = Arrays.asList();

    @Override
    protected void init() {
        String url = getIntent().getStringExtra(URL);
        boolean canClose = "1".equals(getIntent().getStringExtra(WEB_CAN_CLOSE));
        getIntent().getBooleanExtra("addArgs", false);

        for (String s : hidePages) {
            if (url.contains(s)) {
                View topBar = findViewById(R.id.fl_top);
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                }
                break;
            }
        }

        LogUtils.e("H5--->" + url);
        LinearLayout rootView = findViewById(R.id.rootView);
        // Built in code and added to rootView; onDestroy later removes it from that parent before
        // destroying it.
        mWebView = new WebView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = DpUtil.dp2px(1);
        mWebView.setLayoutParams(params);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rootView.addView(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("shouldOverrideUrlLoading   H5-------->" + url);
                // These schemes go to whatever app handles them through ACTION_VIEW; if none does,
                // the exception is ignored and the link is still consumed.
                if (url.startsWith("shopeeid://") || url.startsWith("market://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                } else if (url.startsWith("market://")) {

                    return true;
                } else if (url.startsWith(COPY_PREFIX)) {
                    String content = url.substring(COPY_PREFIX.length());
                    if (!TextUtils.isEmpty(content)) {
                        copy(content);
                    }
                } else if (url.startsWith(TEL_PREFIX)) {
                    String content = url.substring(TEL_PREFIX.length());
                    if (!TextUtils.isEmpty(content)) {
                        callPhone(content);
                    }
                } else {
                    // Every other link loads in this WebView; returning true keeps the WebView
                    // from also handling the original navigation.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String pattern = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
                // A page with no title leaves the title bar empty, as an address does.
                boolean isSite = view.getTitle() == null || Pattern.matches(pattern, view.getTitle());
                if (!isSite) {
                    setTitleText(view.getTitle());
                } else {
                    setTitleText("");
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Saved for onActivityResult, which answers both picked and cancelled results;
                // returning true commits to calling this callback.
                mValueCallback2 = valueCallback;
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, CHOOSE_ANDROID_5);
                return true;
            }


        });
        mWebView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // Third-party cookies and the mixed-content mode are only available from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        }

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置是否支持js脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false); //不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);//不使用内置缩放控件
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        //设置是否支持js脚本
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content instead of blocking all
            // of it.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //为js请求Android方法提供接口的原生方式
        mWebView.addJavascriptInterface(new JsInteration(), "android");
        mWebView.loadUrl(url);
        // The close button appears only when the caller passed 1 as webCanClose, and it goes
        // through finish like the back key.
        if (canClose) {
            findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Null-safe check used by onBackPressed; it returns false before init has created the WebView.
     */
    protected boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Finish pages close the activity even when they have history, so back does not step into
        // the pages that led to them.
        if (isNeedExitActivity()) {
            finish();
        } else {
            if (canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    // 认证完成等页面按返回直接关闭
    private boolean isNeedExitActivity() {
        if (mWebView != null) {
            String url = mWebView.getUrl();
            // A match is a substring test on the current URL, e.g. any URL containing
            // "Appapi/Auth/succ" counts.
            if (!TextUtils.isEmpty(url) && (
                    url.contains("g=Appapi&m=Auth&a=success")
                            || url.contains("g=Appapi&m=Family&a=home")
                            || url.contains("Appapi/Auth/succ")
            )) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's file input gets the picked file, or null when the choice is cancelled.
        if (requestCode == CHOOSE_ANDROID_5 && mValueCallback2 != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            mValueCallback2.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared after use so the same callback is not answered a second time.
            mValueCallback2 = null;
        }
    }

    /**
     * Exposed to page script as window.android, so calling window.android.back() from the page
     * closes this activity.
     */
    public class JsInteration {
        @JavascriptInterface
        public void back() {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Detached from rootView first, so the WebView is no longer in the view tree when
            // destroy runs.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Only callers that put needLoad=true in the Intent get LOAD_DATA_RESULT_CODE; forward
        // never sets it, so those screens finish without setting a result. The back key, the close
        // button and back() all pass through here.
        if (getIntent().getBooleanExtra("needLoad", false)) {
            setResult(LOAD_DATA_RESULT_CODE);
        }
        super.finish();
    }

    private void copy(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current clipboard contents with a plain-text clip labelled "text", then
        // shows a toast.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtil.show("复制成功");
    }

    private void callPhone(String content) {
        // ACTION_DIAL only fills in the number, so the user still presses call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + content));
        startActivity(phoneIntent);
    }
}
