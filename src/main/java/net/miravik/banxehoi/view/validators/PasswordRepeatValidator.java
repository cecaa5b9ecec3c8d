/*
 * Compares the field with the password last passed to setPassword, with case and spaces counted.
 */
package net.miravik.banxehoi.view.validators;

import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

/**
 * The repeated password must equal the password set here.
 */
public class PasswordRepeatValidator extends Validator {
    private String password;

    public PasswordRepeatValidator(String errorMessage) {
        super(errorMessage);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean isValid(EditText et) {
        // Before setPassword is called, password is null, so every text fails.
        return et.getText().toString().equals(password);
    }
}
