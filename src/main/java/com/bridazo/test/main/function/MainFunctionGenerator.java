/*
 * Builds the home screen's main action button and a small grid of function shortcuts beside it,
 * then decides which single hint to show among them. On construction, a config value picks the
 * Security or MemoryBoost variant. That choice fixes the inflated button layout, its click action,
 * the ViewHelper that flashes it and the layout used for each shortcut item. addFunctionButtons
 * places up to four items from a configured list into the activity's R.id.o6 layout, tagging each
 * with its function name. updateFunctionState walks a fixed priority chain of hints and records
 * the one shown in redDotMode, which later calls read to keep or free that slot.
 */
package com.bridazo.test.main.function;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.RedDotView;
import com.teltator.speed.cleaner.boost.apps.BaseActivity;
import com.teltator.speed.cleaner.boost.apps.BoostButtonHelper;
import com.teltator.speed.cleaner.boost.apps.ClickEvents;
import com.teltator.speed.cleaner.boost.apps.ConfigManager;
import com.teltator.speed.cleaner.boost.apps.DimensionUtils;
import com.teltator.speed.cleaner.boost.apps.FlashConfig;
import com.teltator.speed.cleaner.boost.apps.FunctionItem;
import com.teltator.speed.cleaner.boost.apps.FunctionItemFactory;
import com.teltator.speed.cleaner.boost.apps.FunctionLauncher;
import com.teltator.speed.cleaner.boost.apps.JunkScanResult;
import com.teltator.speed.cleaner.boost.apps.JunkScanner;
import com.teltator.speed.cleaner.boost.apps.PreferenceHelper;
import com.teltator.speed.cleaner.boost.apps.R;
import com.teltator.speed.cleaner.boost.apps.RedDotManager;
import com.teltator.speed.cleaner.boost.apps.SecurityButtonHelper;
import com.teltator.speed.cleaner.boost.apps.SecurityScanState;
import com.teltator.speed.cleaner.boost.apps.SizeFormatter;

import java.util.List;

/**
 * All three constructors run the same setup, so inflating this view from XML also reads the config
 * and may throw.
 */
public class MainFunctionGenerator extends FrameLayout {

    /**
     * Defaults to true, so the very first updateFunctionState call flashes the main button instead
     * of walking the hint chain; it is then stored as false in PREF_FILE_NAME.
     */
    public static final String KEY_FIRST_SHOW_FLASH = "PREF_KEY_IS_FIRST_SHOW_FLASH";
    private static final String SECURITY_TYPE = "Security";
    private static final String MEMORY_BOOST_TYPE = "MemoryBoost";

    private static final String PREF_FILE_NAME = "PREF_FILE_MAIN_FUNCTION_GENERATOR";

    /**
     * Caps the grid at two columns by two rows; the margin and rule helpers only handle indices 0
     * to 3.
     */
    private static final int MAX_ITEMS = 4;

    /**
     * Item layout for every shortcut, set in setupMainButton: R.layout.ln for Security,
     * R.layout.dw for MemoryBoost.
     */
    private @LayoutRes int layoutRes;
    private static final int PADDING = DimensionUtils.dpToPx(16);
    private boolean isSecurity;
    /**
     * Names the hint that currently owns the single slot, and empty means the slot is free. The
     * values used here are PREF_KEY_SECURITY, PREF_KEY_CPU, PREF_KEY_JUNK, PREF_KEY_BATTERY and
     * PREF_KEY_BOOST.
     */
    private String redDotMode = "";
    /**
     * Byte total from the last finished junk scan, read later by getRedDotText and by the count-up
     * animation.
     */
    private long junkSize;
    private ViewHelper viewHelper;

    public MainFunctionGenerator(@NonNull Context context) {
        super(context);
        init();
    }

    public MainFunctionGenerator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainFunctionGenerator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: setupMainButton branches on isSecurity, which loadFunctionType sets.
     */
    private void init() {
        loadFunctionType();
        setupMainButton();
    }

    private void loadFunctionType() {
        String type = ConfigManager.getString(SECURITY_TYPE,
                new String[]{"Application", "MainPage", "MainButton", "Function"});
        // Only Security and MemoryBoost are accepted; any other value throws, so the view fails
        // while being constructed or inflated.
        switch (type) {
            case SECURITY_TYPE:
                isSecurity = true;
                break;
            case MEMORY_BOOST_TYPE:
                isSecurity = false;
                break;
            default:
                throw new IllegalArgumentException("wrong MainButton Function type, value is " + type);
        }
    }

