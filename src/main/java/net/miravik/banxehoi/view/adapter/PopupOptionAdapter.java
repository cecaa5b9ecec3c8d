/*
 * Lists string options for a popup, with the selected one in blue and the rest in gray; a close
 * item follows the options when hasCloseButton is set. getItemViewType decides for each position
 * whether getView inflates an option row or the close row, and getCount adds one slot for the
 * close row.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.customviews.BaseViewHolder;

/** Adapter for popup options, with an optional close item. */
public final class PopupOptionAdapter extends ArrayAdapter<String> {
    private Context context;
    private LayoutInflater inflater;
    private String[] options;
    private boolean hasCloseButton; /** Option for displaying close button*/

    /**
     * Index of the highlighted option. The initial -1 matches no row, so every option is gray
     * until it is set; null instead highlights position 0.
     */
    public Integer selectedIndex;

    public PopupOptionAdapter(Context context, String[] objects) {
        super(context, R.layout.item_popup_option, Arrays.asList(objects));
        inflater = LayoutInflater.from(context);
        options = objects;
        this.context = context;
        hasCloseButton = false;
        selectedIndex = -1;
    }

    /** Specify types of item view: 3 for the close item, 1 for an option */
    @Override
    public int getItemViewType(int position) {
        // The close item sits at index options.length, one past the last option, in the slot
        // getCount adds.
        if(hasCloseButton && position == options.length) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getCount() {
        if(hasCloseButton) {
            return options.length + 1;
        }
        return options.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseViewHolder holder = null;

        // A fresh view is inflated on every call and the passed view is ignored, so text colors
        // start from the layout defaults.
        switch(type) {
            case 1:
                view = inflater.inflate(R.layout.item_popup_option, parent, false);
                holder = new OptionViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_close_dialog, parent, false);
                holder = new CloseViewHolder(view);
                break;
        }

        /** Set and fill data into holder object */
        if(!(holder instanceof CloseViewHolder) && holder != null){
            OptionViewHolder optionHolder = (OptionViewHolder) holder;
            optionHolder.nameView.setText(options[position]);
            if(selectedIndex != null) {
                // Compares the position with the unboxed Integer. For example, selectedIndex 2
                // colors row 2 blue and every other option gray_hard.
                if(position == selectedIndex){
                    optionHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
                }else{
                    optionHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_hard));
                }
            }else{
                // With null, only position 0 is colored; other rows keep the layout's default
                // color.
                if(position == 0){
                    optionHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
                }
            }
        }
        return view;
    }

    private static final class OptionViewHolder extends BaseViewHolder{
        public TextView nameView;

        public OptionViewHolder(View view){
            nameView = view.findViewById(R.id.tvOptionName);
        }
    }

    private static final class CloseViewHolder extends BaseViewHolder{
        public TextView closeView;

        public CloseViewHolder(View view){
            closeView = view.findViewById(R.id.tvClose);
        }
    }
}
