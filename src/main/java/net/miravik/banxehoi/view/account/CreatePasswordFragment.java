/*
 * Builds the create-password screen. It labels the two inputs from HTML string resources,
 * registers the scroll view with IntentUtils.setupHideKeyboard and shows the profile's avatar when
 * one is given. Form state sits in fields open to other classes: passwordCreated and userProfile
 * are package-private and the inputs are public. refresh completes the flow by replacing the
 * inherited bundle field with an empty one once passwordCreated is set.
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
 * Create-password form for accounts without a password. CreatePasswordResultCallback sets
 * passwordCreated when the server returns status 200.
 */
public class CreatePasswordFragment extends BaseFragment {

    /**
     * Starts false. Once it is set, every later refresh call replaces the bundle field.
     */
    boolean passwordCreated;

    private ImageView avatarView;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    UserAccountInfo userProfile;

    @Override
    protected final String getScreenName() {
        return getString(R.string.create_password_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        avatarView = findView(R.id.ivAvatar);
        TextView passwordLabel = findView(R.id.txtPassword);
        TextView confirmLabel = findView(R.id.txtConfirm);
        passwordInput = findView(R.id.edtPassword);
        confirmPasswordInput = findView(R.id.edtConfirmPassword);
        passwordLabel.setText(StringHelper.toSpannedHtml(getString(R.string.new_password_required)));
        confirmLabel.setText(StringHelper.toSpannedHtml(getString(R.string.confirm_password_required)));
        IntentUtils.setupHideKeyboard(getMainActivity(),findView(R.id.scrollView));
        // Without a "user_profile" parcel, userProfile stays null. No avatar is loaded, and
        // CreatePasswordCallback sends nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_profile")) {
                userProfile = bundle.getParcelable("user_profile");
                if (userProfile != null) {
                    // Uses the same URL scheme as the change-password screen: resizeFolder, the
                    // 300x300 segment, then the avatar path passed through ensureLeadingSlash.
                    ImageLoader2.loadImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(userProfile.getAvatar()), avatarView);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_create_password;
    }

    @Override
    public final synchronized void refresh() {
        super.refresh();
        if (passwordCreated) {
            bundle = new Bundle();
        }
    }
}
