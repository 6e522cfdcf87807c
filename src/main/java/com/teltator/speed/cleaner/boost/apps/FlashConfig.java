package com.teltator.speed.cleaner.boost.apps;

/** Which flash the memory boost main button shows. */
public class FlashConfig {

    public static boolean isCpuCoolerStyle() {
        return "CpuCooler".equals(ConfigManager.getString("",
                new String[]{"Application", "MainPage", "MainButton", "FlashStyle"}));
    }
}
