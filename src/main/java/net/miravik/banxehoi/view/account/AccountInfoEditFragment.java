/*
 * Lets the user edit their profile: it loads a SalonInfo from the fragment arguments into the
 * form, lets the user replace the avatar and pick a city, and sends the edited profile to the
 * server. A new avatar moves through a chain of steps. A dialog offers camera or gallery, and
 * permission callbacks with request codes 150, 151 and 152 open the capture or browser screen. The
 * chosen image comes back through onRestoreState and is cropped by CropActivity on the next
 * onResume, and the crop result is kept in uploadPhoto. UploadPathCallback gets a target path,
 * uploads that file and then calls saveProfileWithAvatar, which fetches the server time, copies
 * the form into userProfileInfo, escapes, serializes and encrypts it, and posts the update.
 * userProfileInfo is the state that the form, the city picker and the save all write into.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.network.FileUploader;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.adapter.PhotoAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.activities.CropActivity;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.customviews.CustomEditText;
import net.miravik.banxehoi.view.customviews.ExpandableGridView;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for editing the user's account info, avatar and province/city.
 */
public class AccountInfoEditFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatar;
    public CustomEditText name;
    private EditText address;
    public EditText mobile, phone2, phone3;
    public EditText emailNotify;
    public EditText phone;
    private TextView email;
    private EditText facebook, skype, website, yahoo;
    /**
     * Profile being edited; the form is filled from it, the city picker writes its city ID into
     * it, and the save copies every form field into it before it is serialized.
     */
    public SalonInfo userProfileInfo;
    /**
     * Read from the arguments only to decide whether the salon section is shown; onViewReady calls
     * getIsSalon on it without a null check, so the arguments must carry "user_profile".
     */
    public UserAccountInfo userProfile;
    private LinearLayout salonLayout;
    public TextView provinceCity;
    /**
     * Set by onRestoreState when an image came back from the capture or browser screen; onResume
     * consumes it to start one crop.
     */
    private boolean pendingCrop;
    /**
     * Image waiting to be cropped, taken from either the "IMAGE_BROWSER_SELECTED" URI string or
     * the "filename" entry.
     */
    private Uri selectedImage;
    /**
     * Cropped avatar built in onActivityResult; its upload path is the local file that
     * UploadPathCallback sends to the server.
     */
    public PhotoVo uploadPhoto;
    /**
     * Server-assigned destination for the avatar upload, stored by UploadPathCallback before the
     * file transfer starts.
     */
    String uploadedPath;

    ExpandableGridView photoGrid;
    PhotoAdapter photoAdapter;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_account_info_edit;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.edit_account_info_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        photoGrid = findView(R.id.gv_photo_salon);
        avatar = findView(R.id.iv_avatar);
        email = findView(R.id.et_email);
        emailNotify = findView(R.id.et_email_notify);
        mobile = findView(R.id.tv_mobile);
        name = findView(R.id.et_name);
        phone = findView(R.id.et_mobile_post_news1);
        phone2 = findView(R.id.et_mobile_post_news2);
        phone3 = findView(R.id.et_mobile_post_news3);
        address = findView(R.id.et_address);
        skype = findView(R.id.et_skype);
        yahoo = findView(R.id.et_yahoo);
        facebook = findView(R.id.et_facebook);
        website = findView(R.id.et_website);
        salonLayout = findView(R.id.ln_salon);
        provinceCity = findView(R.id.tv_province_city);

        // Returning true consumes the editor action, so the keyboard is only hidden and no default
        // action from the IME runs.
        facebook.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                IntentUtils.hideKeyboard(getMainActivity());
                return true;
            }
        });

        findView(R.id.ln_province_city).setOnClickListener(this);
        findView(R.id.ln_account).setOnClickListener(this);

        final Bundle bundle = getArguments();

        // Both arguments are optional in this code, but userProfile is dereferenced just below, so
        // a caller that leaves out "user_profile" causes a crash.
        if (bundle != null && bundle.containsKey("user_profile")) {
            this.userProfile = bundle.getParcelable("user_profile");
        }
        if (bundle != null && bundle.containsKey("user_profile_info")) {
            this.userProfileInfo = bundle.getParcelable("user_profile_info");
        }

        if (userProfile.getIsSalon()) {
            salonLayout.setVisibility(View.VISIBLE);
        }

        if (userProfileInfo != null) {
            // Builds the 300x300 resized avatar URL by joining the resize folder, the size string
            // and the avatar path, which is given a leading slash first.
            ImageLoader2.displayImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(userProfileInfo.getAvatar()), avatar);
            // Stored names may contain HTML entities, because the save escapes them, so they are
            // decoded for display here and escaped again on save.
            name.setText(Html.fromHtml(StringHelper.trimOrEmpty(userProfileInfo.getDisplayName())));
            // The display name can only be edited while it is blank, so a name that is already set
            // stays read-only.
            name.setEnabled(StringHelper.isBlank(name.getText().toString()));
            String userProfileMail = StringHelper.trimOrEmpty(userProfileInfo.getEmail());
            String emailReciveInfo = StringHelper.trimOrEmpty(userProfileInfo.getEmailReciveInfo());
            // When no separate notification address is stored, the account email is used, so the
            // field shows the login email rather than being left empty.
            emailReciveInfo = StringHelper.isEmptyString(emailReciveInfo) ? userProfileMail : emailReciveInfo;
            this.email.setText(userProfileMail);
            this.emailNotify.setText(emailReciveInfo);
            String userProfileInfoMobile = StringHelper.trimOrEmpty(userProfileInfo.getMobile());
            String userProfileInfoPhoneOfAutos = StringHelper.trimOrEmpty(userProfileInfo.getPhoneOfAutos());
            // The posting phone falls back to the account mobile in the same way, for example an
            // empty phone-of-autos with mobile 0901 shows 0901 in the phone field.
            userProfileInfoPhoneOfAutos = StringHelper.isEmptyString(userProfileInfoPhoneOfAutos) ? userProfileInfoMobile : userProfileInfoPhoneOfAutos;
            this.mobile.setText(userProfileInfoMobile);
            // As with the name, the mobile number can only be edited while it is blank.
            this.mobile.setEnabled(StringHelper.isBlank(userProfileInfoMobile));
            this.phone.setText(userProfileInfoPhoneOfAutos);
            this.phone2.setText(StringHelper.nullToEmpty(userProfileInfo.getPhoneOfAutos1()));
            this.phone3.setText(StringHelper.nullToEmpty(userProfileInfo.getPhoneOfAutos2()));
            this.address.setText(Html.fromHtml(StringHelper.trimOrEmpty(userProfileInfo.getAddress())));
            skype.setText(StringHelper.nullToEmpty(userProfileInfo.getSkype()));
            yahoo.setText(StringHelper.nullToEmpty(userProfileInfo.getYahoo()));
            facebook.setText(StringHelper.nullToEmpty(userProfileInfo.getFacebook()));
            website.setText(StringHelper.nullToEmpty(userProfileInfo.getWebsiteURL()));
            provinceCity.setText(StringHelper.nullToEmpty(userProfileInfo.getCityName()));
        }

        // Set up photo grid
        List<PhotoVo> photoVos = PhotoVo.defaultPhotoVos();
        // The grid starts from the default photo list, and the adapter is created with a 24-photo
        // limit; removing a photo goes back to the adapter through the listener.
        photoAdapter = PhotoAdapter.withLimit24(getMainActivity(), photoVos, new PhotoAdapter.OnPhotoRemovedListener() {
            @Override
            public void onPhotoRemoved(int position) {
                if (photoAdapter != null) photoAdapter.removePhoto(position);
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (photoAdapter == null || photoAdapter.photos == null) return;

                // Only the last cell acts as the "add photo" entry; clicks on the other cells do
                // nothing here.
                if (position == photoAdapter.getCount() - 1) {
                    if (getMainActivity() != null) {
                        // Ensure that we have storage permission
                        PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onRequestPermission() {
                                // Request code 151 sends the grant back to
                                // onRequestPermissionsResult, which then opens the same
                                // single-select photo browser as onPermissionGranted.
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
                            }

                            @Override
                            public void onShowRationale() {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
                            }

                            @Override
                            public void onPermissionGranted() {
                                // Move to photo browser
                                Bundle bundle = new Bundle();
                                bundle.putInt("IMAGE_BROWSER_SELECT_MODE",
                                        Constants.ImageSelectMode.SINGLE_SELECT.value);

                                openScreen(PhotoBrowserFragment.class, bundle);
                            }
                        });
                    }
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setExpanded(true);

        // The custom field is registered as its own text watcher, so CustomEditText must also
        // implement TextWatcher.
        name.addTextChangedListener(name);
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // An image picked in the browser takes precedence; the "filename" entry from the capture
        // screen is used only when no browser selection is present.
        if (savedInstanceState != null && savedInstanceState.containsKey("IMAGE_BROWSER_SELECTED")) {
            String value = savedInstanceState.getString("IMAGE_BROWSER_SELECTED");

            if (!StringHelper.isEmptyString(value)) {
                Uri uri = Uri.parse(value);
                if (uri != null) {
                    this.selectedImage = uri;
                    this.pendingCrop = true;
                }
            }
        } else if (savedInstanceState != null && savedInstanceState.containsKey("filename")) {
            // A captured photo is turned into a file URI by its file name, then cropped the same
            // way as a picked image.
            this.selectedImage = ImageUtils.getFileUri(savedInstanceState.getString("filename"));
            this.pendingCrop = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The crop is deferred to onResume. The flag is cleared before the crop starts because
        // returning from CropActivity resumes the fragment again, and that would otherwise start a
        // second crop.
        if (pendingCrop) {
            pendingCrop = false;
            cropImage(this.selectedImage);
        }
    }

    /**
     * Only the URI's path component goes to CropActivity, together with a "Profile" directory
     * extra; the result comes back under request code 1089. A null URI shows a file-processing
     * error instead.
     */
    private void cropImage(Uri uri) {
        try {
            if (uri != null) {
                Intent intent = new Intent(getMainActivity(), CropActivity.class);
                intent.putExtra("dir", "Profile");
                intent.putExtra("path", uri.getPath());
                startActivityForResult(intent, 1089);
            } else {
                showMessageRes(R.string.error_file_processing);
            }
        } catch (ActivityNotFoundException e) {
            showMessageRes(R.string.error_occurred);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on the result code first, so the crop result is only read when it is OK.
        // Result code 5 shows the cannot-take-image message whatever request produced it.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1089) {
                    // A missing result intent means no cropped image, so the avatar and
                    // uploadPhoto are left unchanged.
                    if (data == null) {
                        showMessageRes(R.string.can_not_select_image);
                        return;
                    }

                    uploadPhoto = new PhotoVo();
                    // The "path" extra becomes the file that is uploaded, and the "dir" extra
                    // becomes the displayed path, so the preview appears before any upload.
                    uploadPhoto.setUploadPath(data.getStringExtra("path"));
                    uploadPhoto.setIsLocal(true);
                    uploadPhoto.setPath(data.getStringExtra("dir"));
                    ImageLoader2.displayImage(uploadPhoto.getPath(), avatar);
                }
                break;
            case 5:
                // Show an alert
                showMessageRes(R.string.can_not_take_image);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which happens when the request is interrupted, is treated the
        // same as a denial: nothing is opened.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final Bundle bundle = new Bundle();

        switch (requestCode) {
            // A camera grant still goes through openPhotoCapture, so capturing needs both the
            // camera and the write-storage permission before TakePhotoFragment opens.
            case 150:
                openPhotoCapture();
                break;
            case 151:
                bundle.putInt("IMAGE_BROWSER_SELECT_MODE",
                        Constants.ImageSelectMode.SINGLE_SELECT.value);

                openScreen(PhotoBrowserFragment.class, bundle);
                break;
            case 152:
                bundle.putString("Banxehoi", "Profile");
                openScreen(TakePhotoFragment.class, bundle);
                break;
        }
    }

    /**
     * Requests storage write permission, then opens the photo capture screen.
     */
    private void openPhotoCapture() {
        // Code 152 routes a fresh grant back to onRequestPermissionsResult, which opens
        // TakePhotoFragment with the same "Profile" argument used here when the permission is
        // already held.
        PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onRequestPermission() {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 152);
            }

            @Override
            public void onShowRationale() {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 152);
            }

            @Override
            public void onPermissionGranted() {
                Bundle bundle = new Bundle();
                bundle.putString("Banxehoi", "Profile");

                openScreen(TakePhotoFragment.class, bundle);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_account:
                // The avatar row opens a camera-or-gallery dialog. Each choice checks its own
                // permission and only calls PermissionHelper while the fragment still has an
                // activity.
                final TakePhotoDialog dialog = new TakePhotoDialog(getMainActivity(),
                        new TakePhotoDialog.PhotoOptionListener() {

                            @Override
                            public void onTakePhoto() {
                                if (getMainActivity() != null) {
                                    // Ensure that we have camera permission
                                    PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.CAMERA, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onRequestPermission() {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 150);
                                        }

                                        @Override
                                        public void onShowRationale() {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 150);
                                        }

                                        @Override
                                        public void onPermissionGranted() {
                                            openPhotoCapture();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSelectPhoto() {
                                if (getMainActivity() != null) {
                                    // Ensure that we have storage permission
                                    PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onRequestPermission() {
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
                                        }

                                        @Override
                                        public void onShowRationale() {
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 151);
                                        }

                                        @Override
                                        public void onPermissionGranted() {
                                            // Move to photo browser
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("IMAGE_BROWSER_SELECT_MODE",
                                                    Constants.ImageSelectMode.SINGLE_SELECT.value);

                                            openScreen(PhotoBrowserFragment.class, bundle);
                                        }
                                    });

                                }
                            }
                        });
                dialog.show();
                break;
            case R.id.ln_province_city:
                // The picker writes its city ID into userProfileInfo, so it is not opened when no
                // profile was passed in.
                if (userProfileInfo == null) return;
                CityPickerDialog p = new CityPickerDialog(getMainActivity(), new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // The dialog returns an Integer index into the cached city list, not a
                        // city ID; the ID is looked up from that entry.
                        City city = CarDataCache.getCityVos().get((Integer) result);
                        if (city == null) return;
                        // Only the city ID is stored. The save never touches the city, so the
                        // picked value reaches the server through userProfileInfo as it is.
                        userProfileInfo.setCityID(city.getCityId());
                        provinceCity.setText(city.getCityName());
                    }
                }, -1);
                p.show();
                break;
        }
    }


    /**
     * Saves the edited profile. A null path keeps the current avatar; a non-null path replaces it
     * and is also stored in preferences. Each step first checks that the fragment still has an
     * activity, because the callbacks can run after the screen is gone.
     */
    public final void saveProfileWithAvatar(final String path) {
        ApiClient.getInstance().requestServerTime(new Object(), new ProgressCallback(getMainActivity(), false) {
            @Override
            public void success(BaseResponse baseResponse) {
                TimeResponse response = (TimeResponse) baseResponse;
                if (getMainActivity() == null) return;
                if (response == null) {
                    failure();
                    return;
                }
                // A time response without data shows the server message and then runs the failure
                // branch, which hides the progress indicator.
                if (response.getData() == null) {
                    showMessage(response.getMessage() == null ? "" : response.getMessage());
                    failure();
                    return;
                }
                // The server time, not the device clock, becomes the request's timespan.
                long time = CarDataCache.getTimeVo(response.getData()).getTimeLong();
                // The form is copied into userProfileInfo before the update is sent, so the object
                // holds the edited values even if the request fails.
                userProfileInfo.setAddress(address.getText().toString());
                userProfileInfo.setDisplayName(name.getText().toString());
                userProfileInfo.setPhone(phone.getText().toString());
                userProfileInfo.setMobile(mobile.getText().toString());
                userProfileInfo.setSkype(skype.getText().toString());
                userProfileInfo.setEmail(email.getText().toString());
                userProfileInfo.setEmailReciveInfo(emailNotify.getText().toString());
                userProfileInfo.setAvatar(path == null ? userProfileInfo.getAvatar() : path);
                // getText().toString() does not return null, so this only matters if the setter
                // above changes the value.
                userProfileInfo.setMobile(userProfileInfo.getMobile() == null ? "" : userProfileInfo.getMobile());
                userProfileInfo.setPhoneOfAutos(phone.getText().toString());
                userProfileInfo.setPhoneOfAutos1(phone2.getText().toString());
                userProfileInfo.setPhoneOfAutos2(phone3.getText().toString());
                userProfileInfo.setFacebook(facebook.getText().toString());
                userProfileInfo.setYahoo(yahoo.getText().toString());
                userProfileInfo.setWebsiteURL(website.getText().toString());

                if (path != null)
                    MainApplication.getPreferences().saveAvatar(path);

                // These status fields are cleared before sending, so they are left out of the
                // update, while the device info, token and server time are added for the request.
                userProfileInfo.setIsSalon(null);
                userProfileInfo.setIsWarning(null);
                userProfileInfo.setLastLoginTime(null);
                userProfileInfo.setStatus(null);
                userProfileInfo.setDeviceInfo(AppUtils.getDeviceInfo());
                userProfileInfo.setToken(MainApplication.getPreferences().getToken());
                userProfileInfo.setTimespan(time);

                ApiClient apiClient = ApiClient.getInstance();
                ProgressCallback updateCallback = new ProgressCallback(getMainActivity(), false) {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        DataResponse response = (DataResponse) baseResponse;
                        if (getMainActivity() == null) return;
                        // A response without data is a rejection: only the server message is shown
                        // and the screen stays open for further edits.
                        if (response != null && response.getData() == null) {
                            showMessage(response.getMessage() == null ? "" : response.getMessage());
                        } else if (response != null && response.getData() != null) {
                            showMessageRes(R.string.successful_update_info);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("user_profile_info", userProfileInfo);
                            // The updated profile is put into the base fragment's bundle field
                            // before goBack, so the edited object travels with the return to the
                            // previous screen.
                            AccountInfoEditFragment.this.bundle = bundle;
                            goBack();
                        }
                        // The progress indicator is hidden on both success outcomes, after goBack
                        // in the accepted case.
                        hideProgress();
                    }

                    @Override
                    public void failure() {
                        if (getMainActivity() == null) return;

                        hideProgress();
                    }
                };
                BaseRequest request = new BaseRequest();
                // Escaping happens after the fields are copied and just before serialization,
                // which matches the Html.fromHtml decoding used when the form is filled.
                userProfileInfo.setAddress(StringHelper.escapeHtml(userProfileInfo.getAddress()));
                userProfileInfo.setDisplayName(StringHelper.escapeHtml(userProfileInfo.getDisplayName()));
                // The whole profile is turned into JSON with the shared Gson instance, encrypted
                // with RsaEncryptor, and sent as the request's single data value.
                request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(userProfileInfo)));
                apiClient.service.getUserProfileInfoUpdate(request, updateCallback);
            }

            @Override
            public void failure() {
                if (getMainActivity() == null) return;

                hideProgress();
            }
        });

    }

    /**
     * Static nested callback that keeps a reference to the screen instead of an implicit one. It
     * expects uploadPhoto to be set by a crop result before it runs, because success reads its
     * upload path.
     */
    public static final class UploadPathCallback extends ProgressCallback {
        final AccountInfoEditFragment screen;

        public UploadPathCallback(AccountInfoEditFragment screen, BaseActivity activity) {
            super(activity, false);
            this.screen = screen;
        }

        @Override
        public void success(BaseResponse baseResponse) {
            DataResponse response = (DataResponse) baseResponse;
            if (screen.getMainActivity() == null) return;
            // A response without data means no upload target was assigned: the server message is
            // shown and failure hides the progress indicator.
            if (response != null && response.getData() == null) {
                screen.showMessage(response.getMessage() == null ? "" : response.getMessage());
                failure();
                return;
            }
            if (response != null && response.getData() != null) {
                // The returned data is the destination path; the local cropped file at
                // uploadPhoto's upload path is sent there.
                screen.uploadedPath = response.getData();
                FileUploader.getInstance().uploadImage(screen.uploadPhoto.getUploadPath(), screen.uploadedPath, new Callback<UploadResponse>() {
                    @Override
                    public void success(UploadResponse uploadResponse, Response response) {
                        if (screen.getMainActivity() == null) return;

                        // Each error branch hides the progress indicator itself, because the chain
                        // stops here and saveProfileWithAvatar is not called.
                        if (uploadResponse == null) {
                            screen.showMessageRes(R.string.error_upload);
                            screen.hideProgress();
                            return;
                        }

                        if (uploadResponse.getError() != null) {
                            screen.showMessage(uploadResponse.getError());
                            screen.hideProgress();
                            return;
                        }
                        // Only after a clean upload is the profile saved, with the path returned
                        // by the uploader as the new avatar.
                        screen.saveProfileWithAvatar(uploadResponse.getPath());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (screen.getMainActivity() == null) return;
                        // A null Retrofit error message is shown as an empty string rather than
                        // being passed on as null.
                        screen.showMessage(error.getMessage() == null ? "" : error.getMessage());
                        screen.hideProgress();
                    }
                });
            }
        }

        @Override
        public void failure() {
            if (screen.getMainActivity() == null) return;
            screen.hideProgress();
        }
    }
}
