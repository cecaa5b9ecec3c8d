/*
 * Collects email, password, repeated password, phone and a city for a new account, validates them,
 * and sends the request encrypted to the register API. A tap on the register view validates every
 * field, then asks for the phone-state permission. Submission runs directly when the permission is
 * already granted, or later from onRequestPermissionsResult. The city button loads the city cache
 * on demand before showing the picker. cityId holds the picked city's id, with -1 meaning none.
 */
package net.miravik.banxehoi.view.account2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.RegisterRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ChoiceListener;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.validators.PasswordRepeatValidator;
import net.miravik.banxehoi.view.validators.PasswordValidator;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
  private FormEditText emailField;
  private FormEditText passwordField;
  private FormEditText passwordRepeatField;
  private FormEditText phoneField;
  MoreButton cityButton;
  private TextView registerButton;
  /**
   * Id of the picked city, or -1 while none is chosen. It is set in onViewReady, in the picker
   * callback and in the clear listener, and is sent as-is in the request.
   */
  int cityId;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_register;
  }

  @Override
  protected String getScreenName() {
    return getString(R.string.register_fragment);
  }

  @Override
  protected void onViewReady() {
    super.onViewReady();
    emailField = findView(R.id.etEmail);
    passwordField = findView(R.id.etPassword);
    passwordRepeatField = findView(R.id.etPasswordRepeat);
    phoneField = findView(R.id.etPhone);
    cityButton = findView(R.id.btnCity);
    registerButton = findView(R.id.tvRegister);

    IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
    cityId = -1;

    // Hints are parsed as HTML so the string resources can carry markup.
    emailField.setHint(Html.fromHtml(getString(R.string.email_require)));
    passwordField.setHint(Html.fromHtml(getString(R.string.password_require)));
    passwordRepeatField.setHint(Html.fromHtml(getString(R.string.repassword_require)));
    phoneField.setHint(Html.fromHtml(getString(R.string.phone_require)));
    cityButton.setButtonNameNoneSpanned(Html.fromHtml(getString(R.string.city_require)));

    registerButton.setOnClickListener(this);

    passwordField.addValidator(new PasswordValidator());

    cityButton.setOnClickListener(this);
    // Clearing the city resets both the stored id and the shown label, so a later submit sees no
    // city.
    cityButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
      @Override public void onCleared() {
        cityId = -1;
        cityButton.setButtonValue("");
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvRegister: {
        FormEditText[] allFields = { phoneField, passwordRepeatField, passwordField, emailField };
        // Validators are reset and a fresh repeat validator is added on each tap, so the
        // comparison uses the password as typed now. Without the reset, validators holding
        // passwords from earlier taps would stay attached.
        passwordRepeatField.getEditTextValidator().resetValidators(getActivity());
        PasswordRepeatValidator passwordRepeatValidator = new PasswordRepeatValidator(getString(R.string.error_message_repassword));
        passwordRepeatValidator.setPassword(passwordField.getText().toString());
        passwordRepeatField.addValidator(passwordRepeatValidator);
        // City validity seeds the result, so a missing city also blocks submission.
        boolean allValid = cityButton.validate();
        // check all the fields
        for (FormEditText currentField : allFields) {
          // requestFocus runs for each invalid field, so focus ends on the last invalid one in
          // array order. With phone and email both invalid, email gets focus.
          if (!currentField.testValidity()) {
            currentField.requestFocus();
          }
          // testValidity runs before the &&, so every field shows its own error even after an
          // earlier field failed.
          allValid = currentField.testValidity() && allValid;
        }
        //submit registration if all are valid
        if (allValid) {
          // Both the request path and the rationale path ask the system directly with code 153;
          // the answer arrives in onRequestPermissionsResult.
          PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.READ_PHONE_STATE, new PermissionHelper.PermissionCallback() {
            @Override public void onRequestPermission() {
              requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 153);
            }

            @Override public void onShowRationale() {
              requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 153);
            }

            @Override public void onPermissionGranted() {
              submitRegistration();
            }
          });
        }
        break;
      }
      case R.id.btnCity: {
        // With no cities cached yet, a waiting dialog covers the load and the picker opens from
        // the positive callback. The return keeps the picker from opening on an empty list.
        if (CarDataCache.getCityVos() == null || CarDataCache.getCityVos().isEmpty()) {
          BaseActivity activity = getMainActivity();
          activity.showWaitingDialog(true);
          CarDataCache.getCities(activity, new ChoiceListener() {
            @Override public void onPositive() {
              // The fragment may be detached by the time the load finishes, so a null activity
              // ends the callback.
              BaseActivity activity = getMainActivity();
              //check whether activity still alive to handle callback
              if (activity == null) {
                return;
              }
              activity.dismissWaitingDialog();
              showCityPicker();
            }

            @Override public void onNegative() {
              BaseActivity activity = getMainActivity();
              if (activity == null) {
                return;
              }
              activity.dismissWaitingDialog();
            }
          });
          return;
        }
        showCityPicker();
        break;
      }
      default:
        break;
    }
  }

  private void showCityPicker() {
    new CityPickerDialog(getActivity(), new ResultListener() {
      @Override public void onResult(Object value) {
        Integer id = (Integer) value;
        // The picker reports an index into CarDataCache's city list, which is read again for both
        // the id and the name. The id is narrowed to int.
        cityId = (int) CarDataCache.getCityVos().get(id).getCityId();
        cityButton.setButtonValue(CarDataCache.getCityVos().get(id).getCityName());
      }
    }, -1).show();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any request code reaches this point; only the first grant result decides whether
    // registration is submitted.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      submitRegistration();
    }
  }

  void submitRegistration() {
    final String email = emailField.getText().toString();
    RegisterRequest registerRequest = new RegisterRequest();
    registerRequest.setEmail(email);
    registerRequest.setPassword(passwordField.getText().toString());
    registerRequest.setMobile(phoneField.getText().toString());
    registerRequest.setCityID(cityId);
    // The email doubles as the user name.
    registerRequest.setUserName(email);
    registerRequest.setDeviceInfo(AppUtils.getDeviceInfo());
    registerRequest.setToken(AppUtils.generateDeviceToken(getActivity()));
    //TRANSFER DATA FROM MODEL TO JSON
    ApiClient apiClient = ApiClient.getInstance();
    ProgressCallback callback = new ProgressCallback(getMainActivity()) {
      @Override public void success(BaseResponse baseResponse) {
        DataResponse response = (DataResponse) baseResponse;
        // Only status 200 counts as success. Any other status shows the server message, or an
        // empty one when the server sent none, and a null response shows nothing.
        if (response == null || response.getStatus() != 200) {
          if (response != null) {
            showMessage(response.getMessage() == null ? "" : response.getMessage());
          }
          return;
        }
        //Handle Show Dialog Register is complete
        if (isAdded()) {
          UiHelper.showMessageDialog(getMainActivity(), getString(R.string.register_successfully),
              String.valueOf(StringHelper.toSpannedHtml(String.format(getString(R.string.success_register_confirm), email))),
              getString(R.string.ok), new MessageDialog.OkListener() {
                @Override public void onOk() {
                  // Confirming the dialog returns to the previous screen.
                  goBack();
                }
              });
        }
      }

      @Override public void failure() {

      }
    };
    BaseRequest request = new BaseRequest();
    // The request model is serialized to JSON with the shared gson, encrypted, and sent as the
    // data of a generic BaseRequest.
    request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(registerRequest)));
    apiClient.api.register(request, callback);
  }
}
