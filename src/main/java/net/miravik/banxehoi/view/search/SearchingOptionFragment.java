/*
 * Lets the user pick values for one spec type, such as colors, cylinders, fuel type, doors, seats
 * or drive train. The view type in the arguments picks the option list from CarDataCache. The
 * checked flags are cleared and then set from the comma-separated ids passed in. Taps toggle the
 * options; in single-choice mode a tap unchecks all the others and applies the selection at once.
 * applySelection collects the checked options into comma-joined ids and names, stores them in the
 * fragment's bundle field and goes back.
 */
package net.miravik.banxehoi.view.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.view.adapter.SpecsOptionAdapter;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class SearchingOptionFragment extends BaseFragment {

    private ListView optionList;

    /**
     * Options for the requested spec type. Their checked flags hold the current selection.
     */
    TypedItemList<ListItem> options;

    SpecsOptionAdapter adapter;

    /**
     * Names of the checked options. applySelection rebuilds it as a comma-separated string.
     */
    private String selectedNames;

    private ArrayList<Integer> selectedIds;

    boolean singleChoice;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_searching_option;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.specs_option_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        optionList = findView(R.id.lsvOptions);

        selectedIds = new ArrayList<Integer>();

        if (getArguments() != null && getArguments().containsKey("SEARCHING_OPTION_VIEW_TYPE")) {
            // Both color types use the same color list.
            switch (Constants.SpecsType.fromValue(getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"))) {

                case COLOR_INDOOR:
                    options = CarDataCache.getColorVos();
                    break;

                case COLOR_OUTDOOR:
                    options = CarDataCache.getColorVos();
                    break;

                case CYLINDER:
                    options = CarDataCache.getCylinderVos();
                    break;

                case FUEL_TYPE:
                    options = CarDataCache.getFuelTypeVos();
                    break;

                case NUM_OF_DOOR:
                    options = CarDataCache.getNumOfDoorVos();
                    break;

                case NUM_OF_SEAT:
                    options = CarDataCache.getNumOfSeatVos();
                    break;

                case DRIVER_TRAIN:
                    options = CarDataCache.getListDriverTrain();
                    break;
            }

            // reset
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setChecked(false);
            }

            // The preselected ids arrive as a string and are parsed into integers. Each id checks
            // the first option with that value and is added to selectedIds; ids with no matching
            // option are skipped.
            Integer[] selectedArr = StringHelper.parseIntegerList(getArguments().getString("SEARCHING_OPTION_ID_SELECTED"));
            selectedNames = "";
            for (int i = 0; i < selectedArr.length; i++) {
                for (int n = 0; n < options.size(); n++) {
                    if (selectedArr[i] == options.get(n).getValue()) {
                        options.get(n).setChecked(true);
                        selectedIds.add(selectedArr[i]);
                        selectedNames += options.get(n).getText();
                        if (i != selectedIds.size() - 1) {
                            selectedNames += ", ";
                        }
                        break;
                    }
                }
            }

            adapter = new SpecsOptionAdapter(getActivity(), options);
            optionList.setAdapter(adapter);

            singleChoice = getArguments().getBoolean("IS_SINGLE_CHOICE");
            // In single-choice mode the main activity's more button is hidden, because a tap
            // applies the selection at once.
            if (singleChoice) {
                getMainActivity().hideMoreButton();
            }

        }

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // A tap toggles the option. In single-choice mode, checking one unchecks all the
                // others, and unchecking leaves nothing checked.
                if (options.get(position).isChecked()) {
                    options.get(position).setChecked(false);
                } else {
                    options.get(position).setChecked(true);
                    if (singleChoice) {
                        for (int n = 0; n < options.size(); n++) {
                            if (n == position) {
                                continue;
                            }
                            options.get(n).setChecked(false);
                        }
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Single-choice mode applies the selection and goes back on every tap, including
                // one that unchecks.
                if (singleChoice) {
                    applySelection();
                }
            }
        });


    }

    public final void applySelection() {
        // Does nothing once the fragment is no longer added, since getArguments and navigation
        // need it attached.
        if (!isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"));
        selectedNames = "";
        selectedIds.clear();
        // With no options the method returns before setting the result or going back.
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isChecked()) {
                selectedNames += options.get(i).getText() + ", ";
                selectedIds.add((int) options.get(i).getValue());
            }

        }
        // Each name is followed by ", ", so the last two characters are cut. For example, "A, B, "
        // becomes "A, B", and an empty string stays empty.
        if (selectedNames.length() > 2) {
            selectedNames = selectedNames.substring(0, selectedNames.length() - 2);
        }

        // The ids go out as one comma-joined string and the names as the trimmed text, next to the
        // unchanged view type.
        bundle.putString("SEARCHING_OPTION_ID_SELECTED", StringHelper.joinIntegersWithComma(selectedIds));
        bundle.putString("SEARCHING_OPTION_NAME_SELECTED", selectedNames);
        this.bundle = bundle;
        goBack();
    }

}
