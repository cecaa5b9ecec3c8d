// Stand-in for FormEditText of form-edittext (com.andreabaccega, not served): an EditText that validates
// itself on testValidity() and shows the first failed check as its error.
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.Validator;

public class FormEditText extends EditText {

    private final EditTextValidator editTextValidator = new EditTextValidator(this);

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addValidator(Validator validator) {
        editTextValidator.addValidator(validator);
    }

    public EditTextValidator getEditTextValidator() {
        return editTextValidator;
    }

    public boolean testValidity() {
        return editTextValidator.testValidity();
    }
}
