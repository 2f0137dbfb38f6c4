/*
 * Connects a PolicyFragment's auto-loading list and refresh layout to its fields by view id in
 * bind, casting each found view to its field type, and clears both fields in unbind so the
 * fragment no longer holds the views.
 */
package com.jaltenix.mj.tianfutong.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.jaltenix.mj.tianfutong.R;
import com.jaltenix.mj.tianfutong.view.AutoLoadRecylerView;

public class PolicyFragment$$ViewBinder<T extends PolicyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.policy_list, "field 'policyRecycler'");
    target.policyRecycler = finder.<AutoLoadRecylerView>castView(view, R.id.policy_list, "field 'policyRecycler'");
    view = finder.findRequiredView(source, R.id.swipefreshlayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.swipefreshlayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.policyRecycler = null;
    target.swipeRefreshLayout = null;
  }
}
