/*
 * Shows the device's gallery images in a grid and lets the user tap to pick one image or several.
 * Selection state is kept on each PhotoItem, and the picked items are kept in pick order in
 * selectedImages. onViewReady reads the mode and the cap from the arguments, loads the images and
 * wires up the tap handler. getSelectedPaths then joins the picked paths, so it relies on
 * onViewReady having created the list first.
 */
package net.miravik.banxehoi.view.fragment.photo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.vo.PhotoItem;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.view.adapter.ImageGridAdapter;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class PhotoBrowserFragment extends BaseFragment {
	private GridView gridView;
	ImageGridAdapter adapter;
	ArrayList<PhotoItem> images;
	/**
	 * Cap on picks in multi-select mode; it is 0 when the argument is absent, and a negative value
	 * turns the cap off.
	 */
	int maxSelect;
	ArrayList<PhotoItem> selectedImages;
	public Constants.ImageSelectMode selectMode;
	/**
	 * Static, so one value is shared by every instance and is read each time a view becomes ready.
	 */
	public static int numColumns = 3;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_photo_browser;
	}

	@Override
	protected final String getScreenName() {
		return this.getString(R.string.photo_fragment);
	}

	@Override
	protected final void onViewReady() {
		super.onViewReady();
		gridView = findView(R.id.gvPhoto);

		if (getArguments() != null) {
			selectMode = Constants.ImageSelectMode.fromValue(getArguments().getInt(
					"IMAGE_BROWSER_SELECT_MODE"));
			maxSelect = getArguments().getInt("IMAGE_BROWSER_SELECT_NUMBER", 0);
		} else {
			selectMode = Constants.ImageSelectMode.SINGLE_SELECT;
		}
		selectedImages = new ArrayList<>();

		images = ImageUtils.getGalleryImages(getActivity());
		adapter = new ImageGridAdapter(getActivity(), images, selectMode);

		gridView.setNumColumns(numColumns);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps outside the loaded image range are ignored.
				if (position >= 0 && position < images.size()) {
					switch (selectMode) {
					case SINGLE_SELECT:
						// Single mode keeps at most one pick: the list is emptied, the tapped
						// image is toggled and every other image is deselected, so tapping the
						// picked image again leaves nothing picked.
						selectedImages.clear();
						for (int i = 0; i < images.size(); i++) {
							if (position == i) {
								if (!images.get(position).isSelected()) {
									selectedImages.add(images.get(position));
								}
								images.get(position).setIsSelected(
										!images.get(position).isSelected());
							} else {
								if (images.get(i).isSelected()) {
									images.get(i).setIsSelected(false);
									adapter.notifyDataSetChanged();
								}
								images.get(i).setIsSelected(false);
							}
						}
						break;
					case MULTI_SELECT:
						// Example with maxSelect 3 and three picks: tapping a fourth unpicked
						// image shows the limit message and returns before any state changes.
						if (!images.get(position).isSelected()
								&& selectedImages != null
								&& maxSelect >= 0
								&& selectedImages.size() >= maxSelect) {
							showMessage(String.format(
									getString(R.string.error_max_photo_),
									maxSelect));
							return;
						}
						if (!images.get(position).isSelected()) {
							images.get(position).setIsSelected(true);
							selectedImages.add(images.get(position));
							// The index is the 1-based pick order; for example, the second pick
							// gets 2.
							images.get(position).setIndex(
									selectedImages.size());

						} else {
							images.get(position).setIsSelected(false);
							selectedImages.remove(images.get(position));
							// shift the selection order of images picked after the removed one
							final int index = images.get(position).getIndex();
							for (int i = 0; i < images.size(); i++) {
								if (images.get(i).getIndex() > index) {
									images.get(i)
											.setIndex(
													images.get(i).getIndex() - 1);
									adapter.notifyDataSetChanged();
								}
							}
						}
						break;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public final String getSelectedPaths() {
		// Returns an empty string when nothing is picked; otherwise the paths are joined by commas
		// with no trailing separator.
		String paths = "";
		for (int i = 0; i < selectedImages.size(); i++) {
			if (i != 0) {
				paths += ",";
			}
			paths += selectedImages.get(i).getPath();
		}
		return paths;
	}
}
