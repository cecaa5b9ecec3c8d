/*
 * Second step of posting a car sale listing. It collects make, model, years, version, origin,
 * mileage, colours, classification, price, title, content, video link, plate-blur choice,
 * test-drive flag and photos, then passes them in a Bundle to the contact or info screen. Option
 * screens and the photo screens return their results through onRestoreState, which stores them in
 * fields that onResume then writes into the buttons; dialogs set fields directly in their
 * listeners. The form is mirrored into a SearchFilter draft in onStop and refresh, and
 * fillFromDraft reads it back when the view is built. Changes to make, model, production year,
 * outside colour, origin or price regenerate a suggested title from random phrase pools.
 */
package net.miravik.banxehoi.view.postnews;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.PhotoVo;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.PhotoAdapter;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.CustomEditText;
import net.miravik.banxehoi.view.customviews.ExpandableGridView;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog;
import net.miravik.banxehoi.view.dialog.YearPickerDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;
import net.miravik.banxehoi.view.search.CarBranchesFragment;
import net.miravik.banxehoi.view.search.CarModelFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

// Referenced classes of package net.miravik.banxehoi.view.fragment.postnews:
//			PostNewsContactFragment, PostNewsInfoFragment

public class PostNewsDetailsFragment extends BaseFragment
        implements android.text.TextWatcher, android.view.View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes given to requestPermissions. onRequestPermissionsResult maps 151 to opening
     * the image browser and 152 to opening the camera screen. 150 is the code used for the camera
     * permission itself.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 151;
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 152;
    /**
     * Colour and classification ids, where 0 means none chosen. The clear listeners reset them to
     * 0, and submit and saveDraft read them.
     */
    int interiorColorId;
    int exteriorColorId;
    int classificationId;
    /**
     * Set when onRestoreState adds photos from the image browser. The next onResume then only
     * refreshes the grid instead of rewriting the form buttons.
     */
    private boolean photosChanged;
    /**
     * -1 means no make chosen. While it is -1, submit rejects the form and the model picker
     * refuses to open.
     */
    int carBranchId;
    String carBranchName;
    int carModelId;
    String carModelName;
    String outsideColorName;
    String insideColorName;
    /**
     * Years use 0 for not chosen, and submit treats 0 as a missing value.
     */
    int productionYear;
    int modelYear;
    /**
     * Stops onResume from touching views before onViewReady has wired them.
     */
    private boolean initialized;
    private int createUserId;
    private int vipType;
    private String startDates;
    private String endDates;
    private boolean autoUp;
    private int paymentMoneyId;
    private int secondHand;
    private ExpandableGridView photoGridView;
    /**
     * Photos in grid order. Once any photo exists, the add-button tile from
     * PhotoVo.defaultButtonPhotoVo is kept as the last entry.
     */
    List<PhotoVo> photoList;
    PhotoAdapter photoAdapter;
    private MoreButton carBranchButton;
    private MoreButton carModelButton;
    private MoreButton productionYearButton;
    private MoreButton modelYearButton;
    private EditText versionEdit;
    private RadioGroup originGroup;
    private EditText kmGoneEdit;
    private MoreButton outsideColorButton;
    private MoreButton insideColorButton;
    private MoreButton classificationButton;
    private EditText priceEdit;
    /**
     * Source of the phrase choices used for the suggested title.
     */
    private Random random;
    private RelativeLayout suggestTitleLayout;
    private TextView suggestTitleView;
    private CustomEditText titleEdit;
    private EditText contentEdit;
    private LinearLayout testDriveLayout;
    private RadioGroup testDriveGroup;
    /**
     * Comma-separated upload entries, each a local path with "_URI" appended, for example
     * "/a.jpg_URI,/b.jpg_URI". The string is sent to the next screen and saved in the draft.
     */
    private String photoUploadPaths;
    /**
     * Draft store obtained once from SearchFilter.getInstance(). saveDraft writes the form into
     * its fields, and fillFromDraft reads them back under the same field mapping.
     */
    private SearchFilter productDraft;
    TextView addImageButton;
    private RadioGroup hideLicenseGroup;
    private EditText videoLinkEdit;
    private TextView photoLabel;
    /**
     * 0 for none, 1 to open the image browser, 2 to open the camera screen. It is set from a
     * permission result and consumed and reset in onResume.
     */
    private int pendingAction;

    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_details_fragment);
    }

    /**
     * Starts with -1 for an unselected make and model, empty names, and an empty upload string so
     * the appends in onRestoreState begin from nothing.
     */
    public PostNewsDetailsFragment() {
        carBranchId = -1;
        carModelId = -1;
        carBranchName = "";
        carModelName = "";
        outsideColorName = "";
        insideColorName = "";
        initialized = false;
        random = new Random();
        photoUploadPaths = "";
        productDraft = SearchFilter.getInstance();
        pendingAction = 0;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_news_details;
    }

    /**
     * Finds the views, sets the required labels and click handlers, installs the clear listeners,
     * builds the photo grid, then reads the arguments and fills the form from the draft. photoList
     * and photoAdapter must exist before fillFromDraft runs, because it adds restored photos to
     * them and notifies the adapter.
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();
        photoLabel = findView(R.id.txtPhoto);
        photoGridView = findView(R.id.gvAddPhoto);
        addImageButton = findView(R.id.btnAddImg);
        hideLicenseGroup = findView(R.id.rdgHideLicense);
        videoLinkEdit = findView(R.id.edtAddVideoLink);
        carBranchButton = findView(R.id.tvCarBranch);
        carModelButton = findView(R.id.tvCarModel);
        productionYearButton = findView(R.id.tvProdYear);
        modelYearButton = findView(R.id.tvModelYear);
        versionEdit = findView(R.id.edtVersion);
        originGroup = findView(R.id.rdgOrigin);
        kmGoneEdit = findView(R.id.edtAddKmGone);
        outsideColorButton = findView(R.id.tvOutsideColor);
        insideColorButton = findView(R.id.tvInsideColor);
        classificationButton = findView(R.id.tvClassification);
        TextView priceLabel = findView(R.id.txtPrice);
        priceEdit = findView(R.id.edtPrice);
        suggestTitleLayout = findView(R.id.layoutSuggestTitle);
        suggestTitleView = findView(R.id.tvSuggestTitle);
        titleEdit = findView(R.id.edtTitle);
        TextView contentLabel = findView(R.id.txtContent);
        contentEdit = findView(R.id.edtContent);
        testDriveLayout = findView(R.id.layoutTestDrive);
        testDriveGroup = findView(R.id.rdgTestDrive);
        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
        carBranchButton.setButtonName(getString(R.string.car_branch_require));
        carModelButton.setButtonName(getString(R.string.car_model_require));
        productionYearButton.setButtonName(getString(R.string.production_year_require));
        modelYearButton.setButtonName(getString(R.string.model_year_require));
        // Price and content labels are parsed as HTML so markup in those strings renders.
        priceLabel.setText(Html.fromHtml(getString(R.string.cost)));
        contentLabel.setText(Html.fromHtml(getString(R.string.content)));
        addImageButton.setOnClickListener(this);
        carBranchButton.setOnClickListener(this);
        carModelButton.setOnClickListener(this);
        productionYearButton.setOnClickListener(this);
        modelYearButton.setOnClickListener(this);
        originGroup.setOnCheckedChangeListener(this);
        classificationButton.setOnClickListener(this);
        outsideColorButton.setOnClickListener(this);
        insideColorButton.setOnClickListener(this);
        findView(R.id.btnUseSuggestTitle).setOnClickListener(this);
        findView(R.id.tvDetailInfo).setOnClickListener(this);
        findView(R.id.btnSaveContinue).setOnClickListener(this);
        UiHelper.disallowLeadingZero(kmGoneEdit);
        UiHelper.disallowLeadingZero(priceEdit);
        // The fragment itself watches the price field. afterTextChanged reformats the number and
        // refreshes the title suggestion.
        priceEdit.addTextChangedListener(this);
        final CustomEditText customEditText = titleEdit;
        customEditText.addTextChangedListener(customEditText);
        // Clearing the make also clears the model, because the model picker is scoped by MAKE_ID.
        // updateFormFields then empties both buttons and rebuilds the suggested title.
        carBranchButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                carBranchName = "";
                carBranchId = -1;
                carModelName = "";
                carModelId = -1;
                updateFormFields();
            }
        });
        carModelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                carModelName = "";
                carModelId = -1;
                updatePriceSuggestion();
            }
        });
        // Production year is part of the suggested title, so clearing it rebuilds the suggestion.
        productionYearButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                productionYear = 0;
                updatePriceSuggestion();
            }
        });
        // Model year, inside colour and classification do not appear in the suggested title, so
        // their clear handlers only reset the stored value.
        modelYearButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                modelYear = 0;
            }
        });
        outsideColorButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                exteriorColorId = 0;
                outsideColorName = "";
                updatePriceSuggestion();
            }
        });
        insideColorButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                interiorColorId = 0;
                insideColorName = "";
            }
        });
        classificationButton.setOnValueClearedListener(new net.miravik.banxehoi.view.customviews.MoreButton.OnValueClearedListener() {
            @Override
            public final void onCleared() {
                classificationId = 0;
            }
        });
        initialized = true;
        photoList = new ArrayList<PhotoVo>();
        // Drops the photo at pos if it is still in range. When a single item remains, it is
        // treated as the add-button tile, so it is removed too and the standalone add button shown
        // again. The upload string is then rebuilt from what is left. Example: one photo plus the
        // tile gives count 2; removing the photo leaves count 1, the tile goes and the grid is
        // empty.
        photoAdapter = PhotoAdapter.withLimit25(getMainActivity(), photoList, new net.miravik.banxehoi.view.adapter.PhotoAdapter.OnPhotoRemovedListener() {
            @Override
            public final void onPhotoRemoved(int pos) {
                if (photoAdapter != null && photoAdapter.getCount() > pos) {
                    photoAdapter.removePhoto(pos);
                }
                // Only the add-photo button is left: drop it and show the add button again
                if (photoAdapter != null && photoAdapter.getCount() == 1) {
                    PhotoAdapter adapter = photoAdapter;
                    if (adapter.photos != null && adapter.photos.size() > 0) {
                        adapter.photos.remove(0);
                        adapter.notifyDataSetChanged();
                    }
                    // Points photoList at the adapter's list so submit and the item click handler
                    // see the same entries as the grid.
                    photoList = photoAdapter.photos;
                    addImageButton.setVisibility(View.VISIBLE);
                }
                syncPhotoPaths();
            }
        });
        // Only a tap on the last tile, the add-button entry, opens the photo picker. Taps on
        // photos are ignored here.
        photoGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterview, View view,
                    int pos, long l) {
                if (photoList == null || photoList.isEmpty())
                    return;
                if (photoAdapter == null)
                    return;
                if (pos == photoList.size() - 1)
                    showPhotoPicker();
            }
        });
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setExpanded(true);
        // The arguments carry account and payment settings from the previous step, which submit
        // passes on unchanged. NEWS_DETAIL_VO is removed from the arguments before the form is
        // filled from the draft.
        Bundle bundle = getArguments();
        if (bundle != null) {
            createUserId = bundle.getInt("CREATE_USER_ID");
            vipType = bundle.getInt("VIP_TYPE");
            startDates = bundle.getString("START_DATES");
            endDates = bundle.getString("END_DATES");
            autoUp = bundle.getBoolean("AUTO_UP");
            paymentMoneyId = bundle.getInt("PAYMENT_MONEY_ID");
            secondHand = bundle.getInt("SECOND_HAND");
            bundle.remove("NEWS_DETAIL_VO");
            fillFromDraft();
        }
    }

    /**
     * After a picker returns, this either refreshes the grid for new photos or writes the picked
     * make, model and colours into their buttons. Then any pending permission action runs once and
     * pendingAction goes back to 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!initialized)
            return;
        if (photosChanged) {
            photosChanged = false;
            photoAdapter.notifyDataSetChanged();
        } else {
            updateFormFields();
        }
        if (pendingAction == 1) {
            openImageBrowser();
            pendingAction = 0;
        } else if (pendingAction == 2) {
            openPreview();
            pendingAction = 0;
        }
    }

    /**
     * Receives results from the screens this fragment opened, told apart by key: an option choice,
     * a multi-photo selection from the image browser, or a camera file name. Each case only stores
     * data; onResume updates the views afterwards.
     */
    @Override
    public final void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        if (bundle != null && bundle.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
            String s = bundle.getString("SEARCHING_OPTION_ID_SELECTED");
            WeakReference<Constants.SpecsType> weakreference = new WeakReference<Constants.SpecsType>(
                    Constants.SpecsType
                            .fromValue(bundle.getInt("SEARCHING_OPTION_VIEW_TYPE")));
            // Returns without change when the view type is unknown or the selected id is empty.
            if (((Constants.SpecsType) weakreference.get() == null) || StringHelper.isEmptyString(s))
                return;
            switch ((Constants.SpecsType) weakreference.get()) {
                // Choosing a make resets the model id to -1, so updateFormFields in onResume also
                // empties the model name and its button.
                case CAR_BRANCH:
                    carBranchId = Integer.parseInt(s);
                    carBranchName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
                    carModelId = -1;
                    return;
                case CAR_MODEL:
                    carModelId = Integer.parseInt(s);
                    if (carModelId != -1)
                        carModelName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
                    return;
                case COLOR_INDOOR:
                    if (!StringHelper.isEmptyString(s))
                        interiorColorId = Integer.parseInt(s);
                    else
                        interiorColorId = -1;
                    insideColorName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
                    return;
                case COLOR_OUTDOOR:
                    if (!StringHelper.isEmptyString(s))
                        exteriorColorId = Integer.parseInt(s);
                    else
                        exteriorColorId = -1;
                    outsideColorName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
                    return;
                default:
                    break;
            }
            return;
        }
        // Each selected path becomes a local photo inserted before the add-button tile. If the
        // grid was empty, the standalone add button is hidden and the tile added first, so there
        // is an entry to insert before.
        if (bundle != null && bundle.containsKey("IMAGE_BROWSER_SELECTED")) {
            String as[] = StringHelper.splitMultiValue(bundle
                    .getString("IMAGE_BROWSER_SELECTED"));
            if (photoAdapter == null)
                return;
            if (photoAdapter.getCount() <= 0) {
                addImageButton.setVisibility(View.GONE);
                photoList.add(PhotoVo.defaultButtonPhotoVo());
            }
            photosChanged = true;
            int i = as.length;
            for (int j = 0; j < i; j++) {
                String s1 = as[j];
                PhotoVo photovo1 = new PhotoVo();
                photovo1.setIsLocal(true);
                String s4 = s1 + "_URI";
                photovo1.setUploadPath(s1);
                photovo1.setPath(s1);
                // A separator is added only when the string is non-empty and lacks a trailing
                // comma, then the entry is appended with "_URI,". Example: "/a.jpg_URI" plus
                // "/b.jpg" becomes "/a.jpg_URI,/b.jpg_URI,". submit removes the trailing comma
                // later.
                if (photoUploadPaths != null && photoUploadPaths.length() > 0
                        && !photoUploadPaths.endsWith(","))
                    photoUploadPaths = (new StringBuilder(String.valueOf(photoUploadPaths)))
                            .append(",").toString();
                photoUploadPaths = (new StringBuilder(String.valueOf(photoUploadPaths)))
                        .append(s4).append(",").toString();
                photoAdapter.insertBeforeAddButton(photovo1);
            }

            photoAdapter.notifyDataSetChanged();
            return;
        }
        // Camera result. The file name becomes a Uri: the upload entry uses the Uri string plus
        // "_URI", while the photo's upload path is the Uri path. A null Uri shows a file
        // processing error and adds nothing.
        if (bundle != null && bundle.containsKey("filename")) {
            Uri uri = ImageUtils.getFileUri(bundle.getString("filename"));
            if (uri != null) {
                PhotoVo photovo = new PhotoVo();
                photovo.setIsLocal(true);
                String s2 = (new StringBuilder(String.valueOf(uri.toString())))
                        .append("_URI").toString();
                photovo.setUploadPath(uri.getPath());
                photovo.setPath(uri.toString());
                if (photoUploadPaths != null && photoUploadPaths.length() > 0
                        && !photoUploadPaths.endsWith(","))
                    photoUploadPaths = (new StringBuilder(String.valueOf(photoUploadPaths)))
                            .append(",").toString();
                photoUploadPaths = (new StringBuilder(String.valueOf(photoUploadPaths)))
                        .append(s2).append(",").toString();
                // Same rule as the multi-select path: an empty grid first gets the add-button tile
                // and the standalone button is hidden, before addPhoto is called.
                if (photoAdapter.getCount() <= 0) {
                    addImageButton.setVisibility(View.GONE);
                    photoList.add(PhotoVo.defaultButtonPhotoVo());
                }
                photoAdapter.addPhoto(photovo);
            } else {
                showMessageRes(R.string.error_file_processing);
            }
        } else {
            // When none of the three result keys is present, the upload string is rebuilt from the
            // adapter.
            syncPhotoPaths();
        }
    }

    /**
     * Copies the stored choices into the picker buttons. An id of -1 shows an empty button; a set
     * id shows its name and clears any error left by submit. It empties carModelName when the
     * model id is -1 and ends by rebuilding the suggested title, so it must only run after the
     * views exist.
     */
    private void updateFormFields() {
        if (carBranchId == -1) {
            carBranchButton.setButtonValue("");
        } else {
            carBranchButton.setButtonValue(carBranchName);
            carBranchButton.setError(null);
        }
        if (carModelId == -1) {
            carModelName = "";
            carModelButton.setButtonValue("");
        } else {
            carModelButton.setButtonValue(carModelName);
            carModelButton.setError(null);
        }
        if (outsideColorName != null)
            outsideColorButton.setButtonValue(outsideColorName);
        updatePriceSuggestion();
        insideColorButton.setButtonValue(insideColorName);
    }

    /**
     * Restores the form from the draft using the mapping saveDraft writes. status and subtitle
     * hold the make id and name, categoryId and categoryName the model, pageIndex and pageSize the
     * production and model years, and total the mileage. count and thumbnail hold the outside
     * colour, rating and imageUrl the inside colour, and distance and locale the classification.
     * timestamp holds the price, region the title, query the content, and searchText the photo
     * entries.
     */
    private void fillFromDraft() {
        if (productDraft == null) {
            return;
        }
        // For VIP accounts the photo label switches to the required wording, matching the photo
        // check in submit.
        if (isVipAccount() && isAdded()) {
            photoLabel.setText(StringHelper.toSpannedHtml(getString(R.string.photo_required)));
        }
        hideLicenseGroup.check(productDraft.sponsored ? R.id.rdbYes : R.id.rdbNo);
        videoLinkEdit.setText(productDraft.title);
        carBranchId = productDraft.status;
        carBranchName = productDraft.subtitle;
        // A null name marks the stored choice as unset, so the id is forced to -1 even if a number
        // was saved.
        if (carBranchName == null) {
            carBranchId = -1;
        }
        carModelId = productDraft.categoryId;
        carModelName = productDraft.categoryName;
        if (carModelName == null) {
            carModelId = -1;
        }
        // A saved 0 leaves the year unset, so the button keeps its placeholder name.
        if (productDraft.pageIndex != 0) {
            productionYear = productDraft.pageIndex;
            productionYearButton.setButtonValue(Integer.toString(productionYear));
        }
        if (productDraft.pageSize != 0) {
            modelYear = productDraft.pageSize;
            modelYearButton.setButtonValue(Integer.toString(modelYear));
        }
        versionEdit.setText(productDraft.description);
        originGroup.check(productDraft.hasNext ? R.id.rdbImport : R.id.rdbDomestic);
        // Mileage is shown and required only when secondHand matches StatusType.OLD. Otherwise the
        // field is hidden (8 is View.GONE) and emptied, and because submit checks
        // kmGoneEdit.isShown(), it no longer demands a value.
        boolean isUsedCar = false;
        if (secondHand == Constants.StatusType.OLD.value) {
            isUsedCar = true;
        }
        if (!isUsedCar) {
            kmGoneEdit.setVisibility(8);
            kmGoneEdit.setText("");
        } else {
            kmGoneEdit.setVisibility(0);
        }
        // The suggestion is built here before the saved colours and price are set. Writing the
        // price below fires afterTextChanged, which rebuilds it again with the colour names.
        updatePriceSuggestion();
        if (productDraft.total != 0) {
            kmGoneEdit.setText(String.valueOf(productDraft.total));
        }
        exteriorColorId = productDraft.count;
        outsideColorName = productDraft.thumbnail;
        interiorColorId = productDraft.rating;
        insideColorName = productDraft.imageUrl;
        classificationId = productDraft.distance;
        classificationButton.setButtonValue(productDraft.locale);
        // The price watcher formats the value written here. A saved price of 0 is written as "0".
        priceEdit.setText(String.valueOf(productDraft.timestamp));
        // The suggested-title box is hidden when the draft has no saved title.
        if (StringHelper.isEmptyString(productDraft.region)) {
            suggestTitleLayout.setVisibility(8);
        }
        titleEdit.setText(productDraft.region);
        contentEdit.setText(productDraft.query);
        // The test-drive choice appears only for a logged-in user of type 2, with createUserId not
        // -1 and a saved choice present. saveDraft stores null whenever the section is hidden, so
        // a hidden section stays hidden on the next fill.
        boolean isTestDriveMode = MainApplication.getPreferences().isLoggedIn()
                && MainApplication.getPreferences().getUserType() == 2;
        if (createUserId == -1 || !isTestDriveMode || productDraft.favorite == null) {
            testDriveLayout.setVisibility(8);
        } else {
            testDriveGroup
                    .check(productDraft.favorite ? R.id.rdbTestDriveYes : R.id.rdbTestDriveNo);
        }

        // Load saved photos from searchText
        String savedPhotos = productDraft.searchText;
        if (!StringHelper.isEmptyString(savedPhotos)) {
            photoUploadPaths = "";
            String[] photoArray = StringHelper.splitMultiValue(savedPhotos);
            for (int i = 0; i < photoArray.length; i++) {
                if (!StringHelper.isEmptyString(photoArray[i])) {
                    PhotoVo photo = new PhotoVo();
                    String photoPath = photoArray[i];
                    if (!photoPath.contains("file://")) {
                        photoPath = "file://" + photoPath;
                    }
                    if (photoPath.contains("_URI")) {
                        photoPath = photoPath.replace("_URI", "");
                    }
                    photo.setIsLocal(true);
                    photo.setUploadPath(photoPath.trim());
                    photo.setPath(photoPath.trim());
                    photoList.add(photo);
                    // Rebuild uploadPaths string
                    if (photoPath.contains("file://")) {
                        photoPath = photoPath.replace("file://", "");
                        photoPath = photoPath + "_URI";
                    }
                    photoUploadPaths = photoUploadPaths + photoPath.trim() + ",";
                }
            }
            photoList.add(PhotoVo.defaultButtonPhotoVo());
            // Remove trailing comma
            photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
            photoAdapter.notifyDataSetChanged();
            addImageButton.setVisibility(View.GONE);
        } else {
            addImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save-and-continue submits towards the contact screen, and the detail-info link submits
     * towards the info screen. The other ids open pickers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveContinue:
                submit(true);
                break;
            case R.id.btnAddImg:
                showPhotoPicker();
                break;
            // Copying the suggested title into the title field also hides the suggestion box.
            case R.id.btnUseSuggestTitle:
                titleEdit.setText(suggestTitleView.getText().toString());
                suggestTitleLayout.setVisibility(View.GONE);
                break;
            case R.id.tvDetailInfo:
                submit(false);
                break;
            case R.id.tvCarBranch: {
                Bundle bundle = new Bundle();
                bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                        Constants.SpecsType.CAR_BRANCH.ordinal());
                bundle.putInt("SEARCHING_OPTION_ID_SELECTED", carBranchId);
                bundle.putInt("FRAGMENT_TITLE", R.string.car_branch);
                openScreen(CarBranchesFragment.class,
                        bundle);
            }
                break;
            // The model list depends on the chosen make, sent as MAKE_ID. While no make is set, a
            // message is shown instead.
            case R.id.tvCarModel:
                if (carBranchId == -1) {
                    showMessageRes(R.string.message_choose_car_branch);
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.CAR_MODEL.ordinal());
                    bundle.putInt("SEARCHING_OPTION_ID_SELECTED", carModelId);
                    bundle.putInt("MAKE_ID", carBranchId);
                    bundle.putInt("FRAGMENT_TITLE", R.string.car_model);
                    openScreen(CarModelFragment.class,
                            bundle);
                    break;
                }
            // Year pickers start at the current value, which is 0 when unset. The result is
            // ignored once the fragment is no longer added, since it writes to views. Production
            // year also rebuilds the suggested title; model year is not part of it.
            case R.id.tvProdYear:
                YearPickerDialog yearpickerdialog1 = new YearPickerDialog(getActivity(),
                        DateUtils.getTomorrowDateInt(), productionYear, new ResultListener() {
                            @Override
                            public final void onResult(Object result) {
                                if (isAdded()) {
                                    productionYear = ((Integer) result).intValue();
                                    productionYearButton.setButtonValue(Integer
                                            .toString(productionYear));
                                    productionYearButton.setError(null);
                                    updatePriceSuggestion();
                                }
                            }
                        });
                yearpickerdialog1.show();
                break;
            case R.id.tvModelYear:
                YearPickerDialog yearpickerdialog = new YearPickerDialog(getActivity(),
                        DateUtils.getTomorrowDateInt(), modelYear, new ResultListener() {
                            @Override
                            public final void onResult(Object result) {
                                if (isAdded()) {
                                    modelYear = ((Integer) result).intValue();
                                    modelYearButton.setButtonValue(Integer.toString(modelYear));
                                    modelYearButton.setError(null);
                                }
                            }
                        });
                yearpickerdialog.show();
                break;
            // Colour pickers open single-choice option screens, with the current id sent as a
            // string. The choice comes back through onRestoreState under COLOR_OUTDOOR or
            // COLOR_INDOOR.
            case R.id.tvOutsideColor: {
                Bundle bundle = new Bundle();
                bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.COLOR_OUTDOOR.ordinal());
                bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(exteriorColorId));
                bundle.putInt("FRAGMENT_TITLE", R.string.outdoor_color);
                bundle.putBoolean("IS_SINGLE_CHOICE", true);
                openScreen(SearchingOptionFragment.class,
                        bundle);
            }
                break;
            case R.id.tvInsideColor: {
                Bundle bundle = new Bundle();
                bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.COLOR_INDOOR.ordinal());
                bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(interiorColorId));
                bundle.putInt("FRAGMENT_TITLE", R.string.indoor_color);
                bundle.putBoolean("IS_SINGLE_CHOICE", true);
                openScreen(SearchingOptionFragment.class,
                        bundle);
            }
                break;
            case R.id.tvClassification:
                showClassificationPicker();
                break;
        }
    }

    /**
     * Switching between domestic and import changes the origin phrase in the suggested title.
     */
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        if (radiogroup.getId() == R.id.rdgOrigin) {
            updatePriceSuggestion();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    /**
     * Strips the dots, reformats the digits with StringHelper.formatWithDots and moves the cursor
     * to the end. The watcher is removed while setText runs so the reformat does not re-enter this
     * method. It is added back before the title is rebuilt.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        priceEdit.removeTextChangedListener(this);
        String s1 = (new StringBuilder(String.valueOf(s.replaceAll("\\.", "")))).toString();
        String s2;
        if (!StringHelper.isEmptyString(s1)) {
            s2 = StringHelper.formatWithDots(Long.parseLong(s1));
            priceEdit.setText(s2);
            if (!"0".equals(s2) && priceEdit.getSelectionEnd() <= s2.length())
                priceEdit.setSelection(s2.length());
        }
        priceEdit.addTextChangedListener(this);
        updatePriceSuggestion();
    }

    /**
     * Only the first grant result is checked, and a denial ends here. A granted camera request
     * (150) goes on to ask for write storage. Granted storage requests only set pendingAction, and
     * onResume then opens the matching screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == 0;
        if (!granted) {
            return;
        }
        switch (requestCode) {
            case 150:
                requestStoragePermission();
                break;
            case 151:
                pendingAction = 1;
                break;
            case 152:
                pendingAction = 2;
                break;
        }
    }

    /**
     * Offers camera or gallery. The camera path asks for CAMERA, then write storage, then opens
     * the camera screen. The gallery path asks for read storage, then opens the image browser.
     * onPermissionGranted continues directly; the other two callbacks ask the system, and the flow
     * continues in onRequestPermissionsResult.
     */
    final void showPhotoPicker() {
        TakePhotoDialog takePhotoDialog = new TakePhotoDialog(getMainActivity(),
                new TakePhotoDialog.PhotoOptionListener() {
                    @Override
                    public final void onTakePhoto() {
                        if (getMainActivity() != null) {
                            PermissionHelper.requestPermission(getMainActivity(),
                                    Manifest.permission.CAMERA, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public final void onRequestPermission() {
                                            requestPermissions(new String[] {
                                                Manifest.permission.CAMERA
                                            }, 150);
                                        }

                                        @Override
                                        public final void onShowRationale() {
                                            requestPermissions(new String[] {
                                                Manifest.permission.CAMERA
                                            }, 150);
                                        }

                                        @Override
                                        public final void onPermissionGranted() {
                                            requestStoragePermission();
                                        }
                                    });
                        }
                    }

                    @Override
                    public final void onSelectPhoto() {
                        if (getMainActivity() != null) {
                            PermissionHelper.requestPermission(getMainActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public final void onRequestPermission() {
                                            requestPermissions(
                                                    new String[] {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                    },
                                                    REQUEST_READ_STORAGE_PERMISSION);
                                        }

                                        @Override
                                        public final void onShowRationale() {
                                            requestPermissions(
                                                    new String[] {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                    },
                                                    REQUEST_READ_STORAGE_PERMISSION);
                                        }

                                        @Override
                                        public final void onPermissionGranted() {
                                            openImageBrowser();
                                        }
                                    });
                        }
                    }
                });
        takePhotoDialog.show();
    }

    /**
     * Second step of the camera path: write storage, then openPreview. It runs either directly or
     * through pendingAction 2 after the request result.
     */
    final void requestStoragePermission() {
        PermissionHelper.requestPermission(getMainActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onRequestPermission() {
                        requestPermissions(
                                new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                REQUEST_WRITE_STORAGE_PERMISSION);
                    }

                    @Override
                    public final void onShowRationale() {
                        requestPermissions(
                                new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                REQUEST_WRITE_STORAGE_PERMISSION);
                    }

                    @Override
                    public final void onPermissionGranted() {
                        openPreview();
                    }
                });
    }

    /**
     * Asks the browser for as many photos as still fit in 25. The adapter count includes the
     * add-button tile once photos exist, so 1 is added back. Example: 5 photos plus the tile give
     * count 6, so 25 - 6 + 1 = 20; an empty grid allows 25.
     */
    final void openImageBrowser() {
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_BROWSER_SELECT_MODE", Constants.ImageSelectMode.MULTI_SELECT.value);
        bundle.putInt("IMAGE_BROWSER_SELECT_NUMBER",
                (25 - photoAdapter.getCount())
                        + (photoAdapter.getCount() != 0 ? 1 : 0));
        openScreen(PhotoBrowserFragment.class,
                bundle);
    }

    private void openPreview() {
        Bundle bundle = new Bundle();
        bundle.putString("Banxehoi", "News");
        openScreen(TakePhotoFragment.class, bundle);
    }

    /**
     * Lists the cached classes by name and preselects the one whose value equals classificationId,
     * or none (-1). The dialog returns the picked index, which sets both the id and the button
     * text. With no cached classes, nothing is shown.
     */
    private void showClassificationPicker() {
        final ArrayList<CarModelItem> classes = CarDataCache.getListClasses();
        if (classes != null && classes.size() > 0) {
            final String[] names = new String[classes.size()];
            int checkedItemIndex = -1;
            for (int i = 0; i < classes.size(); i++) {
                names[i] = classes.get(i).getText();
                if (classificationId == classes.get(i).getValue()) {
                    checkedItemIndex = i;
                }
            }
            UiHelper.showListDialog(getMainActivity(), names, getString(R.string.design),
                    checkedItemIndex, new ResultListener() {
                        @Override
                        public final void onResult(Object obj) {
                            classificationId = (int) classes.get((Integer) obj).getValue();
                            classificationButton.setButtonValue(names[(Integer) obj]);
                        }
                    });
        }
    }

    /**
     * Validates the form, then packs it into a Bundle for the next step. isNeedContact true opens
     * PostNewsContactFragment; false opens PostNewsInfoFragment.
     */
    private void submit(boolean isNeedContact) {
        // Required: make, model, both years, mileage when its field is shown, price, and content
        // of at least 100 characters. Example: 99 characters of content fails even when every
        // other field is filled.
        if (carBranchId == -1 || carModelId == -1 || productionYear == 0 || modelYear == 0
                || (StringHelper.isEmptyString(kmGoneEdit.getText().toString())
                        && kmGoneEdit.isShown())
                || StringHelper.isEmptyString(priceEdit.getText().toString())
                || StringHelper.isEmptyString(contentEdit.getText().toString())
                || contentEdit.getText().toString().length() < 100) {
            // Errors are set in the order content, price, mileage, model year, production year,
            // model, make. Each failing check calls requestFocus, so focus ends on the last
            // failing field in that order.
            if (StringHelper.isEmptyString(contentEdit.getText().toString())) {
                UiHelper.showErrorText(contentEdit, getString(R.string.content_required));
                contentEdit.requestFocus();
            } else if (contentEdit.getText().toString().length() < 100) {
                UiHelper.showErrorText(contentEdit, getString(R.string.content_required_100_char));
                contentEdit.requestFocus();
            } else {
                contentEdit.setError(null);
            }
            if (StringHelper.isEmptyString(priceEdit.getText().toString())) {
                UiHelper.showErrorText(priceEdit, getString(R.string.price_required));
                priceEdit.requestFocus();
            } else {
                priceEdit.setError(null);
            }
            if (StringHelper.isEmptyString(kmGoneEdit.getText().toString())
                    && kmGoneEdit.getVisibility() == View.VISIBLE) {
                UiHelper.showErrorText(kmGoneEdit, getString(R.string.km_gone_required));
                kmGoneEdit.requestFocus();
            } else {
                kmGoneEdit.setError(null);
            }
            if (modelYear == 0) {
                modelYearButton.setError(getString(R.string.model_year_required));
                modelYearButton.requestFocus();
            } else {
                modelYearButton.setError(null);
            }
            if (productionYear == 0) {
                productionYearButton.setError(getString(R.string.prod_year_required));
                productionYearButton.requestFocus();
            } else {
                productionYearButton.setError(null);
            }
            if (carModelId == -1) {
                carModelButton.setError(getString(R.string.car_model_required));
                carModelButton.requestFocus();
            } else {
                carModelButton.setError(null);
            }
            if (carBranchId == -1) {
                carBranchButton.setError(getString(R.string.car_branch_required));
                carBranchButton.requestFocus();
            } else {
                carBranchButton.setError(null);
            }
            return;
        } else {
            // VIP listings also need photos. This check applies when photoList has no entries.
            if (isVipAccount() && photoList != null && photoList.size() == 0) {
                showMessageRes(R.string.add_photo_required);
                return;
            }
            Bundle bundle3 = new Bundle();
            bundle3.putInt("CREATE_USER_ID", createUserId);
            bundle3.putInt("VIP_TYPE", vipType);
            bundle3.putString("START_DATES", startDates);
            bundle3.putString("END_DATES", endDates);
            bundle3.putBoolean("AUTO_UP", autoUp);
            bundle3.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
            bundle3.putInt("SECOND_HAND", secondHand);
            bundle3.putInt("MAKE_ID", carBranchId);
            bundle3.putInt("MODEL_ID", carModelId);
            bundle3.putInt("YEAR", productionYear);
            bundle3.putInt("MODEL_YEAR", modelYear);
            bundle3.putString("MODEL_DETAIL", versionEdit.getText().toString());
            // MADE_IN is DOMESTIC only when the domestic radio is checked. Anything else,
            // including no selection, is sent as IMPORT.
            bundle3.putInt("MADE_IN",
                    originGroup.getCheckedRadioButtonId() == R.id.rdbDomestic
                            ? Constants.OriginType.DOMESTIC.value : Constants.OriginType.IMPORT.value);
            bundle3.putInt("EXTERIOR_COLOR", exteriorColorId);
            bundle3.putInt("INTERIOR_COLOR", interiorColorId);
            bundle3.putInt("CLASSIFICATION_ID", classificationId);
            if (!StringHelper.isEmptyString(kmGoneEdit.getText().toString()))
                bundle3.putInt("NUM_OF_KM",
                        StringHelper.parseDigitsToInt(kmGoneEdit.getText().toString()));
            // The price is sent as digits with the dots removed, and VND as its type.
            bundle3.putString("STR_PRICE", priceEdit.getText().toString().replaceAll("\\.", ""));
            bundle3.putInt("PRICE_TYPE", Constants.CurrencyType.VND.value);
            bundle3.putBoolean("IS_NUMBER_PLATE_BLUR",
                    hideLicenseGroup.getCheckedRadioButtonId() == R.id.rdbYes);
            bundle3.putString("TITLE", titleEdit.getText().toString());
            bundle3.putString("DESCRIPTION", contentEdit.getText().toString());
            // IS_TEST_DRIVE is only included when the test-drive section is visible.
            if (testDriveLayout.getVisibility() == View.VISIBLE)
                bundle3.putBoolean("IS_TEST_DRIVE",
                        testDriveGroup.getCheckedRadioButtonId() == R.id.rdbTestDriveYes);
            // Removes the trailing comma left by the appends in onRestoreState before sending.
            if (!StringHelper.isEmptyString(photoUploadPaths) && photoUploadPaths.endsWith(","))
                photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
            bundle3.putString("BDS_GUEST_UPLOAD_NON_FLASH", photoUploadPaths);
            bundle3.putString("EMBED_VIDEO", videoLinkEdit.getText().toString());
            bundle3.putString("MAKE_NAME", carBranchName);
            bundle3.putString("MODEL_NAME", carModelName);
            if (isNeedContact) {
                openScreen(PostNewsContactFragment.class,
                        bundle3);
            } else {
                openScreen(PostNewsInfoFragment.class,
                        bundle3);
            }
            // Error marks are cleared after moving on, so none remain when the user comes back to
            // this screen.
            carBranchButton.setError(null);
            carModelButton.setError(null);
            productionYearButton.setError(null);
            modelYearButton.setError(null);
            kmGoneEdit.setError(null);
            priceEdit.setError(null);
            contentEdit.setError(null);
            return;
        }
    }

    /**
     * Rebuilds photoUploadPaths from the adapter's list. Each entry with a non-empty upload path
     * becomes path plus "_URI", and the entries are joined by commas. Example: "/a.jpg" and
     * "/b.jpg" give "/a.jpg_URI,/b.jpg_URI". An empty or null list gives "".
     */
    final void syncPhotoPaths() {
        photoUploadPaths = "";
        if (photoAdapter != null && photoAdapter.photos != null && photoAdapter.photos.size() > 0) {
            for (int i = 0; i < photoAdapter.photos.size(); i++) {
                if (!StringHelper.isEmptyString(photoAdapter.photos.get(i).getUploadPath()))
                    photoUploadPaths = (new StringBuilder(String.valueOf(photoUploadPaths)))
                            .append(photoAdapter.photos.get(i).getUploadPath()).append("_URI,").toString();
            }
            if (photoUploadPaths.length() > 0)
                photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
        }
    }

    /**
     * Stores a bundle flagged SHOULD_NOT_REFRESH_DATA and saves the draft.
     */
    @Override
    public final synchronized void refresh() {
        super.refresh();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOULD_NOT_REFRESH_DATA", true);
        this.bundle = bundle;
        saveDraft();
    }

    /**
     * Saving on stop keeps the draft current while a picker or the next step is shown, so
     * fillFromDraft can restore it.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveDraft();
    }

    /**
     * Writes the form values into the draft with the mapping fillFromDraft reads. Mileage and
     * price fall back to 0 when empty, and the price has its dots removed first. The
     * classification text is read from the button itself.
     */
    private void saveDraft() {
        if (productDraft != null) {
            productDraft.searchText = photoUploadPaths;
            productDraft.sponsored = hideLicenseGroup.getCheckedRadioButtonId() == R.id.rdbYes;
            productDraft.title = videoLinkEdit.getText().toString();
            productDraft.status = carBranchId;
            productDraft.subtitle = carBranchName;
            productDraft.categoryId = carModelId;
            productDraft.categoryName = carModelName;
            productDraft.pageIndex = productionYear;
            productDraft.pageSize = modelYear;
            productDraft.description = versionEdit.getText().toString();
            productDraft.hasNext = originGroup.getCheckedRadioButtonId() == R.id.rdbImport;
            productDraft.total = !StringHelper.isEmptyString(kmGoneEdit.getText().toString())
                    ? Integer.parseInt(kmGoneEdit.getText().toString()) : 0;
            productDraft.count = exteriorColorId;
            productDraft.thumbnail = outsideColorName;
            productDraft.rating = interiorColorId;
            productDraft.imageUrl = insideColorName;
            productDraft.distance = classificationId;
            productDraft.locale = classificationButton.getValueTextView().getText().toString();
            productDraft.timestamp = !StringHelper.isEmptyString(priceEdit.getText().toString())
                    ? Long.parseLong(priceEdit.getText().toString().replaceAll("\\.", "")) : 0;
            productDraft.currency = Constants.CurrencyType.VND.value;
            productDraft.region = titleEdit.getText().toString();
            productDraft.query = contentEdit.getText().toString();
            if (testDriveLayout.getVisibility() == View.VISIBLE) {
                productDraft.favorite = testDriveGroup
                        .getCheckedRadioButtonId() == R.id.rdbTestDriveYes;
            } else {
                productDraft.favorite = null;
            }
        }
    }

    /**
     * Builds a suggested title from make, model, version, production year, outside colour, origin
     * and price, and shows the suggestion box. A price above 999 after removing dots is left out:
     * "850" is kept, while "1.500" becomes 1500 and is dropped. Phrases are drawn at random, so
     * each call may word the title differently.
     */
    final void updatePriceSuggestion() {
        boolean isImport = originGroup
                .getCheckedRadioButtonId() == R.id.rdbImport;
        String priceStr = priceEdit.getText().toString();
        suggestTitleLayout.setVisibility(View.VISIBLE);
        if (!priceStr.equals("") && Long.parseLong(priceStr.replaceAll("\\.", "")) > 999)
            priceStr = "";

        // A secondHand of 1 uses the old-car phrase pools; any other value uses the new-car pools.
        // Unset parts are passed as empty strings so fillTitleTemplate can collapse the gaps. A
        // domestic old car still gets an addition phrase, while a domestic new car gets none.
        if (secondHand == 1) {
            fillTitleTemplate(
                    Constants.oldCarPrefixTitles[random.nextInt(Constants.oldCarPrefixTitles.length)],
                    (new StringBuilder(String.valueOf(carBranchName == null ? ""
                            : carBranchName))).append(" ")
                            .append(carModelName == null ? "" : carModelName).toString(),
                    versionEdit.getText().toString(),
                    productionYear == 0 ? ""
                            : (new StringBuilder(String
                                    .valueOf(Constants.oldCarYearTitles[random.nextInt(
                                            Constants.oldCarYearTitles.length)])))
                                            .append(" ").append(productionYear).toString(),
                    StringHelper.isEmptyString(outsideColorName) ? ""
                            : getString(R.string.color, outsideColorName.toLowerCase()),
                    isImport ? Constants.newCarOriginTitles[random
                            .nextInt(Constants.newCarOriginTitles.length)]
                            : Constants.oldCarAdditionTitles[random
                                    .nextInt(Constants.oldCarAdditionTitles.length)],
                    priceStr.equals("") ? ""
                            : (new StringBuilder(String
                                    .valueOf(Constants.oldCarPriceTitles[random
                                            .nextInt(Constants.oldCarPriceTitles.length)])))
                                                    .append(" ").append(priceStr).toString()
                                            + Constants.priceCurrencies[random
                                                    .nextInt(Constants.priceCurrencies.length)]);
        } else {
            fillTitleTemplate(
                    Constants.newCarPrefixTitles[random.nextInt(Constants.newCarPrefixTitles.length)],
                    (new StringBuilder(String.valueOf(carBranchName == null ? ""
                            : carBranchName))).append(" ")
                            .append(carModelName == null ? "" : carModelName).toString(),
                    versionEdit.getText().toString(),
                    productionYear == 0 ? ""
                            : (new StringBuilder(String.valueOf(
                                    Constants.newCarYearTitles[random
                                            .nextInt(Constants.newCarYearTitles.length)])))
                                                    .append(" ").append(productionYear)
                                                    .toString(),
                    StringHelper.isEmptyString(outsideColorName) ? ""
                            : getString(R.string.color, outsideColorName.toLowerCase()),
                    isImport ? Constants.newCarOriginTitles[random
                            .nextInt(Constants.newCarOriginTitles.length)] : "",
                    priceStr.equals("") ? ""
                            : (new StringBuilder(String
                                    .valueOf(Constants.newCarPriceTitles[random
                                            .nextInt(Constants.newCarPriceTitles.length)])))
                                                    .append(" ").append(priceStr).toString()
                                            + Constants.priceCurrencies[random
                                                    .nextInt(Constants.priceCurrencies.length)]);
        }
    }

    /**
     * Fills the seven slots of the template, trims, collapses whitespace, then tidies the commas.
     * Example: "A  B , , C," collapses to "A B , , C,". Replacing " ," gives "A B,, C,", replacing
     * ",," gives "A B, C,", and dropping the trailing comma gives "A B, C". The result is shown as
     * HTML.
     */
    private void fillTitleTemplate(String s, String s1, String s2, String s3, String s4,
            String s5, String s6) {
        String s7 = String.format(getString(R.string.title_post_news_template), new Object[] {
                s, s1, s2, s3, s4, s5, s6
        }).trim().replaceAll("\\s+", " ");
        if (s7.contains(" ,"))
            s7 = s7.replaceAll(" ,", ",");
        if (s7.contains(",,"))
            s7 = s7.replaceAll(",,", ",");
        if (s7.length() > 0 && s7.endsWith(","))
            s7 = s7.substring(0, s7.length() - 1);
        suggestTitleView.setText(StringHelper.toSpannedHtml(s7.trim()));
    }

    /**
     * VIP1, VIP2 and VIP_PRO count as VIP. For these accounts, the photo label shows the required
     * wording and submit demands photos.
     */
    private boolean isVipAccount() {
        return vipType == Constants.AccountType.VIP2.value || vipType == Constants.AccountType.VIP1.value
                || vipType == Constants.AccountType.VIP_PRO.value;
    }
}
