/*
 * Collects a car listing's technical specs as one step of a posting flow: door and seat counts,
 * three single-choice options picked on a separate option screen, fuel use, size, weight, engine
 * and running-gear text, and comfort and safety checkboxes. onViewReady reads the earlier steps'
 * values from the arguments Bundle, builds the checkboxes and refills the inputs from the shared
 * SearchFilter object. onStop and refresh write the inputs back into that object through
 * syncToPostData, and onResume re-checks boxes and relabels the option buttons from that state.
 * Choices made on the option screen arrive through onRestoreState. Save-and-continue validates the
 * size fields, copies the incoming values plus this step's inputs into a new Bundle and opens the
 * contact step.
 */
package net.miravik.banxehoi.view.postnews;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

/**
 * Handles its own clicks: the three option buttons, the door and seat steppers and
 * save-and-continue all route to onClick.
 */
public class PostNewsInfoFragment extends BaseFragment implements View.OnClickListener {
	// data
	// Bundle
	private int createUserId;
	private int vipType;
	private String startDate;
	private String endDate;
	private boolean autoUp;
	private int paymentMoneyId;
	private int makeId;
	private int modelId;
	private int year;
	private int modelYear;
	private String modelDetail;
	private int madeIn;
	private int secondHand;
	private int exteriorColor;
	private int interiorColor;
	private int classificationId;
	private int numOfKm;
	private String strPrice;
	private int priceType;
	private boolean isNumberPlateBlur;
	private String title;
	private String description;
	/**
	 * Boxed so that null can mean the IS_TEST_DRIVE key was absent; saveToBundle then leaves the
	 * key out too, so the absence carries on to the next step.
	 */
	private Boolean isTestDrive;
	private String bdsGuestUploadNonFlash;
	private String embedVideo;
	private String makeName;
	private String modelName;

	@Override
	protected final String getScreenName() {
		return getString(R.string.post_news_info_fragment);
	}

	// views
	private EditText doorInput;
	private EditText seatInput;
	private MoreButton gearBoxButton;
	private MoreButton drivingButton;
	private MoreButton fuelButton;
	private EditText townConsumeInput;
	private EditText longRoadConsumeInput;
	EditText lengthInput;
	EditText widthInput;
	EditText heightInput;
	private EditText basicLengthInput;
	private EditText weightInput;

	private EditText engineInput;
	private EditText cylinderInput;
	private EditText fuelVolumeInput;
	private EditText brakeInput;
	private EditText absInput;
	private EditText tyreInput;
	private EditText rimInput;

	// checkboxes
	private LinearLayout cozyLayout;
	private LinearLayout safeLayout;

	// buttons
	private TextView saveContinueButton;

	// values picked on the searching option screen
	int transmission;
	int driveTrain;
	int fuelType;
	/**
	 * cylinderName is the label paired with transmission, driveTrainName with driveTrain and
	 * fuelTypeName with fuelType; onResume writes these names onto the option buttons.
	 */
	String cylinderName = "";
	String driveTrainName = "";
	String fuelTypeName = "";

