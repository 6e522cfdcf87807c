/*
 * Composes a launcher shortcut icon from up to four app bitmaps, each scaled into one quadrant of
 * a square canvas with a small inset.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

public class ShortcutIconBuilder {

    /**
     * A 48 dp square with the first four bitmaps in a 2x2 grid (row by row); null with none.
     */
    public static Bitmap build(Context context, List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        int size = DimensionUtils.dpToPx(48);
        int half = size / 2;
        int gap = DimensionUtils.dpToPx(2);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < Math.min(4, bitmaps.size()); i++) {
            // i % 2 picks the column and i / 2 the row, so i = 3 lands at (half, half), bottom
            // right.
            int left = i % 2 * half;
            int top = i / 2 * half;
            // A null source rect scales the whole bitmap into the tile; with 48 dp and a 2 dp gap
            // each tile is 20 dp square.
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(left + gap, top + gap, left + half - gap, top + half - gap), paint);
        }
        return icon;
    }
}
