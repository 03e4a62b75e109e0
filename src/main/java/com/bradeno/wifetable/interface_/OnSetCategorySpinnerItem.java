package com.bradeno.wifetable.interface_;

/**
 * Sets a category spinner to a position; the flag tells it not to load again for that change.
 */
public interface OnSetCategorySpinnerItem {
    void SetCategorySpinnerItem(int elementIndex, int position, boolean isBlockAPICall);
}
