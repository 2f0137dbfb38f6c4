package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): told the index of the page
 * that was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
