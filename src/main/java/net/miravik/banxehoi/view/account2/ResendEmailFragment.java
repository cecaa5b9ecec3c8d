/*
 * Lets a user ask the server to resend the account activation email. The address may be prefilled
 * from the EMAIL_REGISTRATION argument. A tap checks its format, shows progress, and sends it
 * JSON-encoded and encrypted to resendActiveAccount. The reply's data field decides which message
 * appears.
 */
package net.miravik.banxehoi.view.account2;

import android.view.View;
import android.widget.EditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.ResendEmailRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class ResendEmailFragment extends BaseFragment implements View.OnClickListener {
  private EditText emailField;

  @Override protected String getScreenName() {
    return getString(R.string.resend_auth);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_resend_email;
  }

  @Override protected void onViewReady() {
    super.onViewReady();
    emailField = findView(R.id.et_email);
    IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
    findView(R.id.tvResendAuth).setOnClickListener(this);
    if (getArguments() != null) {
      String email = getArguments().getString("EMAIL_REGISTRATION");
      // Only a non-empty argument overwrites the field.
      if (!StringHelper.isEmptyString(email)) {
        emailField.setText(email);
      }
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvResendAuth: {
        // An address with an invalid format stops here with a prompt, and no request is sent.
        if (!StringHelper.isValidEmail(emailField.getText())) {
          showMessageRes(R.string.entry_email);
          return;
        }

        showProgress(true);
        ResendEmailRequest resendEmailRequest = new ResendEmailRequest(emailField.getText().toString());
        //TRANSFER DATA FROM MODEL TO JSON
        ApiClient apiClient = ApiClient.getInstance();
        ProgressCallback callback = new ProgressCallback(getMainActivity()) {
          @Override public void success(BaseResponse baseResponse) {
            DataResponse response = (DataResponse) baseResponse;
            // Data is read as a boolean string: Boolean.valueOf is true only for "true" in any
            // letter case. So null, "false" or any other text shows the server message, while
            // "true" shows the sent confirmation. A null response shows neither.
            if (response != null && ((response.getData() == null || !Boolean.valueOf(response.getData())))) {
              showMessage(response.getMessage() == null ? "" : response.getMessage());
            } else if (response != null && response.getData() != null) {
              showMessageRes(R.string.sent_email);
            }
            // Progress is hidden on success and on failure alike.
            hideProgress();
          }

          @Override public void failure() {
            hideProgress();
          }
        };
        BaseRequest request = new BaseRequest();
        request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(resendEmailRequest)));
        apiClient.api.resendActiveAccount(request, callback);
        break;
      }
    }
  }
}
