package com.belletro.weather.widget.picker.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
