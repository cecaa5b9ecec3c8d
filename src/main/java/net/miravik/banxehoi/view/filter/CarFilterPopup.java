/*
 * Shows a popup of car search filters (keyword, make, model, price range and classification) next
 * to an anchor view, and passes the choices to a listener as a new CarSearchRequest.
 * populateAndShow inflates the layout, wires the buttons, and fills them back in from the request
 * given to the constructor; the model name is fetched through ApiClient. onClick opens a list
 * dialog or a pair of price wheels for each button and stores the choice in the nullable fields
 * makeId, modelId, classificationId, minPrice and maxPrice, which the clear listeners reset. The
 * search action reads those fields and the button texts, hands a fresh request to the listener and
 * dismisses the popup.
 */
package net.miravik.banxehoi.view.filter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.model.vo.CarModel;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.wheelwidget.ArrayWheelAdapter;
import net.miravik.banxehoi.view.customviews.wheelwidget.OnWheelChangedListener;
import net.miravik.banxehoi.view.customviews.wheelwidget.WheelView;
import net.miravik.banxehoi.view.dialog.BaseDialog;

public final class CarFilterPopup extends AnchoredPopup implements View.OnClickListener {
    /**
     * Label arrays read once from resources; priceLabelToValue indexes minPriceLabels up to 12 and
     * maxPriceLabels at 11, so the arrays must be at least that long.
     */
    String[] minPriceLabels;
    String[] maxPriceLabels;
    private EditText keywordInput;
    MoreButton carBranchButton;
    MoreButton carModelButton;
    MoreButton priceButton;
    MoreButton designButton;

    /**
     * Weak references to the cached make and classification lists; once a list is collected, get()
     * returns null and the matching picker is not opened.
     */
    WeakReference<ArrayList<CarBranchListItem>> makesRef;
    WeakReference<ArrayList<CarModelItem>> classesRef;
    /**
     * A null value means the filter is unset; each one is copied as it is into the request built
     * on search.
     */
    Long minPrice, maxPrice;
    Integer makeId, modelId, classificationId;
    /**
     * Max-price labels now shown in the max wheel, and how far that list is shifted from the start
     * of maxPriceLabels; the wheel listener writes both and the OK handler adds the offset back.
     */
    String[] currentMaxPriceOptions;
    int maxPriceOffset;

    /**
     * Request whose values are shown when the popup opens; search builds a new request and does
     * not write into this one.
     */
    CarSearchRequest searchRequest;
    private BaseActivity activity;
    private ResultListener searchListener;

    /**
     * Only configures the window and loads data; the content view is created later in
     * populateAndShow.
     */
    public CarFilterPopup(BaseActivity activity, CarSearchRequest searchRequest, ResultListener searchListener) {
        super(activity);
        this.activity = activity;
        this.searchRequest = searchRequest;
        this.searchListener = searchListener;

        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        minPriceLabels = activity.getResources().getStringArray(R.array.list_min_price);
        maxPriceLabels = activity.getResources().getStringArray(R.array.list_max_price);
        makesRef = new WeakReference<>(CarDataCache.getListCarMakes());
        classesRef = new WeakReference<>(CarDataCache.getListClasses());
    }

    /**
     * Hides the soft keyboard opened for the keyword box when the user touches outside the popup.
     */
    @Override
    public final void onOutsideTouch() {
        IntentUtils.hideKeyboardFromEditText((Activity) context, keywordInput);
    }

