package com.jaltenix.mj.tianfutong;

import android.app.Activity;

import rx.Subscription;

/**
 * What every screen extends. The screens draw their own title bars, so it is a plain Activity. It
 * holds the screen's one running request, so a new request or the screen's end can cancel it.
 */
public class BaseActivity extends Activity {

    protected Subscription subscription;

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks into the views of a screen that has gone.
        unsubscribe();
    }
}
