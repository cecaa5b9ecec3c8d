/*
 * Shows the change-password form. It fills the three field labels from HTML string resources,
 * registers the root layout with IntentUtils.setupHideKeyboard, takes the profile from the
 * user_profile argument and loads its avatar into the header image. The inputs and userProfile are
 * assigned in onViewReady, so they stay null until the view is ready.
 */
package net.miravik.banxehoi.view.account;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Change-password form. The inputs and userProfile are public because ChangePasswordCallback
 * reads them to build the request.
 */
public class ChangePasswordFragment extends BaseFragment {
    private ImageView avatarView;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public UserAccountInfo userProfile;

    @Override
    protected final String getScreenName() {
        return getString(R.string.change_password_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        TextView oldPasswordLabel = findView(R.id.txtOldPassword);
        TextView newPasswordLabel = findView(R.id.txtNewPassword);
        TextView confirmPasswordLabel = findView(R.id.txtConfirmPassword);
        avatarView = findView(R.id.iv_avatar);
        oldPasswordInput = findView(R.id.et_old_password);
        newPasswordInput = findView(R.id.et_password);
        confirmPasswordInput = findView(R.id.et_confirm_password);
        IntentUtils.setupHideKeyboard(getMainActivity(),findView(R.id.rl_parent));
        oldPasswordLabel.setText(StringHelper.toSpannedHtml(getString(R.string.old_password_required)));
        newPasswordLabel.setText(StringHelper.toSpannedHtml(getString(R.string.new_password_required)));
        confirmPasswordLabel.setText(StringHelper.toSpannedHtml(getString(R.string.confirm_password_required)));
        // Precondition: the arguments must carry a non-null user_profile, because the avatar line
        // below calls getAvatar without a check. AccountManagerFragment opens this screen only
        // after confirming its profile is non-null.
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("user_profile")){
                userProfile = bundle.getParcelable("user_profile");
            }
        }
        // The URL is AppSettings.resizeFolder, then the fixed 300x300 segment, then the avatar
        // path passed through StringHelper.ensureLeadingSlash.
        ImageLoader2.loadImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(userProfile.getAvatar()), avatarView);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_change_password;
    }

}
