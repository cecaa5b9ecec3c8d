/*
 * Screen where a user enters an email to reset a password. onViewReady binds the field and the
 * submit view. A click validates the address, shows progress and sends a LossPasswordRequest
 * through the shared ApiClient, with ForgotPasswordCallback reporting the outcome back to this
 * fragment.
 */
package net.miravik.banxehoi.view.account2;

import android.view.View;
import android.widget.EditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.LossPasswordRequest;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onViewReady, so clicks that arrive before it would find it null.
     */
    private EditText emailField;

    @Override
    protected final String getScreenName() {
        return getString(R.string.forgot_password_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        emailField = findView(R.id.et_email);
        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
        findView(R.id.tvRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvRegister) {
            // An invalid address returns before showProgress, so no spinner is left without a
            // request to clear it.
            if (!StringHelper.isValidEmail(emailField.getText())) {
                showMessageRes(R.string.entry_email);
                return;
            }
            // The callback hides this again on both success and failure.
            showProgress(true);
            LossPasswordRequest request = new LossPasswordRequest(emailField.getText().toString());
            ApiClient client = ApiClient.getInstance();
            ForgotPasswordCallback callback = new ForgotPasswordCallback(this, getMainActivity());
            client.api.getLossPassword(request, callback);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }
}
