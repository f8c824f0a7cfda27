/*
 * Shows an array of day numbers in a grid, one grid_numbers_month cell each, coloured by whether
 * the position is even or odd. The number array passed to ArrayAdapter is the item list, so the
 * cell count is number.length.
 */
package com.valnovik.vihari.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valnovik.vihari.R;

public class CalenderViewAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    String[] number;
    Context context;
    String[] month;
    String[] year;

    public CalenderViewAdapter(Context context, String[] number, String[] month, String[] year) {
        super(context, R.layout.grid_numbers_month, number);

        this.context = context;
        this.number = number;
        this.month = month;
        this.year = year;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new cell with no parent and ignores convertView, so a tap's yellow
        // colour lasts only until the cell is built again.
        View listViewItem = inflater.inflate(R.layout.grid_numbers_month, null, true);

        final TextView textview_grid_view_adaptor = (TextView) listViewItem.findViewById(R.id.textview_grid_view_adaptor);

        // Even positions are red and turn yellow when tapped, odd positions are green
        if(position % 2 == 0){
            textview_grid_view_adaptor.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    textview_grid_view_adaptor.setTextColor(Color.YELLOW);

                }
            });
            textview_grid_view_adaptor.setText(number[position]);
            textview_grid_view_adaptor.setTextColor(Color.parseColor("#FF3030"));

        }else{
            // Position 3, for example, is odd: its text is green and it gets no click listener, so
            // tapping it changes nothing.
            textview_grid_view_adaptor.setText(number[position]);
            textview_grid_view_adaptor.setTextColor(Color.parseColor("#0F8E43"));

        }

        return listViewItem;
    }
}
