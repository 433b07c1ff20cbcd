/*
 * Reports a tap on a list item with its position and the tapped view.
 */
package com.syvarix.mb.listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
