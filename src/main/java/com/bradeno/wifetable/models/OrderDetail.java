/*
 * Detailed order record: address, buyer and taker contact fields, payment and discount amounts,
 * status, the dealer list, the products_data, dealers_data and products_options_data strings, and
 * refund fields.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderDetail {

	/**
	 * Every String field in this class starts as an empty string rather than null, so reading one
	 * before it is assigned gives an empty string; orders_dealers is the only reference field
	 * without an initializer.
	 */
	public String 	addr1 = "";
	public String 	addr2 = "";
	public int 		amount;
	public String 	buyer_email = "";
	public String 	buyer_name = "";
	public String 	buyer_tel = "";
	
	public String 	created_at = "";
	public String 	delivery_memo = "";
	public String 	merchant_uid = "";
	public String 	paid_at = "";
	
	public String 	pay_method = "";
	/**
	 * Discounts are whole ints like amount, so fractional values cannot be held.
	 */
	public int 		point_discount;
	public int 		total_coupon_discount;
	public String 	postcode = "";
	public String 	taker_name = "";
	public String 	tel1 = "";
	public String 	tel2 = "";
	
	public String 		vbank = "";
	public int 			id;
	/**
	 * The explicit 0 and false match Java's defaults for these types, so these initializers change
	 * nothing.
	 */
	public int 			products_options_count = 0;
	public boolean 		is_modify = false;
	
	public String 		name = "";
	public String 		status = "";
	/**
	 * This list has no initializer, so it is null until assigned, unlike the String fields around
	 * it.
	 */
	public List<OrderDealer> orders_dealers;

    public String products_data = "";
    public String dealers_data = "";
    public String products_options_data = "";

	public String 	t1p1 = "";
	public String 	t1p2 = "";
	public String 	t1p3 = "";
	public String 	t2p1 = "";
	public String 	t2p2 = "";
	public String 	t2p3 = "";
	
	public String 	reason = "";
	public String 	reason_memo = "";
	/**
	 * products_options is a String here, while ProductDetail holds options as a
	 * List<ProductOption>.
	 */
	public String 	products_options = "";
	
	public String 	refund_bank = "";
	public String 	refund_account = "";
	public String 	refund_holder = "";

}
