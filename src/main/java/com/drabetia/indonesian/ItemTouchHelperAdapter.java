/*
 * Contract for a list adapter that is told when an item at an index is swiped away or moved.
 */
package com.drabetia.indonesian;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
    void onItemMove(int fromPosition, int toPosition);

}
