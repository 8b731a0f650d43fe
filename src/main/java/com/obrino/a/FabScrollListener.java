/*
 * Attached to a RecyclerView as a scroll listener, it only changes the visibility of the fab it
 * was given.
 */
package com.obrino.a;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hides the fab while the list scrolls down and shows it again when it scrolls up.
 */
public class FabScrollListener extends RecyclerView.OnScrollListener {
    private final FloatingActionButton fab;

    public FabScrollListener(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of 0 changes nothing, and INVISIBLE keeps the button's space in the layout.
        if (dy > 0) {
            fab.setVisibility(View.INVISIBLE);
        } else if (dy < 0) {
            fab.setVisibility(View.VISIBLE);
        }
    }
}
