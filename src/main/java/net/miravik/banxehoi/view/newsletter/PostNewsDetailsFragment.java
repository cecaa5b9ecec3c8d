/*
 * Runs the car-details step of posting, editing or re-posting a listing. It collects make, model,
 * years, origin, mileage, colours, class, price, title, description, test-drive choice and photos,
 * then validates them and hands them on in a Bundle to the contact or info screen. onViewReady
 * wires the views and reads the arguments, then fills the form from a passed CarListing2 or from
 * the draft kept in a SearchFilterEditor. onStop writes the form back into that draft. Picker
 * screens report back through onRestoreState, which sets the id and name fields that onResume then
 * pushes into the buttons; photos sit in the photos list behind the grid, mirrored by the
 * comma-separated photoUploadPaths string.
 */
package net.miravik.banxehoi.view.newsletter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.common.Constants.AccountType;
import net.miravik.banxehoi.common.Constants.CurrencyType;
import net.miravik.banxehoi.common.Constants.ImageSelectMode;
import net.miravik.banxehoi.common.Constants.OriginType;
import net.miravik.banxehoi.common.Constants.SpecsType;
import net.miravik.banxehoi.common.Constants.StatusType;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.PhotoVo;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.search.SearchFilter.SearchFilterEditor;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.PermissionHelper.PermissionCallback;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.PhotoAdapter;
import net.miravik.banxehoi.view.adapter.PhotoAdapter.OnPhotoRemovedListener;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.CustomEditText;
import net.miravik.banxehoi.view.customviews.ExpandableGridView;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.MoreButton.OnValueClearedListener;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog.PhotoOptionListener;
import net.miravik.banxehoi.view.dialog.YearPickerDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;
import net.miravik.banxehoi.view.search.CarBranchesFragment;
import net.miravik.banxehoi.view.search.CarModelFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

/**
 * class that present post news details screen 
 */
