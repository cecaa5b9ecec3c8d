/*
 * Binds each NewsArticle of the given list to a row of item_list_promotion, filling an image, a
 * title and the summary. getView inflates a row only when no recycled one is given, and keeps its
 * three child views in a holder stored as the view's tag, so later binds only set data. Rows are
 * read from the same list the superclass was given, so the row read at a position is the one the
 * superclass counts there.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.NewsArticle;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

/**
 * Shows news articles as an image, a title and the HTML summary (sapo). Items added later go into
 * the list given here, so positions keep matching it.
 */
public final class ArticleAdapter extends BetterArrayAdapter<NewsArticle> {
    private Context context;
    /**
     * Same list object as the one passed to the superclass, so getView reads the row the adapter
     * counts at each position.
     */
    private ArrayList<NewsArticle> items;

    /**
     * Stored in the row's tag, so findViewById runs only when a row is first inflated.
     */
    private static final class ArticleViewHolder {
        ImageView avatar;
        TextView title;
        TextView shortContent;
    }

    public ArticleAdapter(Context context, ArrayList<NewsArticle> objects) {
        super(context, R.layout.item_list_promotion, objects);
        this.context = context;
        items = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ArticleViewHolder holder;
        if (view == null) {
            // Inflating with attachToRoot false gives the row the parent's layout params and
            // leaves adding it to the list view.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_promotion, parent, false);
            holder = new ArticleViewHolder();
            holder.avatar       = view.findViewById(R.id.ivAvatar);
            holder.title        = view.findViewById(R.id.tvTitle);
            holder.shortContent = view.findViewById(R.id.tvShortContent);
            view.setTag(holder);
        } else {
            holder = (ArticleViewHolder) view.getTag();
        }

        NewsArticle article = items.get(position);
        // Articles without an image get the same placeholder as promotions.
        if (!StringHelper.isEmptyString(article.getImages())) {
            ImageLoader2.loadImage(article.getImages(), holder.avatar);
        } else {
            ImageLoader2.loadImage("drawable://2131492984", holder.avatar);
        }
        holder.title.setText(article.getTitle());
        // The sapo text is passed through StringHelper.toSpannedHtml rather than set as plain
        // text.
        holder.shortContent.setText(StringHelper.toSpannedHtml(article.getSapo()));
        return view;
    }
}
