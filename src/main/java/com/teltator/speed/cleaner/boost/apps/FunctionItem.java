package com.teltator.speed.cleaner.boost.apps;

/** A function tile of the main page: name (also the tile's tag), icon and title. */
public class FunctionItem {
    private final String name;
    private final int iconRes;
    private final int titleRes;

    FunctionItem(String name, int iconRes, int titleRes) {
        this.name = name;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** String resource id of the title. */
    public int getTitle() {
        return titleRes;
    }

    public void launch(BaseActivity activity) {
        switch (name) {
            case "Security":
                FunctionLauncher.startSecurityScan(activity);
                break;
            case "GameBoost":
                FunctionLauncher.startGameBoost(activity);
                break;
            case "JunkClean":
                FunctionLauncher.cleanJunk(activity);
                break;
            default:
                // MemoryBoost, CpuCooler and BatterySaver all close background apps.
                FunctionLauncher.closeBackgroundApps(activity, name);
        }
    }
}
