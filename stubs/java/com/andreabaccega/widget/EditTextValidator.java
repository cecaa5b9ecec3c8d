// Stand-in for EditTextValidator of form-edittext (com.andreabaccega, not served): runs an EditText's checks.
// The built-in checks are that the text is not empty and, by the field's input type, that it is an email
// address or a phone number; added validators run after them.
package com.andreabaccega.widget;

import android.content.Context;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;
import java.util.List;

public class EditTextValidator {

    private final EditText editText;
    private final List<Validator> validators = new ArrayList<>();

    public EditTextValidator(EditText editText) {
        this.editText = editText;
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /** Drops the added validators; the built-in checks stay. */
    public void resetValidators(Context context) {
        validators.clear();
    }

    public boolean testValidity() {
        String text = editText.getText().toString();
        String error = null;
        if (text.trim().length() == 0) {
            error = "This field is required";
        } else if (!matchesInputType(text)) {
            error = "Invalid value";
        } else {
            for (Validator validator : validators) {
                if (!validator.isValid(editText)) {
                    error = validator.getErrorMessage();
                    break;
                }
            }
        }
        editText.setError(error);
        return error == null;
    }

    private boolean matchesInputType(String text) {
        int type = editText.getInputType();
        switch (type & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_PHONE:
                return Patterns.PHONE.matcher(text).matches();
            case InputType.TYPE_CLASS_TEXT:
                int variation = type & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return Patterns.EMAIL_ADDRESS.matcher(text).matches();
                }
                return true;
            default:
                return true;
        }
    }
}
