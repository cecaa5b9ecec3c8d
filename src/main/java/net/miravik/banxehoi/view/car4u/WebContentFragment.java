/*
 * Shows the web page passed in the arguments under URL, with JavaScript and DOM storage enabled
 * and a progress bar that gives way to the web view once loading ends. The screen name comes from
 * a string resource id passed under FRAGMENT_TITLE.
 */
package net.miravik.banxehoi.view.car4u;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class WebContentFragment extends BaseFragment {

    private String title;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected final String getScreenName() {
        return title;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        webView = findView(R.id.webView);
        progressBar = findView(R.id.progressBar);
        Bundle bundle = getArguments();

        if(bundle != null) {
            String url = bundle.getString("URL");
            // getInt returns 0 when the key is absent, and the check below treats 0 as no title,
            // leaving the screen name null.
            int fragmentTitle = bundle.getInt("FRAGMENT_TITLE");

            // With an empty or missing URL the web view is left unconfigured and nothing is
            // loaded.
            if(!StringHelper.isEmptyString(url)) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // Progress values of 0 and 100 both end the loading display: the bar is
                        // hidden and the page is shown.
                        if (newProgress > 0 && newProgress < 100) {
                            progressBar.setProgress(newProgress);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            if(fragmentTitle != 0) {
                title = getString(fragmentTitle);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_web_content;
    }
}
