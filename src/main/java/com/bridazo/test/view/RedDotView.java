package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.teltator.speed.cleaner.boost.apps.DimensionUtils;

/** Small red hint label with white text on a function tile. */
public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setTextSize(10);
        int padding = DimensionUtils.dpToPx(4);
        setPadding(padding, 0, padding, 0);
    }

    public void setDotText(String text) {
        setText(text);
    }
}
