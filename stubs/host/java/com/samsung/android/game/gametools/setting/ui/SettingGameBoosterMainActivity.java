/*
 * Stand-in for the Game Booster host class SettingGameBoosterMainActivity, written so the
 * module's DexKit queries (MonitorResolver kind 2) and HookEntry.hookSettingsMenu find it: an
 * AppCompatActivity using its simple name as a string, with an instance void onResume(), and a
 * toolbar whose menu the module adds its entry to.
 */
package com.samsung.android.game.gametools.setting.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingGameBoosterMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        setContentView(new Toolbar(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SettingGameBoosterMainActivity", "onResume");
    }
}
