/*
 * Binds the views of ComDetailActivity's layout to its fields and wires the back button. bind
 * looks up each required view by id in source, casts it to the field's type and stores it; the
 * quoted field names label the error thrown for a missing or mistyped view. The back button's
 * listener forwards clicks to target.back. unbind nulls every field that bind sets.
 */
package com.jaltenix.mj.tianfutong;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ComDetailActivity$$ViewBinder<T extends com.jaltenix.mj.tianfutong.ComDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.com_back_btn, "field 'mBackBtn' and method 'back'");
    target.mBackBtn = finder.castView(view, R.id.com_back_btn, "field 'mBackBtn'");
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a double
    // tap calls back only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to the Button parameter that back expects; the
          // strings only label a cast failure.
          target.back(
            finder.<Button>castParam(p0, "doClick", 0, "back", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.company_name, "field 'mEntName'");
    target.mEntName = finder.castView(view, R.id.company_name, "field 'mEntName'");
    view = finder.findRequiredView(source, R.id.successor, "field 'mSuccessorLay'");
    target.mSuccessorLay = finder.castView(view, R.id.successor, "field 'mSuccessorLay'");
    view = finder.findRequiredView(source, R.id.succesor_image, "field 'mSucPhoto'");
    target.mSucPhoto = finder.castView(view, R.id.succesor_image, "field 'mSucPhoto'");
    view = finder.findRequiredView(source, R.id.succesor_name, "field 'mSucName'");
    target.mSucName = finder.castView(view, R.id.succesor_name, "field 'mSucName'");
    view = finder.findRequiredView(source, R.id.succesor_intro, "field 'mSucIntro'");
    target.mSucIntro = finder.castView(view, R.id.succesor_intro, "field 'mSucIntro'");
    view = finder.findRequiredView(source, R.id.product_detail, "field 'mProductRecycler'");
    target.mProductRecycler = finder.castView(view, R.id.product_detail, "field 'mProductRecycler'");
    view = finder.findRequiredView(source, R.id.company_intro_title, "field 'mComName'");
    target.mComName = finder.castView(view, R.id.company_intro_title, "field 'mComName'");
    view = finder.findRequiredView(source, R.id.company_intro, "field 'mComIntro'");
    target.mComIntro = finder.castView(view, R.id.company_intro, "field 'mComIntro'");
    view = finder.findRequiredView(source, R.id.com_area, "field 'mContentArea'");
    target.mContentArea = finder.castView(view, R.id.com_area, "field 'mContentArea'");
  }
  @Override
  public void unbind(T target) {
    // Clearing the fields releases the activity's references to the views of a discarded layout.
    target.mBackBtn = null;
    target.mEntName = null;
    target.mSuccessorLay = null;
    target.mSucPhoto = null;
    target.mSucName = null;
    target.mSucIntro = null;
    target.mProductRecycler = null;
    target.mComName = null;
    target.mComIntro = null;
    target.mContentArea = null;
  }
}
