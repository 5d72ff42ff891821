/*
 * Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.aspsine.swipetoloadlayout), which no
 * registry serves.
 */
package com.aspsine.swipetoloadlayout;

/**
 * Told when the list was pulled up at its bottom, or loading more was started in code.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
