/*
 * Shows promotion entries as rows with an image, a title and short content rendered from HTML.
 * getView reuses rows through a PromotionViewHolder kept in the view tag and loads each image
 * asynchronously. When a load completes, the image is replaced with the result of
 * ImageLoader2.processBitmap.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.CarVo;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class PromotionAdapter extends BetterArrayAdapter<CarVo> {
    private Context context;
    private ArrayList<CarVo> items;
    /**
     * Same layout given to the superclass; used when inflating a new row.
     */
    private int layoutResId;

    private static final class PromotionViewHolder {
        ImageView avatar;
        TextView title;
        TextView shortContent;

    }

    public PromotionAdapter(Context context, ArrayList<CarVo> objects) {
        super(context, R.layout.item_list_promotion, objects);
        this.context = context;
        layoutResId =  R.layout.item_list_promotion;
        items = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final PromotionViewHolder holder;
        // Child views are looked up once per inflated row and reached through the tag after that.
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutResId, parent, false);

            holder = new PromotionViewHolder();
            holder.avatar       = view.findViewById(R.id.ivAvatar);
            holder.title        = view.findViewById(R.id.tvTitle);
            holder.shortContent = view.findViewById(R.id.tvShortContent);

            view.setTag(holder);
        }
        else{
            holder = (PromotionViewHolder) view.getTag();
        }

        /** Set image */
        if (!StringHelper.isEmptyString(items.get(position).getImgLink())){
            // The holder is final so the callback can set the processed bitmap on this row's image
            // view. A null processing result leaves the loaded image in place.
            ImageLoader2.loadImageWithListener(items.get(position).getImgLink(), holder.avatar, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {}
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage != null){
                        Bitmap bitmap = ImageLoader2.processBitmap(loadedImage);
                        if(bitmap != null){
                            holder.avatar.setImageBitmap(bitmap);
                        }
                    }
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            });
        }else{
            // An empty link loads a fixed drawable URI instead of a remote image.
            ImageLoader2.loadImage("drawable://2131492984", holder.avatar);
        }
        holder.title.setText(items.get(position).getTitle());
        // Content is converted by StringHelper.toSpannedHtml, so its HTML markup is shown as
        // styled text.
        holder.shortContent.setText(StringHelper.toSpannedHtml(items.get(position).getContent()));

        return view;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, giving 0 rows.
        if(items != null){
            return items.size();
        }
        return 0;
    }
}
