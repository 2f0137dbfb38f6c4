package com.jaltenix.mj.tianfutong;

import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher. The guide shows on a first launch; once GuideActivity stored "false" under
 * "guide_activity" in "my_pref", the app opens on MainActivity.
 */
public class WellcomeActivity extends BaseActivity {

    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String firstLaunch = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE)
                .getString(KEY_GUIDE_ACTIVITY, "true");
        Class<?> next = "false".equals(firstLaunch) ? MainActivity.class : GuideActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
