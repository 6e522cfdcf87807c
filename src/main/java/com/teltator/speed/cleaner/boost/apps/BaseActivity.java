package com.teltator.speed.cleaner.boost.apps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the screen's theme before the window is made and colours the
 * status bar after it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getCurrentTheme());
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.primary));
    }

    protected int getCurrentTheme() {
        return R.style.AppTheme;
    }
}
