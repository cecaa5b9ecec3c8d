/*
 * onViewReady binds four views of the article detail layout, hides its source line and asks the
 * API for the promotion. The success callback fills the views, and only then registers the code
 * view as clickable. Until the data arrives, a tap on the code does nothing. onClick then hands on
 * whatever text the code view holds.
 */
package net.miravik.banxehoi.view.fragments.promotion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.StringIdWrapper;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.PromotionCodeResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Shows one promotion by the id passed under the "ID" argument, in the article detail layout: the
 * title, the validity dates, the code and the HTML description. A tap on the code opens
 * PromotionCodeFragment with the code under "CODE".
 */
public class PromotionDetailFragment extends BaseFragment implements View.OnClickListener {

    TextView titleView;

    TextView dateView;

    TextView codeView;

    WebView descriptionView;

    @Override
    protected final String getScreenName() {
        return getString(R.string.promotion);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_article_detail;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        titleView = findView(R.id.tvTitle);
        dateView = findView(R.id.tvDate);
        // This layout's short-content view carries the promotion code.
        codeView = findView(R.id.tvShortContent);
        descriptionView = findView(R.id.wvContent);
        // The article layout has a news-source line that a promotion has no use for.
        findView(R.id.tvSourceNews).setVisibility(View.GONE);
        Bundle args = getArguments();
        // Without arguments no request is made and the views keep their layout contents.
        if (args != null) {
            // A bundle without "ID" yields a null id, which is still sent.
            StringIdWrapper request = new StringIdWrapper(args.getString("ID"));
            ApiClient.getInstance().api.getDetailPromotion(request, new ProgressCallback(getMainActivity()) {
                @Override
                public final void success(BaseResponse baseResponse) {
                    DataResponse response = (DataResponse) baseResponse;
                    // A null response leaves promotion null, so the views keep their layout
                    // contents.
                    PromotionCodeResponse promotion = response == null ? null : CarDataCache.getDetailPromotion(response.getData());
                    if (promotion != null && isAdded()) {
                        titleView.setText(promotion.getTitle());
                        // Start and end are shown as given, joined as "start - end".
                        dateView.setText(promotion.getStartDate() + " - " + promotion.getEndDate());
                        codeView.setText(promotion.getCode());
                        // Registered here rather than in onViewReady, so an empty code is never
                        // forwarded.
                        codeView.setOnClickListener(PromotionDetailFragment.this);
                        StringHelper.setupHtmlWebView(getMainActivity(), descriptionView, promotion.getDescription(), "white", "black");
                    }
                }

                @Override
                public final void failure() {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // Forwards the loaded code, since the view shows it only after a successful load.
        args.putString("CODE", codeView.getText().toString());
        openScreen(PromotionCodeFragment.class, args);
    }
}
