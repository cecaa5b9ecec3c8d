/*
 * Lists car models by name and shows a check mark on those marked as checked. getItemId yields
 * each model's own id, and views are recycled through a ModelOptionHolder kept in each view's tag.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.CarModel;

public final class ModelOptionAdapter extends ArrayAdapter<CarModel>
{
    private LayoutInflater inflater;
    /**
     * The same list passed to super; getCount and getView read it directly, and isChecked on its
     * elements drives the check marks.
     */
    private ArrayList<CarModel> models;

    public ModelOptionAdapter(Context context, ArrayList<CarModel> models)
    {
        super(context, R.layout.item_specs_option, models);
        inflater = LayoutInflater.from(context);
        this.models = models;
    }

    @Override
    public int getCount()
    {
        return models.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the model's id rather than its position, so an item click listener gets that id
        // directly.
        return models.get(position).getModelID();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent)
    {
        ModelOptionHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_specs_option, parent, false);

            holder = new ModelOptionHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ModelOptionHolder) convertView.getTag();
        }

        CarModel model = models.get(position);

        holder.nameView.setText(model.getModelName());

        // INVISIBLE rather than GONE keeps the space the check mark takes in the layout, whether
        // or not the row is checked.
        if(model.isChecked()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static final class ModelOptionHolder
    {
        public ImageView logoView;
        public ImageView checkView;
        public TextView nameView;
        public TextView dividerView;
        public RelativeLayout rootLayout;

        public ModelOptionHolder(View root)
        {
            this.nameView = root.findViewById(R.id.tvName);
            this.checkView = root.findViewById(R.id.ivCheck);
            this.dividerView = root.findViewById(R.id.tvDivider);
            this.logoView = root.findViewById(R.id.ivLogo);
            this.rootLayout = root.findViewById(R.id.rl_item_menu);

            // The logo is hidden once, when the holder is created. Holders are only built for
            // newly inflated views and recycled views keep theirs, so the logo stays hidden for
            // every row.
            logoView.setVisibility(View.GONE);
        }
    }

}
