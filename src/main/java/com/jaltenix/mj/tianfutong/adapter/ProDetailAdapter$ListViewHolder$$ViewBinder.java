/*
 * Connects one product row's views to a ListViewHolder: bind finds the photo and name views by id
 * in the source and casts them onto the holder's two fields, and unbind sets both back to null.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltenix.mj.tianfutong.R;

public class ProDetailAdapter$ListViewHolder$$ViewBinder<T extends ProDetailAdapter.ListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the failure message if the view is not found.
    view = finder.findRequiredView(source, R.id.product_photo, "field 'proPhoto'");
    target.proPhoto = finder.<ImageView>castView(view, R.id.product_photo, "field 'proPhoto'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'proName'");
    target.proName = finder.<TextView>castView(view, R.id.product_name, "field 'proName'");
  }

  @Override public void unbind(T target) {
    target.proPhoto = null;
    target.proName = null;
  }
}
