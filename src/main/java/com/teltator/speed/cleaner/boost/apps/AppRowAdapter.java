package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List rows of app icon and label for package names; labels and icons are read on each bind.
 */
class AppRowAdapter extends ArrayAdapter<String> {

    AppRowAdapter(Context context, List<String> packages) {
        super(context, R.layout.app_row, packages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String packageName = getItem(position);
        String label = AppProcessManager.getInstance().getAppLabel(packageName);
        row.setText(label != null ? label : packageName);
        Drawable icon = AppIconLoader.loadIcon(packageName);
        if (icon != null) {
            icon.setBounds(0, 0, DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40));
        }
        row.setCompoundDrawables(icon, null, null, null);
        return row;
    }
}
