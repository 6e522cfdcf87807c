package com.teltator.speed.cleaner.boost.apps;

/** Builds the function tile for a configured name. */
public class FunctionItemFactory {

    public static FunctionItem create(String name) {
        switch (name) {
            case "Security":
                return new FunctionItem(name, R.drawable.iconsecurity, R.string.tilesecurity);
            case "MemoryBoost":
                return new FunctionItem(name, R.drawable.iconboost, R.string.tileboost);
            case "JunkClean":
                return new FunctionItem(name, R.drawable.iconjunk, R.string.tilejunk);
            case "CpuCooler":
                return new FunctionItem(name, R.drawable.iconcpu, R.string.tilecpu);
            case "BatterySaver":
                return new FunctionItem(name, R.drawable.iconbattery, R.string.tilebattery);
            case "GameBoost":
                return new FunctionItem(name, R.drawable.icongame, R.string.tilegame);
            default:
                throw new IllegalArgumentException("unknown function " + name);
        }
    }
}
