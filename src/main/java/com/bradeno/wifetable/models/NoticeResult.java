/*
 * Pairs a success flag with a list of Notice records.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class NoticeResult {
	public boolean 			success;
	public List<Notice> 	data;

}
