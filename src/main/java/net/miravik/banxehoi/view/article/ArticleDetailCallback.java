/*
 * Fills ArticleDetailFragment's views from the article-detail reply. The response data is turned
 * into a NewsArticle2 by CarDataCache. Its title, display date, short summary, HTML body and
 * source line are then written into the fields the fragment bound in onViewReady. A failed call
 * leaves the screen unchanged.
 */
package net.miravik.banxehoi.view.article;

import android.view.View;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.NewsArticle2;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ArticleDetailCallback extends ProgressCallback {

    final ArticleDetailFragment fragment;

    ArticleDetailCallback(ArticleDetailFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse baseResponse) {
        DataResponse response = (DataResponse) baseResponse;
        // The data is parsed by CarDataCache. When it yields null, the block below is skipped and
        // the views keep their layout contents.
        NewsArticle2 article = CarDataCache.getDetailArticle(response.getData());

        // The reply can arrive after the fragment has been removed, and isAdded guards the view
        // writes and the getString call below.
        if (article != null && fragment.isAdded()) {
            fragment.titleView.setText(article.getTitle());
            fragment.dateView.setText(DateUtils.toDisplayDate(article.getPublishDate()));
            fragment.sapoView.setText(article.getSapo());
            // The body is rendered as HTML in the web view with the two colour names passed as
            // text and background settings to the helper.
            StringHelper.setupHtmlWebView(fragment.getMainActivity(), fragment.contentView2 , article.getContent(),"white","black");
            // An empty source hides the whole row. Otherwise the name is inserted into the
            // source_news format string.
            if(StringHelper.isEmptyString(article.getSourceNews())) {
                fragment.sourceView.setVisibility(View.GONE);
            }
            else {
                fragment.sourceView.setText(String.format(fragment.getString(R.string.source_news),article.getSourceNews()));
            }
        }
    }

    @Override
    public final void failure() {
    }
}
