/*
 * Lists cities for selection in three area groups, each led by an entry named from an area string,
 * with a check mark on chosen cities. The constructor reorders the passed list in place through
 * sortCities before any row is drawn, so getView, getItem, getItemId and getCity all index the
 * regrouped list. getView reuses row views through a CityViewHolder kept in each view's tag and
 * colors rows by whether the item is a section.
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
import net.miravik.banxehoi.model.vo.City;

/** Adapter for cities grouped by area. */
public final class CityAdapter extends ArrayAdapter {

    /**
     * Same list object the caller passed in; sortCities clears and refills it, so the caller also
     * sees the regrouped order and the three added area entries.
     */
    private ArrayList<City> cities;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A city whose id equals this value shows the check icon even when its own checked flag is
     * false.
     */
    private long selectedCityId;

    public CityAdapter(Context context, ArrayList<City> cities, long selectedCityId) {
        super(context, R.layout.item_specs_option, cities);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cities = cities;
        this.selectedCityId = selectedCityId;
        // Must run after context is assigned, because the area entries take their names from
        // context.getString.
        sortCities();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CityViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_specs_option, parent, false);
            holder = new CityViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }

        /** Set and fill data into holder object */
        City city = cities.get(position);
        holder.nameView.setText(city.getCityName());
        if (city.isChecked() || (selectedCityId == city.getCityId())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
            // row is checked.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        if(city.isSection()){ /** If this item is section header */
            holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
        }
        else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_hard));
        }
        return view;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return cities.get(position).getCityId();
    }

    public City getCity(int i) {
        return cities.get(i);
    }

    private void sortCities(){
        /** Split to North (area 1), Middle (area 2) and South (area 3) */
        ArrayList<City> northCities =  new ArrayList<City>();
        ArrayList<City> middleCities =  new ArrayList<City>();
        ArrayList<City> southCities =  new ArrayList<City>();

        // Each group starts with an entry named by an area string and built with the fixed values
        // 10L, 11L or 12L and true. These entries are added even when no city falls in that area.
        northCities.add(new City(context.getString(R.string.area_north), 10L, true));
        middleCities.add(new City(context.getString(R.string.area_middle), 11L, true));
        southCities.add(new City(context.getString(R.string.area_south), 12L, true));

        // Cities whose area is not 1, 2 or 3 match no case and are left out of the rebuilt list.
        for(int i = 0; i < cities.size(); i++){
            switch(cities.get(i).getArea()){
                case 1:
                    northCities.add(cities.get(i));
                    break;
                case 2:
                    middleCities.add(cities.get(i));
                    break;
                case 3:
                    southCities.add(cities.get(i));
                    break;
            }
        }
        /** Create sorted list of cities */
        cities.clear();
        cities.addAll(northCities);
        cities.addAll(southCities);
        cities.addAll(middleCities);
    }


    /* ======== Inner class ======== */
    public final static class CityViewHolder{
        public TextView nameView;
        public ImageView checkIcon;
        public TextView dividerView;
        public ImageView logoIcon;
        public RelativeLayout itemLayout;
        public CityViewHolder(View view){
            nameView = view.findViewById(R.id.tvName);
            checkIcon = view.findViewById(R.id.ivCheck);
            dividerView = view.findViewById(R.id.tvDivider);
            logoIcon = view.findViewById(R.id.ivLogo);
            itemLayout = view.findViewById(R.id.rl_item_menu);
            // A holder is built once per inflated row, so hiding the logo here keeps it hidden on
            // every later reuse of that row.
            logoIcon.setVisibility(View.GONE);
        }
    }
}