public class PostNewsDetailsFragment extends BaseFragment implements OnClickListener, OnCheckedChangeListener,
		TextWatcher {
	
	@Override
	protected final String getScreenName() {
		return getString(R.string.post_news_details_fragment);
	}

	/**
	 * Upper bound on photos; the gallery request count in onRequestPermissionsResult and
	 * showPhotoSourceDialog is worked out against it.
	 */
	private static final int MAMIMUM_PHOTO_UPLOAD = 25;
	
	private MoreButton carBranchButton, carModelButton;
	private RadioGroup originGroup;
	private TextView photoLabel, suggestTitleText;
	private CustomEditText titleEdit;
	private ExpandableGridView photoGrid;
	private LinearLayout testDriveLayout;
	private RelativeLayout suggestTitleLayout;
	private EditText videoLinkEdit, kmEdit, priceEdit, contentEdit,versionEdit;
	/**
	 * Standalone add-image button, shown only while the grid holds no photos; once photos exist,
	 * the grid's last cell takes its role.
	 */
	TextView addImgButton;
	/**
	 * Backing list of the grid adapter; when non-empty its last entry is the add-button
	 * placeholder from PhotoVo.defaultButtonPhotoVo.
	 */
	ArrayList<PhotoVo> photos;
	/**
	 * -1 marks an unset make or model and 0 an unset colour or class; submitForm and
	 * getBaseActivity test these sentinels.
	 */
	int carBranchId = -1, carModelId = -1, classificationId, exteriorColorId, interiorColorId;
	String carBranchName = "", carModelName = "", exteriorColorName = "", interiorColorName = "";
	private RadioGroup hideLicenseGroup,testDriveGroup;
	private MoreButton prodYearButton,modelYearButton, outsideColorButton, insideColorButton, classificationButton;
	/**
	 * Set once the views are bound, so onResume refreshes buttons only after onViewReady has run.
	 */
	private boolean viewCreated = false;
	/**
	 * Picks a random phrase from each title phrase array, so each suggestion update may reword the
	 * title.
	 */
	private Random random = new Random();
	int prodYear, modelYear;
	private int createUserId, vipType,paymentMoneyId, secondHand;
	private CarListing2 newsDetail;
	/**
	 * readOnly locks the important fields; photosChanged tells onResume that onRestoreState added
	 * photos and only the grid needs redrawing.
	 */
	private boolean readOnly = false, isRePostMode, autoUp, photosChanged;
	/**
	 * Comma-separated upload paths sent as BDS_GUEST_UPLOAD_NON_FLASH; local entries carry a
	 * "_URI" suffix as a marker.
	 */
	private String startDate, endDate, photoUploadPaths = "";
	/**
	 * When set, updateEditability also locks make and model, while years, version, origin and
	 * colour stay editable.
	 */
	private boolean lockedVip2Old = false;
	/**
	 * Holds the unsent form between view creations; its fields are reused as slots, so bindDraft
	 * and saveDraft must map them identically.
	 */
	private SearchFilterEditor draft = SearchFilter.getEditor();
	
	/**
	 * Copied into draft.visible by saveDraft; a true value makes the next onViewReady restore the
	 * draft.
	 */
	private boolean draftUsed;

	@Override
	protected final void onViewReady() {
		super.onViewReady();

		photoLabel = findView(R.id.txtPhoto);
		photoGrid = findView(R.id.gvAddPhoto);
		addImgButton = findView(R.id.btnAddImg);
		hideLicenseGroup = findView(R.id.rdgHideLicense);
		videoLinkEdit = findView(R.id.edtAddVideoLink);
		carBranchButton = findView(R.id.tvCarBranch);
		carModelButton = findView(R.id.tvCarModel);
		prodYearButton = findView(R.id.tvProdYear);
		modelYearButton  = findView(R.id.tvModelYear);
		versionEdit= findView(R.id.edtVersion);
		originGroup = findView(R.id.rdgOrigin);
		kmEdit = findView(R.id.edtAddKmGone);
		outsideColorButton = findView(R.id.tvOutsideColor);
		insideColorButton = findView(R.id.tvInsideColor);
		classificationButton = findView(R.id.tvClassification);
		TextView priceLabel=findView(R.id.txtPrice);
		priceEdit= findView(R.id.edtPrice);
		suggestTitleLayout = findView(R.id.layoutSuggestTitle);
		suggestTitleText = findView(R.id.tvSuggestTitle);
		titleEdit = findView(R.id.edtTitle);
		TextView contentLabel=findView(R.id.txtContent);
		contentEdit  = findView(R.id.edtContent);
		testDriveLayout = findView(R.id.layoutTestDrive);
		testDriveGroup = findView(R.id.rdgTestDrive);
		
		// Lets a touch on the root layout close the soft keyboard.
		IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
		
		carBranchButton.setButtonName(getString(R.string.car_branch_require));
		carModelButton.setButtonName(getString(R.string.car_model_require));
		prodYearButton.setButtonName(getString(R.string.production_year_require));
		modelYearButton.setButtonName(getString(R.string.model_year_require));
		priceLabel.setText(Html.fromHtml(getString(R.string.cost)));
		contentLabel.setText(Html.fromHtml(getString(R.string.content)));
		
		addImgButton.setOnClickListener(this);
		carBranchButton.setOnClickListener(this);
		carModelButton.setOnClickListener(this);
		prodYearButton.setOnClickListener(this);
		modelYearButton.setOnClickListener(this);
		originGroup.setOnCheckedChangeListener(this);
		classificationButton.setOnClickListener(this);
		outsideColorButton.setOnClickListener(this);
		insideColorButton.setOnClickListener(this);
		findView(R.id.btnUseSuggestTitle).setOnClickListener(this);
		findView(R.id.tvDetailInfo).setOnClickListener(this);
		findView(R.id.btnSaveContinue).setOnClickListener(this);

		UiHelper.disallowLeadingZero(kmEdit);
		UiHelper.disallowLeadingZero(priceEdit);
		
		// The fragment itself is the price watcher; afterTextChanged reformats the digits and
		// refreshes the title suggestion.
		priceEdit.addTextChangedListener(this);
		titleEdit.addTextChangedListener(titleEdit);

		// A model only makes sense under its make, so clearing the make also clears the model
		// before the buttons are redrawn.
		carBranchButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				carBranchId = -1;
				carBranchName = "";
				carModelId = -1;
				carModelName = "";
				
				// Redraws every picker button from the fields just reset, and the title suggestion
				// with them.
				getBaseActivity();
			}
		});

		carModelButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				carModelId = -1;
				carModelName = "";
				
				// The model name is part of the suggested title, so the suggestion is rebuilt
				// without it.
				updateTitleSuggestion();
			}
		});

		prodYearButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				prodYear = 0;
			}
		});

		modelYearButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				modelYear = 0;
			}
		});

		outsideColorButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				exteriorColorId = 0;
				exteriorColorName = "";
				
				// The exterior colour appears in the suggested title, unlike the interior colour
				// below, so only this clear rebuilds it.
				updateTitleSuggestion();
			}
		});

		insideColorButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				interiorColorId = 0;
				interiorColorName = "";
			}
		});

		classificationButton.setOnValueClearedListener(new OnValueClearedListener() {
			@Override
			public void onCleared() {
				classificationId = 0;
			}
		});
		

		viewCreated = true;
		photos = new ArrayList<PhotoVo>();
		// The adapter shares the photos list, so changes made through it and direct photos.add
		// calls in the bind methods both reach the grid.
		photoAdapter = PhotoAdapter.withLimit25(getMainActivity(), photos, new OnPhotoRemovedListener() {

			@Override
			public void onPhotoRemoved(int photoIndex) {
				if (photoAdapter != null) {
					photoAdapter.removePhoto(photoIndex);
				}

				// After a removal, a single remaining entry is the add placeholder; it is dropped
				// too, emptying the grid, and the standalone button returns.
				if (photos != null && photos.size() == 1) {
					photos.remove(0);
					photoAdapter.notifyDataSetChanged();
					addImgButton.setVisibility(View.VISIBLE);
				}

				// Rebuilds photoUploadPaths from the adapter so the removed photo's path is gone
				// before the next save or submit.
				syncPhotoPaths();
			}
		});

		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (photos == null || photos.isEmpty() || photoAdapter == null) {
					return;
				}

				// Only the last cell, the add placeholder, opens the photo source dialog; taps on
				// real photos do nothing here.
				if (position == photos.size() - 1) {
					showPhotoSourceDialog();
				}
			}
		});

		photoGrid.setAdapter(photoAdapter);
		photoGrid.setExpanded(true);

		// Nothing is bound without arguments, and the form stays empty in that case.
		Bundle bundle = getArguments();
		if(bundle != null) {
			createUserId = bundle.getInt("CREATE_USER_ID");
			vipType = bundle.getInt("VIP_TYPE");
			startDate = bundle.getString("START_DATES");
			endDate = bundle.getString("END_DATES");
			autoUp = bundle.getBoolean("AUTO_UP");
			paymentMoneyId = bundle.getInt("PAYMENT_MONEY_ID");
			if (bundle.containsKey("NEWS_DETAIL_VO")) {
				newsDetail = bundle.getParcelable("NEWS_DETAIL_VO");
			}
			isRePostMode = bundle.getBoolean("IS_RE_POST_MODE");
			// readOnly is true when the caller forbids editing important info or when re-posting;
			// for example, re-post mode alone gives !false && !true ? false : true, which is true.
			readOnly = !bundle.getBoolean("NOT_EDIT_IMPORTANT_INFO") && !isRePostMode ? false : true;
			lockedVip2Old = bundle.getBoolean("NOT_EDIT_IMPORTANT_INFO_VIP2_OLD");
			secondHand = bundle.getInt("SECOND_HAND");

			// Dropping the listing from the arguments means a recreated view finds none and falls
			// through to the draft branch.
			bundle.remove("NEWS_DETAIL_VO");

			// A saved draft takes priority over the passed listing. Once saveDraft has run,
			// draft.visible is true, so later creations of this view restore the user's unsent edits
			// instead of the server values.
			draftUsed = draft.visible;

			if(newsDetail != null && !draftUsed) {
				bindNewsDetail(newsDetail);
				saveDraft();
			}
			else {
				bindDraft();
			}

			// Must run after binding, since it reads readOnly and lockedVip2Old, which are set
			// from the arguments above.
			updateEditability();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(viewCreated) {
			// Photos just came from onRestoreState, so only the grid is redrawn; the early return
			// skips the button refresh for this resume.
			if(photosChanged) {
				photosChanged = false;
				photoAdapter.notifyDataSetChanged();
				return;
			}
			// Applies any make, model or colour chosen on a picker screen, which onRestoreState
			// stored only in fields.
			getBaseActivity();
		}
	}

	@Override
	public final void onRestoreState(Bundle bundle) {
		super.onRestoreState(bundle);

		// Three kinds of result arrive here: a picked option, gallery images, or a camera file
		// name; any other bundle just resyncs the photo paths.
		if(bundle != null && bundle.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
			String _id = bundle.getString("SEARCHING_OPTION_ID_SELECTED");
			WeakReference<SpecsType> ref = new WeakReference<SpecsType>(SpecsType.fromValue(bundle.getInt("SEARCHING_OPTION_VIEW_TYPE")));
			if(ref.get() != null && !StringHelper.isEmptyString(_id)) {
				switch (ref.get()) {
				case CAR_BRANCH : {
					// A new make invalidates the old model, so the model id goes back to -1 and
					// getBaseActivity then blanks its name and button.
					carBranchId = Integer.parseInt(_id);
					carBranchName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
					carModelId = -1;
					break;
				}
				case CAR_MODEL : {
					carModelId = Integer.parseInt(_id);
					// A returned id of -1 keeps the old model name, and getBaseActivity blanks it
					// anyway because the id is unset.
					if(carModelId != -1) {
						carModelName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
					}
					break;
				}
				case COLOR_INDOOR : {
					if (!StringHelper.isEmptyString(_id)) {
						interiorColorId = Integer.parseInt(_id);
					}
					else {
						interiorColorId = -1;
					}
					interiorColorName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
					break;
				}
				case COLOR_OUTDOOR : {
					if (!StringHelper.isEmptyString(_id)) {
						exteriorColorId = Integer.parseInt(_id);
					}
					else {
						exteriorColorId = -1;
					}
					exteriorColorName = bundle.getString("SEARCHING_OPTION_NAME_SELECTED");
					break;
				}
				default : {
					break;
				}
				}
			}
		}
		else if ((bundle != null) && (bundle.containsKey("IMAGE_BROWSER_SELECTED"))) {
			String filePaths = bundle.getString("IMAGE_BROWSER_SELECTED");
			String[] arrFilePath = StringHelper.splitMultiValue(filePaths);

			if (photoAdapter != null) {
				// An empty grid first gets the add placeholder and loses the standalone button, so
				// insertBeforeAddButton has an entry to insert before.
				if (photoAdapter.getCount() <= 0) {
					addImgButton.setVisibility(View.GONE);
					photos.add(PhotoVo.defaultButtonPhotoVo());
				}

				// Makes the next onResume redraw the grid and skip the field refresh.
				photosChanged = true;
				
				for (String filePath : arrFilePath) {
					PhotoVo photoVo = new PhotoVo();
					photoVo.setIsLocal(true);
					// The "_URI" suffix marks the entry as a local file in the upload string, for
					// example "/storage/a.jpg" is recorded as "/storage/a.jpg_URI,".
					String uploadPath = filePath + "_URI";
					photoVo.setUploadPath(uploadPath);
					photoVo.setPath(filePath);
					// Adds a separator only when the string is non-empty and lacks a trailing
					// comma, so entries never run together.
					if ((this.photoUploadPaths != null) && (this.photoUploadPaths.length() > 0) && !this.photoUploadPaths.endsWith(",")) {
						this.photoUploadPaths += ",";
					}
					this.photoUploadPaths += uploadPath + ",";
					photoAdapter.insertBeforeAddButton(photoVo);
				}

				photoAdapter.notifyDataSetChanged();
			}
		}
		else if (bundle != null && bundle.containsKey("filename")) {
			// The camera screen returns only a file name; a null Uri means the file could not be
			// resolved, and an error is shown instead.
			Uri fileUri = ImageUtils.getFileUri(bundle.getString("filename"));

			if (fileUri != null) {
				PhotoVo photoVo = new PhotoVo();
				photoVo.setIsLocal(true);
				String filePath = fileUri.toString() + "_URI";
				// The photo's upload path is the plain file path, while the tracked string records
				// the Uri text plus "_URI".
				photoVo.setUploadPath(fileUri.getPath());
				photoVo.setPath(fileUri.toString());
				if ((this.photoUploadPaths != null) && (this.photoUploadPaths.length() > 0) && !this.photoUploadPaths.endsWith(",")) {
					this.photoUploadPaths += ",";
				}
				this.photoUploadPaths += filePath + ",";

				// Same placeholder setup as for gallery results, done before addPhoto so the grid
				// keeps its trailing add cell.
				if (photoAdapter.getCount() <= 0) {
					addImgButton.setVisibility(View.GONE);
					photos.add(PhotoVo.defaultButtonPhotoVo());
				}

				photoAdapter.addPhoto(photoVo);
			} else {
				showMessageRes(R.string.error_file_processing);
			}
		}
		else {
			// No picker result: photoUploadPaths is rebuilt from the adapter so it matches the
			// grid.
			syncPhotoPaths();
		}
	}

	/**
	 * Pushes the make, model and colour fields into their buttons and clears their error marks,
	 * then refreshes the title suggestion; called on resume and after the make is cleared.
	 */
	private void getBaseActivity() {
		if(carBranchId == -1) {
			carBranchButton.setButtonValue("");
		} else {
			carBranchButton.setButtonValue(carBranchName);
			carBranchButton.setError(null);
		}
		
		// An unset model also empties the stored name, so a stale name cannot reach the title or
		// the submit bundle.
		if(carModelId == -1) {
			carModelName = "";
			carModelButton.setButtonValue("");
		} else {
			carModelButton.setButtonValue(carModelName);
			carModelButton.setError(null);
		}

		// A null exterior name keeps the button's current text, whereas the interior button below
		// is always overwritten.
		if(exteriorColorName != null) {
			outsideColorButton.setButtonValue(exteriorColorName);
		}
		
		updateTitleSuggestion();

		insideColorButton.setButtonValue(interiorColorName);
	}

    /**
     * Grid adapter over photos; its count and its photos list are read by the request-count math
     * and by syncPhotoPaths.
     */
    PhotoAdapter photoAdapter;
    
	/**
	 * Fills the form from a server listing when no draft exists; the caller then saves it as the
	 * draft right away.
	 */
	private void bindNewsDetail(CarListing2 newsDetail) {

		// VIP accounts see the photo label in its required form, matching the photo check in
		// submitForm.
		if(isVipAccount()) {
			if (isAdded()) {
				photoLabel.setText(StringHelper.toSpannedHtml(getString(R.string.photo_required)));
			}
		}

		hideLicenseGroup.check(newsDetail.isNumberPlateBlur() ? R.id.rdbYes : R.id.rdbNo);
		videoLinkEdit.setText(newsDetail.getVideoEmbed());
		carBranchName = newsDetail.getMakeName();
		carBranchId = newsDetail.getMakeID();
		carModelName = newsDetail.getModelName();
		carModelId = newsDetail.getModelID();
		prodYear = newsDetail.getYear();
		modelYear = newsDetail.getVersion();
		prodYearButton.setButtonValue(Integer.toString(prodYear));
		modelYearButton.setButtonValue(Integer.toString(modelYear));
		if(!StringHelper.isEmptyString(newsDetail.getModelDetail())) {
		versionEdit.setText(Html.fromHtml(newsDetail.getModelDetail()));
		}
		// Any value other than DOMESTIC checks the import button.
		originGroup.check(newsDetail.getMadeIn() == OriginType.DOMESTIC.value ? R.id.rdbDomestic : R.id.rdbImport);
		
        // Mileage is shown only for second-hand listings; hiding it also empties the field, so the
        // text set next is then cleared by nothing and kept hidden.
        setKmVisible(secondHand == StatusType.OLD.value);
        kmEdit.setText(String.valueOf(newsDetail.getNumOfKm()));
		
		if(!StringHelper.isEmptyString(newsDetail.getExteriorColorName())) {
			exteriorColorId = newsDetail.getExteriorColor();
			exteriorColorName = newsDetail.getExteriorColorName();
			outsideColorButton.setButtonValue(exteriorColorName);
		}
		
		if(!StringHelper.isEmptyString(newsDetail.getInteriorColorName())) {
			interiorColorId = newsDetail.getInteriorColor();
			interiorColorName = newsDetail.getInteriorColorName();
			insideColorButton.setButtonValue(interiorColorName);
		}
		
		if(!StringHelper.isEmptyString(newsDetail.getClassificationName())) {
			classificationId = newsDetail.getClassificationID();
			classificationButton.setButtonValue(newsDetail.getClassificationName());
		}

		// VND listings show the local price and others the foreign price; submitForm sends the
		// listing's price type along with it.
		priceEdit.setText(Long.toString(newsDetail.getPriceType() == CurrencyType.VND.value ? newsDetail.getPrice() : newsDetail.getForeignPrice()));
		
		if(!StringHelper.isEmptyString(newsDetail.getTitle())) {
			titleEdit.setText(Html.fromHtml(newsDetail.getTitle()));
		}
		
		// Newlines become <br /> before HTML parsing, which would otherwise fold them into spaces.
		contentEdit.setText(StringHelper.toSpannedHtml(newsDetail.getDescription().replaceAll("\\n", "<br />")));
		
        // The test-drive choice is shown only to a logged-in user of type 2 whose listing has a
        // non-null value; otherwise the section is hidden and submitForm leaves IS_TEST_DRIVE out.
        if(MainApplication.getPreferences().isLoggedIn() && MainApplication.getPreferences().getUserType() == 2 && newsDetail.getTestDriver() != null) {
            testDriveGroup.check(newsDetail.getTestDriver() ? R.id.rdbTestDriveYes : R.id.rdbTestDriveNo);
        } else {
            testDriveLayout.setVisibility(View.GONE);
        }
		
		// Local photo
		String filePaths = newsDetail.getBDSGuestUploadNonFlash();

		// No stored photos leaves the grid empty and shows the standalone add button.
		if (!StringHelper.isEmptyString(filePaths)) {
			String[] arrFilePath = StringHelper.splitMultiValue(filePaths);

			for (int i = 0; i < arrFilePath.length; i++) {
				PhotoVo photoVo = new PhotoVo();
				photoVo.setUploadPath(arrFilePath[i].trim());
				photoVo.setPath(arrFilePath[i].trim());
				// Each path is trimmed and followed by a comma, so " a.jpg, b.jpg" becomes
				// "a.jpg,b.jpg," before the last comma is cut below.
				photoUploadPaths += arrFilePath[i].trim() + ",";
				photos.add(photoVo);
			}

			// The placeholder goes after all real photos so the grid's last cell is always the add
			// action.
			photos.add(PhotoVo.defaultButtonPhotoVo());
			photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
			addImgButton.setVisibility(View.GONE);
		} else {
			addImgButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the form from the draft, mirroring saveDraft slot for slot; it also runs when no
	 * listing was passed, which gives a blank form if the draft was never filled.
	 */
	private void bindDraft() {
		
		if (draft != null) {

			
			if (isVipAccount()) {
				if (isAdded()) {
					photoLabel.setText(StringHelper.toSpannedHtml(getString(R.string.photo_required)));
				}
			}

			
			hideLicenseGroup.check(draft.sponsored ? R.id.rdbYes : R.id.rdbNo);
			videoLinkEdit.setText(draft.searchText);
			carBranchId = draft.status;
			carBranchName = draft.subtitle;
			
			// A null saved name means no make was picked, so the id is forced to -1 whatever
			// number was stored.
			if(carBranchName == null) {
				carBranchId = -1;
			}
			
			carModelId = draft.categoryId;
			carModelName = draft.keyword;
			
			if(carModelName == null) {
				carModelId = -1;
			}
			
			// 0 is the draft's value for no year, and the button keeps its required hint in that
			// case.
			if(draft.pageIndex != 0) {
				prodYear = draft.pageIndex;
				prodYearButton.setButtonValue(Integer.toString(prodYear));
			}
			
			if(draft.pageSize != 0) {
				modelYear = draft.pageSize;
				modelYearButton.setButtonValue(Integer.toString(modelYear));
			}
			
			versionEdit.setText(draft.description);
			
			// hasNext holds the import choice, true for import and false for domestic.
			originGroup.check(draft.hasNext ? R.id.rdbImport : R.id.rdbDomestic);

			setKmVisible(secondHand == StatusType.OLD.value);
			if(draft.total != 0) {
				kmEdit.setText(String.valueOf(draft.total));
			}
			
			exteriorColorId = draft.count;
			exteriorColorName = draft.thumbnail;
			interiorColorId = draft.rating;
			interiorColorName = draft.imageUrl;
			classificationId = draft.distance;
			classificationButton.setButtonValue(draft.locale);
			priceEdit.setText(String.valueOf(draft.timestamp));

			// An empty saved title hides the suggestion bar, which the next updateTitleSuggestion
			// shows again.
			if (StringHelper.isEmptyString(draft.region)) {
				suggestTitleLayout.setVisibility(View.GONE);
			}
			
			titleEdit.setText(draft.region);
			contentEdit.setText(draft.sortBy);
			
			// A null test-drive value means the section was hidden when the draft was saved, so it
			// stays hidden.
			if(draft.favorite != null){
				testDriveGroup.check(draft.favorite ? R.id.rdbTestDriveYes : R.id.rdbTestDriveNo);
			}else{
				testDriveLayout.setVisibility(View.GONE);
			}
			// Local photo
			String filePaths = draft.title;
			
			if (!StringHelper.isEmptyString(filePaths)) {
				String[] arrFilePath = StringHelper.splitMultiValue(filePaths);
				for (int i = 0; i < arrFilePath.length; i++) {
					if (StringHelper.isEmptyString(arrFilePath[i]))
						continue;
					PhotoVo photoVo = new PhotoVo();
					
					if (!arrFilePath[i].contains("file://") && arrFilePath[i].contains("_URI")) {
						arrFilePath[i] = "file://" + arrFilePath[i];
					}
					
					if (arrFilePath[i].contains("_URI")) {
						arrFilePath[i] = arrFilePath[i].replace("_URI", "");
					}
					
					photoVo.setUploadPath(arrFilePath[i].trim());
					photoVo.setPath(arrFilePath[i].trim());
					
					photos.add(photoVo);

					// For file Uris the scheme is cut to test the path on disk; an existing
					// "/sdcard/a.jpg" is marked local and recorded as "/sdcard/a.jpg_URI", a
					// missing one is recorded unmarked and treated as remote.
					if (arrFilePath[i].contains("file://")) {
						arrFilePath[i] = arrFilePath[i].replace("file://", "");

						File file = new File(arrFilePath[i]);

						// Check path file is existed or not
						if (file.exists()) {
							photoVo.setIsLocal(true);
							arrFilePath[i] += "_URI";
						} else {
							photoVo.setIsLocal(false);
						}
					}
				
					
					photoUploadPaths += arrFilePath[i].trim() + ",";
				}

				photos.add(PhotoVo.defaultButtonPhotoVo());
				photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
				
				// The photos were added straight to the shared list, so the adapter must be told
				// before the grid shows them.
				photoAdapter.notifyDataSetChanged();
				
				addImgButton.setVisibility(View.GONE);
			} else {
				addImgButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_post_news_details;
	}

	@Override
	public void onClick(View view) {
		
		
		// Each picker button opens a screen whose choice comes back through onRestoreState, while
		// year and class pickers are dialogs that update the fields at once.
		switch (view.getId()) {

		// image
		case R.id.btnAddImg:
			showPhotoSourceDialog();
			break;

		case R.id.btnSaveContinue:
			submitForm(true);
			break;

		case R.id.btnUseSuggestTitle:
			titleEdit.setText(suggestTitleText.getText().toString()); 
		    suggestTitleLayout.setVisibility(View.GONE); 
			break;

		case R.id.tvCarBranch: {
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", SpecsType.CAR_BRANCH.ordinal());
			// The current id is passed so the list can mark the selection; the colour cases below
			// pass it as a string instead.
			bundle.putInt("SEARCHING_OPTION_ID_SELECTED", carBranchId);
			bundle.putInt("FRAGMENT_TITLE", R.string.car_branch);

			openScreen(CarBranchesFragment.class, bundle);
			break;
		}

		case R.id.tvCarModel: {
			// Models are listed per make, so without a make the user is told to choose one first.
			if (carBranchId == -1) {
				showMessageRes(R.string.message_choose_car_branch);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", SpecsType.CAR_MODEL.ordinal());
				bundle.putInt("SEARCHING_OPTION_ID_SELECTED", carModelId);
				bundle.putInt("MAKE_ID", carBranchId);
				bundle.putInt("FRAGMENT_TITLE", R.string.car_model);

				openScreen(CarModelFragment.class, bundle);
			}
			break;
		}

		case R.id.tvClassification:
			showClassificationPicker();
			break;
		
		case R.id.tvDetailInfo:
			submitForm(false);
			break;
		
		case R.id.tvInsideColor: {
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", SpecsType.COLOR_INDOOR.ordinal());
			bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(interiorColorId));
			bundle.putInt("FRAGMENT_TITLE", R.string.indoor_color);
			bundle.putBoolean("IS_SINGLE_CHOICE", true);
			
			openScreen(SearchingOptionFragment.class, bundle);
			break;
		}


		case R.id.tvModelYear: { 
			
			 // getTomorrowDateInt gives the dialog its upper bound; the listener checks isAdded
			 // because the dialog can answer after the fragment is detached.
			 new YearPickerDialog(getActivity(), DateUtils.getTomorrowDateInt(), modelYear, 
	                 new ResultListener() {
                 @Override
                 public void onResult(Object result) {
                     if (isAdded()) {
                         modelYear = (Integer) result;
                         modelYearButton.setButtonValue(Integer.toString(modelYear));
                         modelYearButton.setError(null);
                     }
                 }
             }).show();
		
		break;
		
		}
		
		case R.id.tvOutsideColor: {
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", SpecsType.COLOR_OUTDOOR.ordinal());
			bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(exteriorColorId));
			bundle.putInt("FRAGMENT_TITLE", R.string.outdoor_color);
			bundle.putBoolean("IS_SINGLE_CHOICE", true);
			
			openScreen(SearchingOptionFragment.class, bundle);
			break;
		}
		
		case R.id.tvProdYear: { 

			// Unlike the model year, a production year also rebuilds the title suggestion, since
			// the year appears in it.
			new YearPickerDialog(getActivity(), DateUtils.getTomorrowDateInt(), prodYear, 
                new ResultListener() {
                @Override
                public void onResult(Object result) {
                    if (isAdded()) {
                        prodYear = (Integer) result;
                        prodYearButton.setButtonValue(Integer.toString(prodYear));
                        prodYearButton.setError(null);
                        updateTitleSuggestion();
                    }
                }
            }).show();

		break;
		
		}

		default:
			break;
		}
	}
	
	/**
	 * Hiding also clears the text, so the km check in submitForm is skipped and saveDraft stores
	 * 0.
	 */
	private void setKmVisible(boolean isVisible) {
		if(isVisible) {
			kmEdit.setVisibility(View.VISIBLE);
		}
		else {
			kmEdit.setVisibility(View.GONE);
			kmEdit.setText("");
		}
		updateTitleSuggestion();
	}
	
	/**
	 * Only origin changes matter here, as the import phrase is part of the suggested title.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.rdgOrigin: {
			updateTitleSuggestion();
			break;
		}
		default: break;	
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String inputted = s.toString();

		// The watcher is detached while setText runs, because setText would call afterTextChanged
		// again and loop.
		priceEdit.removeTextChangedListener(this);

		// Existing dots are stripped before parsing, so "1.2345" reparses as 12345 and is
		// formatted afresh.
		String digits = inputted.replaceAll("\\.", ""); // remove (.)
		if (!StringHelper.isEmptyString(digits)) {
			String checkedString = StringHelper.formatWithDots(Long.parseLong(digits));
			priceEdit.setText(checkedString);
			// The cursor is moved to the end of the formatted text, except when the text is "0".
			if (!"0".equals(checkedString)) {
				priceEdit.setSelection(checkedString.length());
			}
		}

		priceEdit.addTextChangedListener(this);
		
		updateTitleSuggestion();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	    // A denial or an empty result array ends the flow with no screen opened.
	    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
	        return;
	    }

	    Bundle bundle = new Bundle();

	    switch (requestCode) {
	    // Camera granted, continue with the storage permission
	    case 150: {
	        // Request code 150 is the camera grant; the next step asks for write storage, and that
	        // grant arrives here as code 152.
	        openFileBrowser();
	        break;
	    }
	    
	    // Choose photo from gallery
	    case 151: {
	        bundle.putInt("IMAGE_BROWSER_SELECT_MODE", ImageSelectMode.MULTI_SELECT.value);
	        // Limits the gallery pick to the room left; with a count of 4 it asks for 25 - 4 + 1 =
	        // 22, the +1 offsetting the add entry, and an empty grid gives 25.
	        bundle.putInt("IMAGE_BROWSER_SELECT_NUMBER", MAMIMUM_PHOTO_UPLOAD - this.photoAdapter.getCount() + (this.photoAdapter.getCount() == 0 ? 0 : 1));
	        openScreen(PhotoBrowserFragment.class, bundle);
	        break;
	    }
	    
	    // Take photo from camera
	    case 152: {
	        bundle.putString("Banxehoi", "News");
	        openScreen(TakePhotoFragment.class, bundle);
	        break;
	    }

	    default:
	        break;
	    }
	}
	   /**
	    * Shows the camera or gallery choice; each path checks its permission first and continues
	    * in onRequestPermissionsResult when the system prompt is needed.
	    */
	   final void showPhotoSourceDialog() {
		        new TakePhotoDialog(getMainActivity(), new PhotoOptionListener() {
		            @Override
		            public void onTakePhoto() {
		                if (getMainActivity() != null) {
		                    PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.CAMERA, new PermissionCallback() {
		                        @Override
		                        public void onShowRationale() {
		                        	// Both the rationale and plain request paths ask the system
		                        	// directly with code 150, so no explanation dialog is shown
		                        	// first.
		                        	PostNewsDetailsFragment.this.requestPermissions(new String[] {Manifest.permission.CAMERA}, 150);
		                            
		                        }

		                        @Override
		                        public void onRequestPermission() {
		                        	PostNewsDetailsFragment.this.requestPermissions(new String[] {Manifest.permission.CAMERA}, 150);
		                        }

		                        @Override
		                        public void onPermissionGranted() {
		                            // A camera already granted still goes through the
		                            // write-storage step before the camera screen opens.
		                            openFileBrowser();
		                        }
		                    });
		                }
		            }

		            @Override
		            public void onSelectPhoto() {
		                if (getMainActivity() != null) {
		                    PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
		                        @Override
		                        public void onShowRationale() {
		                        	PostNewsDetailsFragment.this.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
		                        }

		                        @Override
		                        public void onRequestPermission() {
		                        	PostNewsDetailsFragment.this.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
		                        }

		                        @Override
		                        public void onPermissionGranted() {
		                            Bundle bundle = new Bundle();
		                            bundle.putInt("IMAGE_BROWSER_SELECT_MODE", ImageSelectMode.MULTI_SELECT.value);
		                            bundle.putInt("IMAGE_BROWSER_SELECT_NUMBER", MAMIMUM_PHOTO_UPLOAD - photoAdapter.getCount() + (photoAdapter.getCount() == 0 ? 0 : 1));
		                            openScreen(PhotoBrowserFragment.class, bundle);
		                        }
		                    });
		                }
		            }
		        }).show();
		    }

		   /**
		    * Second stage of the camera path: it ensures write storage and then opens the camera
		    * screen, or asks with code 152.
		    */
		   final void openFileBrowser() {
		        PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
		            @Override
		            public void onShowRationale() {
		                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 152);
		            }

		            @Override
		            public void onRequestPermission() {
		                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 152);
		            }

		            @Override
		            public void onPermissionGranted() {
		                Bundle bundle = new Bundle();
		                bundle.putString("Banxehoi", "News");
		                openScreen(TakePhotoFragment.class, bundle);
		            }
		        });
		    }

	/**
	 * Lists the cached classes in a dialog with the current one preselected; an empty or null
	 * cache shows nothing.
	 */
	private void showClassificationPicker() {
		final ArrayList<CarModelItem> models = CarDataCache.getListClasses();
		if(models != null && models.size() > 0) {
			final String[] names = new String[models.size()];
			int selectedIndex = -1;
			for(int i = 0; i < models.size(); i++) {
				names[i] = models.get(i).getText();
				// No match leaves the index at -1, which is passed to the dialog as is.
				if(classificationId == models.get(i).getValue()) {
					selectedIndex = i;
				}
			}

			final int finalIndex = selectedIndex;

			UiHelper.showListDialog(getMainActivity(), names, getString(R.string.design), finalIndex, new ResultListener() {
				@Override
				public void onResult(Object result) {
					// The dialog returns a row index, mapped back through the same list to the
					// class id and its display name.
					classificationId = (int) models.get((Integer) result).getValue();
					classificationButton.setButtonValue(names[(Integer) result]);
				}
			});
		}
	}

	/**
	 * Validates the required fields, then sends everything to the contact screen when contact is
	 * true or the info screen when false; on failure it marks each bad field instead.
	 */
	private void submitForm(boolean contact) {
		// validate the required car info
		if(carBranchId != -1 && carModelId != -1 && prodYear != 0 && modelYear != 0 && 
				(!StringHelper.isEmptyString(kmEdit.getText().toString()) || !kmEdit.isShown()) && 
				!StringHelper.isEmptyString(priceEdit.getText().toString()) && 
				!StringHelper.isEmptyString(contentEdit.getText().toString())
				&& contentEdit.getText().toString().length() >= 100) {
			
			// VIP accounts must have at least one photo; the empty check works because an empty
			// grid carries no placeholder.
			if(isVipAccount()) {
				if(photos != null && photos.size() == 0) {
					showMessageRes(R.string.add_photo_required);
					return;
				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("CREATE_USER_ID", createUserId);
			bundle.putInt("VIP_TYPE", vipType);
			bundle.putString("START_DATES", startDate);
			bundle.putString("END_DATES", endDate);
			bundle.putBoolean("AUTO_UP", autoUp);
			bundle.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
			bundle.putInt("SECOND_HAND", secondHand);
			bundle.putInt("MAKE_ID", carBranchId);
			bundle.putInt("MODEL_ID", carModelId);
			bundle.putInt("YEAR", prodYear);
			bundle.putInt("MODEL_YEAR", modelYear);
			bundle.putString("MODEL_DETAIL", versionEdit.getText().toString());
			bundle.putInt("MADE_IN", originGroup.getCheckedRadioButtonId() == R.id.rdbDomestic ? OriginType.DOMESTIC.value : OriginType.IMPORT.value);
			bundle.putInt("EXTERIOR_COLOR", exteriorColorId);
			bundle.putInt("INTERIOR_COLOR", interiorColorId);
			bundle.putInt("CLASSIFICATION_ID", classificationId);
			
			if(!StringHelper.isEmptyString(kmEdit.getText().toString())) {
				bundle.putInt("NUM_OF_KM", StringHelper.parseDigitsToInt(kmEdit.getText().toString()));
			}
			
			bundle.putString("STR_PRICE", priceEdit.getText().toString().replaceAll("\\.", ""));
			// New posts are always sent as VND, and edits keep the listing's own price type.
			bundle.putInt("PRICE_TYPE", newsDetail != null ? newsDetail.getPriceType() : CurrencyType.VND.value);
			
			bundle.putBoolean("IS_NUMBER_PLATE_BLUR", hideLicenseGroup.getCheckedRadioButtonId() == R.id.rdbYes);
			bundle.putString("TITLE", titleEdit.getText().toString());
			bundle.putString("DESCRIPTION", contentEdit.getText().toString());
			// A hidden test-drive section sends no IS_TEST_DRIVE key at all, not false.
			if (testDriveLayout.getVisibility() == View.VISIBLE) {
				bundle.putBoolean("IS_TEST_DRIVE", testDriveGroup.getCheckedRadioButtonId() == R.id.rdbTestDriveYes);
			}
			// A trailing comma left by the append paths in onRestoreState is cut so the server
			// gets a clean list.
			if(!StringHelper.isEmptyString(photoUploadPaths) && photoUploadPaths.endsWith(",")) {
				photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
			}
			bundle.putString("BDS_GUEST_UPLOAD_NON_FLASH", this.photoUploadPaths);
			bundle.putString("EMBED_VIDEO", this.videoLinkEdit.getText().toString());

			// Only edits and re-posts carry the listing and a matching screen title; the flag
			// tells the next screen which mode to use.
			if (newsDetail != null) {
				bundle.putParcelable("NEWS_DETAIL_VO", newsDetail);
				
				if (isRePostMode) {
					bundle.putInt("FRAGMENT_TITLE", R.string.re_post);
				} else {
					bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
				}
				bundle.putBoolean("IS_RE_POST_MODE", isRePostMode);
			}

			bundle.putString("MAKE_NAME", carBranchName);
			bundle.putString("MODEL_NAME", carModelName);

			if(contact) {
				openScreen(PostNewsContactFragment.class, bundle);
			}
			else {
				openScreen(PostNewsInfoFragment.class, bundle);
			}
			
			// Clears the error marks left by an earlier failed submit so they don't show when the
			// user comes back.
			carBranchButton.setError(null);
			carModelButton.setError(null);
			prodYearButton.setError(null);
			modelYearButton.setError(null);
			kmEdit.setError(null);
			priceEdit.setError(null);
			contentEdit.setError(null);
		} else {
			// Fields are checked from the bottom of the form upward and each failure calls
			// requestFocus, so the last one to fail holds focus; with both the make and the
			// content missing, focus ends on the make button.
			if(StringHelper.isEmptyString(contentEdit.getText().toString())) {
				UiHelper.showErrorText(contentEdit, getString(R.string.content_required));
				contentEdit.requestFocus();
			} else if (contentEdit.getText().toString().length() < 100) {
				UiHelper.showErrorText(contentEdit, getString(R.string.content_required_100_char));
				contentEdit.requestFocus();
			} else {
				contentEdit.setError(null);
			}
			if(StringHelper.isEmptyString(priceEdit.getText().toString())) {
				UiHelper.showErrorText(priceEdit, getString(R.string.price_required));
				priceEdit.requestFocus();
			} else {
				priceEdit.setError(null);
			}
			if(StringHelper.isEmptyString(kmEdit.getText().toString()) && kmEdit.getVisibility() == View.VISIBLE) {
				UiHelper.showErrorText(kmEdit, getString(R.string.km_gone_required));
				kmEdit.requestFocus();
			} else {
				kmEdit.setError(null);
			}
			if(modelYear == 0) {
				modelYearButton.setError(getString(R.string.model_year_required));
				modelYearButton.requestFocus();
			} else {
				modelYearButton.setError(null);
			}
			if(prodYear == 0) {
				prodYearButton.setError(getString(R.string.prod_year_required));
				prodYearButton.requestFocus();
			} else {
				prodYearButton.setError(null);
			}
			if(carModelId == -1) {
				carModelButton.setError(getString(R.string.car_model_required));
				carModelButton.requestFocus();
			} else {
				carModelButton.setError(null);
			}
			if(carBranchId == -1) {
				carBranchButton.setError(getString(R.string.car_branch_required));
				carBranchButton.requestFocus();
			} else {
				carBranchButton.setError(null);
			}
		}
	}

	/**
	 * Applies the locks from the arguments: make and model lock under either flag, the years,
	 * version, origin and exterior colour only under readOnly.
	 */
	private void updateEditability() {
		boolean disable = readOnly || lockedVip2Old;
		carBranchButton.setEnabled(!disable);
		carBranchButton.setEnableClear(!disable);
		carModelButton.setEnabled(!disable);
		carModelButton.setEnableClear(!disable);
		// Only the production year is locked; the model year button is left editable.
		prodYearButton.setEnabled(!readOnly);
		prodYearButton.setEnableClear(!readOnly);
		versionEdit.setEnabled(!readOnly);
		for (int i = 0; i < originGroup.getChildCount(); i++) {
			originGroup.getChildAt(i).setEnabled(!readOnly);
		}
		outsideColorButton.setEnabled(!readOnly);
		outsideColorButton.setEnableClear(!readOnly);
	}

	/**
	 * Rebuilds photoUploadPaths from the adapter, skipping entries with no upload path, and marks
	 * files under external storage with "_URI".
	 */
	final void syncPhotoPaths() {
		photoUploadPaths = "";
		if (photoAdapter != null && photoAdapter.photos != null && photoAdapter.photos.size() > 0) {
			int size = photoAdapter.photos.size();

			for (int i = 0; i < size; i++) {
				if (!StringHelper.isEmptyString(photoAdapter.photos.get(i).getUploadPath())) {
					String filePath = photoAdapter.photos.get(i).getUploadPath();

					// For example, with external storage at "/storage/emulated/0", the path
					// "/storage/emulated/0/a.jpg" is recorded as "/storage/emulated/0/a.jpg_URI",
					// while a remote URL is kept as is.
					if (filePath.contains(Environment.getExternalStorageDirectory().toString())) {
						filePath += "_URI";
					}

					photoUploadPaths += filePath + ",";
				}
			}

			// The trailing comma is cut, so two photos give "a,b"; no photos leave the string
			// empty.
			if (photoUploadPaths.length() > 0) {
				photoUploadPaths = photoUploadPaths.substring(0, photoUploadPaths.length() - 1);
			}
		}
	}

	/**
	 * Replaces the base bundle with SHOULD_NOT_REFRESH_DATA set to true, so the form keeps its
	 * data on refresh.
	 */
	@Override
	public final synchronized void refresh() {
		super.refresh();

		Bundle bundle = new Bundle();
		bundle.putBoolean("SHOULD_NOT_REFRESH_DATA", true);
		this.bundle = bundle;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Saving on every stop keeps unsent edits across picker screens and view recreation.
		saveDraft();
	}

	/**
	 * Copies the whole form into the draft slots and sets visible, so the next onViewReady binds
	 * the draft over any listing.
	 */
	private void saveDraft() {
		
		draftUsed = true;
		
		if(draft != null) {
			draft.title = photoUploadPaths;
			draft.sponsored = hideLicenseGroup.getCheckedRadioButtonId() == R.id.rdbYes;
			draft.searchText = videoLinkEdit.getText().toString();
			draft.status = carBranchId;
			draft.subtitle = carBranchName;
			draft.categoryId = carModelId;
			draft.keyword = carModelName;
			draft.pageIndex = prodYear;
			draft.pageSize = modelYear;
			draft.description = versionEdit.getText().toString();
			draft.hasNext = originGroup.getCheckedRadioButtonId() == R.id.rdbImport;
			// Mileage is saved as 0 when empty; bindDraft reads 0 as no value.
			draft.total = !StringHelper.isEmptyString(kmEdit.getText().toString()) ? Integer.parseInt(kmEdit.getText().toString()) : 0;
			draft.count = exteriorColorId;
			draft.thumbnail = exteriorColorName;
			draft.rating = interiorColorId;
			draft.imageUrl = interiorColorName;
			draft.distance = classificationId;
			draft.locale = classificationButton.getValueTextView().getText().toString();
			// Dots from the price formatting are stripped before parsing, so "1.500" is saved as
			// 1500.
			draft.timestamp = !StringHelper.isEmptyString(priceEdit.getText().toString()) ? Long.parseLong(priceEdit.getText().toString().replaceAll("\\.", "")) : 0L;
			draft.currency = CurrencyType.VND.value;
			draft.region = titleEdit.getText().toString();
			draft.sortBy = contentEdit.getText().toString();
			// A hidden section saves null, which makes bindDraft keep it hidden.
			if (testDriveLayout.getVisibility() == View.VISIBLE) {
				draft.favorite = testDriveGroup.getCheckedRadioButtonId() == R.id.rdbTestDriveYes;
			} else {
				draft.favorite = null;
			}
			draft.visible = draftUsed;
		}
	}

	/**
	 * Rebuilds the suggested title from the current make, model, version, year, colour, origin and
	 * price, and always makes the suggestion bar visible.
	 */
	final void updateTitleSuggestion() {
		final boolean isImport = originGroup.getCheckedRadioButtonId() == R.id.rdbImport;
		String str_price = priceEdit.getText().toString();

		
		suggestTitleLayout.setVisibility(View.VISIBLE);

		// Only prices up to 999 go into the title; for example "1.200" parses to 1200 and is left
		// out, while "850" is kept.
		if (!str_price.equals("") && Long.parseLong(str_price.replaceAll("\\.", "")) > 999) {
			// prices above 999 are left out of the suggested title
			str_price = "";
		}

		// A second-hand value of 1 picks the used-car phrase sets, and for domestic cars it adds a
		// used-car phrase where import listings get the origin phrase.
		if(secondHand == 1) {

			buildTitleSuggestion(Constants.oldCarPrefixTitles[random.nextInt(Constants.oldCarPrefixTitles.length)]
					, (carBranchName == null ? "" : carBranchName) + " " + (carModelName == null ? "" : carModelName)
					, versionEdit.getText().toString()
					, prodYear == 0 ? "" : Constants.oldCarYearTitles[random.nextInt(Constants.oldCarYearTitles.length)] + " " + prodYear
					, StringHelper.isEmptyString(exteriorColorName) ? "" : getString(R.string.color, exteriorColorName.toLowerCase())
					, isImport ? Constants.newCarOriginTitles[random.nextInt(Constants.newCarOriginTitles.length)] : Constants.oldCarAdditionTitles[random.nextInt(Constants.oldCarAdditionTitles.length)]
					, str_price.equals("") ? "" : Constants.oldCarPriceTitles[random.nextInt(Constants.oldCarPriceTitles.length)] + " " + str_price + Constants.priceCurrencies[random.nextInt(Constants.priceCurrencies.length)]);
			return;
		}

		// The other listings use the new-car phrases, and domestic cars get no origin phrase.
		buildTitleSuggestion(Constants.newCarPrefixTitles[random.nextInt(Constants.newCarPrefixTitles.length)]
				, (carBranchName == null ? "" : carBranchName) + " " + (carModelName == null ? "" : carModelName)
				, versionEdit.getText().toString()
				, prodYear == 0 ? "" : Constants.newCarYearTitles[random.nextInt(Constants.newCarYearTitles.length)] + " " + prodYear
				, StringHelper.isEmptyString(exteriorColorName) ? "" : getString(R.string.color, exteriorColorName.toLowerCase())
				, isImport ? Constants.newCarOriginTitles[random.nextInt(Constants.newCarOriginTitles.length)] : ""
				, str_price.equals("") ? "" : Constants.newCarPriceTitles[random.nextInt(Constants.newCarPriceTitles.length)] + " " + str_price + Constants.priceCurrencies[random.nextInt(Constants.priceCurrencies.length)]);
	}

	/**
	 * Fills the title template in order, then collapses whitespace and tidies the commas left by
	 * empty parts.
	 */
	private void buildTitleSuggestion(String prefix, String carBranch, String carModel
			, String carYear, String carColor, String status, String price) {

		String title =
			String.format(getString(R.string.title_post_news_template)
					, prefix, carBranch, carModel, carYear, carColor, status, price)
				.trim()
				.replaceAll("\\s+", " ");
		
		// Empty parts leave gaps before commas, so "Sedan , 2019" becomes "Sedan, 2019", and
		// "a,,b" becomes "a,b".
		if (title.contains(" ,")) {
			title = title.replaceAll(" ,", ",");
		}

		if (title.contains(",,")) {
			title = title.replaceAll(",,", ",");
		}
		
		// A title that ends in an empty part loses its trailing comma, so "Sedan 2019," becomes
		// "Sedan 2019".
		if (title.length() > 0 && title.endsWith(",")) {
			title = title.substring(0, title.length() - 1);
		}

		suggestTitleText.setText(StringHelper.toSpannedHtml(title.trim()));

	}


	/**
	 * VIP1, VIP2 and VIP_PRO count as VIP; for them the photo label is marked required and
	 * submitForm demands at least one photo.
	 */
	private boolean isVipAccount() {
		return vipType == AccountType.VIP2.value || vipType == AccountType.VIP1.value || vipType == AccountType.VIP_PRO.value;
	}
	
}
