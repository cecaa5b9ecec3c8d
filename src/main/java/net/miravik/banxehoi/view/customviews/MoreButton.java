/*
 * A labelled selector row showing a name, a value and a trailing icon, plus a hidden FormEditText
 * used only to show validation errors. XML attributes pick the name, one of three background and
 * icon styles, and a compact flag. setButtonValue switches the icon between an arrow for empty or
 * default values and a cancel icon for chosen ones. Tapping the cancel icon puts back the first
 * default value the row was given and notifies OnValueClearedListener.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import java.lang.ref.WeakReference;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;

public class MoreButton extends RelativeLayout {
    private TextView nameText;
    private String buttonName;
    private String buttonValue;
    private TextView valueText;
    private FormEditText editText;
    private RelativeLayout rootLayout;
    private ImageView moreIcon;
    private Context context;
    private int style;
    private boolean valueCompact = true;
    private boolean clearable = true;
    private OnValueClearedListener clearedListener;
    private String selectedValue = null;

    /**
     * This constructor skips readAttributes, so the icon click listener, name and style background
     * are never set up.
     */
    public MoreButton(Context context) {
        super(context);
        // The weak reference is read back at once, so context holds the application context.
        // Inflation, string lookups and styled attributes below all use it.
        this.context = new WeakReference<>(context).get().getApplicationContext();
        initViews();
    }
    public MoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = new WeakReference<>(context).get().getApplicationContext();
        initViews();
        readAttributes(attrs);
    }

    public MoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = new WeakReference<>(context).get().getApplicationContext();
        initViews();
        readAttributes(attrs);
    }

    private void initViews() {
        inflate(context, R.layout.widget_button_more, this);
        nameText = findViewById(R.id.tvName);
        valueText = findViewById(R.id.tvValue);
        editText = findViewById(R.id.etValue);
        rootLayout = findViewById(R.id.layoutRoot);
        moreIcon = findViewById(R.id.ivMore);
        // The edit text serves only as an error display and stays hidden until validate or
        // setError shows it.
        editText.setVisibility(GONE);
    }

    private void readAttributes(AttributeSet attrs) {
        // Index order 0 = name, 1 = style, 2 = compact flag must match R.styleable.MoreButton.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreButton);
        buttonName = ta.getString(0);
        style = ta.getInteger(1, 0);
        valueCompact = ta.getBoolean(2, true);
        ta.recycle();
        if (!valueCompact) {
            valueText.setPadding(10, 0, 30, 0);
            moreIcon.setVisibility(GONE);
        }
        // Clearing restores selectedValue, which is a default string or "", through setButtonValue
        // and then tells the listener.
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearable) {
                    setButtonValue(selectedValue); // Restore its value
                    if (clearedListener != null) {
                        clearedListener.onCleared();
                    }
                }
            }
        });
        setButtonName(buttonName);

        // Style values other than 0, 1 and 2 leave the layout's own background and icon.
        switch (style) {
            case 0:
                rootLayout.setBackgroundResource(R.drawable.bg_item_selector);
                moreIcon.setImageResource(R.mipmap.ic_arrow_right);
                break;
            case 1:
                rootLayout.setBackgroundResource(R.drawable.bg_item_no_vertical_selector);
                moreIcon.setImageResource(R.mipmap.ic_arrow_right);
                break;
            case 2:
                rootLayout.setBackgroundResource(R.drawable.bg_item_selector);
                moreIcon.setImageResource(R.mipmap.ic_arrow_down_gray);
                break;
        }
    }

    public void setOnValueClearedListener(OnValueClearedListener listener) {
        this.clearedListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Setting any listener, including null, marks the root layout as selected.
        rootLayout.setSelected(true);
    }

    public void setIsClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
        if (this.buttonName != null)
            nameText.setText(StringHelper.toSpannedHtml(this.buttonName));
        this.postInvalidate();
    }

    public void setButtonNameNoneSpanned(CharSequence buttonName) {
        if (buttonName != null) {
            this.buttonName = buttonName.toString();
            nameText.setText(buttonName);
        }
        this.postInvalidate();
    }

    public void setButtonValue(String buttonValue) {
        this.buttonValue = buttonValue;
        // selectedValue is captured once, from the first non-empty value. If that value equals the
        // all, nationally or sort_normal string, it is kept; otherwise "" is kept. For example, a
        // first value of "All" makes a later clear show "All" again, while a first value naming a
        // brand makes a clear show an empty value.
        if (this.selectedValue == null) {
            if (!StringHelper.isEmptyString(this.buttonValue)) {
                if (this.buttonValue.equals(context.getString(R.string.all)))
                    this.selectedValue = context.getString(R.string.all);
                else if (this.buttonValue.equals(context.getString(R.string.nationally)))
                    this.selectedValue = context.getString(R.string.nationally);
                else if (this.buttonValue.equals(context.getString(R.string.sort_normal)))
                    this.selectedValue = context.getString(R.string.sort_normal);
                else this.selectedValue = "";
            }
        }
        // Empty values and the three default strings show as plain text with the style's arrow.
        // Any other value is rendered as HTML.
        if (StringHelper.isEmptyString(this.buttonValue) || this.buttonValue.equals(context.getString(R.string.all))
                || buttonValue.equals(context.getString(R.string.nationally)) || buttonValue.equals(context.getString(R.string.sort_normal))) {
            if (!StringHelper.isEmptyString(this.buttonValue))
                valueText.setText(this.buttonValue);
            else
                valueText.setText("");
            switch (style) {
                case 0:
                case 1:
                    moreIcon.setImageResource(R.mipmap.ic_arrow_right);
                    break;
                case 2:
                    moreIcon.setImageResource(R.mipmap.ic_arrow_down_gray);
                    break;
            }
            if (!valueCompact) {
                valueText.setPadding(10, 0, 30, 0);
                moreIcon.setVisibility(GONE);
            }
        } else {
            valueText.setText(StringHelper.toSpannedHtml(this.buttonValue));
            // With clearable on and a style other than 2, the icon becomes a visible cancel
            // button, even when the compact flag had hidden it.
            if (clearable && style != 2) { // Remove the arrow
                moreIcon.setImageResource(R.mipmap.ic_cancel);
                moreIcon.setVisibility(VISIBLE);
            }
        }
        this.postInvalidate();
    }

    public TextView getValueTextView() {
        return valueText;
    }

    public String getName() {
        return buttonName;
    }

    public String getValue() {
        return buttonValue;
    }

    public final boolean validate() {
        // An empty value shows the empty-field error under the row and returns false. Otherwise
        // the error is cleared and hidden.
        if (StringHelper.isEmptyString(buttonValue)) {
            UiHelper.showErrorText(editText, context.getResources().getString(R.string.error_message_empty));
            editText.setVisibility(VISIBLE);
            this.postInvalidate();
            return false;
        } else {
            editText.setError(null);
            editText.setVisibility(GONE);
            this.postInvalidate();
            return true;
        }
    }

    public void setError(String errorText) {
        // An empty error text hides the error view, but the text is still handed to UiHelper.
        if (!StringHelper.isEmptyString(errorText)) {
            editText.setVisibility(VISIBLE);
        } else {
            editText.setVisibility(GONE);
        }
        UiHelper.showErrorText(editText, errorText);
        this.postInvalidate();
    }

    public final void enableMarquee() {
        valueText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end.
        valueText.setMarqueeRepeatLimit(-1);
    }

    public void setEnableClear(boolean enable) {
        // A disabled icon ignores taps, so the clear action cannot run.
        moreIcon.setEnabled(enable);
    }

    public interface OnValueClearedListener {
        void onCleared();
    }
}
