package com.teltator.speed.cleaner.boost.apps;

import android.view.View;

/** The memory boost main button (layout k3): same label and progress, flashes ai5 or ai7, whichever is shown. */
public class BoostButtonHelper extends SecurityButtonHelper {

    public BoostButtonHelper(BaseActivity activity) {
        super(activity, R.string.boostlabel);
    }

    @Override View getFlashView() {
        View cpuCoolerFlash = activity.findViewById(R.id.ai5);
        return cpuCoolerFlash.getVisibility() == View.VISIBLE ? cpuCoolerFlash : activity.findViewById(R.id.ai7);
    }
}
