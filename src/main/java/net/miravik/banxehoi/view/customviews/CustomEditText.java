/*
 * Edit text that, acting as its own text watcher, rewrites inserted text as the plain text of its
 * HTML reading and caps it at maxLength. beforeTextChanged saves the old text so afterTextChanged
 * can tell insertions from deletions, so each afterTextChanged call needs a beforeTextChanged call
 * before it.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;

public class CustomEditText extends FormEditText implements TextWatcher {

    /**
     * Upper bound on text length, where -1 turns the cap off; read from the first attribute of the
     * CustomEditText styleable with -1 as default, or set through setMaxLength.
     */
    private int maxLength;
    private String previousText;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(attrs, defStyle);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public void setMaxLength(int value) {
        this.maxLength = value;
    }

    private void readStyleAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomEditText, defStyle, 0);
        try {
            maxLength = a.getInt(0, -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();

        // Only reformat when text was added; deletions are left untouched.
        if (length > previousText.length()) {
            int selectionEnd;
            selectionEnd = this.getSelectionEnd();

            // The watcher is removed while the text is rewritten so the setText calls below do not
            // fire afterTextChanged again.
            this.removeTextChangedListener(this);

            String newText = s.toString();
            // Inserted text goes through Html.fromHtml, so markup and entities become plain text:
            // "a&amp;b" becomes "a&b".
            this.setText(Html.fromHtml(newText).toString());

            // For instance, with maxLength 5, pasting to reach "abcdef" leaves "abcde".
            if (maxLength != -1 && getText().toString().length() > maxLength) {
                this.setText(this.getText().toString().substring(0, maxLength));
            }

            // The caret position was taken before rewriting; if decoding or the cap shortened the
            // text to or past it, the caret goes to the end.
            if (selectionEnd >= this.getText().toString().length()) {
                setSelection(length());
            } else {
                setSelection(selectionEnd);
            }

            this.addTextChangedListener(this);
        }
    }
}
