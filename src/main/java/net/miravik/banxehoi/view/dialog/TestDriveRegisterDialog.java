/*
 * Collects name, phone, email and a car choice, then books a test drive. onCreate wires the views
 * and restricts phone input with a regex filter. It starts PrefillCallback to fill the contact
 * fields from the user profile when a user id is known, and preselects the car matching autoId.
 * Register validates the fields in a fixed order, stops at the first failure, then sends a
 * TestDriveBookingRequest. BookTestDriveCallback shows the reply and dismisses this dialog. The
 * callbacks read context and the input fields directly, which is why those are package-private.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.testdrive.TestDriveBookingRequest;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.vo.CarListing;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.RegexInputFilter;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;

public final class TestDriveRegisterDialog extends BaseDialog implements View.OnClickListener {
    private TextView carOptionView;
    /**
     * Package-private so BookTestDriveCallback can build its NotifyDialog from it.
     */
    Context context;
    /**
     * A value of -1 means no car was passed in. Picking a car from the list overwrites it with
     * that listing's id.
     */
    private long autoId;
    private ArrayList<CarListing> carOptions;
    /**
     * Stays empty until a car is set by preselection or picking. Register requires either this or
     * a non -1 autoId.
     */
    private String link = "";
    /**
     * The index into carOptions of the current choice, or -1 for none. It is passed to the list
     * picker as the preselected row.
     */
    private int selectedIndex = -1;

    EditText nameInput, emailInput;
    FormEditText phoneInput;

    public TestDriveRegisterDialog(Context context, long autoID, ArrayList<CarListing> carOptions) {
        super(context, R.style.styleDialog);
        this.context = context;
        this.autoId = autoID;
        this.carOptions = carOptions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register_test_drive);

        // ref
        nameInput = findViewById(R.id.edtFullName);
        phoneInput = findViewById(R.id.edtMobile);
        emailInput = findViewById(R.id.edtEmail);
        carOptionView = findViewById(R.id.tvOptionCar);

        // event
        carOptionView.setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);

        // hint
        nameInput.setHint((CharSequence) StringHelper.toSpannedHtml(getContext().getString(R.string.name_require)));
        phoneInput.setHint((CharSequence) StringHelper.toSpannedHtml(getContext().getString(R.string.phone_require)));
        emailInput.setHint((CharSequence) StringHelper.toSpannedHtml(getContext().getString(R.string.email_require)));
        carOptionView.setText((CharSequence) StringHelper.toSpannedHtml(
                getContext().getString(R.string.register_car_trial_car_option_require)));

        // The pattern is an optional "+digits" group and an optional "(digits)" group, each
        // followed by optional dashes, then digits and dashes that start and end with a digit. For
        // example, "+84-(28)-123-456" matches as "+84-", "(28)-" and "123-456".
        RegexInputFilter regexInputFilter = new RegexInputFilter(
                "(\\+[0-9]+[\\-]*)?(\\([0-9]+\\)[\\-]*)?([0-9][0-9\\-]+[0-9])");
        phoneInput.setFilters(new InputFilter[]{regexInputFilter});

        // prefill the contact fields from the logged-in user's profile
        long userID = MainApplication.getPreferences().getUserId();
        // A user id of -1 skips the profile request, leaving the contact fields for manual entry.
        if (userID != -1) {
            ApiClient.getInstance().getSalonInfo(new UserIdWrapper(userID),
                    new PrefillCallback(this, context));
        }

        // Preselects the listing whose id matches the one passed in. With -1 the label keeps its
        // prompt.
        if (autoId != -1) {
            selectCarOption(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            case R.id.tvOptionCar:
                selectCarOption(false);
                break;

            case R.id.tvRegister:
                // Checks run in this order. Each failing check shows an error on its field,
                // focuses it and returns without sending. For example, a filled name with an empty
                // phone stops at the mobile check.
                if (StringHelper.isEmptyString(nameInput.getText().toString())) {
                    UiHelper.showErrorText(nameInput, getContext().getString(R.string.register_car_trial_car_full_name_require));
                    nameInput.requestFocus();
                    return;
                }

                if (StringHelper.isEmptyString(phoneInput.getText().toString())) {
                    UiHelper.showErrorText(phoneInput, getContext().getString(R.string.register_car_trial_car_mobile_require));
                    phoneInput.requestFocus();
                    return;
                }

                // A non-empty phone must also pass StringHelper.isValidVietnamPhone.
                if (!StringHelper.isValidVietnamPhone(phoneInput.getText().toString())) {
                    UiHelper.showErrorText(phoneInput, getContext().getString(R.string.mobile_required));
                    phoneInput.requestFocus();
                    return;
                }

                if (StringHelper.isEmptyString(emailInput.getText().toString())) {
                    UiHelper.showErrorText(emailInput, getContext().getString(R.string.register_car_trial_car_email_require));
                    emailInput.requestFocus();
                    return;
                }

                if (!StringHelper.isValidEmail(emailInput.getText().toString())) {
                    UiHelper.showErrorText(emailInput, getContext().getString(R.string.email_invalid));
                    emailInput.requestFocus();
                    return;
                }

                // Passes when a link was set or an autoId was given. For example, autoId 42 from
                // the caller with an empty link still passes.
                if (StringHelper.isEmptyString(link) && autoId == -1) {
                    UiHelper.showErrorText(carOptionView, getContext().getString(R.string.register_car_trial_car_require));
                    return;
                }

                // All checks passed at this point, so earlier error marks are cleared before
                // sending.
                nameInput.setError(null);
                emailInput.setError(null);
                phoneInput.setError(null);
                TestDriveBookingRequest testDriveRequest = new TestDriveBookingRequest();
                testDriveRequest.setFullname(nameInput.getText().toString());
                testDriveRequest.setMobile(phoneInput.getText().toString());
                testDriveRequest.setEmail(emailInput.getText().toString());
                // The title comes from the label, which shows the chosen listing's title once a
                // car is set.
                testDriveRequest.setTitle(carOptionView.getText().toString());
                testDriveRequest.setLink(link);
                testDriveRequest.setAutoid(autoId);
                ApiClient.getInstance().apiService.bookCarTestDrive(testDriveRequest,
                        new BookTestDriveCallback(this, context));
                break;

            default:
                break;
        }
    }

    /**
     * With defaultValue true, this finds the listing whose id equals autoId and silently takes its
     * index, link and title. No match leaves all of them unchanged. With false, it shows a list of
     * every title and applies the picked one. A null or empty carOptions does nothing in either
     * mode.
     */
    private void selectCarOption(boolean defaultValue) {
        if (carOptions == null || carOptions.size() <= 0) {
            return;
        }

        if (defaultValue) {
            for (int i = 0; i < carOptions.size(); i++) {
                // The first listing with a matching id wins, and the loop returns at once.
                if (autoId == carOptions.get(i).getAutoID()) {
                    selectedIndex = i;
                    link = carOptions.get(i).getLink();
                    carOptionView.setText(carOptions.get(i).getTitle());
                    return;
                }
            }

            return;
        }

        // Titles are built in carOptions order, so the index the picker returns maps straight back
        // to the same listing.
        final String[] titles = new String[carOptions.size()];
        for (int i = 0; i < carOptions.size(); i++) {
            titles[i] = carOptions.get(i).getTitle();
        }

        UiHelper.showListDialog(context, titles,
                context.getString(R.string.register_car_trial_car_option),
                selectedIndex, new ResultListener() {
                    @Override
                    public void onResult(Object selectedValue) {
                        // A null result means nothing was picked. Otherwise the index updates
                        // selectedIndex, link, autoId and the label together. For example, picking
                        // index 2 copies the third listing's link and id.
                        if (selectedValue != null) {
                            selectedIndex = (int) selectedValue;
                            link = carOptions.get(selectedIndex).getLink();
                            autoId = carOptions.get(selectedIndex).getAutoID();
                            carOptionView.setText(titles[selectedIndex]);
                        }
                    }
                });
    }
}
