/*
 * Carries a success flag, an int island_pay value and a list of per-dealer id and price pairs.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class IsLandPayResult {
	public boolean 						success;
	public int 							island_pay;
	public List<IsLandPayDealer> 		island_pay_dealers;

	/**
	 * This is an inner class, not a static nested one, so each instance can only be created
	 * through an enclosing IsLandPayResult.
	 */
	public class IsLandPayDealer {
		public int 	id;
		public int 	price;
	}

}
