/*
 * Shows the running-cost estimate for one car. It reads the car's details from the fragment
 * arguments, sends them with four fee flags and a city code to the running-budget API, and writes
 * each returned fee into its own text view. Toggling one of the four fee checkboxes or picking a
 * buy place in the list dialog resends the whole request, built from the current checkbox states
 * and buyPlaceIndex. With each request it also picks the help texts for the three info icons from
 * the car's make, model, classification, seat count and new/used status, using isSpecialVehicle.
 * The package-private and public fields are read by SaveRunBudgetCallback when the estimate is
 * saved.
 */
package net.miravik.banxehoi.view.car4u;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarListingInfo;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.VehicleFees;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.filter.RunningBudgetPopup;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class RunBudgetFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView carNameText,
            totalPriceText,
            carPriceText,
            buyPlaceText,
            regFeeText,
            valFeeText,
            rmFeeText,
            materialInsText,
            civilInsText,
            licensePlatesText,
            changeOwnerText;

    /**
     * Package-private so SaveRunBudgetCallback can store which fees were included. Every request
     * passes them in the order civil insurance, material insurance, road maintenance, validation
     * fee.
     */
    CheckBox valFeeCheck,
            rmFeeCheck,
            materialInsCheck,
            civilInsCheck;

    /**
     * Display names loaded from R.array.list_buy_place and indexed by buyPlaceIndex, in step with
     * cities.
     */
    private String[] buyPlaces;

    private ImageView infoRegFeeIcon,
            infoMatInsIcon,
            infoLicPlaIcon;

    /**
     * Position chosen in the buy-place dialog, 0 until the user picks one. It indexes both
     * buyPlaces and cities, so the two arrays must stay aligned entry for entry; for example,
     * index 1 shows buyPlaces[1] and sends cities[1], "SG".
     */
    int buyPlaceIndex;

    /**
     * Last fee set parsed from a successful response, with its local id set to runBudgetId. It is
     * null until the first success, and SaveRunBudgetCallback takes its row id from it.
     */
    public VehicleFees vehicleFees;

    /**
     * Share link taken from the LINK_SHARE argument; this class only stores it.
     */
    public String linkShare;

    /**
     * Comes from the ID argument. It becomes the fee set's local id and is sent as OBJECT_ID when
     * the car name opens the details screen.
     */
    private long runBudgetId;

    /**
     * Car inputs from the arguments, resent unchanged with every request; after the screen opens,
     * only the fee flags and the city vary.
     */
    long price;

    int numOfSeat;

    boolean isNewCar;

    boolean isBt16;

    /**
     * Help texts for the three info icons. requestRunBudget chooses them and showInfoDialog shows
     * them; they stay null until the first request runs.
     */
    private String registerFeeInfo,
            materialInsInfo,
            licensePlateInfo;

    /**
     * Compared case-insensitively by the info-text rules and by isSpecialVehicle, where a null
     * name matches nothing.
     */
    String objectId, makeName, modelName, classificationName;

    /**
     * City codes sent with the request, matched to the buy-place list by position.
     */
    String[] cities = {"HN", "SG", "0"};

    /**
     * Set from IS_FROM_MANAGE_NEWS. When true, tapping the car name goes back instead of opening
     * the details screen.
     */
    private boolean isFromManageNews;

    /**
     * @see BaseFragment#getScreenName().
     */
    @Override
    protected final String getScreenName() {
        return getString(R.string.running_budget_fragment);
    }

    /**
     * @see BaseFragment#getLayoutId().
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_running_budget;
    }


    /**
     * @see BaseFragment#onViewReady().
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();

        // Must be loaded before the buy-place label below reads it at buyPlaceIndex.
        buyPlaces = getResources().getStringArray(R.array.list_buy_place);

        valFeeCheck = findView(R.id.cbValFee);
        rmFeeCheck = findView(R.id.cbRMFee);
        materialInsCheck = findView(R.id.cbMaterialIns);
        civilInsCheck = findView(R.id.cbCivilIns);

        carNameText = findView(R.id.tvCarName);
        totalPriceText = findView(R.id.tvTotalPrice);
        buyPlaceText = findView(R.id.tvBuyPlace);
        carPriceText = findView(R.id.tvCarPrice);
        regFeeText = findView(R.id.tvRegFee);
        valFeeText = findView(R.id.tvValFee);
        rmFeeText = findView(R.id.tvRMFee);
        materialInsText = findView(R.id.tvMaterialIns);
        civilInsText = findView(R.id.tvCivilIns);
        licensePlatesText = findView(R.id.tvLicensePlates);
        changeOwnerText = findView(R.id.tvChangeOwner);
        infoRegFeeIcon = findView(R.id.ivInfoRegFee);
        infoMatInsIcon = findView(R.id.ivInfoMatIns);
        infoLicPlaIcon = findView(R.id.ivInfoLicPla);

        carNameText.setOnClickListener(this);
        buyPlaceText.setText(buyPlaces[buyPlaceIndex]);
        findView(R.id.btnBuyPlace).setOnClickListener(this);
        valFeeCheck.setOnCheckedChangeListener(this);
        rmFeeCheck.setOnCheckedChangeListener(this);
        materialInsCheck.setOnCheckedChangeListener(this);
        civilInsCheck.setOnCheckedChangeListener(this);
        infoRegFeeIcon.setOnClickListener(this);
        infoMatInsIcon.setOnClickListener(this);
        infoLicPlaIcon.setOnClickListener(this);


        // The keys match the ones RunBudgetSavedFragment.onItemClick writes. With no arguments
        // nothing is requested and the info texts stay unset.
        Bundle bundle = getArguments();
        if (bundle != null) {

            runBudgetId = bundle.getLong("ID");
            objectId = bundle.getString("OBJECT_ID");
            price = bundle.getLong("PRICE");
            numOfSeat = bundle.getInt("NUM_OF_SEAT");
            isNewCar = bundle.getBoolean("CAR_STATUS");
            linkShare = bundle.getString("LINK_SHARE");
            isBt16 = bundle.getBoolean("IS_BAN_TAI_OR_16_SEATS");
            makeName = bundle.getString("MAKE_NAME");
            modelName = bundle.getString("MODEL_NAME");
            classificationName = bundle.getString("CLASSIFICATION_NAME");

            // An empty or missing OBJECT_ID means no request is made. The first request includes
            // all four fees whatever the checkboxes show, and it uses cities[0] because
            // buyPlaceIndex is still 0 on a fresh fragment.
            if (!StringHelper.isEmptyString(objectId)) {
                carNameText.setText(objectId);
                requestRunBudget(price, numOfSeat, true, true, true, true, isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
            }

            isFromManageNews = bundle.getBoolean("IS_FROM_MANAGE_NEWS");
        }
    }

    /**
     * Builds a CarListingInfo from the parameters and queues it; the response fills the fee views
     * later. The three info texts are chosen right away from the fragment's fields, not from the
     * parameters. Example: a new 7-seat car whose make, model and classification match none of the
     * listed names, at buyPlaceIndex 1, gets info_register_fee_3, info_license_plate_3 and
     * info_material_ins_3.
     */
    private void requestRunBudget(long price,
                                  int numOfSeat,
                                  boolean baoHiemDanSu,
                                  boolean baoHiemVatChatXe,
                                  boolean phiDuongBo,
                                  boolean phiDangKiem,
                                  boolean xeMoi,
                                  String city,
                                  boolean isBT16,
                                  String makeName,
                                  String modelName,
                                  String classificationName) {
        // Both success and failure of the callback below hide this progress again.
        showProgress(true);

        final CarListingInfo params = new CarListingInfo();

        params.setPrice(price);
        params.setNumOfSeat(numOfSeat);
        params.setBaoHiemDanSu(baoHiemDanSu);
        params.setBaoHiemVatChatXe(baoHiemVatChatXe);
        params.setPhiDuongBo(phiDuongBo);
        params.setPhiDangKiem(phiDangKiem);
        params.setXeMoi(xeMoi);
        params.setCity(city);
        params.setBt16(isBT16);
        params.setMakeName(makeName);
        params.setModelName(modelName);
        params.setClassificationName(classificationName);

        ApiClient apiClient = ApiClient.getInstance();

        ProgressCallback start = new ProgressCallback(getMainActivity()) {

            @Override
            public void success(BaseResponse response) {

                // The cast expects the running-budget call to answer with a DataResponse.
                // CarDataCache turns its payload into VehicleFees, or into null, which the check
                // below handles.
                DataResponse data = (DataResponse) response;

                vehicleFees = CarDataCache.getRunBudget(data.getData());

                // Skips the views when parsing gave nothing or the fragment was detached while
                // waiting, but progress is still hidden below. vehicleFees is assigned in either
                // case.
                if (null != vehicleFees && isAdded()) {
                    // Ties this fee set to the row id that SaveRunBudgetCallback will use.
                    vehicleFees.setLocalId(runBudgetId);

                    totalPriceText.setText(vehicleFees.getTong());

                    carPriceText.setText(vehicleFees.getPrice());

                    regFeeText.setText(vehicleFees.getPhiTruocBa());

                    valFeeText.setText(vehicleFees.getPhiDangKiemLuuHanh());

                    rmFeeText.setText(vehicleFees.getPhiBaoTriDuongBo());

                    materialInsText.setText(vehicleFees.getBaoHiemVatChatXe());

                    civilInsText.setText(vehicleFees.getBaoHiemTrachNhiemDanSu());

                    licensePlatesText.setText(vehicleFees.getPhiBienSoXe());

                    // Uses the xeMoi value sent with this request. A new car has its
                    // change-of-owner row hidden; a used car shows the returned change-of-owner
                    // fee.
                    if (xeMoi == true) {
                        findView(R.id.layoutChangeOwner).setVisibility(View.GONE);
                    } else {
                        changeOwnerText.setText(vehicleFees.getPhiSangTenDoiChu());
                    }
                }
                RunBudgetFragment.this.hideProgress();
            }

            @Override
            public void failure() {
                RunBudgetFragment.this.hideProgress();
            }
        };

        // The call only queues the request, so the info-text selection below runs before any
        // response arrives.
        apiClient.api.getRunningBudget(params, start);


        // Register-fee and licence-plate texts. The city-dependent variants (_2, _3 and _4 for
        // buyPlaceIndex 0, 1 and anything else) apply only to a new car with at most 10 seats that
        // is not a special vehicle, not the one excluded make, and not in the truck, pick-up or
        // van classes. Every other car gets the _1 texts.
        if (!isSpecialVehicle() &&
                !"Samco".equalsIgnoreCase(this.makeName) &&
                !"Truck".equalsIgnoreCase(this.classificationName) &&
                !"Pick-up Truck".equalsIgnoreCase(this.classificationName) &&
                !"Van/Minivan".equalsIgnoreCase(this.classificationName) &&
                this.isNewCar == true && this.numOfSeat <=10) {

            if (this.isNewCar == true && buyPlaceIndex == 0) {

                registerFeeInfo = getString(R.string.info_register_fee_2);
                licensePlateInfo = getString(R.string.info_license_plate_2);

            } else if (this.isNewCar == true && buyPlaceIndex == 1) {

                registerFeeInfo = getString(R.string.info_register_fee_3);
                licensePlateInfo = getString(R.string.info_license_plate_3);

            } else if (this.isNewCar == true) {

                registerFeeInfo = getString(R.string.info_register_fee_4);
                licensePlateInfo = getString(R.string.info_license_plate_4);
            }

        } else {

            registerFeeInfo = getString(R.string.info_register_fee_1);
            licensePlateInfo = getString(R.string.info_license_plate_1);
        }


        // Material-insurance text. Special vehicles, trucks and pick-ups get _1. Of the rest, the
        // excluded make, vans and cars over 10 seats get _2, and all others get _3. New or used
        // status plays no part; a 16-seat car of an unlisted make, for example, gets _2.
        if (!isSpecialVehicle() &&
                !"Truck".equalsIgnoreCase(this.classificationName) &&
                !"Pick-up Truck".equalsIgnoreCase(this.classificationName)) {
            if (!"Samco".equalsIgnoreCase(this.makeName) &&
                    !"Van/Minivan".equalsIgnoreCase(this.classificationName) && this.numOfSeat <=10) {
                materialInsInfo = getString(R.string.info_material_ins_3);
            } else {
                materialInsInfo = getString(R.string.info_material_ins_2);
            }
        } else {
            materialInsInfo = getString(R.string.info_material_ins_1);
        }

        // For a used car the licence-plate help text becomes the info_material_ins_4 string,
        // whichever branch ran above.
        if (this.isNewCar == false) {
            licensePlateInfo = getString(R.string.info_material_ins_4);
        }
    }

    /**
     * @see CompoundButton.OnCheckedChangeListener#onCheckedChanged(CompoundButton, boolean).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each of the four boxes triggers the same full request, built from the current state of
        // all four boxes; isChecked itself is not used. The civil, material, road-maintenance and
        // validation boxes map to baoHiemDanSu, baoHiemVatChatXe, phiDuongBo and phiDangKiem. For
        // example, unticking only the material box with the other three ticked sends true, false,
        // true, true.
        switch (buttonView.getId()) {
            case R.id.cbValFee:
                requestRunBudget(price, numOfSeat, civilInsCheck.isChecked(), materialInsCheck.isChecked(), rmFeeCheck.isChecked(), valFeeCheck.isChecked(), this.isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
                break;
            case R.id.cbRMFee:
                requestRunBudget(price, numOfSeat, civilInsCheck.isChecked(), materialInsCheck.isChecked(), rmFeeCheck.isChecked(), valFeeCheck.isChecked(), this.isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
                break;
            case R.id.cbMaterialIns:
                requestRunBudget(price, numOfSeat, civilInsCheck.isChecked(), materialInsCheck.isChecked(), rmFeeCheck.isChecked(), valFeeCheck.isChecked(), this.isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
                break;
            case R.id.cbCivilIns:
                requestRunBudget(price, numOfSeat, civilInsCheck.isChecked(), materialInsCheck.isChecked(), rmFeeCheck.isChecked(), valFeeCheck.isChecked(), this.isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
                break;
        }
    }

    /**
     * @see View.OnClickListener#onClick(View).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCarName:
                // Outside the manage-news flow the details screen opens with runBudgetId as its
                // OBJECT_ID string, so an id of 42 is sent as "42".
                if (!isFromManageNews) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OBJECT_ID", Long.toString(runBudgetId));
                    openScreen(NewsletterDetailsFragment.class, bundle);
                } else {
                    goBack();
                }
                break;
            case R.id.btnBuyPlace:
                // getResources and getString need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Shows the same buy-place array with the current index preselected.
                UiHelper.showListDialog(getMainActivity(), getResources().getStringArray(R.array.list_buy_place), getString(R.string.buy_place), buyPlaceIndex, new ResultListener() {

                    @Override
                    public void onResult(Object result) {
                        // The choice can arrive after the fragment is detached; it is then ignored
                        // and buyPlaceIndex keeps its old value.
                        if (!isAdded()) {
                            return;
                        }
                        // The result is the chosen position as an Integer. It updates the label
                        // and resends the request with the matching city, which also re-chooses
                        // the info texts for that city.
                        buyPlaceIndex = (Integer) result;
                        buyPlaceText.setText(buyPlaces[buyPlaceIndex]);
                        requestRunBudget(price, numOfSeat, civilInsCheck.isChecked(), materialInsCheck.isChecked(), rmFeeCheck.isChecked(), valFeeCheck.isChecked(), isNewCar, cities[buyPlaceIndex], isBt16, makeName, modelName, classificationName);
                    }
                });
                break;
            // The three info icons map to codes 1, 2 and 3 in showInfoDialog.
            case R.id.ivInfoRegFee:
                showInfoDialog(1);
                break;
            case R.id.ivInfoMatIns:
                showInfoDialog(2);
                break;
            case R.id.ivInfoLicPla:
                showInfoDialog(3);
                break;
        }
    }

    /**
     * Creates a new popup each time and anchors it on the tapped icon, with the text chosen by the
     * last requestRunBudget call. Any code other than 1, 2 or 3 shows nothing.
     */
    private void showInfoDialog(int index) {
        RunningBudgetPopup popup = new RunningBudgetPopup(getMainActivity());
        switch (index) {
            case 1:
                popup.showRunningBudget(infoRegFeeIcon, registerFeeInfo);
                break;
            case 2:
                popup.showRunningBudget(infoMatInsIcon, materialInsInfo);
                break;
            case 3:
                popup.showRunningBudget(infoLicPlaIcon, licensePlateInfo);
                break;
        }
    }

    /**
     * Compares makeName and modelName case-insensitively against fixed name lists. For most listed
     * makes only the listed models count, while for one group of makes any model counts. A null or
     * unlisted make returns false, and so does a null model for a make that checks models.
     */
    private boolean isSpecialVehicle() {
        if ("Hyundai".equalsIgnoreCase(makeName)) {
            if ("Mighty".equalsIgnoreCase(modelName) ||
                    "HD".equalsIgnoreCase(modelName) ||
                    "H 100".equalsIgnoreCase(modelName) ||
                    "Porter".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("Kia".equalsIgnoreCase(makeName)) {
            if ("Bongo".equalsIgnoreCase(modelName) ||
                    "Frontier".equalsIgnoreCase(modelName) ||
                    "K".equalsIgnoreCase(modelName) ||
                    "K125".equalsIgnoreCase(modelName) ||
                    "K165".equalsIgnoreCase(modelName) ||
                    "K190".equalsIgnoreCase(modelName) ||
                    "K2700".equalsIgnoreCase(modelName) ||
                    "K3000S".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("Suzuki".equalsIgnoreCase(makeName)) {
            if ("Supper Carry Truck".equalsIgnoreCase(modelName) ||
                    "Aerio".equalsIgnoreCase(modelName) ||
                    "APV".equalsIgnoreCase(modelName) ||
                    "Carry".equalsIgnoreCase(modelName) ||
                    "Super Carry Pro".equalsIgnoreCase(modelName) ||
                    "Super Carry Truck".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("Daewoo".equalsIgnoreCase(makeName)) {
            if ("Novus".equalsIgnoreCase(modelName) ||
                    "Aranos".equalsIgnoreCase(modelName) ||
                    "Doosan".equalsIgnoreCase(modelName) ||
                    "Labo".equalsIgnoreCase(modelName) ||
                    "Prince".equalsIgnoreCase(modelName) ||
                    "Novus".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("Daihatsu".equalsIgnoreCase(makeName)) {
            if ("Citivan".equalsIgnoreCase(modelName) ||
                    "Hijet".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("FAW".equalsIgnoreCase(makeName) ||
                "Fuso".equalsIgnoreCase(makeName) ||
                "Veam".equalsIgnoreCase(makeName) ||
                "Veam Motor".equalsIgnoreCase(makeName) ||
                "Howo".equalsIgnoreCase(makeName) ||
                "Hini".equalsIgnoreCase(makeName) ||
                "Dongben".equalsIgnoreCase(makeName) ||
                "Dongfeng".equalsIgnoreCase(makeName) ||
                "Xe tải".equalsIgnoreCase(makeName) ||
                "Thaco".equalsIgnoreCase(makeName) ||
                "Chuyên dùng".equalsIgnoreCase(makeName) ||
                "Cửu Long".equalsIgnoreCase(makeName) ||
                "Jac".equalsIgnoreCase(makeName) ||
                "Kamaz".equalsIgnoreCase(makeName)) {
            // Every model of these makes counts, including a null model.
            return true;

        } else if ("Vinaxuki".equalsIgnoreCase(makeName)) {
            if ("JINBEI".equalsIgnoreCase(modelName) ||
                    "1200B".equalsIgnoreCase(modelName) ||
                    "1240T".equalsIgnoreCase(modelName) ||
                    "1490T".equalsIgnoreCase(modelName) ||
                    "1980T".equalsIgnoreCase(modelName) ||
                    "2500BA".equalsIgnoreCase(modelName) ||
                    "3000BA".equalsIgnoreCase(modelName) ||
                    "3450T".equalsIgnoreCase(modelName) ||
                    "3500TL".equalsIgnoreCase(modelName) ||
                    "4500BA".equalsIgnoreCase(modelName) ||
                    "5000BA".equalsIgnoreCase(modelName) ||
                    "5000BA".equalsIgnoreCase(modelName) ||
                    "7000BA".equalsIgnoreCase(modelName) ||
                    "990T".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("SYM".equalsIgnoreCase(makeName)) {
            if ("T880".equalsIgnoreCase(modelName)) {
                return true;
            }

        } else if ("Mekong".equalsIgnoreCase(makeName)) {
            if ("Paso".equalsIgnoreCase(modelName) ||
                    "Pronto".equalsIgnoreCase(modelName)) {
                return true;
            }
        }
        return false;
    }
}
