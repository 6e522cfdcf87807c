package com.bridazo.test.main;

import android.os.Bundle;

import com.bridazo.test.main.function.MainFunctionGenerator;
import com.teltator.speed.cleaner.boost.apps.BaseActivity;
import com.teltator.speed.cleaner.boost.apps.R;

/** Main page: the main button and the 2x2 function grid, both run by MainFunctionGenerator. */
public class MainActivity extends BaseActivity {
    private MainFunctionGenerator generator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);
        generator = (MainFunctionGenerator) findViewById(R.id.generator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        generator.addFunctionButtons();
        generator.updateFunctionState();
    }

    @Override
    protected void onPause() {
        generator.resetRedDotMode();
        super.onPause();
    }
}
