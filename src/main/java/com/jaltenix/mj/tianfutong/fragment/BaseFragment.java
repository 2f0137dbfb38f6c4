package com.jaltenix.mj.tianfutong.fragment;

import android.app.Fragment;

import rx.Subscription;

/**
 * Holds the fragment's one running request, so a new request or the fragment's end can cancel it.
 */
public class BaseFragment extends Fragment {

    protected Subscription subscription;

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks into the views of a fragment that has gone.
        unsubscribe();
    }
}
