/*
 * Shows a titled dialog of options that the user can check in any number, then reports the checked
 * options' texts and values to a SelectListener. The constructor only stores its arguments.
 * onCreate resets every option's checked flag, re-checks the options that match a preselected id,
 * and hands the list to a SpecsOptionAdapter. While the dialog is open, the checked flag on each
 * ListItem is the only selection state: item clicks edit it and onClick reads it back to build the
 * result.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.view.adapter.SpecsOptionAdapter;

public final class MultiChoiceDialog extends BaseDialog implements View.OnClickListener {

    SpecsOptionAdapter adapter;
    TypedItemList<ListItem> options;

    public MultiChoiceDialog(Context context, String title, ArrayList<Integer> values, TypedItemList<ListItem> options, SelectListener listener) {
        super(context, R.style.styleDialog);
        this.listener = listener;
        this.options = options;
        this.title = title;
        selectedIds = values;
    }

    private String title, selectedText;
    private View divider, okButton;
    private ListView listView;
    /**
     * Ids to preselect when the dialog opens; onClick replaces it with a new list of the checked
     * values before reporting.
     */
    private ArrayList<Integer> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options_list);
        titleView = findViewById(R.id.tvTitle);
        doneButton = findViewById(R.id.tvOk);
        divider = findViewById(R.id.v_divider);
        okButton = findViewById(R.id.v_ok);
        divider.setOnClickListener(this);
        okButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        listView = findViewById(R.id.lsvOptions);

        FontUtils.applyFonts(context, getWindow().getDecorView());

        // With a null options list no adapter is set, the list stays empty and onClick reports
        // nothing.
        if (null != options) {
            // Flags are cleared first so that only ids in selectedIds end up checked, even if the
            // same ListItem objects carried checks before.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setChecked(false);
            }
            selectedText = "";
            if (null != selectedIds) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    for (int j = 0; j < options.size(); j++) {
                        if (selectedIds.get(i) == (options.get(j).getValue())) {
                            options.get(j).setChecked(true);
                        }
                    }
                }
            }
            adapter = new SpecsOptionAdapter(context, options);
            listView.setAdapter(adapter);
            // Size the list so that all rows are shown
            ListView listView = this.listView;
            BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
            if (listAdapter != null && listAdapter.getCount() != 0) {
                // Height is the padding, plus each row measured in turn, plus one divider between
                // each pair of rows, plus 5 extra pixels; three 40px rows with no padding and 1px
                // dividers give 120 + 2 + 5 = 127.
                int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
                int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        ));
                    }
                    listItem.measure(width, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 5;
                listView.setLayoutParams(params);
            }
        }
        if (!StringHelper.isEmptyString(title)) {
            titleView.setText(title);
        }
        doneButton.setText(context.getString(R.string.done));
        divider.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling only flips the flag on the shared ListItem; nothing is reported until
                // OK or Done is pressed.
                options.get(position).setChecked(!options.get(position).isChecked());

                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down the list asks its parent not to intercept touches, so the
                // list scrolls itself inside a scrollable parent; lifting the finger hands
                // interception back.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event still goes to the list's own handler, so scrolling and item clicks
                // keep working, and it is always reported as consumed.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    private SelectListener listener;
    private TextView titleView, doneButton;

    @Override
    public void onClick(View v) {
        if ((v == okButton) || (v == doneButton)) {
            // Nothing happens, dismissal included, if the dialog is not showing, no listener is
            // set or options is null.
            if (isShowing() && null != listener) {
                selectedText = "";
                if (null != options) {
                    selectedIds = new ArrayList<>();
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).isChecked()) {
                            // The separator is skipped only for the last index, so a trailing
                            // comma remains when the last option is unchecked: with A, B, C and A
                            // and B checked the text is "A, B, " and is trimmed below to "A, B".
                            selectedText += options.get(i).getText() + ((i != (options.size() - 1)) ? ", " : "");
                            selectedIds.add((int) options.get(i).getValue());
                        }
                    }
                    if (selectedText.endsWith(", ")) {
                        selectedText = selectedText.substring(0, selectedText.length() - 2);
                    }
                    // An empty selection is reported as the localized "all" string together with
                    // an empty id list.
                    if (StringHelper.isEmptyString(selectedText)) {
                        selectedText = context.getString(R.string.all);
                    }
                    listener.onSelected(selectedText, selectedIds);
                    dismiss();
                }
            }
        }
    }

    /**
     * Receives the comma-joined texts of the checked options, or the "all" string when none are
     * checked, and their values in list order.
     */
    public interface SelectListener {
        void onSelected(String name, ArrayList<Integer> values);
    }
}
