package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): makes one Holder per page.
 */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
