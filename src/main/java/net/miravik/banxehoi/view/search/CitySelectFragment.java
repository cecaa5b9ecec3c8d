/*
 * Shows the cached cities as a list, checks the city whose id arrived in the arguments, and lets
 * the user pick or clear one. A tap changes selectedCityId, markSelectedCity then re-syncs every
 * row's checked flag and the chosen name, and the screen goes back. refresh packs the chosen id
 * and name, along with the view type it was given, into the bundle field.
 */
package net.miravik.banxehoi.view.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.view.adapter.CityAdapter;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class CitySelectFragment extends BaseFragment {

    @Override
    protected final String getScreenName() {
        return getString(R.string.province_fragment);
    }

    private ListView listView;
    CityAdapter adapter;
    ArrayList<City> cities;
    /**
     * -1 means no city is chosen, and markSelectedCity then shows the nationwide label as the
     * name.
     */
    long selectedCityId;
    String selectedCityName;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_searching_option;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        listView = findView(R.id.lsvOptions);

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
                // The -1 default is the same no-city value that markSelectedCity treats as
                // nationwide.
                selectedCityId = getArguments().getInt("SEARCHING_OPTION_ID_SELECTED", -1);

                // A fresh list, indexed by position both by the adapter and by the click handler
                // below.
                cities = new ArrayList<>();
                cities.addAll(CarDataCache.getCityVos());

                if (cities != null) {
                    adapter = new CityAdapter(getActivity(), cities, selectedCityId);
                    listView.setAdapter(adapter);
                    markSelectedCity();
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long viewType) {
                // Ignore positions that fall outside the list.
                if (cities == null || position < 0 || cities.size() <= position)
                    return;

                // tapping the checked city clears the selection
                if (cities.get(position).isChecked()) {
                    selectedCityId = -1;
                } else {
                    // Id and name both come from the adapter at the same position, so they
                    // describe the same row.
                    selectedCityId = adapter.getItemId(position);
                    selectedCityName = adapter.getCity(position).getCityName();
                }

                // Re-mark before leaving so the checked flags and selectedCityName agree with the
                // new id.
                markSelectedCity();
                goBack();
            }
        });
    }

    /**
     * Sets each city's checked flag to whether its id equals selectedCityId, and takes the name
     * from any match. For example, with id 5 only the city with id 5 is checked and its name is
     * kept. With -1 and no city carrying that id, every row is unchecked and the name stays the
     * nationwide label.
     */
    private void markSelectedCity() {

        if (selectedCityId == -1) {
            selectedCityName = getString(R.string.nationally);
        }

        if (cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getCityId() == selectedCityId) {
                    cities.get(i).setChecked(true);
                    selectedCityName = cities.get(i).getCityName();
                } else {
                    cities.get(i).setChecked(false);
                }
            }
            // The adapter is built together with the list in onViewReady, so it exists whenever
            // cities does.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refresh() {
        // Result for the caller: the view type is passed through unchanged, and the id is stored
        // as a string.
        Bundle data = new Bundle();
        data.putInt("SEARCHING_OPTION_VIEW_TYPE", getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"));
        data.putString("SEARCHING_OPTION_ID_SELECTED", String.valueOf(selectedCityId));
        data.putString("SEARCHING_OPTION_NAME_SELECTED", selectedCityName);

        bundle = data;
    }

}
