/*
 * Connects PolActDetailActivity's annotated fields to the views in its layout. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. It also attaches
 * a debouncing click listener that forwards back-button clicks to back(Button). unbind sets every
 * bound field back to null.
 */
package com.jaltenix.mj.tianfutong;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PolActDetailActivity$$ViewBinder<T extends PolActDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string labels this view and its click method in Butter Knife's error
        // messages.
        view = finder.findRequiredView(source, R.id.polact_back_btn, "field 'mBackBtn' and method 'back'");
        target.mBackBtn = finder.castView(view, R.id.polact_back_btn, "field 'mBackBtn'");
        // DebouncingOnClickListener drops clicks that come right after one it has just handled, so
        // a quick burst of taps calls back once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    // castParam casts the clicked view to Button to match the parameter type of
                    // back.
                    target.back(
                        finder.<Button>castParam(p0, "doClick", 0, "back", 0)
                    );
                }
            });
        view = finder.findRequiredView(source, R.id.story_title, "field 'mArticleTitle'");
        target.mArticleTitle = finder.castView(view, R.id.story_title, "field 'mArticleTitle'");
        view = finder.findRequiredView(source, R.id.story_subtitle, "field 'mArticleSubTitle'");
        target.mArticleSubTitle = finder.castView(view, R.id.story_subtitle, "field 'mArticleSubTitle'");
        view = finder.findRequiredView(source, R.id.story_photo, "field 'mArticlePhoto'");
        target.mArticlePhoto = finder.castView(view, R.id.story_photo, "field 'mArticlePhoto'");
        view = finder.findRequiredView(source, R.id.story_content, "field 'mArticleCont'");
        target.mArticleCont = finder.castView(view, R.id.story_content, "field 'mArticleCont'");
        view = finder.findRequiredView(source, R.id.pol_content, "field 'mContentArea'");
        target.mContentArea = finder.castView(view, R.id.pol_content, "field 'mContentArea'");
    }

    /**
     * After this runs, the fields are null and must not be used.
     */
    @Override public void unbind(T target) {
        target.mBackBtn = null;
        target.mArticleTitle = null;
        target.mArticleSubTitle = null;
        target.mArticlePhoto = null;
        target.mArticleCont = null;
        target.mContentArea = null;
    }
}
