package com.bradeno.wifetable.data;

//
// 주문 및 결제 요청에 사용되는 buyerInfo 클래스
//
public class Buyer {
    /**
     * New buyers start with "card" as the payment method until this is overwritten.
     */
    public String pay_method    = "card";
    public String email, buyer_tel, tel1, tel2, buyer_name, taker_name, postcode, addr1, addr2, delivery_memo, carts; // tel1, tel2 : 구매자 연락처 , buyer_name : 구매자 이름 , taker_name : 택배 받으실분
    public int amount; // 결제금액
    public boolean use_address, pay_agree, is_cart, is_new_tab; // 최근 주소 사용, 결제 동의 여부, 마이 카트에서 주문 처리 여부, 새로 카트에 넣기
    public int card_quota;// 할부개월
    public int card_id; // 카드 번호
    public int point; // 사용 포인트
    public String products_options; // 선택된 옵션의 id
    public String coupon_data;

    public String card_password;

    // 옵션데이터(원본)
    public String n1_p1, n1_p2, n1_p3; // option1 첫번째 선택 값, option1 두번째 선택 값, option1 세번째 선택 값
    public String n2_p1, n2_p2, n2_p3;
    public int selectTab;// 선택한 탭 순서

    @Override
    public String toString() {
        return "\n[ BuyerInfo ]"
                + "\npay_method     : " + pay_method
                + "\nemail          : " + email
                + "\nbuyer_tel      : " + buyer_tel
                + "\ntel1           : " + tel1
                + "\ntel2           : " + tel2
                + "\nbuyer_name     : " + buyer_name
                + "\ntaker_name     : " + taker_name
                + "\naddr1          : " + addr1
                + "\naddr2          : " + addr2
                + "\npostcode       : " + postcode
                + "\ndelivery_memo  : " + delivery_memo
                + "\namount         : " + amount
                + "\nuse_address    : " + use_address
                + "\npay_agree      : " + pay_agree
                + "\nis_cart        : " + is_cart
                + "\ncarts          : " + carts
                + "\ncard_id        : " + card_id
                + "\ncard_quota     : " + card_quota
                + "\ncoupon_data    : " + coupon_data;
    }
}