    private void setupMainButton() {
        // The cast requires the view to be created with a BaseActivity as its context.
        final BaseActivity activity = (BaseActivity) getContext();
        if (isSecurity) {
            LayoutInflater.from(getContext()).inflate(R.layout.k4, this, true);
            viewHelper = new SecurityButtonHelper(activity);
            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ClickEvents.logSecurityClick();
                    FunctionLauncher.startSecurityScan(activity);
                }
            });
            layoutRes = R.layout.ln;
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.k3, this, true);

            // Exactly one of the two flash views in R.layout.k3 stays visible, chosen by
            // FlashConfig.isCpuCoolerStyle.
            final View cpuCoolerFlash = findViewById(R.id.ai5);
            final View scrollBoostFlash = findViewById(R.id.ai7);
            if (FlashConfig.isCpuCoolerStyle()) {
                cpuCoolerFlash.setVisibility(View.VISIBLE);
                scrollBoostFlash.setVisibility(View.GONE);
            } else {
                cpuCoolerFlash.setVisibility(View.GONE);
                scrollBoostFlash.setVisibility(View.VISIBLE);
            }
            viewHelper = new BoostButtonHelper(activity);
            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ClickEvents.logBoostClick();
                    FunctionLauncher.startMemoryBoost(activity);
                }
            });
            layoutRes = R.layout.dw;
        }
    }

    /**
     * Even indices form the left column and indices 0 and 1 the top row. Outer edges get PADDING
     * and inner edges get 0; for example, index 1 gets left 0, top PADDING, right PADDING and
     * bottom 0.
     */
    private int getMarginLeft(int index) {
        return (index % 2 == 0) ? PADDING : 0;
    }

    private int getMarginTop(int index) {
        return index < 2 ? PADDING : 0;
    }

    private int getMarginRight(int index) {
        return PADDING - getMarginLeft(index);
    }

    private int getMarginBottom(int index) {
        return PADDING - getMarginTop(index);
    }

    /**
     * Cells sit around the anchor R.id.o7: index 0 is left of and above it, 1 is right of and
     * above, 2 is left of and below, and 3 is right of and below.
     */
    private int getHorizontalRule(int index) {
        return (index % 2 == 0) ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF;
    }

    private int getVerticalRule(int index) {
        return index < 2 ? RelativeLayout.ABOVE : RelativeLayout.BELOW;
    }

    private void addFunctionView(final BaseActivity activity, RelativeLayout parentView, String name, int index) {
        final FunctionItem function = FunctionItemFactory.create(name);
        // Inflated against this view with attachToRoot false, only to resolve its layout params;
        // it is attached to parentView below.
        View view = LayoutInflater.from(activity).inflate(layoutRes, this, false);

        // MATCH_PARENT combined with the two anchor rules makes each item fill its own quadrant.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(getMarginLeft(index), getMarginTop(index), getMarginRight(index), getMarginBottom(index));
        params.addRule(getHorizontalRule(index), R.id.o7);
        params.addRule(getVerticalRule(index), R.id.o7);
        parentView.addView(view, params);

        // Set function icon.
        AppCompatImageView functionIcon = (AppCompatImageView) view.findViewById(R.id.a08);
        functionIcon.setImageResource(function.getIconRes());

        // Set function name.
        TextView functionName = (TextView) view.findViewById(R.id.a09);
        functionName.setText(function.getTitle());

        // showRedDot finds items by this tag using names such as Security or JunkClean, so a hint
        // for a function missing from the list shows no dot.
        view.setTag(function.getName());

        view.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                function.launch(activity);
            }
        });
    }

    public void addFunctionButtons() {
        List<String> functions = getFunctionList();
        // A null or empty config list adds no items.
        if (functions == null || functions.isEmpty()) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getContext();
        // Besides the items, this layout holds one other child at index 0, which hideRedDots
        // skips. Any further child is an item.
        RelativeLayout functionsLayout = (RelativeLayout) activity.findViewById(R.id.o6);
        // Skip if the function buttons have already been added.
        if (functionsLayout.getChildCount() > 1) {
            return;
        }

        // Entries beyond MAX_ITEMS are dropped; for example, a list of six adds only the first
        // four, at indices 0 to 3.
        for (int i = 0; i < functions.size() && i < MAX_ITEMS; i++) {
            String functionName = functions.get(i);
            addFunctionView(activity, functionsLayout, functionName, i);
        }
    }

    /**
     * 更新小红点的状态。
     */
    public void updateFunctionState() {
        // When red dots are disabled, nothing is hidden or shown and redDotMode is left as it is.
        if (RedDotManager.isRedDotEnabled()) {
            if (redDotMode == null) {
                redDotMode = "";
            }
            RedDotManager.updateState();
            // Every dot is hidden first, so after this pass only the hint chosen now is visible.
            hideRedDots();
            boolean isFirstFlash = PreferenceHelper.getInstance(getContext(), PREF_FILE_NAME)
                    .getBoolean(KEY_FIRST_SHOW_FLASH, true);
            // The first run claims the slot for the main button's own type, so the chain below
            // starts from that hint next time.
            if (isFirstFlash) {
                viewHelper.showFlash();
                if (isSecurity) {
                    redDotMode = "PREF_KEY_SECURITY";
                } else {
                    redDotMode = "PREF_KEY_BOOST";
                }
                PreferenceHelper.getInstance(getContext(), PREF_FILE_NAME).putBoolean(KEY_FIRST_SHOW_FLASH, false);
            } else {
                // Each hint below follows the same pattern. If it owns the slot and RedDotManager
                // reports it handled, the slot is freed; the hint is then shown if the slot is
                // free or already its own and its should-show check passes. The priority order is
                // security, CPU, junk, then battery and boost in updateBoostState.
                if (redDotMode.equals("PREF_KEY_SECURITY")
                        && RedDotManager.isSecurityHandled()) {
                    redDotMode = "";
                }
                // On the boost variant the security dot also needs the scan state to equal scan;
                // on the security variant, this hint is the main button flash.
                if ((redDotMode.isEmpty() || redDotMode.equals("PREF_KEY_SECURITY"))
                        && (isSecurity || SecurityScanState.getState().equals("scan"))
                        && RedDotManager.shouldShowSecurity()) {
                    if (isSecurity) {
                        viewHelper.showFlash();
                    } else {
                        showRedDot("Security");
                    }
                    redDotMode = "PREF_KEY_SECURITY";
                    RedDotManager.recordShown();
                } else {
                    if (redDotMode.equals("PREF_KEY_CPU") && RedDotManager.isCpuHandled()) {
                        redDotMode = "";
                    }
                    if ((redDotMode.isEmpty() || redDotMode.equals("PREF_KEY_CPU"))
                            && RedDotManager.shouldShowCpu()) {
                        showRedDot("CpuCooler");
                        redDotMode = "PREF_KEY_CPU";
                        RedDotManager.recordShown();
                    } else {
                        if (redDotMode.equals("PREF_KEY_JUNK") && RedDotManager.isJunkHandled()) {
                            redDotMode = "";
                        }
                        if ((redDotMode.isEmpty() || redDotMode.equals("PREF_KEY_JUNK"))
                                && RedDotManager.shouldShowJunk()) {
                            // The slot is claimed before the asynchronous scan starts; a failed
                            // scan, or a small or late result, gives it up again.
                            redDotMode = "PREF_KEY_JUNK";
                            post(new Runnable() {
                                // This field initializer runs when the Runnable is created, so the
                                // timing window counts from the post call, including any wait in
                                // the message queue.
                                long startTime = System.currentTimeMillis();
                                @Override public void run() {
                                    JunkScanner.getInstance().startScan(new JunkScanner.ScanListener() {
                                        // A failed scan shows nothing, frees the slot and
                                        // falls through to the battery and boost hints.
                                        @Override
                                        public void onScanFailed(JunkScanner.ScanError e) {
                                            redDotMode = "";
                                            updateBoostState();
                                        }

                                        @Override public void onScanFinished(JunkScanResult junkFileInfo) {
                                            junkSize = junkFileInfo.getTotalSize();
                                            // Only show the junk size if the scan finished within 3 seconds.
                                            if (junkSize > 1024 * 1024 * RedDotManager.getJunkThresholdMb()
                                                    && System.currentTimeMillis() - startTime <= 3000) {
                                                showRedDot("JunkClean");
                                                RedDotManager.recordShown();
                                            } else {
                                                redDotMode = "";
                                                updateBoostState();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            updateBoostState();
                        }
                    }
                }
            }
        }
    }
    /**
     * Tail of the hint chain, also reached when the junk scan fails or finds too little. Battery
     * outranks boost, and the boost check runs after either branch, so a slot freed here can be
     * claimed again in the same call.
     */
    private void updateBoostState() {
        if (redDotMode.equals("PREF_KEY_BATTERY") && RedDotManager.isBatteryHandled()) {
            redDotMode = "";
        }
        if ((redDotMode.isEmpty() || redDotMode.equals("PREF_KEY_BATTERY"))
                && RedDotManager.shouldShowBattery()) {
            showRedDot("BatterySaver");
            redDotMode = "PREF_KEY_BATTERY";
            RedDotManager.recordShown();
        } else if (redDotMode.equals("PREF_KEY_BOOST")
                && RedDotManager.isBoostHandled()) {
            redDotMode = "";
            // On the boost variant, freeing the boost hint restarts the whole chain from security,
            // which also hides every dot again.
            if (!isSecurity) {
                updateFunctionState();
            }
        }
        if ((redDotMode.isEmpty() || redDotMode.equals("PREF_KEY_BOOST"))
                && RedDotManager.shouldShowBoost()) {
            // On the security variant the boost hint is a dot on the MemoryBoost item; on the
            // boost variant it is the main button flash.
            if (isSecurity) {
                showRedDot("MemoryBoost");
            } else {
                viewHelper.showFlash();
            }
            redDotMode = "PREF_KEY_BOOST";
            RedDotManager.recordShown();
        }
    }

    /**
     * Saves the current red dot mode and clears it.
     */
    public void resetRedDotMode() {
        // After clearing, the next updateFunctionState sees a free slot and lets the first
        // eligible hint claim it.
        RedDotManager.saveRedDotMode(redDotMode);
        redDotMode = "";
    }

    private List<String> getFunctionList() {
        // Unchecked cast; each entry is passed as a name to FunctionItemFactory.create.
        return (List<String>) ConfigManager.getList("Application", "MainPage", "FunctionList");
    }

    private void showRedDot(String name) {
        RelativeLayout functionsLayout = (RelativeLayout) ((BaseActivity) getContext()).findViewById(R.id.o6);
        // Matches the tag set in addFunctionView; if no item has that name, nothing is shown.
        final View functionView = functionsLayout.findViewWithTag(name);
        if (functionView != null) {
            final RedDotView redDotView = (RedDotView) functionView.findViewById(R.id.a0_);
            redDotView.setDotText(getRedDotText(name));
            redDotView.setVisibility(View.VISIBLE);

            // The junk dot counts up to its size.
            if (name.equals("JunkClean")) {
                // After 500 ms, the text set above is replaced by a 1200 ms count from 0 up to
                // junkSize, formatted by SizeFormatter on every frame.
                postDelayed(new Runnable() {
                    @Override public void run() {
                        ValueAnimator animator = ValueAnimator.ofFloat(0, junkSize)
                                .setDuration(1200);
                        animator.start();
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                redDotView.setDotText(SizeFormatter.formatSize((long) (float) valueAnimator.getAnimatedValue()));
                            }
                        });
                    }
                }, 500);
            }
        }
    }

    private void hideRedDots() {
        BaseActivity activity = (BaseActivity) getContext();
        RelativeLayout functionsLayout = (RelativeLayout) activity.findViewById(R.id.o6);
        for (int i = 1; i < functionsLayout.getChildCount(); i++) {
            View view = functionsLayout.getChildAt(i);
            // Each item layout must contain an R.id.a0_ view; showRedDot makes it VISIBLE again.
            view.findViewById(R.id.a0_).setVisibility(View.GONE);
        }
    }

    /**
     * Fixed labels per function; JunkClean shows the scanned size, and any other name gives an
     * empty label.
     */
    private String getRedDotText(String name) {
        if (name.equals("Security")) {
            return "Unsafe";
        } else if (name.equals("CpuCooler")) {
            return "Overheat";
        } else if (name.equals("BatterySaver")) {
            return "Draining";
        } else if (name.equals("MemoryBoost")) {
            return "Slow";
        } else if (name.equals("JunkClean")) {
            return SizeFormatter.formatSize(junkSize);
        }
        return "";
    }

    public String getRedDotMode() {
        return redDotMode;
    }

    /**
     * Implemented by the helpers created in setupMainButton; this class only calls showFlash, and
     * callers reach the other methods through getViewHelper.
     */
    public interface ViewHelper {
        void setText(String text);
        void setProgress(int progress);
        void reset();
        void showFlash();
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

}
