/*
 * Callback with one method for a home press and one for a long press.
 */
package com.melvitro.launcher.ui.base;

public interface OnHomePressedListener {
    public abstract void onHomePressed();

    public abstract void onHomeLongPressed();
}
