/*
 * Handles the server reply to a save request for a NewsletterDetailsFragment: on status 200 it
 * marks the fragment's listing as saved and shows the success message, while other statuses and
 * failures leave the fragment unchanged.
 */
package net.miravik.banxehoi.view.car4u;

import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

public final class SaveNewsletterCallback extends ProgressCallback {
	final NewsletterDetailsFragment fragment;

	public SaveNewsletterCallback(NewsletterDetailsFragment fragment, BaseActivity activity) {
		super(activity, false, true);
		this.fragment = fragment;
	}

	@Override
	public void success(BaseResponse response) {
		DataResponse jsonResponse = (DataResponse) response;
		if (jsonResponse.getStatus() == 200) {
			fragment.isSaved = true;
			fragment.showMessage(fragment.getSaveSuccessMessage());
		}
	}

	@Override
	public void failure() {}

}
