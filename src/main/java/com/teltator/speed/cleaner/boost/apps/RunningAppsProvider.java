package com.teltator.speed.cleaner.boost.apps;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsProvider {

    /**
     * The packages of the apps that are games: in the game category (API 26+) or flagged as a game.
     */
    public static ArrayList<String> findGamePackages(List<ApplicationInfo> apps) {
        ArrayList<String> games = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            if ((Build.VERSION.SDK_INT >= 26 && info.category == ApplicationInfo.CATEGORY_GAME)
                    || (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                games.add(info.packageName);
            }
        }
        return games;
    }
}
