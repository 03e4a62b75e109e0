/*
 * Serializable id and name pair; unset, the fields read as 0 and null.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class MainTheme implements Serializable {
	public int 		id;
	public String 	name;

}
