/*
 * A wheel adapter that shows a list of strings, one per wheel item, in a text item layout. getItem
 * lets the base class create or reuse the row view, then writes the string at index into its text
 * view. The item count and item text come straight from the stored list, so a wheel shows whatever
 * that list holds.
 */
package com.belletro.weather.widget.elderPicker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weather.widget.picker.adapter.AbstractWheelTextAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class ListWheelAdapter extends AbstractWheelTextAdapter {
    public ArrayList<String> list;

    public ListWheelAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.le_vertical_wheel_text_item, 0);
        this.list = list;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(list.get(index));
        return view;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return list.get(index);
    }

    @Override
    protected void configureTextView(TextView textView) {
        // Every item is drawn in plain sans-serif without fake bold, whatever the row layout sets.
        textView.getPaint().setFakeBoldText(false);
        textView.setTypeface(Typeface.SANS_SERIF);
    }
}
