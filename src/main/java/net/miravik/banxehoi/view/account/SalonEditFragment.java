/*
 * Edits a salon profile. It fills the form from the "user_profile" and "user_profile_info"
 * arguments, lets the user replace the two header images and add to a photo grid capped at 24, and
 * submits the result. Image picking is steered by pendingAction: a dialog sets it, permission
 * callbacks (request codes 150 camera, 151 read storage, 152 write storage) open the camera or the
 * photo browser, onRestoreState receives their result, onResume starts CropActivity, and
 * onActivityResult keeps the cropped file. Saving is an asynchronous chain that starts when
 * SalonInfoCallback receives an upload key: avatar, then logo, then gallery uploads, then a
 * server-time request, then the encrypted profile update.
 */
package net.miravik.banxehoi.view.account;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.model.response.UploadResponse;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.PhotoVo;
import net.miravik.banxehoi.model.vo.SalonProfileInfoVo;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.network.FileUploader;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.PhotoAdapter;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.activities.CropActivity;
import net.miravik.banxehoi.view.callback.ActionListener;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.BXHRadioGroup;
import net.miravik.banxehoi.view.customviews.ExpandableGridView;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalonEditFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Filled from salonInfo.getLogo() on load and replaced by the cropped image returned for
	 * UPLOAD_AVATAR_FROM_ALBUM_REQUEST.
	 */
	private ImageView logoView;
	/**
	 * Filled from salonInfo.getAvatar() on load and replaced by the cropped image returned for
	 * UPLOAD_LOGO_FROM_ALBUM_REQUEST.
	 */
	private ImageView avatarView;
	public EditText phoneEdit;
	private EditText skypeEdit;
	private EditText yahooEdit;
	private EditText facebookEdit;
	private EditText websiteEdit;
	private TextView cityText;
	private TextView nameText;
	/**
	 * Image waiting to be cropped. onRestoreState sets it together with hasPendingCrop, and
	 * onResume passes its file path to CropActivity.
	 */
	private Uri cropImageUri;
	/**
	 * Set in onRestoreState and cleared in onResume before CropActivity is launched, so each
	 * picked or captured image is sent to the cropper once.
	 */
	private boolean hasPendingCrop;
	View infoSection;
	View introSection;
	public EditText sloganEdit;
	public EditText summaryEdit;
	public EditText introEdit;
	public EditText mobileEdit;
	public BXHRadioGroup sectionRadioGroup;
	ExpandableGridView photoGrid;
	public PhotoAdapter photoAdapter;
	/**
	 * Read by prepareUpload. With one entry or none, the profile is submitted without replacing
	 * its image list.
	 */
	public List<PhotoVo> photoList;
	/**
	 * Camera request codes. onRestoreState converts them to the matching album code once the
	 * captured file arrives, so onResume can choose the crop request code.
	 */
	private static final int PICK_AVATAR_FROM_CAMERA_REQUEST = 1068;
	private static final int PICK_LOGO_FROM_CAMERA_REQUEST = 1088;

	/**
	 * Album request codes. They are also used as request codes for CropActivity, and
	 * onActivityResult routes on them.
	 */
	private static final int UPLOAD_AVATAR_FROM_ALBUM_REQUEST = 1069;
	private static final int UPLOAD_LOGO_FROM_ALBUM_REQUEST = 1089;
	public static final int UPDATE_PHOTO_FROM_ALBUM_REQUEST = 1099;
	/**
	 * The image target of the current pick or capture flow. Each dialog option sets it before
	 * asking for permissions, because the permission result, onRestoreState and onResume all route
	 * on it. A value of 0 means a multi-select gallery pick.
	 */
	int pendingAction;
	/**
	 * Set after multi-selected photos are added to the grid, so that onResume scrolls down to show
	 * them.
	 */
	private boolean scrollToBottom;
	public UserAccountInfo userProfile;
	public SalonProfileInfoVo salonInfo;
	/**
	 * Locally cropped image waiting to be uploaded on save. SalonInfoCallback uploads it and
	 * stores the returned path with setAvatar.
	 */
	PhotoVo newAvatarVo;
	TextView addressText;
	private LinearLayout contactLayout;
	/**
	 * Key returned by SalonInfoCallback and passed to every FileUploader call in the save chain.
	 */
	String uploadKey;
	/**
	 * Locally cropped image waiting to be uploaded on save. uploadAvatar uploads it and stores the
	 * returned path with setLogo.
	 */
	private PhotoVo newLogoVo;
	/**
	 * Run by refresh() after the base refresh, when it is set.
	 */
	public ActionListener cleanupCallback;
	/**
	 * Server-side paths of the gallery photos, collected in grid order by uploadPhotos and sent as
	 * the profile's image URLs.
	 */
	private List<String> uploadedPaths;
	ScrollView scrollView;
	/**
	 * Kept in a field so that onDestroyView can unregister the same instance from the ScrollView's
	 * observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_account_info_salon_edit;
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.edit_account_info_salon_fragment);
	}

	@Override
	protected final void onViewReady() {
		super.onViewReady();

		scrollView = findView(R.id.sv_info);
		// On each scroll of the outer ScrollView, posts a task that turns off focus and fast
		// scrolling on the photo grid. Posting runs it after the current scroll pass, so the
		// embedded grid cannot take focus while the page moves.
		scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						scrollView.post(new Runnable() {
							public void run() {
								photoGrid.setFocusableInTouchMode(false);
								photoGrid.setFocusable(false);
								photoGrid.setFastScrollEnabled(false);
								photoGrid.setSmoothScrollbarEnabled(false);
							}
						});
					}
				};
		scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
		sectionRadioGroup = findView(R.id.rg_action);
		// Under Info section
		infoSection = findView(R.id.v_info);
		// Under Intro section
		introSection = findView(R.id.v_intro);

		photoGrid = findView(R.id.gv_photo_salon);
		logoView = findView(R.id.iv_logo);
		avatarView = findView(R.id.iv_avatar);
		nameText = findView(R.id.tv_name);
		mobileEdit = findView(R.id.et_mobile);
		phoneEdit = findView(R.id.et_phone_numbner);
		addressText = findView(R.id.tv_address);
		skypeEdit = findView(R.id.et_skype);
		yahooEdit = findView(R.id.et_yahoo);
		facebookEdit = findView(R.id.et_facebook);
		websiteEdit = findView(R.id.et_website);
		contactLayout = findView(R.id.ln_salon);
		cityText = findView(R.id.tv_province_city);
		sloganEdit = findView(R.id.et_slogan);
		summaryEdit = findView(R.id.et_summary);
		introEdit = findView(R.id.et_intro);

		// Consumes the editor action, returning true, and hides the keyboard, so pressing the IME
		// action on this field closes the keyboard instead of moving focus on.
		facebookEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						IntentUtils.hideKeyboard(getMainActivity());
						return true;
					}
				});

		introEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				IntentUtils.hideKeyboard(getMainActivity());
				return true;
			}
		});

		findView(R.id.ln_province_city).setOnClickListener(this);

		findView(R.id.ln_account).setOnClickListener(this);

		findView(R.id.ln_logo).setOnClickListener(this);

		// Both sections are hidden first, so exactly one is visible for rbInfo or rbIntro and
		// neither for any other id.
		sectionRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						infoSection.setVisibility(View.GONE);
						introSection.setVisibility(View.GONE);
						switch (checkedId) {
						case R.id.rbInfo:
							infoSection.setVisibility(View.VISIBLE);
							break;
						case R.id.rbIntro:
							introSection.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
					}
				});
		// While a finger is down on the multi-line summary, the parent ScrollView may not
		// intercept touches, so the field can scroll its own text. ACTION_MASK strips the pointer
		// index bits, and ACTION_UP hands control back. Returning false lets the EditText still
		// handle the touch.
		summaryEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow scroll parent fling
				if (v.getId() == R.id.et_summary) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		// Same touch handling as the summary field, applied to the long intro field.
		introEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow scroll parent fling
				if (v.getId() == R.id.et_intro) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("user_profile")) {
			userProfile = arguments.getParcelable("user_profile");
		}
		// arguments
		if (arguments != null && arguments.containsKey("user_profile_info")) {
			salonInfo = arguments.getParcelable("user_profile_info");
		}

		scrollToBottom = false;
		// userProfile is dereferenced here without a check, so the "user_profile" argument must be
		// present. Only salon accounts see the contact layout.
		if (userProfile.getIsSalon()) {
			contactLayout.setVisibility(View.VISIBLE);

		}
		// When no "user_profile_info" argument is given, the form stays empty and no photo adapter
		// is created.
		if (salonInfo != null) {
			// The image URL is the resize folder, then "300x300", then the stored path with a
			// leading slash ensured.
			ImageLoader2.load(AppSettings.resizeFolder + "300x300"
					+ StringHelper.ensureLeadingSlash(salonInfo.getLogo()),
					logoView);
			ImageLoader2.load(AppSettings.resizeFolder + "300x300"
					+ StringHelper.ensureLeadingSlash(salonInfo.getAvatar()),
					avatarView);
			// Name, slogan, address and both descriptions are trimmed and shown through
			// Html.fromHtml. The contact fields are shown as plain text, with null turned into
			// empty.
			nameText.setText(Html.fromHtml(StringHelper.trimOrEmpty(salonInfo
					.getSalonName())));
			sloganEdit.setText(Html.fromHtml(StringHelper.trimOrEmpty(salonInfo
					.getSlogan())));
			addressText.setText(Html.fromHtml(StringHelper
					.trimOrEmpty(salonInfo.getAddress())));
			summaryEdit.setText(Html.fromHtml(StringHelper.trimOrEmpty(salonInfo
					.getShortDescription())));
			introEdit.setText(Html.fromHtml(StringHelper.trimOrEmpty(salonInfo
					.getLongDescription())));
			phoneEdit.setText(StringHelper.nullToEmpty(salonInfo.getPhone()));
			mobileEdit.setText(StringHelper.nullToEmpty(salonInfo.getMobile()));
			skypeEdit.setText(StringHelper.nullToEmpty(salonInfo.getSkype()));
			yahooEdit.setText(StringHelper.nullToEmpty(salonInfo.getYahoo()));
			facebookEdit.setText(StringHelper.nullToEmpty(salonInfo
					.getFacebook()));
			websiteEdit.setText(StringHelper.nullToEmpty(salonInfo
					.getWebsiteURL()));
			cityText.setText(StringHelper
					.nullToEmpty(salonInfo.getCityName()));
			List<PhotoVo> photoList;
			// A null or empty image array falls back to the default photo list.
			if (salonInfo.getImagesUrl() != null
					&& salonInfo.getImagesUrl().length > 0) {
				String[] photoPaths = salonInfo.getImagesUrl();
				photoList = PhotoVo.defaultPhotoVos(photoPaths.length, 24);
				for (String path : photoPaths) {
					if (path != null) {
						PhotoVo vo = new PhotoVo();
						vo.setPath(path);
						// Each path is inserted before the current last entry, so whatever entry
						// was last stays last. For example, [T] becomes [p1, T] and then [p1, p2,
						// T]. An empty list takes the first path at index 0.
						photoList
								.add(photoList.size() == 0 ? 0
										: photoList.size() - 1, vo);
					}
				}
			} else {
				photoList = PhotoVo.defaultPhotoVos();
			}
			// Removing a photo is delegated back to the adapter by index.
			photoAdapter = PhotoAdapter.withLimit24(getMainActivity(), photoList,
					new PhotoAdapter.OnPhotoRemovedListener() {
						@Override
						public void onPhotoRemoved(int currentIndex) {
							if (photoAdapter != null) {
								photoAdapter.removePhoto(currentIndex);
							}
						}
					});
			photoGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent,
								final View itemView, final int position,
								final long id) {
							if (photoAdapter == null
									|| photoAdapter.photos == null) {
								return;
							}
							// Only the last grid cell reacts to taps. It is the add-photo cell,
							// and the other cells are left to the adapter.
							if (position == photoAdapter.getCount() - 1) {
								new TakePhotoDialog(
										getMainActivity(),
										new TakePhotoDialog.PhotoOptionListener() {
											@Override
											public void onTakePhoto() {
												// This code makes the camera result arrive in
												// onRestoreState as an uncropped grid photo.
												pendingAction = UPDATE_PHOTO_FROM_ALBUM_REQUEST;
												if (getMainActivity() == null) {
													return;
												}
												PermissionHelper
														.requestPermission(
																getMainActivity(),
																Manifest.permission.CAMERA,
																new CameraPermissionCallback(
																		SalonEditFragment.this));
											}

											@Override
											public void onSelectPhoto() {
												// A pendingAction of 0 makes the read-storage
												// permission result open the browser in multi-select
												// mode.
												pendingAction = 0;
												if (getMainActivity() == null) {
													return;
												}
												PermissionHelper
														.requestPermission(
																getMainActivity(),
																Manifest.permission.READ_EXTERNAL_STORAGE,
																new ReadStoragePermissionCallback(
																		SalonEditFragment.this,
																		Constants.ImageSelectMode.MULTI_SELECT.value));
											}
										}).show();
							}
						}
					});
			photoGrid.setAdapter(photoAdapter);
			photoGrid.setExpanded(true);
		}

	}

	@Override
	public void onDestroyView() {
		// Unregisters the scroll listener before the view is torn down, so the observer no longer
		// calls into the destroyed photo grid.
		removeScrollListener(scrollView, scrollChangedListener);
		scrollChangedListener = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before launching, because returning from CropActivity calls onResume
		// again and would otherwise relaunch the cropper.
		if (hasPendingCrop) {
			hasPendingCrop = false;
			Uri imageUri = this.cropImageUri;

			// UPLOAD_AVATAR_FROM_ALBUM_REQUEST is kept as is, and any other pendingAction crops
			// under UPLOAD_LOGO_FROM_ALBUM_REQUEST. onActivityResult uses this code to pick the
			// target image.
			int requestCode = pendingAction == UPLOAD_AVATAR_FROM_ALBUM_REQUEST ? UPLOAD_AVATAR_FROM_ALBUM_REQUEST
					: UPLOAD_LOGO_FROM_ALBUM_REQUEST;
			try {
				if (imageUri != null) {
					Intent intent = new Intent(getMainActivity(),
							CropActivity.class);
					// CropActivity receives the "Profile" dir and the local file path of the
					// image.
					intent.putExtra("dir", "Profile");
					intent.putExtra("path",
							imageUri.getPath());
					startActivityForResult(intent, requestCode);
				} else {
					showMessageRes(R.string.error_file_processing);
				}
			} catch (ActivityNotFoundException anfe) {
				showMessageRes(R.string.error_occurred);
			}
		}
		if (scrollToBottom && scrollView != null) {
			// Posted so the scroll runs after layout has placed the newly added photos.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, scrollView.getBottom());
				}
			});
		}
	}

	@Override
	public final void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);

		// A bundle holding IMAGE_BROWSER_SELECTED is the photo browser's result. Single-select
		// results go to the cropper, and multi-select results go straight into the grid. The early
		// return skips the camera branch below.
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("IMAGE_BROWSER_SELECTED")) {
			String selectedImage;
			switch (Constants.ImageSelectMode
					.fromValue(savedInstanceState
							.getInt("IMAGE_BROWSER_SELECT_MODE"))) {
			case SINGLE_SELECT:
				selectedImage = savedInstanceState
						.getString("IMAGE_BROWSER_SELECTED");
				if (!StringHelper.isEmptyString(selectedImage)) {
					Uri uri = Uri.parse(selectedImage);
					if (uri != null) {
						cropImageUri = uri;
						hasPendingCrop = true;
					}
				}
				break;
			case MULTI_SELECT:
				for (String s : StringHelper.splitMultiValue(savedInstanceState
						.getString("IMAGE_BROWSER_SELECTED"))) {
					if (s == null) {
						continue;
					}
					PhotoVo vo = new PhotoVo();
					vo.setIsLocal(true);
					String uploadPath = "";
					if (s.contains("file://")) {
						uploadPath = s.replace("file://", "");
					}
					vo.setUploadPath(uploadPath);
					vo.setPath(s);
					photoAdapter.addPhoto(vo);
				}
				// After all photos are added, the adapter is notified once, and onResume is asked
				// to scroll down.
				photoAdapter.notifyDataSetChanged();
				scrollToBottom = true;
				break;

			default:
				break;
			}
			return;
		}
		// A "filename" key is the camera's result. pendingAction, set before the camera opened,
		// decides whether the file is cropped as a header image or added as a gallery photo.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("filename")) {

			switch (pendingAction) {
			case PICK_AVATAR_FROM_CAMERA_REQUEST:
				cropImageUri = ImageUtils.getFileUri(savedInstanceState
						.getString("filename"));
				hasPendingCrop = true;
				// The code is switched to the album code so that onResume launches the crop under
				// the matching request code.
				pendingAction = UPLOAD_AVATAR_FROM_ALBUM_REQUEST;

				break;
			case PICK_LOGO_FROM_CAMERA_REQUEST:
				cropImageUri = ImageUtils.getFileUri(savedInstanceState
						.getString("filename"));
				hasPendingCrop = true;
				pendingAction = UPLOAD_LOGO_FROM_ALBUM_REQUEST;
				break;
			case UPDATE_PHOTO_FROM_ALBUM_REQUEST:
				cropImageUri = ImageUtils.getFileUri(savedInstanceState
						.getString("filename"));
				// Gallery photos from the camera skip cropping. The file path is the upload path,
				// and the URI string is the display path.
				if (cropImageUri != null) {
					PhotoVo vo = new PhotoVo();
					vo.setIsLocal(true);
					vo.setUploadPath(cropImageUri.getPath());
					vo.setPath(cropImageUri.toString());
					photoAdapter.addPhoto(vo);
				} else {
					showMessageRes(R.string.error_file_processing);
				}
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// Only RESULT_OK continues. Result code 5 shows a message, and every other code, including
		// a cancel, returns silently.
		switch (resultCode) {
		// SUCCESS
		case Activity.RESULT_OK:
			break;

		// The camera could not deliver an image.
		case 5:
			showMessageRes(R.string.can_not_take_image);
			return;
		default:
			return;
		}

		switch (requestCode) {
		// The crop result carries the file to upload in "path" and the path to display in "dir".
		// The new image is shown at once but uploaded only when the profile is saved.
		case UPLOAD_LOGO_FROM_ALBUM_REQUEST:
			if (result == null) {
				showMessageRes(R.string.can_not_select_image);
				return;
			} else {
				newAvatarVo = new PhotoVo();
				newAvatarVo.setUploadPath(result
						.getStringExtra("path"));
				newAvatarVo.setIsLocal(true);
				newAvatarVo.setPath(result.getStringExtra("dir"));
			}
			ImageLoader2.load(newAvatarVo.getPath(), avatarView);
			break;
		case UPLOAD_AVATAR_FROM_ALBUM_REQUEST:
			if (result == null) {
				showMessageRes(R.string.can_not_select_image);
				return;
			} else {
				newLogoVo = new PhotoVo();
				newLogoVo.setUploadPath(result
						.getStringExtra("path"));
				newLogoVo.setIsLocal(true);
				newLogoVo.setPath(result.getStringExtra("dir"));
			}
			ImageLoader2.load(newLogoVo.getPath(), logoView);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is checked. A denied permission does nothing.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Bundle args = new Bundle();

			switch (requestCode) {
			case 151:
				// 1089 equals UPLOAD_LOGO_FROM_ALBUM_REQUEST, so both header-image album flows
				// browse in single-select mode, and gallery picks use multi-select.
				int selectMode = Constants.ImageSelectMode.MULTI_SELECT.value;
				if (pendingAction == 1089) {
					selectMode = Constants.ImageSelectMode.SINGLE_SELECT.value;
				}
				if (pendingAction == UPLOAD_AVATAR_FROM_ALBUM_REQUEST) {
					selectMode = Constants.ImageSelectMode.SINGLE_SELECT.value;
				}
				args.putInt("IMAGE_BROWSER_SELECT_MODE", selectMode);
				// Allowed selections are 24 minus the adapter count, plus one for the add cell
				// when the grid is not empty. For example, 4 photos and the add cell give a count
				// of 5, so 24 - 5 + 1 = 20. An empty grid allows 24.
				args.putInt("IMAGE_BROWSER_SELECT_NUMBER",
						24 - photoAdapter.getCount()
								+ (photoAdapter.getCount() == 0 ? 0 : 1));
				// Open image browser.
				openScreen(PhotoBrowserFragment.class, args);
				break;

			case 150:
				// Camera permission alone is not enough. openCamera goes on to request
				// write-storage permission under code 152.
				openCamera();
				break;

			case 152:
				args.putString("Banxehoi", "Profile");
				openScreen(TakePhotoFragment.class, args);
				break;
			}
		}
	}

	/**
	 * Second step of the camera flow. Once write-storage permission is held, it opens
	 * TakePhotoFragment with "Banxehoi" set to "Profile". The rationale case requests the
	 * permission again, just like the plain request.
	 */
	final void openCamera() {
		PermissionHelper.requestPermission(getMainActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionHelper.PermissionCallback() {
					@Override
					public void onRequestPermission() {
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								152);
					}

					@Override
					public void onShowRationale() {
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								152);
					}

					@Override
					public void onPermissionGranted() {
						Bundle args = new Bundle();
						args.putString("Banxehoi", "Profile");
						openScreen(TakePhotoFragment.class, args);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each dialog option records pendingAction before anything else, because every later
		// callback routes on it. Album picks for a header image use single-select mode, so the
		// result goes through the cropper.
		case R.id.ln_account:
			new TakePhotoDialog(getMainActivity(),
					new TakePhotoDialog.PhotoOptionListener() {
						@Override
						public void onTakePhoto() {
							pendingAction = PICK_LOGO_FROM_CAMERA_REQUEST;
							if (getMainActivity() == null) {
								return;
							}
							PermissionHelper.requestPermission(
									getMainActivity(),
									Manifest.permission.CAMERA,
									new CameraPermissionCallback(
											SalonEditFragment.this));
						}

						@Override
						public void onSelectPhoto() {
							pendingAction = UPLOAD_LOGO_FROM_ALBUM_REQUEST;
							if (getMainActivity() == null) {
								return;
							}
							PermissionHelper
									.requestPermission(
											getMainActivity(),
											Manifest.permission.READ_EXTERNAL_STORAGE,
											new ReadStoragePermissionCallback(
													SalonEditFragment.this,
													Constants.ImageSelectMode.SINGLE_SELECT.value));
						}
					}).show();
			break;

		case R.id.ln_logo:
			new TakePhotoDialog(getMainActivity(),
					new TakePhotoDialog.PhotoOptionListener() {
						@Override
						public void onTakePhoto() {
							pendingAction = PICK_AVATAR_FROM_CAMERA_REQUEST;
							if (getMainActivity() == null) {
								return;
							}
							PermissionHelper.requestPermission(
									getMainActivity(),
									Manifest.permission.CAMERA,
									new CameraPermissionCallback(
											SalonEditFragment.this));
						}

						@Override
						public void onSelectPhoto() {
							pendingAction = UPLOAD_AVATAR_FROM_ALBUM_REQUEST;
							if (getMainActivity() == null) {
								return;
							}
							PermissionHelper
									.requestPermission(
											getMainActivity(),
											Manifest.permission.READ_EXTERNAL_STORAGE,
											new ReadStoragePermissionCallback(
													SalonEditFragment.this,
													Constants.ImageSelectMode.SINGLE_SELECT.value));
						}
					}).show();
			break;

		case R.id.ln_province_city:
			// The city picker needs salonInfo to store the selection, so it does not open when no
			// profile was passed in.
			if (salonInfo == null) {
				return;
			}
			new CityPickerDialog(getMainActivity(), new ResultListener() {
				@Override
				public void onResult(Object data) {
					// The picker returns an Integer index into CarDataCache.getCityVos(). Only the
					// city ID and the displayed name change here.
					City city = CarDataCache.getCityVos().get(
							(Integer) data);
					if (city == null) {
						return;
					}
					// Set the salon's new city.
					salonInfo.setCityID(city.getCityId());
					cityText.setText(city.getCityName());
				}
			}, -1).show();
			break;
		default:
			break;
		}
	}

	// get uploadKey
	public static final class SalonInfoCallback extends
			ProgressCallback {

		/**
		 * Held so that the callback can continue the save chain on this fragment.
		 */
		final SalonEditFragment fragment;

		public SalonInfoCallback(SalonEditFragment fragment,
				BaseActivity activity) {
			super(activity, false);
			this.fragment = fragment;
		}

		@Override
		public void success(BaseResponse response) {
			DataResponse data = (DataResponse) response;
			if (fragment.getMainActivity() == null) {
				return;
			}

			if (data != null && data.getData() == null) {
				fragment.hideProgress();
				fragment.showMessage(data.getMessage() == null ? ""
						: data.getMessage());
				return;
			} else if (data != null && data.getData() != null) {
				fragment.uploadKey = data.getData();

				if (fragment.newAvatarVo != null) {
					FileUploader.getInstance().uploadImage(
							fragment.newAvatarVo.getUploadPath(),
							fragment.uploadKey, new AvatarUploadCallback(fragment));
					return;
				}
				fragment.uploadAvatar();
			}
		}

		@Override
		public void failure() {
			if (fragment.getMainActivity() == null) {
				return;
			}

			fragment.hideProgress();
		}
	}

	static final class AvatarUploadCallback implements Callback {

		final SalonEditFragment fragment;

		AvatarUploadCallback(SalonEditFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void success(Object o, Response response) {
			UploadResponse data = (UploadResponse) o;

			if (fragment.getMainActivity() == null) {
				return;
			}

			if (data == null) {
				fragment.hideProgress();
				fragment.showMessageRes(R.string.error_upload);
			} else if (data.getError() != null) {
				fragment.hideProgress();
				fragment.showMessage(data.getError());
			} else {
				fragment.salonInfo.setAvatar(data.getPath());
				fragment.uploadAvatar();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			if (fragment.getMainActivity() == null) {
				return;
			}

			fragment.hideProgress();
		}
	}

	/**
	 * Uploads the pending logo, when there is one, with the shared uploadKey and stores the
	 * returned path with setLogo. Both outcomes lead to prepareUpload, and an upload error ends
	 * the save instead.
	 */
	private void uploadAvatar() {
		if (newLogoVo != null) {
			FileUploader.getInstance().uploadImage(newLogoVo.getUploadPath(),
					uploadKey, new Callback() {
						@Override
						public void success(Object o, Response response) {
							UploadResponse data = (UploadResponse) o;

							if (getMainActivity() == null) {
								return;
							}

							if (data == null) {
								hideProgress();
								showMessageRes(R.string.error_upload);
							} else if (data.getError() != null) {
								hideProgress();
								showMessage(data.getError());
							} else {
								salonInfo.setLogo(data.getPath());
								prepareUpload();
							}
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							if (getMainActivity() == null) {
								return;
							}

							hideProgress();
						}
					});
		} else {
			prepareUpload();
		}
	}

	private void prepareUpload() {
		// More than one entry is required, so a list holding only its trailing entry is submitted
		// without images. The list is copied, so the removals in uploadPhotos leave photoList
		// untouched.
		if (photoList != null && photoList.size() > 1) {
			// Collect uploadedPaths.
			uploadedPaths = new ArrayList<String>();
			List<PhotoVo> workingList = new ArrayList<PhotoVo>();
			workingList.addAll(photoList);
			// A trailing entry of type 0 is dropped before uploading. For example, [p1, p2, T]
			// becomes [p1, p2].
			if (photoList.get(photoList.size() - 1).getType() == 0) {
				workingList.remove(photoList.size() - 1);
			}
			uploadPhotos(workingList);

		} else {
			submitProfile(null);
		}

	}

	/**
	 * Consumes the list front to back. Entries that need no upload have their path appended right
	 * away, inside the loop. The first local file starts an asynchronous upload and returns, and
	 * its callback appends the new path and recurses on the rest, which keeps the order. For
	 * example, [r, l, s] gives [r, l', s]. The list must not be empty when this is called.
	 */
	private void uploadPhotos(final List<PhotoVo> photoList) {
		do {
			PhotoVo nextVo = photoList.remove(0);
			if (nextVo.isLocal()
					&& !StringHelper.isEmptyString(nextVo.getUploadPath())) {
				FileUploader.getInstance().uploadImage(nextVo.getUploadPath(),
						uploadKey, new Callback() {
							@Override
							public void success(Object o, Response response) {
								UploadResponse data = (UploadResponse) o;

								if (getMainActivity() == null) {
									return;
								}

								if (data == null) {
									hideProgress();
									showMessageRes(R.string.error_upload);
								} else if (data.getError() != null) {
									hideProgress();
									showMessage(data.getError());
								} else {
									uploadedPaths.add(data.getPath());
									if (photoList != null
											&& !photoList.isEmpty()) {
										uploadPhotos(photoList);
									} else {
										submitProfile(uploadedPaths);
									}
								}
							}

							@Override
							public void failure(RetrofitError retrofitError) {
								if (getMainActivity() == null) {
									return;
								}

								hideProgress();
							}
						});
				return;
			}
			// Entries that are remote, or local without an upload path, are sent with their
			// current path.
			uploadedPaths.add(nextVo.getPath());
		} while (photoList != null && !photoList.isEmpty());
		// Reached only when the loop finishes without starting an upload, meaning every remaining
		// entry was added directly.
		submitProfile(uploadedPaths);
	}

	private void submitProfile(final List<String> uploadedPaths) {

		// Fetches the server time first. The profile update is built only inside this callback,
		// and the time goes out as the request timespan.
		ApiClient.getInstance().getTime(
				new Object(),
				new ProgressCallback(getMainActivity(), false) {

					@Override
					public void success(BaseResponse response) {
						TimeResponse data = (TimeResponse) response;
						if (SalonEditFragment.this.getMainActivity() == null) {
							return;
						}
						long timestamp = 0;
						// A null response or missing time data ends the save through failure(),
						// which hides the progress. Missing data also shows the server message.
						if (data == null) {
							failure();
							return;
						} else if (data.getData() != null) {
							timestamp = CarDataCache.getTimeVo(data.getData())
									.getTimeLong();
						} else {
							SalonEditFragment.this.showMessage(data.getMessage() == null ? ""
									: data.getMessage());
							failure();
							return;
						}
						// The address is cleared before the request is built.
						// UpdateProfileCallback copies the displayed address back after a
						// successful update.
						salonInfo.setAddress(null);
						salonInfo.setPhone(phoneEdit.getText().toString());
						salonInfo.setSkype(skypeEdit.getText().toString());
						salonInfo.setFacebook(facebookEdit.getText().toString());
						salonInfo.setYahoo(yahooEdit.getText().toString());
						salonInfo.setWebsiteURL(websiteEdit.getText()
								.toString());
						salonInfo.setMobile(mobileEdit.getText().toString());
						salonInfo.setSlogan(sloganEdit.getText().toString());
						salonInfo.setShortDescription(summaryEdit.getText()
								.toString());
						salonInfo.setLongDescription(introEdit.getText()
								.toString());
						salonInfo.setSalonName(nameText.getText().toString());
						// A Gson round trip turns the path list into the String[] that
						// setImagesUrl takes. The images are replaced only when at least one path
						// was collected.
						if (uploadedPaths != null && !uploadedPaths.isEmpty()) {
							Gson data1 = new Gson();
							Type listType = new TypeToken<String[]>() {
							}.getType();
							String listString = data1.toJson(uploadedPaths);
							String[] listArray2 = (String[]) data1.fromJson(
									listString, listType);
							salonInfo.setImagesUrl(listArray2);
						}
						salonInfo.setDeviceInfo(AppUtils.getDeviceInfo());
						salonInfo.setToken(MainApplication.getPreferences()
								.getToken());
						salonInfo.setTimespan(timestamp);
						ApiClient apiClient = ApiClient.getInstance();
						UpdateProfileCallback callback = new UpdateProfileCallback(
								SalonEditFragment.this,
								SalonEditFragment.this.getMainActivity());
						BaseRequest request = new BaseRequest();
						// Encoding runs after the plain copies above, so salonInfo holds the
						// encoded texts from here on. The whole object is then serialized with
						// ApiClient.gson and passed through RsaEncryptor.encrypt as the request
						// data.
						salonInfo.setAddress(StringHelper.encodeText(salonInfo
								.getAddress()));
						salonInfo.setSalonName(StringHelper.encodeText(salonInfo
								.getSalonName()));
						salonInfo.setLongDescription(StringHelper
								.encodeText(salonInfo.getLongDescription()));
						salonInfo.setShortDescription(StringHelper
								.encodeText(salonInfo.getShortDescription()));
						salonInfo.setSlogan(StringHelper.encodeText(salonInfo
								.getSlogan()));
						request.setData(RsaEncryptor.encrypt(ApiClient.gson
								.toJson(salonInfo)));
						apiClient.service.getSalonProfileInfoUpdate(request,
								callback);

					}

					@Override
					public void failure() {
						if (SalonEditFragment.this.getMainActivity() == null) {
							return;
						}

						SalonEditFragment.this.hideProgress();
					}

				});
	}

	/**
	 * Camera permission step. Requests use code 150, which onRequestPermissionsResult sends to
	 * openCamera. An already granted permission goes there directly.
	 */
	static final class CameraPermissionCallback implements
			PermissionHelper.PermissionCallback {

		final SalonEditFragment fragment;

		CameraPermissionCallback(SalonEditFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRequestPermission() {
			fragment.requestPermissions(new String[] { Manifest.permission.CAMERA },
					150);
		}

		@Override
		public void onShowRationale() {
			fragment.requestPermissions(new String[] { Manifest.permission.CAMERA },
					150);
		}

		@Override
		public void onPermissionGranted() {
			fragment.openCamera();
		}
	}

	/**
	 * Read-storage permission step, using code 151. When the permission is already held, the photo
	 * browser opens with the mode given here. When it must be requested,
	 * onRequestPermissionsResult works the mode out again from pendingAction.
	 */
	static final class ReadStoragePermissionCallback implements
			PermissionHelper.PermissionCallback {

		final SalonEditFragment fragment;

		final int mode;

		ReadStoragePermissionCallback(SalonEditFragment fragment,
				int mode) {
			this.fragment = fragment;
			this.mode = mode;
		}

		@Override
		public void onRequestPermission() {
			fragment.requestPermissions(
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					151);
		}

		@Override
		public void onShowRationale() {
			fragment.requestPermissions(
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					151);
		}

		@Override
		public void onPermissionGranted() {
			Bundle args = new Bundle();
			args.putInt("IMAGE_BROWSER_SELECT_MODE", mode);
			// Same selection limit as in onRequestPermissionsResult: 24 minus the grid count, plus
			// one for the add cell when the grid is not empty.
			args.putInt("IMAGE_BROWSER_SELECT_NUMBER",
					24
							- fragment.photoAdapter.getCount()
							+ (fragment.photoAdapter.getCount() == 0 ? 0
									: 1));

			fragment.openScreen(PhotoBrowserFragment.class, args);
		}
	}

	static final class UpdateProfileCallback extends
			ProgressCallback {

		final SalonEditFragment fragment;

		UpdateProfileCallback(SalonEditFragment fragment,
				BaseActivity activity) {
			super(activity, false);
			this.fragment = fragment;
		}

		@Override
		public void success(BaseResponse response) {
			DataResponse data = (DataResponse) response;
			if (fragment.getMainActivity() == null) {
				return;
			}

			if (data != null && data.getData() == null) {
				fragment.showMessage(data.getMessage() == null ? ""
						: data.getMessage());
			} else if (data != null && data.getData() != null) {
				fragment.showMessageRes(R.string.successful_update_info);
				if (fragment.addressText != null) {
					fragment.salonInfo.setAddress(fragment.addressText.getText().toString());
				}
				Bundle data1 = new Bundle();
				data1.putParcelable("user_profile_info", fragment.salonInfo);
				fragment.bundle = data1;
				fragment.goBack();
			}

			fragment.hideProgress();
		}

		@Override
		public void failure() {
			if (fragment.getMainActivity() == null) {
				return;
			}

			fragment.hideProgress();
		}
	}

	@Override
	public final synchronized  void refresh() {
		super.refresh();
		if (this.cleanupCallback != null) {
			this.cleanupCallback.onAction();
		}
	}

}
