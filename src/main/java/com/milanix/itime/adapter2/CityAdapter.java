/*
 * Shows a list of City objects as rows with one city name each. getView inflates a row only when
 * no recycled view is given and keeps its TextView in a CityViewHolder stored as the view's tag.
 * update swaps the backing list and triggers a redraw.
 */
package com.milanix.itime.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.model.shop.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<City> cities;
    private BaseApplication application;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> src) {
        this.context = context;
        application = (BaseApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        cities = src;
    }

    @Override
    public int getCount() {

        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow position and are not tied to a particular
        // city.
        return position;
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        City mCity = cities.get(position);
        CityViewHolder mHolder = null;
        // A null view means nothing can be recycled, so a new row and holder are made; otherwise
        // the holder saved in the tag is reused and no lookup is repeated.
        if (conView == null) {
            conView = inflater.inflate(R.layout.item_textview, null);

            mHolder = new CityViewHolder();

            mHolder.name = (TextView) conView.findViewById(R.id.textview);
            conView.setTag(mHolder);
        } else {
            mHolder = (CityViewHolder) conView.getTag();
        }
        mHolder.name.setVisibility(View.VISIBLE);
        mHolder.name.setText(mCity.getCityName());
        return conView;
    }

    /**
     * The reference is replaced, not copied, and the notify makes getCount and getView read the
     * new list.
     */
    public void update(List<City> src) {
        cities = src;
        notifyDataSetChanged();
    }

    public class CityViewHolder {
        public TextView name;
    }

}
