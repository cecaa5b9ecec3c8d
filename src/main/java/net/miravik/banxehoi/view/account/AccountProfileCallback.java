/*
 * Handles the answer to the account profile request for AccountManagerFragment. When the answer
 * carries no data it shows the server message. Otherwise it parses the JSON into a UserAccountInfo
 * kept on the fragment, fills the account views, saves the salon flag and avatar in preferences,
 * and then starts the test-drive status load. Both success and failure end by hiding the
 * fragment's progress.
 */
package net.miravik.banxehoi.view.account;

import com.google.gson.Gson;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class AccountProfileCallback extends ProgressCallback {
	final AccountManagerFragment fragment;

	AccountProfileCallback(AccountManagerFragment fragment, BaseActivity mainActivity) {
		super(mainActivity, false);
		this.fragment = fragment;
	}

	@Override
	public final void success(BaseResponse response) {
		DataResponse userInfoData = (DataResponse) response;
		// A null data string marks a failed call, and a null message is shown as empty text.
		if (userInfoData != null && userInfoData.getData() == null) {
			String message = userInfoData.getMessage() == null ? "" : userInfoData.getMessage();
			fragment.showMessage(message);

		} else if (userInfoData != null && userInfoData.getData() != null) {
			String data = (String) userInfoData.getData();
			Gson gson = new Gson();
			// The parsed profile is stored on the fragment before the isAdded check, so it is kept
			// even when the views are not filled.
			fragment.userProfile = gson.fromJson(data, UserAccountInfo.class);
			// getString and the views need an attached fragment, so a detached fragment skips all
			// view and preference updates.
			if (fragment.userProfile != null && this.fragment.isAdded()) {
				ImageLoader2.loadImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(this.fragment.userProfile.getAvatar()), this.fragment.avatarView);
				this.fragment.primaryAccountText.setText(this.fragment.userProfile.getMoney());
				this.fragment.promotionAccountText.setText(this.fragment.userProfile.getPromotion1() == null ? "" : fragment.userProfile.getPromotion1());
				this.fragment.sumAccountText.setText(this.fragment.userProfile.getSumOfMoney());
				this.fragment.accountNameText.setText(this.fragment.userProfile.getUserName());
				boolean isSalon = this.fragment.userProfile.getIsSalon();
				this.fragment.accountKindText.setText(String.format(this.fragment.getString(R.string.account), isSalon ? this.fragment.getString(R.string.salon) : this.fragment.getString(R.string.personal)));
				this.fragment.accountInfoText.setText(String.format(this.fragment.getString(R.string.info_user), (isSalon ? this.fragment.getString(R.string.salon) : this.fragment.getString(R.string.personal)).toLowerCase()));
				this.fragment.personalInfoText.setText(String.format(this.fragment.getString(R.string.info_user), (isSalon ? this.fragment.getString(R.string.salon) : this.fragment.getString(R.string.personal)).toLowerCase()));
				AppPreferences preferences = MainApplication.getPreferences();
				// The salon flag goes through the shared editor and is committed at once.
				preferences.editor.putBoolean("IsSalon", isSalon);
				preferences.editor.commit();
				// An empty avatar leaves any avatar saved earlier in place.
				if (!StringHelper.isEmptyString(this.fragment.userProfile.getAvatar()))
					MainApplication.getPreferences().setAvatar(this.fragment.userProfile.getAvatar());
				// An account without a password is offered creating one instead of changing it.
				if (this.fragment.userProfile.isHasPassword()) {
					this.fragment.changePasswordText.setText(R.string.change_password);
				} else {
					this.fragment.changePasswordText.setText(R.string.create_password);
				}
				// The test-drive status is loaded only after the profile has filled the views.
				this.fragment.loadTestDriveStatus();
			}
		}
		// Runs on every success path, including a null parse result or a detached fragment.
		fragment.hideProgress();
	}

	@Override
	public final void failure() {
		fragment.hideProgress();
	}
}
