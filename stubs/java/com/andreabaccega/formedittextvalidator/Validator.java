// Stand-in for Validator of form-edittext (com.andreabaccega, not served): one check on an EditText's text.
package com.andreabaccega.formedittextvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public abstract class Validator {

    protected String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return !TextUtils.isEmpty(errorMessage);
    }

    public abstract boolean isValid(EditText et);
}
