package com.teltator.speed.cleaner.boost.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed launchable apps that are not stored games yet; picking one stores it and
 * finishes with RESULT_OK.
 */
public class AddGameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_game);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> launchables = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(packageManager));
        List<String> games = GameBoostPrefs.getGamePackages();
        final List<String> packages = new ArrayList<>();
        for (ResolveInfo info : launchables) {
            String packageName = info.activityInfo.packageName;
            if (!games.contains(packageName) && !packages.contains(packageName)) {
                packages.add(packageName);
            }
        }

        ListView list = (ListView) findViewById(R.id.apps);
        list.setAdapter(new AppRowAdapter(this, packages));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameBoostPrefs.addGamePackages(Collections.singletonList(packages.get(position)));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
