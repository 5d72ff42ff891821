/*
 * Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
package com.aspsine.swipetoloadlayout;

/**
 * Told when the list was pulled down at its top, or refreshing was started in code.
 */
public interface OnRefreshListener {

    void onRefresh();
}
