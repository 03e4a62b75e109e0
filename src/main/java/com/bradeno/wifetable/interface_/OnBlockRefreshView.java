package com.bradeno.wifetable.interface_;

/**
 * Handed to StoreHome.setBlockRefreshView; StoreHome keeps it but calls nothing on it yet.
 */
public interface OnBlockRefreshView {
}
