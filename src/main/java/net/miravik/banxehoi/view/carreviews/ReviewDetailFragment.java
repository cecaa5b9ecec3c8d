/*
 * Shows one car review inside a WebView. onViewReady finds the views and, on SDKs that pass the
 * ICS check, calls loadReviewDetails. That method picks one of two API calls from the fragment
 * arguments: a make/model/detail/year search, or a lookup by OBJECT_ID. Both success handlers turn
 * the response data into a ModelArticle through CarDataCache, set up the WebView and load the
 * article's app link. A missing article, a non-200 status or a failed call shows a dialog whose OK
 * button calls goBack. On older SDKs, onResume and onHiddenChanged reload the page in place of
 * WebView pause and resume.
 */
package net.miravik.banxehoi.view.carreviews;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarSearchRequest;
import net.miravik.banxehoi.model.request.IntIdRequest;
import net.miravik.banxehoi.model.request.CarModelSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.ModelArticle;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class ReviewDetailFragment extends BaseFragment {

    /**
     * Assigned in onViewReady, and every later lifecycle method dereferences it, so those methods
     * rely on onViewReady having run first.
     */
    WebView webView;
    ProgressBar progressBar;
    /**
     * Filled only in the OBJECT_ID branch, from the REVIEW_LIST_REQUEST argument that
     * ReviewListFragment puts next to the id when an item is tapped.
     */
    public CarSearchRequest reviewRequest;

    @Override
    protected String getScreenName() {
        return getString(R.string.car_review_details_fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_content;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        webView = findView(R.id.webView);
        progressBar = findView(R.id.progressBar);
        // Keeps the display awake while this view is on screen, so a long article can be read
        // without the screen timing out.
        webView.setKeepScreenOn(true);

        // Only newer SDKs load here. Older ones load from onResume and onHiddenChanged, which also
        // reload after the page has been cleared.
        if (AppUtils.isSdkAtLeastIceCreamSandwich())
            loadReviewDetails();

    }

    /**
     * Loads the review details from the network and shows them in the web view.
     */
    private void loadReviewDetails() {

        // Shown before any request is sent. It is hidden only from the WebChromeClient below, once
        // the page reports a progress of 0 or 100.
        progressBar.setVisibility(View.VISIBLE);

        Bundle b = getArguments();
        
        // The search branch needs all four keys and takes priority over OBJECT_ID. When neither
        // set of keys is present, no request is made.
        if (b != null && b.containsKey("MAKE_ID") && b.containsKey("MODEL_ID") && b.containsKey("MODEL_DETAIL") && b.containsKey("YEAR")) {
            int makeId = b.getInt("MAKE_ID");
            int modelId = b.getInt("MODEL_ID");
            String detail = b.getString("MODEL_DETAIL");
            int year = b.getInt("YEAR");

            CarModelSearchRequest model = new CarModelSearchRequest();
            model.setMakeID(makeId);
            model.setModelID(modelId);
            model.setModelDetail(detail);
            model.setYear(year);

            ApiClient.getInstance().api.getReviewByNews(model, new ProgressCallback(this.getMainActivity(), false) {

                @Override
                public void success(BaseResponse response) {
                    // The cast assumes this API always answers with a DataResponse. Any other
                    // subtype would throw ClassCastException here.
                    DataResponse re = (DataResponse) response;

                    // The response can arrive after the fragment has been detached. getString and
                    // getMainActivity below need an attached fragment, so the whole handler is
                    // skipped in that case.
                    if (isAdded()) {

                        ModelArticle review = CarDataCache.getCarReviewDetails(re.getData());

                        // A null article and a status other than 200 are both treated as no data.
                        // The user can only dismiss the dialog, which leaves the screen.
                        if (review == null || re.getStatus() != 200) {
                            UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), getString(R.string.data_not_found), getString(R.string.cancel), new MessageDialog.OkListener() {
                                @Override
                                public void onOk() {
                                    goBack();
                                }
                            });
                        } else {
                            String url = review.getLink4apps();

                            // JavaScript, window opening and DOM storage are switched on for the
                            // review page before it is loaded.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.getSettings().setDomStorageEnabled(true);
                            // The full address is the string returned by ConfigUtil.decryptKey(4)
                            // with the article's relative link appended after it.
                            webView.loadUrl(ConfigUtil.decryptKey(4) + url);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    AppUtils.openUrl(getMainActivity(), url);
                                    return true;
                                }
                            });

                            webView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    super.onProgressChanged(view, newProgress);

                                    // Values from 1 to 99 move the bar, for example 45 sets it to
                                    // 45. A value of 0 or 100 hides the bar.
                                    if (newProgress > 0 && newProgress < 100) {
                                        progressBar.setProgress(newProgress);
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void failure() {
                    // Same detach guard as in success: a late failure after leaving the screen
                    // shows no dialog.
                    if (!isAdded()) {
                        return;
                    }
                    UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), getString(R.string.data_not_found), getString(R.string.cancel), new MessageDialog.OkListener() {
                        @Override
                        public void onOk() {
                            goBack();
                        }
                    });
                }
            });
        } else if (b != null && b.containsKey("OBJECT_ID")) {
            // This branch is reached from a tap in ReviewListFragment, which passes the review's
            // id cast to int.
            int objectId = b.getInt("OBJECT_ID");
            reviewRequest = b.getParcelable("REVIEW_LIST_REQUEST");

            // The request wraps only the review id. The parcelled list request is kept in the
            // field and is not sent.
            IntIdRequest request = new IntIdRequest(objectId);
            ApiClient.getInstance().api.getDetailsReview(request, new ProgressCallback(this.getMainActivity(), false) {
                @Override
                public void success(BaseResponse response) {

                    DataResponse re = (DataResponse) response;

                    if (isAdded()) {

                        ModelArticle review = CarDataCache.getCarReviewDetails(re.getData());

                        // Same not-found rule as the search branch: a null article or a non-200
                        // status shows the dialog.
                        if (review == null || re.getStatus() != 200) {
                            UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), getString(R.string.data_not_found), getString(R.string.cancel), new MessageDialog.OkListener() {
                                @Override
                                public void onOk() {
                                    goBack();
                                }
                            });
                        } else {
                            String url = review.getLink4apps();

                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setLoadsImagesAutomatically(true);
                            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.getSettings().setDomStorageEnabled(true);
                            // The address is built the same way as in the search branch: the
                            // decryptKey(4) prefix followed by the relative link.
                            webView.loadUrl(ConfigUtil.decryptKey(4) + url);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    AppUtils.openUrl(getMainActivity(), url);
                                    return true;
                                }
                            });

                            webView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    super.onProgressChanged(view, newProgress);

                                    // Same progress rule as above: values from 1 to 99 update the
                                    // bar, and 0 or 100 hide it.
                                    if (newProgress > 0 && newProgress < 100) {
                                        progressBar.setProgress(newProgress);
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                }

                @Override
                public void failure() {
                    if (!isAdded()) {
                        return;
                    }
                    UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), getString(R.string.data_not_found), getString(R.string.cancel), new MessageDialog.OkListener() {
                        @Override
                        public void onOk() {
                            goBack();
                        }
                    });
                }
            });
        }
    }

    @Override
    public synchronized void refresh() {
        super.refresh();
        
        if (!AppUtils.isSdkAtLeastIceCreamSandwich())
            webView.loadUrl("");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's own work, such as animations, while the fragment is not in the
        // foreground. This happens only on SDKs that passed the ICS check.
        if (AppUtils.isSdkAtLeastIceCreamSandwich())
            webView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Newer SDKs resume the paused WebView. Older SDKs request the article again on every
        // resume, because refresh and hiding may have cleared it.
        if (AppUtils.isSdkAtLeastIceCreamSandwich())
            webView.onResume();
        else
            loadReviewDetails();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before ICS, hiding the fragment clears the page. Showing it again, or the next resume,
        // loads it again.
        if (hidden && !AppUtils.isSdkAtLeastIceCreamSandwich())
            webView.loadUrl("");
        else if (!hidden && !AppUtils.isSdkAtLeastIceCreamSandwich())
            loadReviewDetails();
    }
}
