/*
 * Callback that receives the index of the item a LoopView has selected.
 */
package com.mirolia.widget.datepicker;

public interface LoopListener {
    void onItemSelect(int item);
}
