/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.widget.Toast;

public class ToastHelper {

    public static void show(String text) {
        Toast.makeText(AppContextProvider.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
