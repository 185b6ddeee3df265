/*
 * Stand-in for the Game Booster host class SettingGameBoosterMainActivity, written so the
 * module's DexKit queries (MonitorResolver kind 2) and HookEntry.hookSettingsMenu find it: an
 * AppCompatActivity using its simple name as a string, with an instance void onResume().
 */
package com.samsung.android.game.gametools.setting.ui;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class SettingGameBoosterMainActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SettingGameBoosterMainActivity", "onResume");
    }
}
