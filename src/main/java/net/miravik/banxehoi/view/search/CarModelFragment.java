/*
 * Lets the user pick one car model of a make, or all models, as a search option, and hands the
 * choice back through the bundle built in refresh. Models are fetched only when the arguments
 * carry SEARCHING_OPTION_ID_SELECTED, and the reply fills models and the adapter. updateSelection
 * keeps each model's checked flag, the all-row check icon and selectedName in step with
 * selectedModelId. A tap on a model or on the all row sets selectedModelId, updates the marks and
 * goes back.
 */
package net.miravik.banxehoi.view.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarModel;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.view.adapter.ModelOptionAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class CarModelFragment extends BaseFragment implements View.OnClickListener {
	ListView modelList;
	ModelOptionAdapter adapter;
	private ImageView checkIcon;
	private RelativeLayout allLayout;
	ArrayList<CarModel> models;
	/**
	 * -1 stands for all models; any other value is compared with each model's getModelID.
	 */
	int selectedModelId;
	private String selectedName;

	@Override
	protected String getScreenName() {
		return getString(R.string.car_model_fragment);
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();

		contentView = findView(R.id.v_loading);
		checkIcon = findView(R.id.ivCheck);
		allLayout = findView(R.id.layoutAll);
		modelList = findView(R.id.lsvCarModels);
		
		showContent();
		selectedName = getString(R.string.all);
		checkIcon.setVisibility(View.VISIBLE);
		if (getArguments() != null && getArguments().containsKey("SEARCHING_OPTION_ID_SELECTED")) {
			// MAKE_ID defaults to -1 when it is absent, and that value is sent as it is.
			int makeId = getArguments().getInt("MAKE_ID", -1);
			selectedModelId = getArguments().getInt("SEARCHING_OPTION_ID_SELECTED", -1);
			ApiClient.getInstance().getCarModels(makeId, new ProgressCallback(getMainActivity(), false, false) {
				@Override
				public void success(BaseResponse baseResponse) {
					DataResponse response = (DataResponse) baseResponse;
					models = CarDataCache.getCarModels(response.getData());
					// A reply can arrive after the fragment is detached, so the adapter is only
					// set up while isAdded holds; updateSelection also returns early when the
					// fragment is not added.
					if (models != null && isAdded()) {
						adapter = new ModelOptionAdapter(getMainActivity(), models);
						modelList.setAdapter(adapter);
						updateSelection();
					}
					hideContent();
				}

				@Override
				public void failure() {
					updateSelection();
					hideContent();
				}
			});
		}
		allLayout.setOnClickListener(this);
		modelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position < 0 || models.size() <= position) {
					return;
				}

				// Tapping the model that is already checked resets the choice to all; any other
				// tap takes the adapter's item id as the new model id.
				if (models.get(position).isChecked()) {
					selectedModelId = -1;
				} else {
					if (adapter != null && adapter.getCount() > position) {
						selectedModelId = (int) adapter.getItemId(position);
					}
				}

				updateSelection();
				goBack();
			}
		});
	}

	/**
	 * Marks the selected model in the list and remembers its name.
	 */
	private void updateSelection() {
		if (!isAdded()) {
			return;
		}

		if (selectedModelId == -1) {
			checkIcon.setVisibility(View.VISIBLE);
			// selectedName falls back to all only here, so an id that matches no model keeps the
			// previous name.
			selectedName = getString(R.string.all);
		} else {
			checkIcon.setVisibility(View.GONE);
		}

		if (models != null) {
			for (int i = 0; i < models.size(); i++) {
				// Only models whose ID equals selectedModelId are checked. For example, with
				// selectedModelId 12, the model with ID 12 is checked and its name becomes
				// selectedName.
				if (models.get(i).getModelID() == selectedModelId) {
					models.get(i).setChecked(true);
					selectedName = models.get(i).getModelName();
				} else {
					models.get(i).setChecked(false);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_car_model;
	}

	@Override
	public void refresh() {
		Bundle bundUpdate = new Bundle();
		bundUpdate.putInt("SEARCHING_OPTION_VIEW_TYPE",
				getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"));
		// The id is stored as a String, so the all choice goes back as "-1".
		bundUpdate.putString("SEARCHING_OPTION_ID_SELECTED", String.valueOf(selectedModelId));
		bundUpdate.putString("SEARCHING_OPTION_NAME_SELECTED", selectedName);
		// Replaces the inherited bundle field with the current view type, id and name.
		bundle = bundUpdate;
	}

	@Override
	public void onClick(View v) {
		if (v == allLayout) {
			selectedModelId = -1;
			updateSelection();
			goBack();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
