/*
 * Shows a web page in a WebView, with the title and address taken from the "titleName" and
 * "urlString" intent extras. JavaScript is enabled, mixed content is blocked on API 21 and above,
 * and text is shrunk. A missing or empty address leaves the page blank.
 */
package com.evvevex.quke.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;

public class CommonWebViewActivity extends BusinessActivity {
    private TitleView mTitleView;
    private WebView mCommonWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);

        initView();
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("titleName");
        String urlString = intent.getStringExtra("urlString");

        mTitleView.setTitleText(titleName);
        mTitleView.setOnTitleViewClickListener(this);
        // Same view as mCommonWebView, looked up again by the same id.
        WebView myWebView = (WebView) findViewById(R.id.commonWebView);
        myWebView.requestFocus();
        myWebView.setEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Text renders at 40 percent of its default size.
        myWebView.getSettings().setTextZoom(40);
        myWebView.getSettings().setBlockNetworkImage(false);
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.setWebChromeClient(new WebChromeClient() {
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        myWebView.setWebViewClient(new WebViewClient());

        if (!StringUtils.isEmpty(urlString)) {
            myWebView.loadUrl(urlString);
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mCommonWebView = (WebView) findViewById(R.id.commonWebView);
    }
}
