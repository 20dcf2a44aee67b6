/*
 * Both constructors pass the items, whether a List or an array, to ArrayAdapter and then set the
 * dropdown layout, so a Spinner looks the same whichever form its data comes in.
 */
package com.mediatek.aovtestapp.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter with the platform's simple spinner item and dropdown layouts.
 */
public class SimpleArrayAdapter<T> extends ArrayAdapter<T> {

    public SimpleArrayAdapter(Context context, List<T> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        // Without this call, ArrayAdapter uses the closed-item layout for the open list too.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public SimpleArrayAdapter(Context context, T[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