	@Override
	protected final void onViewReady() {
		super.onViewReady();

		// find views
		doorInput = findView(R.id.edtAddDoor);
		seatInput = findView(R.id.edtAddSeat);
		gearBoxButton = findView(R.id.btnGearBox);
		drivingButton = findView(R.id.btnDriving);
		fuelButton = findView(R.id.btnFuel);
		townConsumeInput = findView(R.id.edtAddTownConsume);
		longRoadConsumeInput = findView(R.id.edtAddLongRoadConsume);
		lengthInput = findView(R.id.edtAddL);
		widthInput = findView(R.id.edtAddW);
		heightInput = findView(R.id.edtAddH);
		basicLengthInput = findView(R.id.edtBasicLength);
		weightInput = findView(R.id.edtBasicWeight);

		engineInput = findView(R.id.edtEngine);
		cylinderInput = findView(R.id.edtCylinder);
		fuelVolumeInput = findView(R.id.edtFuelVolume);
		brakeInput = findView(R.id.edtBrake);
		absInput = findView(R.id.edtAbs);
		tyreInput = findView(R.id.edtTyreParam);
		rimInput = findView(R.id.edtRim);

		cozyLayout = findView(R.id.layoutCozy);
		safeLayout = findView(R.id.layoutSafe);

		saveContinueButton = findView(R.id.btnSaveContinue);

		// add listeners
		findView(R.id.btnMinusDoor).setOnClickListener(this);
		findView(R.id.btnMinusSeat).setOnClickListener(this);
		findView(R.id.btnPlusDoor).setOnClickListener(this);
		findView(R.id.btnPlusSeat).setOnClickListener(this);
		
		//Close keyboard
		IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));

		// The free-text fields engine, brake, absorber, tyre and rim get no such call.
		UiHelper.disallowLeadingZero(doorInput);
		UiHelper.disallowLeadingZero(seatInput);
		UiHelper.disallowLeadingZero(townConsumeInput);
		UiHelper.disallowLeadingZero(longRoadConsumeInput);

		UiHelper.disallowLeadingZero(lengthInput);
		UiHelper.disallowLeadingZero(widthInput);
		UiHelper.disallowLeadingZero(heightInput);

		UiHelper.disallowLeadingZero(basicLengthInput);
		UiHelper.disallowLeadingZero(weightInput);

		UiHelper.disallowLeadingZero(cylinderInput);
		UiHelper.disallowLeadingZero(fuelVolumeInput);
		
		gearBoxButton.setOnClickListener(this);
		drivingButton.setOnClickListener(this);
		fuelButton.setOnClickListener(this);
		saveContinueButton.setOnClickListener(this);

		// jump to the next size field once 4 digits are typed
		lengthInput.addTextChangedListener(new TextWatcher() {


			// Reads the field rather than arg0; focus moves only when the text is exactly 4
			// characters long. Height has no watcher because it is the last size part.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (lengthInput.getText().toString().length() == 4) {
					widthInput.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		widthInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (widthInput.getText().toString().length() == 4) {
					heightInput.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		// option lists for the checkboxes
		cozyItemsRef = new WeakReference<ArrayList<ListItem>>(CarDataCache.getListCozy());
		// Weak references: if a list has been collected, get() returns null and that checkbox
		// group is built and read as empty.
		safeItemsRef = new WeakReference<ArrayList<ListItem>>(CarDataCache.getListSafe());

		// Clearing a button resets its id to 0 and its name to empty, the values syncToPostData
		// then stores. An empty pick returned from the option screen is stored by onRestoreState
		// as -1 instead.
		gearBoxButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
			@Override
			public void onCleared() {
				transmission = 0;
				cylinderName = "";
			}
		});

		drivingButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
			@Override
			public void onCleared() {
				driveTrain = 0;
				driveTrainName = "";
			}
		});

		fuelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
			@Override
			public void onCleared() {
				fuelType = 0;
				fuelTypeName = "";
			}
		});

		// Set before the arguments check, so onResume rebuilds the checkboxes and relabels the
		// buttons even when the fragment has no arguments.
		viewsReady = true;

		// check arguments
		Bundle arguments = getArguments();
		// All restoring below runs only when arguments exist; without them the inputs start blank.
		if (arguments != null) {
			createUserId = arguments.getInt("CREATE_USER_ID");
			vipType = arguments.getInt("VIP_TYPE");
			startDate = arguments.getString("START_DATES");
			endDate = arguments.getString("END_DATES");
			autoUp = arguments.getBoolean("AUTO_UP");
			paymentMoneyId = arguments.getInt("PAYMENT_MONEY_ID");
			makeId = arguments.getInt("MAKE_ID");
			modelId = arguments.getInt("MODEL_ID");
			year = arguments.getInt("YEAR");
			modelYear = arguments.getInt("MODEL_YEAR");
			modelDetail = arguments.getString("MODEL_DETAIL");
			madeIn = arguments.getInt("MADE_IN");
			secondHand = arguments.getInt("SECOND_HAND");
			exteriorColor = arguments.getInt("EXTERIOR_COLOR");
			interiorColor = arguments.getInt("INTERIOR_COLOR");
			classificationId = arguments.getInt("CLASSIFICATION_ID");
			numOfKm = arguments.getInt("NUM_OF_KM");
			strPrice = arguments.getString("STR_PRICE");
			priceType = arguments.getInt("PRICE_TYPE");
			isNumberPlateBlur = arguments.getBoolean("IS_NUMBER_PLATE_BLUR");
			title = arguments.getString("TITLE");
			description = arguments.getString("DESCRIPTION");

			if (arguments.containsKey("IS_TEST_DRIVE")) {
				isTestDrive = arguments.getBoolean("IS_TEST_DRIVE");
			}

			bdsGuestUploadNonFlash = arguments.getString("BDS_GUEST_UPLOAD_NON_FLASH");
			embedVideo = arguments.getString("EMBED_VIDEO");
			makeName = arguments.getString("MAKE_NAME");
			modelName = arguments.getString("MODEL_NAME");

			// The checkboxes are built here but checked only in onResume, from
			// postData.postedTime.
			populateCheckBoxes();

			// postData fields are reused for this screen: rank holds doors, minPrice seats,
			// maxPrice and brand the transmission pick, brandId and model the drive train, modelId
			// and color the fuel type, latitude and longitude the two consumption figures, address
			// the size, district the base length, provinceId the weight, and province, fuelType,
			// transmission, bodyStyle, origin, tyre and rim the text fields. syncToPostData writes
			// the same mapping back.
			if (postData != null) {
				// Zero means unset, so a zero count leaves the field empty instead of showing 0.
				if (postData.rank != 0) {
					doorInput.setText(Integer.toString(postData.rank));
				}

				if (postData.minPrice != 0) {
					seatInput.setText(Integer.toString(postData.minPrice));
				}

				transmission = postData.maxPrice;
				cylinderName = postData.brand;
				gearBoxButton.setButtonValue(cylinderName);


				driveTrain = postData.brandId;
				driveTrainName = postData.model;
				drivingButton.setButtonValue(driveTrainName);

				fuelType = postData.modelId;
				fuelTypeName = postData.color;
				fuelButton.setButtonValue(fuelTypeName);

				// Consumption is written unconditionally, so an unset 0.0 shows as "0.0".
				townConsumeInput.setText(String.valueOf(postData.latitude));
				longRoadConsumeInput.setText(String.valueOf(postData.longitude));

				if (!StringHelper.isEmptyString(postData.address)) {
					// Only a 14-character value is split. For "4500x1800x1500", substring(0,4)
					// gives "4500", (5,9) gives "1800" and (10,14) gives "1500". The empty string
					// stored when all three fields were empty, or any other length, leaves the
					// fields blank.
					if (postData.address.length() == 14) {
						lengthInput.setText(postData.address.substring(0, 4));
						widthInput.setText(postData.address.substring(5, 9));
						heightInput.setText(postData.address.substring(10, 14));
					}

				}

				basicLengthInput.setText(postData.district);

				// Unlike doors and seats, weight is shown even when it is 0, as "0".
				weightInput.setText(Integer.toString(postData.provinceId));


				engineInput.setText(postData.province);
				cylinderInput.setText(postData.fuelType);
				fuelVolumeInput.setText(postData.transmission);

				if (!StringHelper.isEmptyString(postData.bodyStyle)) {
					brakeInput.setText(postData.bodyStyle);
				}

				absInput.setText(postData.origin);

				if (!StringHelper.isEmptyString(postData.tyre)) {
					tyreInput.setText(postData.tyre);
				}

				if (!StringHelper.isEmptyString(postData.rim)) {
					rimInput.setText(postData.rim);
				}

			}
		}
	}

	/**
	 * Builds the Bundle for the contact step: first every value received from the earlier steps
	 * under the same keys, then this screen's inputs. Numeric inputs are parsed only when
	 * non-empty, so a blank field leaves its key absent rather than putting 0.
	 */
	private void saveToBundle(Bundle bundle) {
		bundle.putInt("CREATE_USER_ID", createUserId);
		bundle.putInt("VIP_TYPE", vipType);
		bundle.putString("START_DATES", startDate);
		bundle.putString("END_DATES", endDate);
		bundle.putBoolean("AUTO_UP", autoUp);
		bundle.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
		bundle.putInt("MAKE_ID", makeId);
		bundle.putInt("MODEL_ID", modelId);
		bundle.putInt("YEAR", year);
		bundle.putInt("MODEL_YEAR", modelYear);
		bundle.putString("MODEL_DETAIL", modelDetail);
		bundle.putInt("MADE_IN", madeIn);
		bundle.putInt("SECOND_HAND", secondHand);
		bundle.putInt("EXTERIOR_COLOR", exteriorColor);
		bundle.putInt("INTERIOR_COLOR", interiorColor);
		bundle.putInt("CLASSIFICATION_ID", classificationId);
		bundle.putInt("NUM_OF_KM", numOfKm);
		bundle.putString("STR_PRICE", strPrice);
		bundle.putInt("PRICE_TYPE", priceType);
		bundle.putBoolean("IS_NUMBER_PLATE_BLUR", isNumberPlateBlur);
		bundle.putString("TITLE", title);
		bundle.putString("DESCRIPTION", description);

		if (isTestDrive != null) {
			bundle.putBoolean("IS_TEST_DRIVE", isTestDrive);
		}

		bundle.putString("BDS_GUEST_UPLOAD_NON_FLASH", bdsGuestUploadNonFlash);
		bundle.putString("EMBED_VIDEO", embedVideo);
		bundle.putString("MAKE_NAME", makeName);
		bundle.putString("MODEL_NAME", modelName);

		if (!StringHelper.isEmptyString(doorInput.getText().toString())) {
			bundle.putInt("NUM_OF_DOOR", Integer.parseInt(doorInput.getText().toString()));
		}

		if (!StringHelper.isEmptyString(seatInput.getText().toString())) {
			bundle.putInt("NUM_OF_SEAT", Integer.parseInt(seatInput.getText().toString()));
		}

		// The three option ids are always put: 0 when never picked or when cleared, and -1 when an
		// empty pick came back from the option screen.
		bundle.putInt("TRANSMISSION", transmission);
		bundle.putInt("DRIVE_TRAIN", driveTrain);
		bundle.putInt("FUEL_TYPE", fuelType);

		if (!StringHelper.isEmptyString(townConsumeInput.getText().toString())) {
			bundle.putDouble("FUEL_ECONOMY_IN_CITY", Double.parseDouble(townConsumeInput.getText().toString()));
		}

		if (!StringHelper.isEmptyString(longRoadConsumeInput.getText().toString())) {
			bundle.putDouble("FUEL_ECONOMY", Double.parseDouble(longRoadConsumeInput.getText().toString()));
		}

		// Only the length field is tested here. onClick runs validateSizes first, which requires
		// the three parts to be all filled or all empty, so a non-empty length means width and
		// height are filled too.
		if ((!StringHelper.isEmptyString(lengthInput.getText().toString())) &&
				(!StringHelper.isEmptyString(lengthInput.getText().toString())) &&
				(!StringHelper.isEmptyString(lengthInput.getText().toString()))) {
			String size = lengthInput.getText().toString() + "x" + widthInput.getText().toString() + "x" +
					heightInput.getText().toString();
			bundle.putString("SIZE", size);
		}

		// Text fields are put even when empty, as "".
		bundle.putString("BASIC_LENGTH", basicLengthInput.getText().toString());

		if (!StringHelper.isEmptyString(weightInput.getText().toString())) {
			bundle.putInt("WEIGHT", Integer.parseInt(weightInput.getText().toString()));
		}

		bundle.putString("ENGINE", engineInput.getText().toString());
		bundle.putString("CYLINDER_CAPACITY", cylinderInput.getText().toString());
		bundle.putString("FUEL_CAPACITY", fuelVolumeInput.getText().toString());
		bundle.putString("BRAKE", brakeInput.getText().toString());
		bundle.putString("ABSORBER", absInput.getText().toString());
		bundle.putString("TYRE", tyreInput.getText().toString());
		bundle.putString("RIM", rimInput.getText().toString());

		// Reset because these fields outlive a call; without it a second save would append to the
		// previous run's lists.
		cbExtendInfo = "";
		cbExtendInfoName = "";

		// gather checkbox data
		if (cozyLayout.getChildCount() > 0 && cozyItemsRef != null && cozyItemsRef.get() != null &&
				cozyItemsRef.get().size() > 0) {
			for (int i = 0; i < cozyLayout.getChildCount(); i++) {
				if (((CheckBox) cozyLayout.getChildAt(i)).isChecked()) {
					cbExtendInfo += cozyItemsRef.get().get(i).getValue() + ",";
					cbExtendInfoName += (((CheckBox) cozyLayout.getChildAt(i)).getText() + ",");
				}
			}
		}

		if (safeLayout.getChildCount() > 0 && safeItemsRef != null && safeItemsRef.get() != null &&
				safeItemsRef.get().size() > 0) {
			for (int i = 0; i < safeLayout.getChildCount(); i++) {
				if (((CheckBox) safeLayout.getChildAt(i)).isChecked()) {
					cbExtendInfo += safeItemsRef.get().get(i).getValue() + ",";
					cbExtendInfoName += (((CheckBox) safeLayout.getChildAt(i)).getText() + ",");
				}
			}
		}

		// cut the last comma (,) out
		if (cbExtendInfo.length() > 0) {
			// For example, "2,8," becomes "2,8"; with nothing checked both strings stay empty.
			cbExtendInfo = cbExtendInfo.substring(0, cbExtendInfo.length() - 1);
		}

		bundle.putString("CB_EXTEND_INFO", cbExtendInfo);

		if (cbExtendInfoName.length() > 0) {
			cbExtendInfoName = cbExtendInfoName.substring(0, cbExtendInfoName.length() - 1);
		}

		bundle.putString("CB_EXTEND_INFO_NAME", cbExtendInfoName);

	}

	/**
	 * Guards onResume against touching views before onViewReady has found them.
	 */
	private boolean viewsReady = false;

	/**
	 * Scratch strings that saveToBundle and syncToPostData both rebuild from scratch on every
	 * call.
	 */
	private String cbExtendInfo = "";
	private String cbExtendInfoName = "";

	/**
	 * Object returned by SearchFilter.getInstance() when the fragment is constructed; it serves as
	 * this screen's memory across stop and resume.
	 */
	private SearchFilter postData = SearchFilter.getInstance();

	private WeakReference<ArrayList<ListItem>> cozyItemsRef;
	private WeakReference<ArrayList<ListItem>> safeItemsRef;
	
	/**
	 * Clears both layouts first, so repeated calls from onViewReady and from every onResume don't
	 * stack boxes, then adds one box per list item, labelled with the item's text. Each box gets
	 * its index as id, so the two groups reuse the same ids. All boxes share one LayoutParams with
	 * a 20px left margin and 5px top and bottom margins.
	 */
	private void populateCheckBoxes() {
		cozyLayout.removeAllViews();
		safeLayout.removeAllViews();
		LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		checkboxLayoutParams.setMargins(20, 5, 0, 5);
		checkboxLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		if (cozyItemsRef != null && cozyItemsRef.get() != null && 
				cozyItemsRef.get().size() > 0) {
			for (int i = 0; i < cozyItemsRef.get().size(); i++) {
				CheckBoxWithPaddingFix checkBox = new CheckBoxWithPaddingFix(getMainActivity());
				checkBox.setId(i);
				checkBox.setText(cozyItemsRef.get().get(i).getText());
				cozyLayout.addView(checkBox, checkboxLayoutParams);
			}
		}

		if (safeItemsRef != null && safeItemsRef.get() != null && safeItemsRef.get().size() > 0) {
			for (int i = 0; i < safeItemsRef.get().size(); i++) {
				CheckBoxWithPaddingFix checkBox = new CheckBoxWithPaddingFix(getMainActivity());
				checkBox.setId(i);
				checkBox.setText(safeItemsRef.get().get(i).getText());
				safeLayout.addView(checkBox, checkboxLayoutParams);
			}
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_post_news_info;
	}

	/**
	 * Receives the result of the option screen: the view type picks which id and name pair to
	 * update, a non-empty id is parsed into the id field and an empty one becomes -1, and the name
	 * is copied as given. onResume later pushes the names onto the buttons. When fromValue yields
	 * null, nothing changes.
	 */
	@Override
	public final void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
			String idSelected = savedInstanceState.getString("SEARCHING_OPTION_ID_SELECTED");
			WeakReference<Constants.SpecsType> typeRef = new WeakReference<Constants.SpecsType>(
					Constants.SpecsType.fromValue(savedInstanceState.getInt("SEARCHING_OPTION_VIEW_TYPE")));

			if (typeRef.get() != null) {
				switch (typeRef.get()) {
				case CYLINDER:
					if (!StringHelper.isEmptyString(idSelected)) {
						transmission = Integer.parseInt(idSelected);
					} else {
						transmission = -1;
					}

					cylinderName = savedInstanceState.getString("SEARCHING_OPTION_NAME_SELECTED");
					break;
				case DRIVER_TRAIN:
					if (!StringHelper.isEmptyString(idSelected)) {
						driveTrain = Integer.parseInt(idSelected);
					} else {
						driveTrain = -1;
					}

					driveTrainName = savedInstanceState.getString("SEARCHING_OPTION_NAME_SELECTED");
					break;
				case FUEL_TYPE:
					if (!StringHelper.isEmptyString(idSelected)) {
						fuelType = Integer.parseInt(idSelected);
					} else {
						fuelType = -1;
					}

					fuelTypeName = savedInstanceState.getString("SEARCHING_OPTION_NAME_SELECTED");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The checkboxes are rebuilt unchecked on every resume. Their state comes back only from
		// postData.postedTime, which syncToPostData writes on stop.
		if (viewsReady) {
			populateCheckBoxes();
			// postedTime holds the sum of the checked item values written by syncToPostData, and
			// each item for which hasLongFlags(stored, value) is true is checked again. For
			// example, items valued 1, 2 and 4 with 1 and 4 checked store 5. A sum equals a
			// bitwise OR only while each value is a distinct bit. Child i exists because
			// populateCheckBoxes has just built the boxes from the same lists.
			if (postData != null && postData.postedTime != 0L) {
				long cbExtendInfoValue = postData.postedTime;
				if (cbExtendInfoValue != 0L) {
					if (cozyItemsRef != null && cozyItemsRef.get() != null && cozyItemsRef.get().size() > 0) {
						for (int i = 0; i < cozyItemsRef.get().size(); i++) {
							if (BitFlagUtils.hasLongFlags(cbExtendInfoValue, cozyItemsRef.get().get(i).getValue())) {
								((CheckBox) cozyLayout.getChildAt(i)).setChecked(true);
							}
						}
					}

					if (safeItemsRef != null && safeItemsRef.get() != null && safeItemsRef.get().size() > 0) {
						for (int i = 0; i < safeItemsRef.get().size(); i++) {
							if (BitFlagUtils.hasLongFlags(cbExtendInfoValue, safeItemsRef.get().get(i).getValue())) {
								((CheckBox) safeLayout.getChildAt(i)).setChecked(true);
							}
						}
					}
				}
			}
			
			// The names may have changed in onRestoreState since the last resume, so the buttons
			// are relabelled every time.
			gearBoxButton.setButtonValue(cylinderName);
			drivingButton.setButtonValue(driveTrainName);
			fuelButton.setButtonValue(fuelTypeName);
		}
	}

	@Override
	public void onClick(View view) {
		// Each option button opens the option screen in single-choice mode with its view type and
		// the current id as text; for example, transmission 0 is sent as "0". The pick comes back
		// through onRestoreState.
		if (view == gearBoxButton) {
			// open searching option
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.CYLINDER.ordinal());
			bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(transmission));
			bundle.putInt("FRAGMENT_TITLE", R.string.cylinder);
			bundle.putBoolean("IS_SINGLE_CHOICE", true);

			openScreen(SearchingOptionFragment.class, bundle);

			return;
		} else if (view == drivingButton) {
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.DRIVER_TRAIN.ordinal());
			bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(driveTrain));
			bundle.putInt("FRAGMENT_TITLE", R.string.driving);
			bundle.putBoolean("IS_SINGLE_CHOICE", true);

			openScreen(SearchingOptionFragment.class, bundle);
			return;
		} else if (view == fuelButton) {
			Bundle bundle = new Bundle();
			bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.FUEL_TYPE.ordinal());
			bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(fuelType));
			bundle.putInt("FRAGMENT_TITLE", R.string.fuel_type);
			bundle.putBoolean("IS_SINGLE_CHOICE", true);

			openScreen(SearchingOptionFragment.class, bundle);
			return;
		} else if (view == saveContinueButton) {
			// A size error stops the step here; otherwise a fresh Bundle carries everything
			// forward.
			if (validateSizes()) { 			// add bundle data
				Bundle bundle = new Bundle();
				saveToBundle(bundle);
				openScreen(PostNewsContactFragment.class, bundle);
			}
		} else if (view.getId() == R.id.btnMinusDoor) {
			// Steppers: minus does nothing on an empty field and stops at 0; plus turns an empty
			// field into 1 and stops at 99, so 99 stays 99 and 3 becomes 4.
			String number = doorInput.getText().toString();
			if (!StringHelper.isEmptyString(number)) {
				int numberInt = Integer.parseInt(number);
				if (numberInt > 0) {
					numberInt--;
					doorInput.setText(String.valueOf(numberInt));
				}
			}
			return;
		} else if (view.getId() == R.id.btnPlusDoor) {
			String number = doorInput.getText().toString();
			if (!StringHelper.isEmptyString(number)) {
				int numberInt = Integer.parseInt(number);
				if (numberInt < 99) {
					doorInput.setText(String.valueOf(numberInt + 1));
				}
			} else {
				doorInput.setText("1");
			}
			return;
		} else if (view.getId() == R.id.btnMinusSeat) {
			String number = seatInput.getText().toString();
			if (!StringHelper.isEmptyString(number)) {
				int numberInt = Integer.parseInt(number);
				if (numberInt > 0) {
					numberInt--;
					seatInput.setText(String.valueOf(numberInt));
				}
			}
			return;
		} else if (view.getId() == R.id.btnPlusSeat) {
			String number = seatInput.getText().toString();
			if (!StringHelper.isEmptyString(number)) {
				int numberInt = Integer.parseInt(number);
				if (numberInt < 99) {
					seatInput.setText(String.valueOf(numberInt + 1));
				}
				// Returns only on a non-empty field; an empty one falls through to set "1",
				// matching the door plus branch.
				return;
			}
			seatInput.setText("1");
		}
	}

	// each size part must have 4 characters, and either all or none are filled in
	private boolean validateSizes() {
		// Lengths are measured after trim, and only 1 to 3 characters fail the per-field checks,
		// which mark that field with an error and stop at the first failure. For example, length
		// "450" fails on length, while length "4500" with width and height empty passes those
		// checks but fails the all-or-none test below, which shows a message instead.
		int lengthSize=lengthInput.getText().toString().trim().length();
		int widthSize=widthInput.getText().toString().trim().length();
		int heightSize=heightInput.getText().toString().trim().length();

		if ((lengthSize > 0) && (lengthSize < 4)) {
			UiHelper.showErrorText(lengthInput, getString(R.string.format_size_invalid));
			return false;
		}

		if ((widthSize > 0) && (widthSize < 4)) {
			UiHelper.showErrorText(widthInput, getString(R.string.format_size_invalid));
			return false;
		}

		if ((heightSize > 0) && (heightSize < 4)) {
			UiHelper.showErrorText(heightInput, getString(R.string.format_size_invalid));
			return false;
		}

		if ((lengthSize > 0 && (widthSize == 0 || heightSize == 0)) ||
				(widthSize > 0 && (lengthSize == 0 || heightSize == 0)) ||
				(heightSize > 0 && (lengthSize == 0 || widthSize == 0))) {
			showMessageRes(R.string.format_size_invalid);
			return false;
		}

		// back to normal
		lengthInput.setError(null);
		widthInput.setError(null);
		heightInput.setError(null);

		return true;
	}

	@Override
	public final synchronized void refresh() {
		super.refresh();
		syncToPostData();
	}

	@Override
	public void onStop() {
		// Saving here lets onResume and onViewReady read the values back later.
		super.onStop();
		syncToPostData();
	}

	/**
	 * Writes every input into postData using the same mapping onViewReady reads; empty numeric
	 * fields become 0 or 0.0.
	 */
	private void syncToPostData() {
		if (postData != null) {
			postData.rank = !StringHelper.isEmptyString(doorInput.getText().toString()) ? 
					Integer.parseInt(doorInput.getText().toString()) : 0;
			postData.minPrice = !StringHelper.isEmptyString(seatInput.getText().toString()) ?
					Integer.parseInt(seatInput.getText().toString()) : 0;
			postData.maxPrice = transmission;
			postData.brand = cylinderName;
			postData.brandId = driveTrain;
			postData.model = driveTrainName;
			postData.modelId = fuelType;
			postData.color = fuelTypeName;
			postData.latitude = !StringHelper.isEmptyString(townConsumeInput.getText().toString()) ?
					Double.parseDouble(townConsumeInput.getText().toString()) : 0.0;
			postData.longitude = !StringHelper.isEmptyString(longRoadConsumeInput.getText().toString()) ?
					Double.parseDouble(longRoadConsumeInput.getText().toString()) : 0.0;

			// validateSizes also shows its error marks or message when called from here. If the
			// sizes are invalid, address keeps its previous value; if all three are empty, the
			// joined string "xx" is stored as "".
			if (validateSizes() == true) {
				String size = lengthInput.getText().toString() + "x" + widthInput.getText().toString() + "x" +
						heightInput.getText().toString();

				if (size.equals("xx"))
					size = "";
				postData.address = size;
			}
			postData.district = basicLengthInput.getText().toString();
			postData.provinceId = !StringHelper.isEmptyString(weightInput.getText().toString()) ?
					Integer.parseInt(weightInput.getText().toString()) : 0;
			postData.province = engineInput.getText().toString();
			postData.fuelType = cylinderInput.getText().toString();
			postData.transmission = fuelVolumeInput.getText().toString();
			postData.bodyStyle = brakeInput.getText().toString();
			postData.origin = absInput.getText().toString();
			postData.tyre = tyreInput.getText().toString();
			postData.rim = rimInput.getText().toString();

			cbExtendInfo = "";
			cbExtendInfoName = "";
			// Besides the comma-joined lists, the checked values are summed into postedTime, which
			// onResume decodes with hasLongFlags; for example, checked values 2 and 8 store 10.
			long cbExtendInfoValue = 0l;
			// gather checkbox data
			if (cozyLayout.getChildCount() > 0 && cozyItemsRef != null && cozyItemsRef.get() != null &&
					cozyItemsRef.get().size() > 0) {
				for (int i = 0; i < cozyLayout.getChildCount(); i++) {
					if (((CheckBox) cozyLayout.getChildAt(i)).isChecked()) {
						cbExtendInfo += cozyItemsRef.get().get(i).getValue() + ",";
						cbExtendInfoName += (((CheckBox) cozyLayout.getChildAt(i)).getText() + ",");
						cbExtendInfoValue += cozyItemsRef.get().get(i).getValue();
					}
				}
			}

			if (safeLayout.getChildCount() > 0 && safeItemsRef != null && safeItemsRef.get() != null &&
					safeItemsRef.get().size() > 0) {
				for (int i = 0; i < safeLayout.getChildCount(); i++) {
					if (((CheckBox) safeLayout.getChildAt(i)).isChecked()) {
						cbExtendInfo += safeItemsRef.get().get(i).getValue() + ",";
						cbExtendInfoName += (((CheckBox) safeLayout.getChildAt(i)).getText() + ",");
						cbExtendInfoValue += safeItemsRef.get().get(i).getValue();
					}
				}
			}

			// cut the last comma (,) out
			if (cbExtendInfo.length() > 0) {
				cbExtendInfo = cbExtendInfo.substring(0, cbExtendInfo.length() - 1);
			}

			// The comma-joined ids go to sortOrder and the joined names to year.
			postData.sortOrder = cbExtendInfo;
			postData.year = cbExtendInfoName;
			postData.postedTime = cbExtendInfoValue;
		}
	}
}
