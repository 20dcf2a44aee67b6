package com.mediatek.aovtestapp.view;

/**
 * This interface declares APIs for views.
 *
 * @see AovControlPanel
 */
public interface IView {
    /**
     * Panels receive their controller as this type through setActivityView.
     */
    IView getChildView(int id);
}
