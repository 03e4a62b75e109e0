// Stand-in for ytpa (com.thefinestartist.ytpa), not served by any registry.
package com.thefinestartist.ytpa.enums;

/** Screen orientation of the player; AUTO follows the device sensor. */
public enum Orientation { AUTO }
