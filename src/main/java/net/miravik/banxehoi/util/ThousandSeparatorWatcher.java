/*
 * Reformats an EditText's number through StringHelper.formatWithDots after each edit, holding the
 * field by a weak reference so the watcher does not keep it alive.
 */
package net.miravik.banxehoi.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class ThousandSeparatorWatcher implements TextWatcher {

    private final WeakReference<EditText> editTextRef;

    public ThousandSeparatorWatcher(EditText editText) {
        editTextRef = new WeakReference<EditText>(editText);
        // Replaces any existing filters with an 11-character limit, which counts separators too.
        editTextRef.get().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public final void afterTextChanged(Editable s) {
        EditText editText = editTextRef.get();
        if (editText == null) {
            return;
        }

        String charSequence = s.toString();
        // Removed during setText so the change does not re-enter afterTextChanged, then re-added.
        editText.removeTextChangedListener(this);

        // Dots are stripped before parsing, so "1.2345" becomes 12345; empty text is left as it
        // is.
        String value = charSequence.replaceAll("\\.", "");
        if (!StringHelper.isEmptyString(value)) {
            charSequence = StringHelper.formatWithDots(Long.parseLong(value));
            editText.setText(charSequence);
            editText.setSelection(charSequence.length());
        }

        editText.addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
