package net.appcloudbox.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for the ad SDK's native ad icon view, which can't be had here: an image view that
 * keeps its bitmaps in the configured format.
 */
public class AcbNativeAdIconView extends AppCompatImageView {
    private Bitmap.Config bitmapConfig;

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmapConfig != null && bitmap.getConfig() != bitmapConfig) {
            bitmap = bitmap.copy(bitmapConfig, false);
        }
        super.setImageBitmap(bitmap);
    }
}