    /**
     * Inflates a new view on each call, so every click handler and clear listener is attached
     * again and the fields are restored from searchRequest before the popup is shown.
     */
    public final void populateAndShow(View anchor) {
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_filter_car_review, null);
        keywordInput = popupView.findViewById(R.id.edtKeyword);
        carBranchButton = popupView.findViewById(R.id.btnCarBranch);
        carBranchButton.setOnClickListener(this);
        carModelButton = popupView.findViewById(R.id.btnCarModel);
        carModelButton.setOnClickListener(this);
        priceButton = popupView.findViewById(R.id.btnPrice);
        priceButton.setOnClickListener(this);
        designButton = popupView.findViewById(R.id.btnDesign);
        designButton.setOnClickListener(this);
        popupView.findViewById(R.id.tvSearch).setOnClickListener(this);
        IntentUtils.setupHideKeyboardForEditText((Activity) context, popupView.findViewById(R.id.layoutRoot), keywordInput);

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);

        // The model depends on the make, so clearing the make also clears the model text and id.
        carBranchButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                makeId = null;
                carModelButton.setButtonValue("");
                modelId = null;
            }
        });

        carModelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                modelId = null;
            }
        });

        priceButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                minPrice = null;
                maxPrice = null;
            }
        });

        designButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                classificationId = null;
            }
        });

        // Restores each filter only when the request has it; unmatched ids leave the button text
        // unchanged but still keep the id in the field.
        if (searchRequest != null) {
            if (!StringHelper.isEmptyString(searchRequest.getKeyword())) {
                keywordInput.append(searchRequest.getKeyword());
            }
            if (searchRequest.getMakeID() != null) {
                makeId = searchRequest.getMakeID();
                // Finds the make name by a linear search on id and stops at the first match.
                if (makesRef != null && makesRef.get() != null && makesRef.get().size() > 0) {
                    for (int i = 0; i < makesRef.get().size(); i++) {
                        if (searchRequest.getMakeID() == makesRef.get().get(i).getId()) {
                            carBranchButton.setButtonValue(makesRef.get().get(i).getName());
                            break;
                        }
                    }
                }

                // A model is restored only when a make is set too, because models are fetched per
                // make; the name arrives asynchronously and is set once the matching model is
                // found.
                if (searchRequest.getModelID() != null) {
                    modelId = searchRequest.getModelID();
                    ApiClient.getInstance().getCarModelsByMake(searchRequest.getMakeID(), new ProgressCallback(activity) {
                        @Override
                        public void success(final BaseResponse baseResponse) {
                            ArrayList<CarModel> carModels = CarDataCache.getCarModels(((DataResponse) baseResponse).getData());
                            if (carModels != null && carModels.size() > 0) {
                                for (int i = 0; i < carModels.size(); i++) {
                                    if (searchRequest.getModelID() == carModels.get(i).getModelID()) {
                                        carModelButton.setButtonValue(carModels.get(i).getModelName());
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure() {
                        }
                    });
                }
            }

            // Price is restored only when both bounds are present. Example: min 0 and max 99000
            // show the "all" text; min 200 and max 99000 show "upper" plus the 200 label; min 0
            // and max 500 show "lower" plus the 500 label; min 100 and max 500 show both labels
            // joined by a dash.
            if (searchRequest.getMinPrice() != null && searchRequest.getMaxPrice() != null) {
                minPrice = searchRequest.getMinPrice();
                maxPrice = searchRequest.getMaxPrice();
                if (minPrice == 0 && maxPrice == 99000) {
                    priceButton.setButtonValue(context.getString(R.string.all));
                } else if (maxPrice == 0 || maxPrice == 99000) {
                    priceButton.setButtonValue(context.getString(R.string.upper) + " " + priceValueToLabel(minPrice));
                } else {
                    if (minPrice == 0) {
                        priceButton.setButtonValue(context.getString(R.string.lower) + " " + priceValueToLabel(maxPrice));
                    } else {
                        priceButton.setButtonValue(priceValueToLabel(minPrice) + " - " + priceValueToLabel(maxPrice));
                    }
                }
            }

            // Looks up the classification text by value, like the make lookup above.
            if (searchRequest.getClassificationID() != null) {
                classificationId = searchRequest.getClassificationID();
                if (classesRef != null && classesRef.get() != null && classesRef.get().size() > 0) {
                    for (int i = 0; i < classesRef.get().size(); i++) {
                        if (searchRequest.getClassificationID() == classesRef.get().get(i).getValue()) {
                            designButton.setButtonValue(classesRef.get().get(i).getText());
                            break;
                        }
                    }
                }
            }
        }
        // Shown only after the content view and the restored values are set.
        showNear(anchor);
    }

    /**
     * Dispatches on the clicked view's id; the make, model and classification buttons open list
     * dialogs, the price button opens a two-wheel dialog, and the search view finishes the popup.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnCarBranch) {
            // With no cached makes the click does nothing.
            if (makesRef != null && makesRef.get() != null && makesRef.get().size() > 0) {
                final String[] branchNames = new String[makesRef.get().size()];
                // Stays -1 when no make is chosen or the chosen id is not in the list, so no row
                // is preselected.
                int selectedIndex = -1;
                for (int i = 0; i < makesRef.get().size(); i++) {
                    branchNames[i] = makesRef.get().get(i).getName();
                    if (makeId != null && makeId == makesRef.get().get(i).getId()) {
                        selectedIndex = i;
                    }
                }
                UiHelper.showListDialog(context, branchNames, context.getString(R.string.car_branch), selectedIndex, new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // Reads the cached list again at pick time; the picked index refers to the
                        // same order used to build branchNames.
                        ArrayList<CarBranchListItem> carBranchListItems = makesRef.get();
                        int result1 = (int) result;
                        makeId = (int) carBranchListItems.get(result1).getId();
                        carBranchButton.setButtonValue(branchNames[result1]);
                        // Choosing a new make always drops the model, since the old model may not
                        // belong to it.
                        carModelButton.setButtonValue("");
                        modelId = null;
                    }
                });
            }
        } else if (view.getId() == R.id.btnCarModel) {
            // Models are fetched per make, so without a make the user is told to choose one first.
            if (makeId != null) {
                // The list dialog is built only after the fetch succeeds, with the current modelId
                // preselected; an empty result shows nothing.
                ApiClient.getInstance().getCarModelsByMake(makeId, new ProgressCallback((BaseActivity) context) {
                    @Override
                    public void success(final BaseResponse baseResponse) {
                        ArrayList<CarModel> carModels = CarDataCache.getCarModels(((DataResponse) baseResponse).getData());
                        if (carModels != null && carModels.size() > 0) {
                            String[] modelNames = new String[carModels.size()];
                            int selectedIndex = -1;
                            for (int i = 0; i < carModels.size(); i++) {
                                modelNames[i] = carModels.get(i).getModelName();
                                if (modelId != null && modelId == carModels.get(i).getModelID()) {
                                    selectedIndex = i;
                                }
                            }
                            UiHelper.showListDialog(context, modelNames, context.getString(R.string.car_model), selectedIndex, new ResultListener() {
                                @Override
                                public void onResult(Object result) {
                                    modelId = carModels.get((int) result).getModelID();
                                    carModelButton.setButtonValue(modelNames[(int) result]);
                                }
                            });
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
            } else {
                UiHelper.showMessageDialog(context, null, context.getString(R.string.message_choose_car_branch), context.getString(R.string.ok), null);
            }
        } else if (view.getId() == R.id.btnPrice) {
            // A new dialog is built on each click; the max wheel starts on the full label list
            // with no offset before the listener narrows it.
            final Dialog dialog = new BaseDialog(context, R.style.styleDialog);
            dialog.setContentView(R.layout.dialog_pick_prices);
            final WheelView minPriceWheel = dialog.findViewById(R.id.wheelMinPrice);
            final WheelView maxPriceWheel = dialog.findViewById(R.id.wheelMaxPrice);
            minPriceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, minPriceLabels));
            currentMaxPriceOptions = maxPriceLabels;
            maxPriceOffset = 0;
            maxPriceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, currentMaxPriceOptions));
            minPriceWheel.setVisibleItems(3);
            maxPriceWheel.setVisibleItems(3);
            // Restricts the max price choices to those not below the selected min price
            OnWheelChangedListener priceChangeListener = new OnWheelChangedListener() {
                @Override
                public void onWheelChanged(int newValue) {
                    if (newValue == 0 || newValue == 1) {
                        currentMaxPriceOptions = maxPriceLabels;
                        maxPriceOffset = 0;
                    } else {
                        maxPriceOffset = newValue - 1;
                        currentMaxPriceOptions = Arrays.copyOfRange(maxPriceLabels, maxPriceOffset, maxPriceLabels.length);
                    }
                    maxPriceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, currentMaxPriceOptions));
                    maxPriceWheel.setCurrentItem(0);
                }
            };
            minPriceWheel.changedListeners.add(priceChangeListener);
            minPriceWheel.setCurrentItem(indexOfPrice(minPriceLabels, minPrice));
            maxPriceWheel.setCurrentItem(indexOfPrice(currentMaxPriceOptions, maxPrice));
            dialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds the offset back so the index points into the full maxPriceLabels array.
                    // Example: offset 2 and wheel item 1 give maxPriceLabels[3].
                    int maxIndex = maxPriceWheel.getCurrentItem() + maxPriceOffset;
                    minPrice = priceLabelToValue(minPriceLabels[minPriceWheel.getCurrentItem()]);
                    maxPrice = priceLabelToValue(maxPriceLabels[maxIndex]);
                    // Uses the same four display cases as the restore step, but takes the labels
                    // straight from the wheels instead of mapping the values back.
                    if (minPrice == 0 && maxPrice == 99000) {
                        priceButton.setButtonValue(context.getString(R.string.all));
                    } else if (maxPrice == 0 || maxPrice == 99000) {
                        priceButton.setButtonValue(context.getString(R.string.upper) + " " + minPriceLabels[minPriceWheel.getCurrentItem()]);
                    } else {
                        if (minPrice == 0) {
                            priceButton.setButtonValue(context.getString(R.string.lower) + " " + maxPriceLabels[maxIndex]);
                        } else {
                            priceButton.setButtonValue(minPriceLabels[minPriceWheel.getCurrentItem()] + " - " + maxPriceLabels[maxIndex]);
                        }
                    }
                    // Cancel and outside touches leave minPrice and maxPrice unchanged; only OK
                    // writes them.
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Outside touches do not close the dialog, so it is closed only by OK or Cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (view.getId() == R.id.btnDesign) {
            // Works like the make picker, storing the classification value instead of an id.
            if (classesRef != null && classesRef.get() != null && classesRef.get().size() > 0) {
                final String[] designNames = new String[classesRef.get().size()];
                int selectedIndex = -1;
                for (int i = 0; i < classesRef.get().size(); i++) {
                    designNames[i] = classesRef.get().get(i).getText();
                    if (classificationId != null && classificationId == classesRef.get().get(i).getValue()) {
                        selectedIndex = i;
                    }
                }
                UiHelper.showListDialog(context, designNames, context.getString(R.string.design), selectedIndex, new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        ArrayList<CarModelItem> classes = classesRef.get();
                        int result1 = (int) result;
                        classificationId = (int) classes.get(result1).getValue();
                        designButton.setButtonValue(designNames[result1]);
                    }
                });
            }
        } else if (view.getId() == R.id.tvSearch) {
            // The trimmed keyword is always set, even when empty; the other filters may be null.
            String keyword = keywordInput.getText().toString().trim();
            CarSearchRequest result = new CarSearchRequest();
            result.setKeyword(keyword);
            result.setMakeID(makeId);
            result.setModelID(modelId);
            result.setClassificationID(classificationId);
            result.setMinPrice(minPrice);
            result.setMaxPrice(maxPrice);
            // A new search always starts from the first page.
            result.setPageIndex(1);
            // The names are read from the button texts, so a cleared or never-set filter gives
            // whatever text the button then shows.
            result.setMakeName(carBranchButton.getValueTextView().getText().toString());
            result.setModelName(carModelButton.getValueTextView().getText().toString());
            result.setClassName(designButton.getValueTextView().getText().toString());
            result.setPriceName(priceButton.getValueTextView().getText().toString());
            // The listener is optional; the popup is dismissed either way.
            if (searchListener != null) {
                searchListener.onResult(result);
            }
            dismiss();
        }
    }

    /**
     * Compares the label with minPriceLabels in order and returns the value of the first match, so
     * a max label gets a value only if it equals one of those min labels or maxPriceLabels[11].
     * Example: minPriceLabels[4] gives 200. Any other label gives 0.
     */
    private long priceLabelToValue(String label) {
        // Maps a price label to its value; 99000 stands for no upper limit
        long value = 0;
        if (label.equals(minPriceLabels[0])) {
            value = 0;
        } else if (label.equals(minPriceLabels[1])) {
            value = 50;
        } else if (label.equals(minPriceLabels[2])) {
            value = 100;
        } else if (label.equals(minPriceLabels[3])) {
            value = 150;
        } else if (label.equals(minPriceLabels[4])) {
            value = 200;
        } else if (label.equals(minPriceLabels[5])) {
            value = 300;
        } else if (label.equals(minPriceLabels[6])) {
            value = 400;
        } else if (label.equals(minPriceLabels[7])) {
            value = 500;
        } else if (label.equals(minPriceLabels[8])) {
            value = 600;
        } else if (label.equals(minPriceLabels[9])) {
            value = 700;
        } else if (label.equals(minPriceLabels[10])) {
            value = 800;
        } else if (label.equals(minPriceLabels[11])) {
            value = 900;
        } else if (label.equals(minPriceLabels[12])) {
            value = 1000;
        } else if (label.equals(maxPriceLabels[11])) {
            value = 99000;
        }
        return value;
    }

    /**
     * Inverse of priceLabelToValue for the same fixed values, used only when the popup restores a
     * saved price; 99000 maps to maxPriceLabels[11].
     */
    private String priceValueToLabel(long value) {
        // Maps a price value back to its label; unknown values give an empty string
        String label = "";
        if (value == 0) {
            label = minPriceLabels[0];
        } else if (value == 50) {
            label = minPriceLabels[1];
        } else if (value == 100) {
            label = minPriceLabels[2];
        } else if (value == 150) {
            label = minPriceLabels[3];
        } else if (value == 200) {
            label = minPriceLabels[4];
        } else if (value == 300) {
            label = minPriceLabels[5];
        } else if (value == 400) {
            label = minPriceLabels[6];
        } else if (value == 500) {
            label = minPriceLabels[7];
        } else if (value == 600) {
            label = minPriceLabels[8];
        } else if (value == 700) {
            label = minPriceLabels[9];
        } else if (value == 800) {
            label = minPriceLabels[10];
        } else if (value == 900) {
            label = minPriceLabels[11];
        } else if (value == 1000) {
            label = minPriceLabels[12];
        } else if (value == 99000) {
            label = maxPriceLabels[11];
        }
        return label;
    }

    // Index of the label whose value equals the given price, or -1
    private int indexOfPrice(String[] prices, Long value) {
        // A null price returns -1 without scanning.
        int index = -1;
        if (value == null) {
            return index;
        }
        for (int i = 0; i < prices.length; i++) {
            // The Long is unboxed for the comparison; the first label that maps to the value wins,
            // so a label matching nothing counts as 0 and can match a price of 0.
            if (value == priceLabelToValue(prices[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
