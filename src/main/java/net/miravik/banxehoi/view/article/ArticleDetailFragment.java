/*
 * Shows one article whose id arrives in the fragment arguments under "ID". onViewReady binds the
 * views and then sends the detail request. ArticleDetailCallback writes the result straight into
 * the package-private view fields, so they must be bound before the request goes out.
 */
package net.miravik.banxehoi.view.article;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.StringIdWrapper;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class ArticleDetailFragment extends BaseFragment  {

    /**
     * The view fields are package-private so ArticleDetailCallback can fill them. All are assigned
     * before the request is sent.
     */
    TextView titleView;

    TextView dateView;

    TextView sapoView;

    WebView contentView2;

    TextView sourceView;
    @Override
    protected final String getScreenName() {
        return getString(R.string.article_detail_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        titleView = findView(R.id.tvTitle);
        dateView = findView(R.id.tvDate);
        sapoView = findView(R.id.tvShortContent);
        contentView2 = findView(R.id.wvContent);
        sourceView = findView(R.id.tvSourceNews);
        Bundle args = getArguments();
        // Without arguments no request is made and the views stay as the layout defines them.
        if (args != null) {
            // The key must match the one PromotionListFragment puts when opening this screen.
            String id = args.getString("ID");
            ApiClient client = ApiClient.getInstance();
            ArticleDetailCallback callback = new ArticleDetailCallback(this, getMainActivity());
            StringIdWrapper request = new StringIdWrapper(id);
            client.api.getDetailArticle(request, callback);
        }
    }
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_article_detail;
    }


}
