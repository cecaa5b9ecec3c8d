/*
 * Shows a non-cancelable wheel of years running from a given maximum down to 1992. When Done is
 * pressed it passes the chosen year as an int to a ResultListener, and both Done and Cancel close
 * the dialog.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.wheelwidget.ArrayWheelAdapter;
import net.miravik.banxehoi.view.customviews.wheelwidget.WheelView;

public final class YearPickerDialog extends BaseDialog implements View.OnClickListener {

    private TextView doneButton, cancelButton;
    private WheelView wheel;
    private int minYear, maxYear, selectedIndex;
    private String[] years;

    /**
     * Constructor
     */
    public YearPickerDialog(Context context, int maxYear, int selectedIndex, ResultListener listener) {
        super(context, R.style.styleDialog);
        // Back presses and outside taps do not close the dialog, so only the two buttons end it.
        this.setCancelable(false);
        this.minYear = 1992;
        this.maxYear = maxYear;
        // This is an index into the descending year list, not a year: 0 selects maxYear.
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pick_year);
        doneButton = findViewById(R.id.tvDone);
        cancelButton = findViewById(R.id.tvCancel);
        wheel = findViewById(R.id.wheelView);
        wheel.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        wheel.setVisibleItems(3);

        FontUtils.applyFonts(context, getWindow().getDecorView());

        // Years are listed newest first: with maxYear 2020 the array has 29 entries, years[0] is
        // "2020" and years[28] is "1992". If maxYear is below 1992 no adapter is set and years
        // stays null.
        if (maxYear > minYear - 1) {
            int size = maxYear - minYear + 1;
            years = new String[size];
            for (int i = maxYear; i >= minYear; i--) {
                years[maxYear - i] = String.valueOf(i);
            }
            wheel.setViewAdapter(new ArrayWheelAdapter<>(context, years));
            wheel.setCurrentItem(selectedIndex);
        }
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private ResultListener listener;

    //<editor-fold desc="Public Methods" defaultstate="collapsed">
    @Override
    public void onClick(View v) {
        if (v == doneButton && isShowing()) {
            // The wheel index maps back through the same array, and the string is parsed to its
            // int year.
            listener.onResult(Integer.parseInt(years[wheel.getCurrentItem()]));
        }
        dismiss();
    }
    //</editor-fold>
}
