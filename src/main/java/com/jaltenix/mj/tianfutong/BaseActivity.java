package com.jaltenix.mj.tianfutong;

import android.app.Activity;

/**
 * What every screen extends. The screens draw their own title bars, so it is a plain Activity.
 */
public class BaseActivity extends Activity {
}
