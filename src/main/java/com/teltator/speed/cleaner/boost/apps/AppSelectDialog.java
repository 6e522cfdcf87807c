package com.teltator.speed.cleaner.boost.apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing apps with icon and label; picking one confirms it and closes the dialog.
 */
public class AppSelectDialog {

    public interface AppSelectListener {
        void onConfirmed(HSAppInfo info);

        void onCanceled(HSAppInfo info);

        void onStateChanged(int state);
    }

    private final AlertDialog dialog;
    private final AppRowAdapter adapter;

    public AppSelectDialog(Activity activity, final List<HSAppInfo> apps, final AppSelectListener listener) {
        List<String> packages = new ArrayList<>();
        for (HSAppInfo app : apps) {
            packages.add(app.getPackageName());
        }
        adapter = new AppRowAdapter(activity, packages);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.select_app)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirmed(apps.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCanceled(null);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Reads the labels and icons again, e.g. after returning to the screen.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
