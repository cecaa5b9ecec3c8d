package net.miravik.banxehoi.view.validators;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.util.StringHelper;

/**
 * A password needs at least six characters, the app's rule for every password field.
 */
public class PasswordValidator extends Validator {

    public PasswordValidator() {
        super(MainApplication.getInstance().getString(R.string.error_message_password));
    }

    @Override
    public boolean isValid(EditText et) {
        return StringHelper.hasMinSixChars(et.getText());
    }
}
