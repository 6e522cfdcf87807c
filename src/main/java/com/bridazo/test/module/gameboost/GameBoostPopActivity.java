package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltator.speed.cleaner.boost.apps.BaseActivity;
import com.teltator.speed.cleaner.boost.apps.BoostedApp;
import com.teltator.speed.cleaner.boost.apps.GameBoostPrefs;
import com.teltator.speed.cleaner.boost.apps.ImageLoader;
import com.teltator.speed.cleaner.boost.apps.R;
import com.teltator.speed.cleaner.boost.apps.ShortcutHelper;

import java.util.List;

/**
 * The Game Boost shortcut's target: a small window with the stored games; a tap launches one
 * (counted as on the Game Boost screen) and closes the window.
 */
public class GameBoostPopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_pop);
        setTitle(R.string.md);
        final List<BoostedApp> apps = ShortcutHelper.getGameApps();
        GridView grid = (GridView) findViewById(R.id.games);
        grid.setAdapter(new ArrayAdapter<BoostedApp>(this, R.layout.gn, R.id.a84, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View tile = super.getView(position, convertView, parent);
                ImageLoader.with(getContext()).load(apps.get(position).packageName).into((ImageView) tile.findViewById(R.id.a83));
                ((TextView) tile.findViewById(R.id.a84)).setText(apps.get(position).appName);
                tile.findViewById(R.id.a85).setVisibility(View.INVISIBLE);
                return tile;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = apps.get(position).packageName;
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    GameBoostPrefs.onGameLaunching(packageName);
                    startActivity(intent);
                    GameBoostPrefs.onGameLaunched(packageName);
                }
                finish();
            }
        });
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.game_pop;
    }
}
