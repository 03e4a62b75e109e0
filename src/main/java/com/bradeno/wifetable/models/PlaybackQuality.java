/*
 * Quality levels declared from small to highres, so ordinal() rises in that order and name()
 * returns the lowercase identifiers exactly.
 */
package com.bradeno.wifetable.models;

public enum PlaybackQuality {
    small, medium, large, hd720, hd1080, highres;
    PlaybackQuality() {
    }
}
