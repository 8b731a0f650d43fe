/*
 * Callback for plain and long clicks on a list item, given the clicked view and its position.
 */
package com.obrino.c;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int pos);

    void onItemLongClick(View view, int pos);
}
