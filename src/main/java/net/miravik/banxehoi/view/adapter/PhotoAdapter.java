/*
 * Shows a grid of photos plus an add button item; an item of type 0 is the button and any other
 * type is a photo. The list is shared with the caller and edited through addPhoto, removePhoto and
 * insertBeforeAddButton, which expect the button to be the last item. removeAddButton drops the
 * button once the photo count reaches the limit set by withLimit24 or withLimit25. Tapping a
 * photo's remove icon only reports its position to OnPhotoRemovedListener; the list changes only
 * when removePhoto is called.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.vo.PhotoVo;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class PhotoAdapter extends ArrayAdapter<PhotoVo> implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Maximum photo count, set by the factory methods to 24 or 25.
     */
    private int limit;
    public List<PhotoVo> photos;

    private OnPhotoRemovedListener listener;

    /** Interface listener for Photo Adapter */
    public interface OnPhotoRemovedListener{
        void onPhotoRemoved(int position);
    }

    /**
     * Constructor for photo adapter
     */
    private PhotoAdapter(Context context, List<PhotoVo> objects,
                         OnPhotoRemovedListener listener) {
        // Layout id 0 is passed because getView inflates its own layouts and never uses the
        // ArrayAdapter default.
        super(context, 0, objects);
        photos = objects;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Create photo adapter with limit 24 photos
     */
    public static PhotoAdapter withLimit24(Context context,
                                           List<PhotoVo> objects,
                                           OnPhotoRemovedListener listener){
        PhotoAdapter adapter = new PhotoAdapter(context, objects, listener);
        adapter.limit = 24;
        return adapter;
    }

    /**
     * Create photo adapter with limit 25 photos
     */
    public static PhotoAdapter withLimit25(Context context,
                                           List<PhotoVo> objects,
                                           OnPhotoRemovedListener listener){
        PhotoAdapter adapter = new PhotoAdapter(context, objects, listener);
        adapter.limit = 25;
        return adapter;
    }

    /**
     * Return view for item; type 0 is the add button, any other type is a photo
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated fresh on every call and the passed view is ignored, so listeners and
        // tags are set anew each time.
        if (getItemViewType(position) == 0) {
            /** Buttom Add Photo */
            view = inflater.inflate(R.layout.add_photo_salon, parent, false);
        } else {
            /** Create photo view */
            view = inflater.inflate(R.layout.item_photo_salon, parent, false);
            ImageView photoView = view.findViewById(R.id.ivSalonLogo);
            ImageView removeIcon = view.findViewById(R.id.iv_remove);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

            photoView.setOnClickListener(this);
            removeIcon.setOnClickListener(this);
            /** Make as position for id of view */
            photoView.setTag(position);
            removeIcon.setTag(position);

            /** If local photo */
            if (photos.get(position).isLocal()) {
                // Local photos load straight from their stored path. The progress bar shows while
                // loading and hides on success or failure; a cancel leaves it unchanged.
                ImageLoader2.loadImageWithListener(photos.get(position).getPath(), photoView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                });
            } else {
                if(photos.get(position).getPath() != null && photos.get(position).getPath().contains("file://")){
                    photos.get(position).setPath(photos.get(position).getPath().replace("file://", ""));
                }
                // The URL is AppSettings.resizeFolder, then the literal 300x300, then the path
                // passed through StringHelper.ensureLeadingSlash.
                ImageLoader2.loadImageWithListener(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(photos.get(position).getPath()), photoView, new SimpleImageLoadingListener() {
                    @Override
					public void onLoadingStarted(String imageUri, View view) {
            			progressBar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        			progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        			progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
                });
            }
        }
        return view;
    }

    /**
     * Two view types: the add button and a photo.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if(photos == null){
            return 0;
        }
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getType must return 0 or 1, because the adapter framework expects view types below
        // getViewTypeCount.
        return photos.get(position).getType();
    }

    /**
     * Remove add button
     * @return true if succeed, otherwise fail
     */
    public boolean removeAddButton(){
        // Example with limit 24: 24 photos plus the button make 25 items, and 25 - 1 >= 24, so the
        // trailing button is removed. With 23 photos plus the button, it stays.
        if(limit > 0 && photos != null && photos.size() - 1 >= limit
                && photos.get(photos.size() - 1).getType() == 0){
            photos.remove(photos.size() - 1);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Add additional photo
     * @param vo: PhotoVo object.
     */
    public void addPhoto(PhotoVo vo){
        if(photos != null && photos.size() > 0){
            // Inserts before the last item, which is expected to be the add button. On an empty
            // list nothing is inserted.
            photos.add(photos.size() - 1, vo);
        }
        // removeAddButton notifies by itself when it removes the button, so the list is notified
        // exactly once either way.
        if(!removeAddButton()){
            notifyDataSetChanged();
        }
    }

    /**
     * Remove id in ArrayList.
     * @param position: position of photos.
     */
    public void removePhoto(int position){
        if(photos != null && photos.size() > position){
            photos.remove(position);
            /** Insert the add button again once the count drops below the limit. */
            if(limit >= 0 && photos.size() + 1 == limit
                    && photos.get(photos.size() - 1).getType() != 0){
                // Example with limit 24: removing one of 24 photos with no button leaves 23, and
                // 23 + 1 == 24, so the button is appended at the end.
                photos.add(photos.size(), PhotoVo.defaultButtonPhotoVo());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Insert before add button.
     * @param vo: PhotoVo instance.
     */
    public void insertBeforeAddButton(PhotoVo vo){
        // Does not notify, so the caller must call notifyDataSetChanged. The list must be
        // non-empty, otherwise the index is -1 and add throws.
        photos.add(photos.size() - 1, vo);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_remove:
                // Clicks on the photo itself also arrive here but match no case.
                int position = ((Integer) v.getTag()).intValue();
                // Skips the callback when the tag points past the end of a list that has since
                // shrunk.
                if(listener != null && photos != null && photos.size() > position){
                    listener.onPhotoRemoved(position);
                }
                break;
            default:
                break;
        }
    }
}
