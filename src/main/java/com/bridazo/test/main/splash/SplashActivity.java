package com.bridazo.test.main.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.teltator.speed.cleaner.boost.apps.BaseActivity;
import com.teltator.speed.cleaner.boost.apps.R;

/**
 * Launcher screen: runs the security circle with its percentage. At the app's start (task root)
 * it then opens the main page; opened from the main page it just finishes back to it.
 */
public class SplashActivity extends BaseActivity {
    private SecurityCircleView circleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        final TextView percentText = (TextView) findViewById(R.id.percent);
        circleView = (SecurityCircleView) findViewById(R.id.circle);
        circleView.setSecurityCircleViewListener(new SecurityCircleView.CircleListener() {
            @Override public void onMeasured() {
                // Ignored while running (and after finishing), so the animation starts once.
                circleView.beginRingAnimation();
            }

            @Override public void onCycleEnd(int cycle) {
            }

            @Override public void onProgress(int percent) {
                percentText.setText(getString(R.string.splashpercent, percent));
            }

            @Override public void onAnimationFinished() {
                if (isTaskRoot()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        circleView.stopRingAnimation();
        super.onDestroy();
    }
}
