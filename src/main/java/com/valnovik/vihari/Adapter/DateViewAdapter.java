/*
 * Shows CalendarModel days in a grid, one grid_numbers_month cell per entry, green when
 * getIsAvailable is "true" and red otherwise, with positions in selectedPositions on a yellow
 * ground. Callers change the selection by editing selectedPositions directly, and the grid only
 * shows the change once getView runs again, for example after notifyDataSetChanged.
 */
package com.valnovik.vihari.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.valnovik.vihari.Model.CalendarModel;
import com.valnovik.vihari.R;

import java.util.ArrayList;
import java.util.List;

public class DateViewAdapter extends BaseAdapter {

    /**
     * The empty list made here is replaced by the constructor's argument, which is kept by
     * reference.
     */
    List<CalendarModel> calendar_list = new ArrayList<CalendarModel>();
    /**
     * Raw list checked with contains(i), so entries must be Integer positions; a Long 5 would not
     * match position 5.
     */
    public List selectedPositions;
    LayoutInflater inflater;
    Context context;

    public DateViewAdapter(Context context,List<CalendarModel> calendar_list) {
        this.context = context;
        this.calendar_list = calendar_list;
        this.selectedPositions = new ArrayList();
    }


    @Override
    public int getCount() {
        return calendar_list.size();
    }

    @Override
    public Object getItem(int i) {
        return calendar_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View vi = null;
        // vi is null just above, so this branch always runs and every call inflates a new cell
        // without reusing view.
        if (vi == null) {

            vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.grid_numbers_month, null);
            final TextView textview_grid_view_adaptor = (TextView) vi.findViewById(R.id.textview_grid_view_adaptor);

            final boolean isSelected = this.selectedPositions.contains(i);

            CalendarModel calendar_day = calendar_list.get(i);
            // Available days are green, unavailable ones red
            textview_grid_view_adaptor.setText(calendar_day.getDay());
            // Only the exact string "true" counts as available; "True" or "yes" is red, and a null
            // value throws.
            if(calendar_day.getIsAvailable().equals("true")){
                textview_grid_view_adaptor.setTextColor(Color.parseColor("#0F8E43"));
            }else{
                textview_grid_view_adaptor.setTextColor(Color.parseColor("#FF3030"));
            }
            // A selected day stands on a yellow ground
            if (isSelected) {
                textview_grid_view_adaptor.setBackgroundColor(Color.parseColor("#FFE082"));
            }

        }

        return vi;
    }


    public class ViewHolder {

        CheckedTextView textview_grid_view_adaptor;
    }

}
