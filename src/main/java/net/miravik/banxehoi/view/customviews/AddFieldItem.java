/*
 * Builds one row holding an email or phone field, picked by the layout resource passed in. In
 * check mode the row shows a checkbox that cannot stay checked while the field is empty, and
 * isValid reports that check. Otherwise it shows a remove button that detaches the row from its
 * parent, and isValid asks for non-blank text. The field's own key listener is kept in its tag so
 * setEditable can switch typing off and back on.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.RegexInputFilter;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;

public class AddFieldItem extends LinearLayout implements View.OnClickListener {

    private Context context;
    private FormEditText editText;
    private ImageView removeButton;
    private BXHCheckBox checkBox;
    private boolean checkMode;

    // Refuses to check the box while the field is empty
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked && StringHelper.isEmptyString(getTextEditText())) {
				// The listener is detached first so the programmatic uncheck does not call back
				// into it; it is put back right after.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(false);
				checkBox.setOnCheckedChangeListener(checkChangeListener);
			}
		}
	};   

    public AddFieldItem(Context context, int layoutResourceId, boolean checkMode) {
        super(context);
        this.context = context;
        this.checkMode = checkMode;
        inflate(this.context, layoutResourceId, this);

        // Any layout other than the email one is taken to hold the phone field, which gets an
        // input filter built from the Android phone pattern.
        if (layoutResourceId == R.layout.layout_add_field_email) {
            editText = findViewById(R.id.edtEmailAdded);
        } else {
            editText = findViewById(R.id.edtPhoneAdded);
            editText.setFilters(new InputFilter[]{new RegexInputFilter(Patterns.PHONE.pattern())});
        }
        // Keep the original key listener so editing can be re-enabled later
        editText.setTag(editText.getKeyListener());

        removeButton = findViewById(R.id.ivSubtract);
        checkBox = findViewById(R.id.cbToggle);
        if (this.checkMode) {
        	removeButton.setVisibility(View.GONE);
        	checkBox.setVisibility(View.VISIBLE);
        	checkBox.setChecked(false);
        	checkBox.setOnCheckedChangeListener(checkChangeListener);
        } else {
        	checkBox.setVisibility(View.GONE);
        	removeButton.setVisibility(View.VISIBLE);
        	removeButton.setOnClickListener(this);
        }
    }

    public void setEditTextInputType(int inputType) {
        this.editText.setInputType(inputType);
    }

    public void setTextEditText(String value) {
        editText.setText(value);
    }

    public String getTextEditText() {
        return editText.getText().toString();
    }

    public void setEditTextError(String message) {
        UiHelper.showErrorText(editText, message);
        editText.requestFocus();
    }

    /**
     * Restoring reads the listener the constructor stored in the tag, so the tag must not be
     * replaced with anything that is not a KeyListener.
     */
    public void setEditable(boolean value) {
    	if (value)
    		editText.setKeyListener((KeyListener) editText.getTag());
    	else
    		editText.setKeyListener(null);
    }
    
    public void setCheck(boolean isCheck) {
    	// Same rule as the checkbox listener: asking to check an empty field leaves the box
    	// unchecked.
    	if (isCheck && StringHelper.isEmptyString(getTextEditText())) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(isCheck);
		}
    }

    @Override
    public void onClick(View v) {
        // The row must be attached to a ViewGroup when its remove button is tapped, since it
        // removes itself from that parent.
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.removeView(this);
    }
    
    public final boolean isValid() {
		if (checkMode) {
			return checkBox.isChecked();
		} else {
			return !StringHelper.isBlank(getTextEditText());
		}
	}

}
