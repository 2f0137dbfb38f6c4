/*
 * Binds PolActAdapter.ListViewHolder to its row view. bind finds the top_image, top_text and
 * bottom_text views in source and stores each in the holder's matching field; unbind sets the
 * three fields back to null. findRequiredView fails with an error naming the field when a view is
 * missing, so the row layout must contain all three ids.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltenix.mj.tianfutong.R;

public class PolActAdapter$ListViewHolder$$ViewBinder<T extends PolActAdapter.ListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_image, "field 'topImage'");
    target.topImage = finder.castView(view, R.id.top_image, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.top_text, "field 'topText'");
    target.topText = finder.castView(view, R.id.top_text, "field 'topText'");
    view = finder.findRequiredView(source, R.id.bottom_text, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.bottom_text, "field 'bottomText'");
  }

  /**
   * Dropping the references lets the row views be released.
   */
  @Override public void unbind(T target) {
    target.topImage = null;
    target.topText = null;
    target.bottomText = null;
  }
}
