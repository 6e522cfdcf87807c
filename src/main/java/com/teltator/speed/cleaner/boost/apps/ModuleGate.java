package com.teltator.speed.cleaner.boost.apps;

public class ModuleGate {

    /**
     * False on the module's first visit, true on every later one (kept in preferences).
     */
    public static boolean isModuleUsed(String name) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(AppContextProvider.getContext(), "modules");
        boolean used = prefs.getBoolean(name, false);
        if (!used) {
            prefs.putBoolean(name, true);
        }
        return used;
    }
}
