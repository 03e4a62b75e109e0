/*
 * The data list starts as an empty ArrayList, so it is non-null until it is replaced.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class MainListResult {
	public boolean 		success;
	public List<Main> 	data = new ArrayList<>();
}
