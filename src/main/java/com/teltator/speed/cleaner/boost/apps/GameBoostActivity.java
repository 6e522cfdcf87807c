/*
 * Shows the game boost screen: a grid of saved game apps, a boost ball animated after a memory
 * scan, a button that pins a launcher shortcut with a composite icon, and an ad slot. onCreate
 * wires the views, runs a background search for installed games when the saved flag asks for one,
 * starts the memory scan and builds the animator sets. onStart reloads the sorted list from
 * storage and, 700 ms later, starts the idle boost animation. The state, normalMode, boosting and
 * readyToAnimate fields are shared by click handlers, animator listeners and the adapter, and
 * decide which animation runs and what a tap does. Edit mode lets apps be selected and removed,
 * and changes toolbar colour, title and buttons until exitEditMode restores them.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppInfo;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdIconView;

public class GameBoostActivity extends BaseActivity {
    /**
     * The two values of state; STATE_EDIT is entered by a long press on an app tile and left
     * through back, the navigation icon, unselecting the last app, delete or a confirmed dialog.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_EDIT = 2;

    /**
     * Animation lengths in milliseconds: SHORT for the text fades and slides, MEDIUM for the enter
     * set, LONG (plus 100 ms for the rotation) for the clean set.
     */
    public static final long DURATION_SHORT = 200L;
    public static final long DURATION_MEDIUM = 300L;
    public static final long DURATION_LONG = 500L;
    public static final String LOG_TAG = "GameBoostLog";
    private AppListAdapter appListAdapter;
    private ActionBar actionBar;
    private View toolbarBackground;
    private View scrollContent;
    private View toolbarOverlay;
    private Handler handler;

    private TextView boostingLabel;
    private TextView percentText;
    private TextView doneText;

    /**
     * Set 700 ms after onStart and cleared when the clean set's glow fade ends; when the clean
     * view finishes, true picks cleanAnimatorSet and false picks resetAnimatorSet.
     */
    private boolean readyToAnimate;
    /**
     * True from the start of the enter glow fade until the clean set's glow fade ends; while true,
     * ball taps only log and the delayed onStart step does not start the idle set.
     */
    private boolean boosting;
    /**
     * Kept as the inverse of state == STATE_EDIT by enterEditMode and exitEditMode; the ball click
     * handler reads this flag rather than state.
     */
    private boolean normalMode = true;
    private GameBoostCleanView cleanView;
    private GameBoostCleanBackgroundView cleanBackgroundView;
    private GameBoostFloatBallView floatBallView;
    private AppCompatImageView glowImageView;
    private AppCompatImageView rotateImageView;
    private AppCompatImageView fadeImageView;
    private AppCompatImageView checkImageView;
    /**
     * Taken from the clean view and the float ball view in initCleanAnimators, and played together
     * when the enter glow fade ends.
     */
    private Animator cleanAnimator, floatBallAnimator;
    /**
     * The idle and boosted sets share the rotate alpha, glow fade and background animators from
     * buildEnterAnimators, so starting either one sets boosting and leads into the clean
     * animation.
     */
    private AnimatorSet idleAnimatorSet = new AnimatorSet();
    /**
     * The clean and reset sets hold the same five child animators from buildCleanAnimators, so
     * either one ends the boost through the same glow listener.
     */
    private AnimatorSet cleanAnimatorSet = new AnimatorSet();
    private AnimatorSet boostedAnimatorSet = new AnimatorSet();
    private AnimatorSet resetAnimatorSet = new AnimatorSet();

    /**
     * Counts shortcut button taps in this activity instance only, for the analytics event.
     */
    private int clickCount = 0;
    private int state = STATE_NORMAL;

    private View addAppButton;
    private View deleteButton;
    private AppSelectDialog appSelectDialog;
    private View shortcutButton;
    private AppCompatImageView iconImage;
    private TextView statusText;
    /**
     * shortcutIntent opens GameBoostPopActivity; shortcutBitmap is the composite icon rebuilt by
     * refreshShortcutIcon, and while it is null no shortcut is created.
     */
    private Intent shortcutIntent;
    private Bitmap shortcutBitmap;

    /**
     * Children are added in playResultAnimation once the memory scan finishes; the clean set's
     * glow listener starts textOutAnimation, whose end starts textInAnimation.
     */
    private AnimationSet textOutAnimation = new AnimationSet(true);
    private AnimationSet textInAnimation = new AnimationSet(true);

    private List<NativeAd> nativeAds = new ArrayList<>();
    private ViewGroup nativeAdContainer;
    private ExpressAdView expressAd;
    private ViewGroup expressAdContainer;
    private AdLoader adLoader;

    private View headerView;
    /**
     * Last vertical scroll position, kept so exitEditMode can restore the toolbar alpha that edit
     * mode had forced to 1.
     */
    private int scrollOffset;
    /**
     * Percent text such as "27%"; set when textInAnimation starts, and the launch toast falls back
     * to "30%" while it is empty.
     */
    private String boostPercentText;

    /**
     * handler is assigned after the initial-scan task is launched; this works because
     * onPostExecute runs on the main thread, so it cannot run before onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);
        // Removes the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.ep);
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.mh);
        }
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow mirrors the hardware back key: in edit mode it only
                // leaves edit mode, otherwise it closes the screen.
                switch (state) {
                    case STATE_NORMAL:
                        finish();
                        break;

                    case STATE_EDIT:
                        exitEditMode();
                        break;
                    default:
                        finish();
                }
            }
        });
        toolbarBackground = findViewById(R.id.ku);
        toolbarOverlay = findViewById(R.id.kv);
        // Toolbar layers start transparent; updateHeaderAlpha fades them in as the content
        // scrolls.
        toolbarBackground.setAlpha(0);
        toolbarOverlay.setAlpha(0);

        // Both ad containers start hidden; loadNativeAd or loadExpressAd reveals one of them once
        // an ad arrives.
        nativeAdContainer = (ViewGroup) findViewById(R.id.ke);
        nativeAdContainer.setVisibility(View.GONE);
        expressAdContainer = (ViewGroup) findViewById(R.id.kf);
        expressAdContainer.setVisibility(View.GONE);
        // Ads load only when the config flag (true when absent) allows them and the user is not
        // premium.
        if (ConfigManager.getBoolean(true, new String[]{"Application", "Modules", "GameBooster", "EnableAdsInApp"})
                && !PremiumManager.getInstance().isPremium()) {
            loadNativeAd();
        }

        appListAdapter = new AppListAdapter();
        headerView = findViewById(R.id.k_);
        DetectScrollView scrollView = (DetectScrollView) findViewById(R.id.kd);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Moves the header up at a third of the scroll speed: a scroll of 90 px gives a
                // top margin of -30 px.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                lp.topMargin = t * -1 / 3;
                headerView.setLayoutParams(lp);
                scrollOffset = t;
                // In edit mode the toolbar stays fully opaque, so alpha is left alone;
                // scrollOffset is still recorded for exitEditMode.
                if (state != STATE_EDIT) {
                    updateHeaderAlpha(t);
                }
            }
        });

        RecyclerView appList = (RecyclerView) findViewById(R.id.km);
        appList.setAdapter(appListAdapter);
        appList.setHasFixedSize(true);
        // Three columns; vertical scrolling is turned off so only the outer scroll view scrolls.
        appList.setLayoutManager(new GridLayoutManager(GameBoostActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        appList.setFocusable(false);
        // Launches from the notification log the click and store the notification's content text
        // when it has any.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            String contentText = getIntent().getStringExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT");
            AnalyticsTracker.logEvent("GameBoost_Notification_Clicked");
            if (!TextUtils.isEmpty(contentText)) {
                GameBoostPrefs.recordNotificationClick(contentText);
            }
        }

        // The search runs only while the saved flag asks for it, and the flag is cleared once the
        // results are saved.
        if (BoostEligibility.isEligible() && GameBoostPrefs.needsInitialScan()) {
            new AsyncTask<Void, Void, ArrayList<String>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected ArrayList<String> doInBackground(Void... params) {
                    // Runs on the shared executor, off the main thread, because it walks the
                    // installed apps.
                    return RunningAppsProvider.findGamePackages(AppProcessManager.getInstance().getInstalledApps());
                }

                @Override
                protected void onPostExecute(ArrayList<String> packageNames) {
                    super.onPostExecute(packageNames);
                    List<BoostedApp> apps = new ArrayList<>();
                    // Packages with no icon or no label are dropped; kept ones start with a launch
                    // count of 0 and the current time as added time.
                    for (String pkgName : packageNames) {
                        Drawable drawable = AppIconLoader.loadIcon(pkgName);
                        String appName = AppProcessManager.getInstance().getAppLabel(pkgName);
                        if (drawable != null && appName != null) {
                            apps.add(new BoostedApp(pkgName, 0, System.currentTimeMillis(), appName));
                        }
                    }
                    appListAdapter.setApps(apps);
                    appListAdapter.notifyDataSetChanged();
                    ArrayList<String> appPackagesName = new ArrayList<>();
                    for (BoostedApp app : apps) {
                        appPackagesName.add(app.packageName);
                    }
                    // Saves the kept packages, so later onStart calls reload them through
                    // ShortcutHelper.getGameApps.
                    GameBoostPrefs.addGamePackages(appPackagesName);
                    GameBoostPrefs.setNeedsInitialScan(false);
                    refreshShortcutIcon();
                    // A shortcut is created automatically only when at least one app was found and
                    // a composite icon was built; the one-second delay runs on the main-thread
                    // handler.
                    if (appListAdapter.getApps().size() > 0 && shortcutBitmap != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShortcutHelper.createShortcut(AppContextProvider.getContext(), shortcutIntent, shortcutBitmap, getString(R.string.md));
                                Toast.makeText(AppContextProvider.getContext(), R.string.m_, Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                    AnalyticsTracker.logEvent("GameBoost_MainPage_Viewed", "Amount", String.valueOf(apps.size()));
                }
            }.executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
        }

        // All delayed work in this screen runs through this handler on the main thread: the idle
        // start, the launch toast and the automatic shortcut.
        handler = new Handler();
        iconImage = (AppCompatImageView) findViewById(R.id.kr);
        shortcutButton = findViewById(R.id.kt);
        statusText = (TextView) findViewById(R.id.ks);
        cleanView = (GameBoostCleanView) findViewById(R.id.kj);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.kq);
        glowImageView = (AppCompatImageView) findViewById(R.id.kh);
        rotateImageView = (AppCompatImageView) findViewById(R.id.ki);
        fadeImageView = (AppCompatImageView) findViewById(R.id.kk);
        checkImageView = (AppCompatImageView) findViewById(R.id.kl);
        checkImageView.setAlpha(0f);
        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.kg);
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boostingLabel = (TextView) findViewById(R.id.kn);
        percentText = (TextView) findViewById(R.id.ko);
        doneText = (TextView) findViewById(R.id.kp);
        addAppButton = findViewById(R.id.kx);
        deleteButton = findViewById(R.id.kw);

        MemoryScanner.getInstance().setScanConfig(MemoryScanConfig.create(false));
        MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryScanListener() {
            @Override
            public void onScanFinished(List<HSAppMemory> runningApps, long totalAppMemory) {
                // Fraction of device memory held by the scanned apps, for example 1.5 GB of 3 GB
                // gives 0.5; the scan result also feeds the clean view and marks the device as
                // boosted.
                float percent = 1.0f * totalAppMemory / DeviceMemory.getTotalMemory();
                cleanView.setHsAppMemories(runningApps);
                playResultAnimation(percent);
                ShortcutHelper.markBoosted();
            }

            @Override
            public void onScanFailed(int error, String errMsg) {

            }
        });

        // initCleanAnimators fetches cleanAnimator and floatBallAnimator, which the enter set's
        // glow listener plays when its fade ends.
        initCleanAnimators();
        buildEnterAnimators();
        buildCleanAnimators();

        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the currently selected packages; confirming removes the one
                // app it reports, saves that, refreshes the list and icon, and leaves edit mode.
                List<HSAppInfo> addedAppInfos = new ArrayList<>();
                for (String packageName : appListAdapter.getSelectedPackages()) {
                    addedAppInfos.add(new HSAppInfo(packageName));
                }
                appSelectDialog = new AppSelectDialog(GameBoostActivity.this, addedAppInfos, new AppSelectDialog.AppSelectListener() {
                    @Override
                    public void onConfirmed(HSAppInfo info) {
                        appListAdapter.removeApp(info.getPackageName());
                        appListAdapter.notifyDataSetChanged();
                        refreshAppList();
                        refreshShortcutIcon();
                        exitEditMode();
                    }

                    @Override
                    public void onCanceled(HSAppInfo info) {

                    }

                    @Override
                    public void onStateChanged(int dialogState) {

                    }
                });
                appSelectDialog.show();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exitEditMode only schedules a rebind; the bind that clears the selection runs on
                // a later layout pass, so removeSelectedApps still sees the selected packages
                // here.
                exitEditMode();
                appListAdapter.removeSelectedApps();
                appListAdapter.notifyDataSetChanged();
                refreshAppList();
                refreshShortcutIcon();
            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tap order: edit mode and a running boost only log; otherwise a recent boost
                // shows a toast, an empty list shows the done text, and only with at least one app
                // does the boosted set start.
                if (!normalMode) {
                    AnalyticsTracker.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "EditState");
                }
                else if (boosting) {
                    AnalyticsTracker.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosting");
                }
                else {
                    if (ShortcutHelper.isRecentlyBoosted()) {
                        Toast.makeText(getApplicationContext(), R.string.mj, Toast.LENGTH_SHORT).show();
                    }
                    else if (appListAdapter.getItemCount() <= 1) {
                        boostingLabel.setVisibility(View.INVISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        doneText.setVisibility(View.VISIBLE);
                    }
                    else {
                        boostingLabel.setVisibility(View.VISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        doneText.setVisibility(View.INVISIBLE);
                        checkImageView.setAlpha(0f);
                        boostedAnimatorSet.start();
                        // Records the boost so that ShortcutHelper.isRecentlyBoosted can turn
                        // later taps into the toast.
                        ShortcutHelper.markBoosted();
                        AnalyticsTracker.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosted");
                    }
                }
            }
        });

        shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(AppContextProvider.getContext(), GameBoostPopActivity.class);
        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.debug(LOG_TAG, "createShortcutView.onClick() shortCutBitmap = " + shortcutBitmap);
                clickCount++;
                AnalyticsTracker.logEvent("GameBoost_MainPage_CreateFolder_Clicked", "Times", String.valueOf(clickCount));
                if (shortcutBitmap != null) {
                    String shortCutName = getString(R.string.md);
                    // An existing shortcut with the same name and intent is removed first, so the
                    // new one carries the current icon.
                    if (ShortcutHelper.hasShortcut(AppContextProvider.getContext(), shortCutName, shortcutIntent)) {
                        DebugLog.debug(LOG_TAG, "createShortcutView.onClick() The shortCut is exist!");
                        ShortcutHelper.removeShortcut(shortcutIntent, shortCutName);
                    }
                    ShortcutHelper.createShortcut(AppContextProvider.getContext(), shortcutIntent, shortcutBitmap, shortCutName);
                    // The confirmation toast is shown only below Android O.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Toast.makeText(AppContextProvider.getContext(), R.string.m9, Toast.LENGTH_SHORT).show();
                    }
                }
                DebugLog.debug(LOG_TAG, "createShortcutView.onClick() End!");
            }
        });
        // Until the module has been used, the status line joins two strings with a space.
        if (!ModuleGate.isModuleUsed("GameBoost")) {
            statusText.setText(getString(R.string.mf) + " " + getString(R.string.gt));
        }
        AnalyticsTracker.logEvent("GameBoost_MainPage_Showed");
    }

    /**
     * Runs on every return to the screen, so the list and shortcut icon are reread from storage
     * each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshAppList();
        refreshShortcutIcon();
        // After 700 ms the clean view may chain into the clean set, and unless a boost is running
        // the idle set starts when apps exist, or the done text shows when there are none.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyToAnimate = true;
                if (!boosting) {
                    if (appListAdapter.getItemCount() <= 1) {
                        boostingLabel.setVisibility(View.INVISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        doneText.setVisibility(View.VISIBLE);
                    }
                    else {
                        boostingLabel.setVisibility(View.VISIBLE);
                        percentText.setVisibility(View.INVISIBLE);
                        doneText.setVisibility(View.INVISIBLE);
                        checkImageView.setAlpha(0f);
                        idleAnimatorSet.start();
                    }
                }
            }
        }, 700);

        // Logs an ad view each time the screen starts with an ad container showing; native is
        // checked first.
        if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
            AnalyticsTracker.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Native");
        }
        else if (expressAdContainer != null && expressAdContainer.getVisibility() == View.VISIBLE) {
            AnalyticsTracker.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Express");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets an open app selection dialog reload its contents when the user returns.
        if (appSelectDialog != null) {
            appSelectDialog.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load and releases every native ad received, plus the express ad view.
        if (adLoader != null) {
            adLoader.cancel();
        }
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.release();
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // The back key is always consumed: in edit mode it leaves edit mode, otherwise it finishes
        // the activity; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (state) {
                case STATE_NORMAL:
                    finish();
                    break;
                case STATE_EDIT:
                    exitEditMode();
                    break;
                default:
                    finish();
                    break;
            }
            handle = true;
        }
        else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.fc));
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.df;
    }

    /**
     * Reloads saved games from storage, sorts them with appComparator and replaces the adapter
     * contents, which refreshShortcutIcon then reads.
     */
    private void refreshAppList() {
        List<BoostedApp> apps = ShortcutHelper.getGameApps();
        Collections.sort(apps, appComparator);
        appListAdapter.setApps(apps);
        appListAdapter.notifyDataSetChanged();
        AnalyticsTracker.logEvent("GameBoost_MainPage_Viewed", "Amount", String.valueOf(apps.size()));
    }

    private void initCleanAnimators() {
        // When the clean view's animation ends, readyToAnimate picks the clean set or the reset
        // set.
        cleanView.setCleanAnimationListener(new GameBoostCleanView.CleanAnimationListener() {
            @Override
            public void onCleanAnimationEnd(int leftSeconds) {
                if (readyToAnimate) {
                    cleanAnimatorSet.start();
                }
                else {
                    resetAnimatorSet.start();
                }
            }
        });
        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();
    }

    private void buildEnterAnimators() {
        // The rotating image jumps to a random start angle and then turns 60 degrees: a start of
        // -199 ends at -139.
        float randomStartAngle = randomStartAngle();
        rotateImageView.setRotation(randomStartAngle);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(rotateImageView, "rotation", randomStartAngle + 60);
        rotateAnim.setDuration(DURATION_MEDIUM);

        ObjectAnimator rotateAlphaAnim = ObjectAnimator.ofFloat(rotateImageView, "alpha", 1f, 0f);
        rotateAlphaAnim.setDuration(DURATION_MEDIUM);

        ObjectAnimator fadeImageViewAlphaAnim = ObjectAnimator.ofFloat(fadeImageView, "alpha", 1f, 0f);
        fadeImageViewAlphaAnim.setDuration(DURATION_MEDIUM);

        ObjectAnimator glowImageViewAlphaAnim = ObjectAnimator.ofFloat(glowImageView, "alpha", 1f, 0f);
        glowImageViewAlphaAnim.setDuration(DURATION_MEDIUM);
        // Starting this fade marks the boost as running; ending it plays the clean view and float
        // ball animators together, which leads to onCleanAnimationEnd.
        glowImageViewAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                boosting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(cleanAnimator, floatBallAnimator);
                animatorSet.start();
            }
        });

        Animator itemAnim = cleanBackgroundView.createStartAnimator(DURATION_MEDIUM);
        // The boosted set leaves out the rotation and the fade image, but shares the glow animator
        // and its listener, so a ball tap runs the same boost chain.
        idleAnimatorSet.playTogether(rotateAnim, rotateAlphaAnim, fadeImageViewAlphaAnim, glowImageViewAlphaAnim, itemAnim);
        boostedAnimatorSet.playTogether(rotateAlphaAnim, glowImageViewAlphaAnim, itemAnim);
    }

    private void buildCleanAnimators() {
        float randomEndAngle = randomEndAngle();
        // The rotation climbs 60 degrees up to a random end angle: an end of -15 turns from -75 to
        // -15.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(rotateImageView, "rotation", randomEndAngle - 60, randomEndAngle);
        rotateAnim.setDuration(DURATION_LONG + 100);

        ObjectAnimator rotateAlphaAnim = ObjectAnimator.ofFloat(rotateImageView, "alpha", 0f, 1f);
        rotateAlphaAnim.setDuration(DURATION_LONG);

        ObjectAnimator checkImageViewAlphaAnim = ObjectAnimator.ofFloat(checkImageView, "alpha", 0f, 1f);
        checkImageViewAlphaAnim.setDuration(DURATION_LONG);

        ObjectAnimator glowImageViewAlphaAnim = ObjectAnimator.ofFloat(glowImageView, "alpha", 0f, 1f);
        glowImageViewAlphaAnim.setDuration(DURATION_LONG);
        // When the glow fades back in the boost is over: the label slides out, boosting clears so
        // taps act again, and readyToAnimate is cleared so later clean-view ends pick the reset
        // set.
        glowImageViewAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boostingLabel.startAnimation(textOutAnimation);
                boosting = false;
                if (readyToAnimate) {
                    readyToAnimate = false;
                }
            }
        });

        Animator itemAnim = cleanBackgroundView.createEndAnimator(DURATION_LONG);
        cleanAnimatorSet.playTogether(rotateAnim, rotateAlphaAnim, checkImageViewAlphaAnim, glowImageViewAlphaAnim, itemAnim);
        resetAnimatorSet.playTogether(rotateAnim, rotateAlphaAnim, checkImageViewAlphaAnim, glowImageViewAlphaAnim, itemAnim);
    }

    /**
     * Builds the label-out and percent-in text animations; each call adds new children to the
     * shared AnimationSets.
     */
    private void playResultAnimation(float percent) {
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1f, 0f);
        outAlphaAnimation.setDuration(DURATION_SHORT);
        // fillAfter keeps the label hidden after the fade, and the end listener also sets it
        // invisible.
        outAlphaAnimation.setFillAfter(true);
        outAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boostingLabel.setVisibility(View.INVISIBLE);
                if (appListAdapter.getItemCount() <= 1) {
                    doneText.setVisibility(View.VISIBLE);
                    percentText.setVisibility(View.INVISIBLE);
                }
                else {
                    percentText.startAnimation(textInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The label slides 8 px left while fading out; the percent text enters from 8 px to the
        // right.
        TranslateAnimation outTranslateAnimation = new TranslateAnimation(0, -8, 0, 0);
        outTranslateAnimation.setDuration(DURATION_SHORT);
        textOutAnimation.addAnimation(outAlphaAnimation);
        textOutAnimation.addAnimation(outTranslateAnimation);

        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0f, 1f);
        // fillAfter keeps the percent text fully visible after the fade-in ends.
        inAlphaAnimation.setDuration(DURATION_SHORT);
        inAlphaAnimation.setFillAfter(true);
        inAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Shown boost result: a random value between 25% and 34%
                int percent = 25 + new Random().nextInt(10);
                boostPercentText = percent + "%";
                percentText.setVisibility(View.VISIBLE);
                percentText.setText(getResources().getString(R.string.m7, boostPercentText));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        TranslateAnimation inTranslateAnimation = new TranslateAnimation(8, 0, 0, 0);
        inTranslateAnimation.setDuration(DURATION_SHORT);
        textInAnimation.addAnimation(inAlphaAnimation);
        textInAnimation.addAnimation(inTranslateAnimation);
    }

    private void enterEditMode() {
        // Paints the status bar and toolbar in the edit colours, makes the toolbar opaque whatever
        // the scroll, blanks the title and shows the delete and add buttons; the rebind shows
        // check marks and hides the add tile.
        StatusBarHelper.setColor(this, getResources().getColor(R.color.f9));
        state = STATE_EDIT;
        normalMode = false;
        toolbarBackground.setBackgroundColor(getResources().getColor(R.color.fb));
        toolbarBackground.setAlpha(1);
        toolbarOverlay.setAlpha(1);
        actionBar.setTitle("");
        deleteButton.setVisibility(View.VISIBLE);
        addAppButton.setVisibility(View.VISIBLE);
        appListAdapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        // Restores the normal colours and title, and recomputes toolbar alpha from the last scroll
        // position.
        StatusBarHelper.setColor(this, getResources().getColor(R.color.f_));
        state = STATE_NORMAL;
        normalMode = true;
        toolbarBackground.setBackgroundColor(getResources().getColor(R.color.fc));
        updateHeaderAlpha(scrollOffset);
        actionBar.setTitle(R.string.mh);
        deleteButton.setVisibility(View.INVISIBLE);
        addAppButton.setVisibility(View.INVISIBLE);
        appListAdapter.notifyDataSetChanged();
    }

    /**
     * nextInt(10) gives 0 to 9, so the angle steps by 3 degrees from -190 down to -217; for 3 the
     * result is -199.
     */
    private float randomStartAngle() {
        return -190 + (-30 * (new Random().nextInt(10)) / 10f);
    }

    /**
     * Same steps from 0 down to -27; for 5 the result is -15.
     */
    private float randomEndAngle() {
        return -30 * (new Random().nextInt(10)) / 10f;
    }

    // Orders apps by launches per elapsed time, then by name
    private Comparator<BoostedApp> appComparator = new Comparator<BoostedApp>() {

        // A higher launch rate sorts first: 10 launches over 1,000,000 ms (1e-5) follows 2
        // launches over 100,000 ms (2e-5); equal rates fall back to case-insensitive name order,
        // and a null name counts as a tie.
        @Override
        public int compare(BoostedApp first, BoostedApp second) {
            float speed1 = first.launchCount * 1.0f / (System.currentTimeMillis() - first.addedTime);
            float speed2 = second.launchCount * 1.0f / (System.currentTimeMillis() - second.addedTime);
            int speedCompare = speed1 > speed2 ? -1 : (speed1 == speed2 ? 0 : 1);
            return speedCompare != 0 ? speedCompare : (first.appName == null || second.appName == null ? 0 : first.appName.compareToIgnoreCase(second.appName));
        }
    };

    /**
     * Backs the grid: one tile per app in apps plus a final add tile, with the edit-mode selection
     * held in pendingRemovePackages.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        /**
         * Package names selected for removal; filled by long presses and edit-mode taps, emptied
         * by removeSelectedApps and by any bind in normal state.
         */
        private final ArrayList<String> pendingRemovePackages = new ArrayList<>();
        private final List<BoostedApp> apps = new ArrayList<>();

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not reach it.
         */
        void setApps(List<BoostedApp> apps) {
            this.apps.clear();
            this.apps.addAll(apps);
        }

        /**
         * Returns a copy, so callers can read or sort it without changing the adapter.
         */
        List<BoostedApp> getApps() {
            return new ArrayList<>(apps);
        }

        void removeSelectedApps() {
            // Matches are collected first and removed afterwards, since removing inside the
            // for-each loop would throw ConcurrentModificationException; the selected packages are
            // then removed from storage.
            List<BoostedApp> list = new ArrayList<>();
            for (BoostedApp boostedApp : apps) {
                if (pendingRemovePackages.contains(boostedApp.packageName)) {
                    list.add(boostedApp);
                }
            }
            apps.removeAll(list);
            GameBoostPrefs.removeGamePackages(pendingRemovePackages);
            pendingRemovePackages.clear();
        }

        void removeApp(String pkgName) {
            BoostedApp foundApp = null;
            for (BoostedApp app : apps) {
                // Names are compared ignoring case and only the first match leaves the list;
                // storage removal uses the name as passed.
                if (TextUtils.equals(pkgName.toLowerCase(), app.packageName.toLowerCase())) {
                    foundApp = app;
                    break;
                }
            }
            apps.remove(foundApp);
            GameBoostPrefs.removeGamePackage(pkgName);
        }

        /**
         * A set copy, so a package selected twice appears once.
         */
        Set<String> getSelectedPackages() {
            return new HashSet<>(pendingRemovePackages);
        }

        /**
         * The add tile sits one past the last app: with 3 apps it is position 3.
         */
        boolean isAddButtonPosition(int position) {
            return position == apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = View.inflate(GameBoostActivity.this, R.layout.gn, null);
            return new AppViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            // Position comes from getAdapterPosition, read again inside each listener, so a tap
            // resolves the tile's position at tap time.
            if (isAddButtonPosition(viewHolder.getAdapterPosition())) {
                appViewHolder.checkView.setVisibility(View.INVISIBLE);
                // In edit mode the add tile's icon and name are hidden; in normal state it opens
                // AddGameActivity for a result.
                if (state == STATE_EDIT) {
                    appViewHolder.iconView.setVisibility(View.INVISIBLE);
                    appViewHolder.nameView.setVisibility(View.INVISIBLE);
                }
                else {
                    appViewHolder.iconView.setVisibility(View.VISIBLE);
                    appViewHolder.nameView.setVisibility(View.VISIBLE);
                    appViewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a1_));
                    appViewHolder.nameView.setText(R.string.m4);
                    appViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(GameBoostActivity.this, AddGameActivity.class), 0);
                            AnalyticsTracker.logEvent("GameBoost_AddGamePage_Viewed", "From", "MainPage");
                        }
                    });
                    // Clears any long-press listener left from when this holder showed an app.
                    appViewHolder.iconView.setOnLongClickListener(null);
                }
            }
            else {
                appViewHolder.iconView.setVisibility(View.VISIBLE);
                appViewHolder.nameView.setVisibility(View.VISIBLE);
                ImageLoader.with(AppContextProvider.getContext()).load(apps.get(appViewHolder.getAdapterPosition()).packageName).into(appViewHolder.iconView);
                appViewHolder.nameView.setText(apps.get(appViewHolder.getAdapterPosition()).appName);
                appViewHolder.iconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In edit mode a tap toggles selection, and unselecting the last selected
                        // app leaves edit mode.
                        if (state == STATE_EDIT) {
                            if (pendingRemovePackages.contains(apps.get(appViewHolder.getAdapterPosition()).packageName)) {
                                appViewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ti, null));
                                pendingRemovePackages.remove(apps.get(appViewHolder.getAdapterPosition()).packageName);
                                if (pendingRemovePackages.isEmpty()) {
                                    exitEditMode();
                                }
                            }
                            else {
                                appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ks));
                                pendingRemovePackages.add(apps.get(appViewHolder.getAdapterPosition()).packageName);

                            }
                        }
                        else {
                            // Launch goes ahead only when the package has a launch intent; the
                            // launch bookkeeping surrounds startActivity, and a toast with the app
                            // name and percent follows one second later.
                            PackageManager packageManager = getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(apps.get(appViewHolder.getAdapterPosition()).packageName);
                            AnalyticsTracker.logEvent("GameBoost_MainPage_GameIcon_Clicked");
                            if (intent != null) {
                                GameBoostPrefs.onGameLaunching(apps.get(appViewHolder.getAdapterPosition()).packageName);
                                startActivity(intent);
                                GameBoostPrefs.onGameLaunched(apps.get(appViewHolder.getAdapterPosition()).packageName);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(boostPercentText)) {
                                            boostPercentText = 30 + "%";
                                        }
                                        ToastHelper.show(getResources().getString(R.string.ma, apps.get(appViewHolder.getAdapterPosition()).appName, boostPercentText));
                                    }
                                }, 1000);
                            }
                        }
                    }

                });

                appViewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press selects the pressed app, once, and switches to edit mode;
                        // the rebind then shows the check marks.
                        if (!pendingRemovePackages.contains(apps.get(appViewHolder.getAdapterPosition()).packageName)) {
                            pendingRemovePackages.add(apps.get(appViewHolder.getAdapterPosition()).packageName);
                        }
                        enterEditMode();
                        return true;
                    }
                });

                // Check marks show only in edit mode; a bind in normal state clears the whole
                // selection.
                if (state == STATE_EDIT) {
                    appViewHolder.checkView.setVisibility(View.VISIBLE);
                    if (pendingRemovePackages.contains(apps.get(appViewHolder.getAdapterPosition()).packageName)) {
                        appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ks));
                    }
                    else {
                        appViewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ti, null));
                    }
                }
                else {
                    appViewHolder.checkView.setVisibility(View.INVISIBLE);
                    pendingRemovePackages.clear();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the add tile.
            return apps.size() + 1;
        }

        /**
         * Holds the icon, name and check mark views of one grid tile.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView nameView;
            AppCompatImageView checkView;

            AppViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a83);
                nameView = (TextView) itemView.findViewById(R.id.a84);
                checkView = (AppCompatImageView) itemView.findViewById(R.id.a85);
            }
        }
    }

    /**
     * The button is clickable only with at least one app; the composite uses the icons of up to
     * the first four apps in list order, skipping ones that convert to null, so 6 apps give at
     * most 4 icons.
     */
    private void refreshShortcutIcon() {
        List<BoostedApp> apps = appListAdapter.getApps();
        if (apps.size() < 1) {
            shortcutButton.setClickable(false);
            shortcutButton.setBackgroundResource(R.drawable.pj);
        }
        else {
            shortcutButton.setClickable(true);
            shortcutButton.setBackgroundResource(R.drawable.ot);
        }
        List<Bitmap> iconBitmaps = new ArrayList<>();
        for (int i = 0; i < Math.min(apps.size(), 4); i++) {
            Bitmap bitmap = DrawableUtils.toBitmap(AppIconLoader.loadIcon(apps.get(i).packageName));
            if (bitmap != null) {
                iconBitmaps.add(bitmap);
            }
        }
        // The previous bitmap is taken off the icon and recycled before a new one is built.
        if (shortcutBitmap != null && !shortcutBitmap.isRecycled()) {
            iconImage.setImageDrawable(null);
            shortcutBitmap.recycle();
            System.gc();
        }
        // A null result leaves shortcutBitmap null, which the shortcut button and the initial scan
        // check before creating a shortcut.
        shortcutBitmap = ShortcutIconBuilder.build(GameBoostActivity.this, iconBitmaps);
        if (shortcutBitmap != null) {
            iconImage.setImageBitmap(shortcutBitmap);
        }
    }

    /**
     * Alpha is 0 below 37 dp of scroll, 1 above 74 dp and linear between: at density 2, 37 dp is
     * 74 px, so a scroll of 111 px gives (111 - 74) / 74 = 0.5.
     */
    private void updateHeaderAlpha(int scrollY) {
        if (scrollY < DimensionUtils.dpToPx(37)) {
            toolbarBackground.setAlpha(0);
            toolbarOverlay.setAlpha(0);
        }
        else if (scrollY > DimensionUtils.dpToPx(74)) {
            toolbarBackground.setAlpha(1);
            toolbarOverlay.setAlpha(1);
        }
        else {
            float percent = (scrollY - DimensionUtils.dpToPx(37)) * 1.0f / DimensionUtils.dpToPx(37);
            toolbarBackground.setAlpha(percent);
            toolbarOverlay.setAlpha(percent);
        }
    }

    /**
     * A non-null adLoader means a load is in flight, so overlapping calls do nothing; both
     * callbacks null the field so a later call can load again.
     */
    private void loadNativeAd() {
        if (adLoader == null) {
            DebugLog.info("UPDATE_AD", "GameBoostActivity, start load ad");
            adLoader = AdLoaderFactory.createLoader("ManyInOne");
            adLoader.load(1, new AdLoader.AdLoaderListener() {
                @Override
                public void onAdReceived(AdLoader adLoader, List<NativeAd> ads) {
                    GameBoostActivity.this.adLoader = null;
                    // An empty result shows nothing and keeps any ad already on screen.
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }
                    DebugLog.info("UPDATE_AD", "GameBoostActivity, ad received");
                    // All received ads are kept so onDestroy can release them, though only the
                    // first is shown.
                    nativeAds.addAll(ads);
                    NativeAdContainerView containerView = new NativeAdContainerView(AppContextProvider.getContext());
                    View adView = LayoutInflater.from(AppContextProvider.getContext()).inflate(R.layout.fu, null);
                    containerView.addContentView(adView);
                    containerView.setAdActionView(adView.findViewById(R.id.vl));
                    containerView.setAdBodyView((TextView) adView.findViewById(R.id.vo));
                    AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.dw);
                    iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    containerView.setAdIconView(iconView);
                    containerView.setAdTitleView((TextView) adView.findViewById(R.id.dx));
                    containerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.vn));

                    // Clicking the shown ad starts loading a replacement.
                    ads.get(0).setClickListener(new NativeAd.NativeAdClickListener() {
                        @Override
                        public void onAdClicked(AdObject adObject) {
                            DebugLog.info("UPDATE_AD", "GameBoostActivity, ad clicked");
                            loadNativeAd();
                            AnalyticsTracker.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Native");
                        }
                    });

                    // The express ad is removed and destroyed before the native container shows,
                    // so only one ad is visible.
                    expressAdContainer.removeAllViews();
                    expressAdContainer.setVisibility(View.GONE);
                    if (expressAd != null) {
                        expressAd.destroy();
                        expressAd = null;
                    }
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(containerView);
                    containerView.fillNativeAd(ads.get(0));
                    AnalyticsTracker.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage");

                }

                @Override
                public void onLoadFinished(AdLoader adLoader, AdError hsError) {
                    GameBoostActivity.this.adLoader = null;
                    DebugLog.info("UPDATE_AD", "GameBoostActivity, ad load finished, hsError = " + hsError);
                    // A load error falls back to the express ad.
                    if (hsError != null) {
                        loadExpressAd();
                    }
                }
            });
        }
    }

    private void loadExpressAd() {
        // Does nothing once finishing or while an express ad exists.
        if (isFinishing() || expressAd != null) {
            return;
        }
        expressAd = new ExpressAdView(GameBoostActivity.this, "ManyInOneExpress");
        expressAd.setCustomUiAssetsPath("uiStyle_banner");
        expressAd.setAutoSwitchAd(3);
        expressAd.setExpressAdViewListener(new ExpressAdView.ExpressAdClickListener() {
            @Override
            public void onAdClicked(ExpressAdView expressAdView) {
                AnalyticsTracker.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Express");
            }

            @Override
            public void onAdShown(ExpressAdView expressAdView) {

            }
        });
        expressAd.loadAd(new ExpressAdView.ExpressAdLoadListener() {
            @Override
            public void onAdReady(ExpressAdView expressAdView) {
                // A ready express ad replaces any native ad on screen.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                expressAdContainer.removeAllViews();
                expressAdContainer.setVisibility(View.VISIBLE);
                expressAdContainer.addView(expressAdView);
            }

            @Override
            public void onAdFailed(ExpressAdView expressAdView, AdError errorCode) {
                // On failure the view is destroyed and the field cleared, so a later native load
                // error can try again.
                expressAdView.destroy();
                expressAd = null;
            }
        });
    }

    /**
     * Source-retained annotation with no members, so it leaves no trace in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityState {
    }
}
