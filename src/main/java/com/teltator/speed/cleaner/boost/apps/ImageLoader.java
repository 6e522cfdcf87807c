package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.widget.ImageView;

/**
 * Sets an app's icon into a view: ImageLoader.with(context).load(pkg).into(view). The icon comes
 * from AppIconLoader (application context) at once, so the context is not kept.
 */
public class ImageLoader {
    private String packageName;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String pkg) {
        packageName = pkg;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(AppIconLoader.loadIcon(packageName));
    }
}
