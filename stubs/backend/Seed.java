package backend;

/** The stand-in server's seed data set (read once per server; the server changes its own copy). */
final class Seed {

    private Seed() {
    }

    static final String JSON = """
{
"users": [
 {"m_id": 1, "provider": "email", "uid": "cook@example.com", "email": "cook@example.com", "password": "cook1234", "access_token": "at-email-1",
  "name": "요리왕", "buyer_name": "김요리", "buyer_tel": "010-1234-5678", "birthday": "19900101", "gender": "F", "pic": "u1",
  "publisher_id": 0, "publisher_type": "", "bookmarks": ["r1"], "wishlist": [102], "encore": [], "style_bookmarks": [302], "style_likes": [], "kakao_shared": [], "card_password": "",
  "addresses": [{"id": 1, "postcode": "04524", "addr1": "서울특별시 중구 세종대로 110", "addr2": "101호", "taker_name": "김요리", "tel1": "01012345678", "tel2": "", "delivery_memo": "문 앞에 놓아 주세요"}],
  "cards": [], "agreed_push_ad_at": null, "agreed_email_ad_at": null, "agreed_sms_ad_at": null, "checked_push_ad_at": null},
 {"m_id": 2, "provider": "kakao", "uid": "20001002", "sns_token": "kakao-token-1002", "email": "style@example.com", "access_token": "at-kakao-2",
  "name": "스타일러", "buyer_name": "이스타", "buyer_tel": "010-2222-3333", "pic": "u2", "publisher_id": 3, "publisher_type": "influencer",
  "bookmarks": [], "wishlist": [], "encore": [], "style_bookmarks": [], "style_likes": [301], "kakao_shared": [], "card_password": "", "addresses": [], "cards": [],
  "agreed_push_ad_at": "2024-03-01T00:00:00.000Z", "agreed_email_ad_at": null, "agreed_sms_ad_at": null, "checked_push_ad_at": null},
 {"m_id": 3, "provider": "naver", "uid": "30001003", "sns_token": "naver-token-1003", "email": "naver@example.com", "access_token": "at-naver-3",
  "name": "집밥러", "pic": "u3", "publisher_id": 0, "publisher_type": "", "bookmarks": [], "wishlist": [], "encore": [], "style_bookmarks": [],
  "style_likes": [], "kakao_shared": [], "card_password": "", "addresses": [], "cards": []},
 {"m_id": 4, "provider": "facebook", "uid": "40001004", "sns_token": "fb-token-1004", "email": "fb@example.com", "access_token": "at-facebook-4",
  "name": "주말요리", "pic": "u4", "publisher_id": 0, "publisher_type": "", "bookmarks": [], "wishlist": [], "encore": [], "style_bookmarks": [],
  "style_likes": [], "kakao_shared": [], "card_password": "", "addresses": [], "cards": []}
],
"publishers": [
 {"id": 1, "name": "셰프 김", "publisher_type": "recipe", "description_center": "20년 경력의 한식 셰프", "description_detail": "매일 먹는 집밥을 쉽게", "pic": "p1", "is_kguide": false},
 {"id": 2, "name": "요리연구가 박", "publisher_type": "recipe", "description_center": "주방 살림 연구가", "description_detail": "손질과 보관의 기본", "pic": "p2", "is_kguide": true},
 {"id": 3, "name": "스타일러", "publisher_type": "influencer", "description_center": "예쁜 식탁을 만들어요", "description_detail": "", "pic": "p3", "is_kguide": false, "sns_link": "https://instagram.example/styler", "sns_type": "instagram"},
 {"id": 4, "name": "집밥일기", "publisher_type": "influencer", "description_center": "매일의 집밥 기록", "description_detail": "", "pic": "p4", "is_kguide": false}
],
"themes": [
 {"id": 1, "name": "국/찌개", "ttype": "type", "title": "뜨끈한 국물 요리", "pic": "t1", "lastest_at": "2024-05-01T00:00:00.000Z"},
 {"id": 2, "name": "밑반찬", "ttype": "type", "title": "일주일 밑반찬", "pic": "t2", "lastest_at": "2024-05-02T00:00:00.000Z"},
 {"id": 3, "name": "돼지고기", "ttype": "ingredient", "title": "돼지고기 요리", "pic": "t3", "lastest_at": "2024-05-03T00:00:00.000Z"},
 {"id": 4, "name": "한식", "ttype": "category", "title": "한식 모음", "pic": "t4", "lastest_at": "2024-05-04T00:00:00.000Z"},
 {"id": 5, "name": "봄 제철 기획전", "ttype": "recommend", "title": "봄나물로 차린 식탁", "name_desc": "제철 재료로 만든 봄 요리", "pic": "t5", "lastest_at": "2024-05-05T00:00:00.000Z"}
],
"recipes": [
 {"id": 1, "token": "r1", "title": "김치찌개", "title_desc": "묵은지로 끓인 진한 찌개", "pic": "r1", "title_img_color": "#B03A2E", "color_code": "#B03A2E", "color_code_icon": "#FFFFFF",
  "time": 30, "level": 1, "video": "", "publisher_id": 1, "theme_ids": [1, 3, 4, 5], "product_ids": [101], "recommend": true, "created_at": "2024-05-01T00:00:00.000Z",
  "description": "돼지고기와 묵은지만 있으면 충분합니다.",
  "recipe_igroups": [{"name": "주재료", "description": "2인분", "ingredients": [{"id": 1, "name": "묵은지", "value": "1/4포기"}, {"id": 2, "name": "돼지고기 앞다리", "value": "200g"}]},
                     {"name": "양념", "description": "", "ingredients": [{"id": 3, "name": "고춧가루", "value": "1큰술"}, {"id": 4, "name": "다진 마늘", "value": "1큰술"}]}],
  "recipe_steps": [{"title": "재료 손질", "pics": ["r1s1"], "content": "김치와 돼지고기를 한입 크기로 썹니다.", "timer": 0, "kitchen_guide_contents": [{"id": 201, "title": "돼지고기 손질법"}]},
                   {"title": "볶기", "pics": ["r1s2"], "content": "냄비에 고기와 김치를 넣고 5분간 볶습니다.", "timer": 5, "kitchen_guide_contents": []},
                   {"title": "끓이기", "pics": ["r1s3"], "content": "물을 붓고 양념을 넣어 20분간 끓입니다.", "timer": 20, "kitchen_guide_contents": []}]},
 {"id": 2, "token": "r2", "title": "된장찌개", "title_desc": "구수한 집 된장찌개", "pic": "r2", "title_img_color": "#A0522D", "color_code": "#A0522D", "color_code_icon": "#FFFFFF",
  "time": 25, "level": 1, "video": "", "publisher_id": 1, "theme_ids": [1, 4], "product_ids": [102], "recommend": true, "created_at": "2024-05-02T00:00:00.000Z",
  "description": "애호박과 두부를 넣은 기본 된장찌개.",
  "recipe_igroups": [{"name": "주재료", "description": "2인분", "ingredients": [{"id": 5, "name": "된장", "value": "2큰술"}, {"id": 6, "name": "두부", "value": "1/2모"}, {"id": 7, "name": "애호박", "value": "1/3개"}]}],
  "recipe_steps": [{"title": "육수 내기", "pics": ["r2s1"], "content": "멸치 육수를 10분간 끓입니다.", "timer": 10, "kitchen_guide_contents": []},
                   {"title": "끓이기", "pics": ["r2s2"], "content": "된장을 풀고 채소와 두부를 넣어 끓입니다.", "timer": 0, "kitchen_guide_contents": []}]},
 {"id": 3, "token": "r3", "title": "제육볶음", "title_desc": "매콤달콤 밥도둑", "pic": "r3", "title_img_color": "#C0392B", "color_code": "#C0392B", "color_code_icon": "#FFFFFF",
  "time": 20, "level": 2, "video": "https://www.youtube.com/watch?v=EXAMPLEVID01", "publisher_id": 2, "theme_ids": [3, 4], "product_ids": [101, 103], "recommend": false, "created_at": "2024-05-03T00:00:00.000Z",
  "description": "센 불에 빠르게 볶아 내는 제육볶음.",
  "recipe_igroups": [{"name": "주재료", "description": "2인분", "ingredients": [{"id": 2, "name": "돼지고기 앞다리", "value": "300g"}, {"id": 8, "name": "양파", "value": "1/2개"}]}],
  "recipe_steps": [{"title": "양념 재우기", "pics": ["r3s1"], "content": "고기를 양념에 10분간 재웁니다.", "timer": 10, "kitchen_guide_contents": []},
                   {"title": "볶기", "pics": ["r3s2"], "content": "센 불에 고기와 양파를 볶습니다.", "timer": 0, "kitchen_guide_contents": []}]},
 {"id": 4, "token": "r4", "title": "시금치나물", "title_desc": "고소한 기본 나물", "pic": "r4", "title_img_color": "#27AE60", "color_code": "#27AE60", "color_code_icon": "#FFFFFF",
  "time": 10, "level": 1, "video": "", "publisher_id": 2, "theme_ids": [2, 5], "product_ids": [], "recommend": true, "created_at": "2024-05-04T00:00:00.000Z",
  "description": "데쳐서 무치기만 하면 완성.",
  "recipe_igroups": [{"name": "주재료", "description": "", "ingredients": [{"id": 9, "name": "시금치", "value": "1단"}, {"id": 10, "name": "참기름", "value": "1큰술"}]}],
  "recipe_steps": [{"title": "데치기", "pics": ["r4s1"], "content": "끓는 물에 1분간 데칩니다.", "timer": 1, "kitchen_guide_contents": []},
                   {"title": "무치기", "pics": ["r4s2"], "content": "물기를 짜고 양념에 무칩니다.", "timer": 0, "kitchen_guide_contents": []}]}
],
"kguide_categories": [{"id": 1, "name": "손질법"}, {"id": 2, "name": "보관법"}, {"id": 3, "name": "계량법"}, {"id": 4, "name": "조리도구"}],
"kguides": [
 {"id": 201, "kitchen_guide_id": 1, "publisher_id": 2, "title": "돼지고기 손질법", "title_desc": "부위별로 다르게", "pic": "k1", "title_img_color": "#8E44AD", "video": "", "product_ids": [101],
  "content": [{"type": "text", "content": "기름기가 많은 부위는 먼저 떼어 냅니다.", "ratio": 0}, {"type": "image", "content": "k1c1", "ratio": 1.5}]},
 {"id": 202, "kitchen_guide_id": 2, "publisher_id": 2, "title": "채소 보관법", "title_desc": "오래 싱싱하게", "pic": "k2", "title_img_color": "#16A085", "video": "", "product_ids": [],
  "content": [{"type": "text", "content": "잎채소는 젖은 키친타월에 싸서 냉장 보관합니다.", "ratio": 0}]},
 {"id": 203, "kitchen_guide_id": 1, "publisher_id": 2, "title": "생선 손질법", "title_desc": "비늘부터 내장까지", "pic": "k3", "title_img_color": "#2980B9", "video": "", "product_ids": [],
  "content": [{"type": "text", "content": "꼬리에서 머리 쪽으로 칼등을 밀어 비늘을 긁어 냅니다.", "ratio": 0}]},
 {"id": 15, "kitchen_guide_id": 3, "publisher_id": 2, "title": "계량하는 법", "title_desc": "숟가락과 컵으로 재기", "pic": "k15", "title_img_color": "#F39C12", "video": "", "product_ids": [],
  "content": [{"type": "image", "content": "k15c1", "ratio": 1.0}, {"type": "image", "content": "k15c2", "ratio": 1.0}]},
 {"id": 204, "kitchen_guide_id": 4, "publisher_id": 2, "title": "무쇠 팬 길들이기", "title_desc": "처음 쓰기 전에", "pic": "k4", "title_img_color": "#7F8C8D", "video": "", "product_ids": [],
  "content": [{"type": "text", "content": "기름을 얇게 바르고 약한 불에 달구기를 세 번 되풀이합니다.", "ratio": 0}]}
],
"recipe_comments": [
 {"id": 1, "recipe_token": "r1", "m_id": 3, "content": "정말 맛있게 먹었어요!", "created_at": "2024-05-10T03:00:00.000Z"},
 {"id": 2, "recipe_token": "r1", "m_id": 2, "content": "묵은지가 없으면 신김치도 괜찮나요?", "created_at": "2024-05-11T03:00:00.000Z"}
],
"dealers": [
 {"id": 1, "name": "바른식탁", "title": "바른식탁 공식몰", "pic": "d1", "delivery_fee": 3000, "free_fee_price": 30000, "type": "DEALER"},
 {"id": 2, "name": "그릇공방", "title": "그릇공방", "pic": "d2", "delivery_fee": 2500, "free_fee_price": 50000, "type": "BRAND"}
],
"brands": [{"id": 1, "name": "바른식탁", "order": 1}, {"id": 2, "name": "그릇공방", "order": 2}],
"categories": [
 {"id": 11, "ctype": "tab", "name": "식품", "title": "식품", "subtitle": "신선한 먹거리", "pic": "c11", "parent_id": 0},
 {"id": 12, "ctype": "tab", "name": "주방용품", "title": "주방용품", "subtitle": "매일 쓰는 도구", "pic": "c12", "parent_id": 0},
 {"id": 13, "ctype": "tag", "name": "베스트", "title": "베스트", "subtitle": "가장 많이 팔린 상품", "pic": "c13", "parent_id": 0},
 {"id": 14, "ctype": "menu", "name": "봄맞이 기획전", "title": "봄맞이 기획전", "subtitle": "최대 30% 할인", "pic": "c14", "parent_id": 0},
 {"id": 15, "ctype": "brand", "name": "바른식탁", "title": "바른식탁", "subtitle": "브랜드관", "pic": "c15", "parent_id": 0, "brand_id": 1},
 {"id": 16, "ctype": "sub", "name": "정육", "title": "정육", "subtitle": "", "pic": "c16", "parent_id": 11}, {"id": 17, "ctype": "sub", "name": "장류", "title": "장류", "subtitle": "", "pic": "c17", "parent_id": 11}
],
"products": [
 {"id": 101, "name": "국산 돼지고기 앞다리 500g", "title": "국산 돼지고기 앞다리", "description": "찌개용으로 썰어 보내드립니다.", "price": 9900, "price_org": 12000, "pic": "g101",
  "ptype": 1, "quantity": 100, "end_at": "2099-12-31T00:00:00.000Z", "dealer_id": 1, "brand_id": 1, "category_ids": [11, 13, 14, 16], "created_at": "2024-04-01T00:00:00.000Z",
  "options": [{"id": 1011, "name": "500g", "price": 9900, "quantity": 50, "status": "live", "potype": "default"}, {"id": 1012, "name": "1kg", "price": 18900, "quantity": 50, "status": "live", "potype": "default"}]},
 {"id": 102, "name": "재래식 된장 1kg", "title": "재래식 된장", "description": "3년 숙성 된장", "price": 15000, "price_org": 15000, "pic": "g102",
  "ptype": 1, "quantity": 30, "end_at": "2099-12-31T00:00:00.000Z", "dealer_id": 1, "brand_id": 1, "category_ids": [11, 13, 17], "created_at": "2024-04-02T00:00:00.000Z",
  "options": [{"id": 1021, "name": "1kg", "price": 15000, "quantity": 30, "status": "live", "potype": "default",
               "select_categories": [{"id": 1, "name": "포장", "select_options": [{"id": 11, "name": "기본 포장", "quantity": 30, "add_price": 0}, {"id": 12, "name": "선물 포장", "quantity": 10, "add_price": 2000}]}]}]},
 {"id": 103, "name": "무쇠 전골냄비 24cm", "title": "무쇠 전골냄비", "description": "열 보존이 뛰어난 무쇠 냄비", "price": 45000, "price_org": 59000, "pic": "g103",
  "ptype": 1, "quantity": 10, "end_at": "2099-12-31T00:00:00.000Z", "dealer_id": 2, "brand_id": 2, "category_ids": [12, 14, 15], "created_at": "2024-04-03T00:00:00.000Z",
  "options": [{"id": 1031, "name": "블랙", "price": 45000, "quantity": 5, "status": "live", "potype": "default"}, {"id": 1032, "name": "레드", "price": 47000, "quantity": 5, "status": "live", "potype": "default"},
              {"id": 1033, "name": "그린", "price": 47000, "quantity": 0, "status": "soldout", "potype": "default"}]},
 {"id": 104, "name": "한정판 도자기 밥그릇", "title": "도자기 밥그릇", "description": "판매가 끝난 한정판", "price": 12000, "price_org": 12000, "pic": "g104",
  "ptype": 1, "quantity": 0, "end_at": "2024-01-31T00:00:00.000Z", "dealer_id": 2, "brand_id": 2, "category_ids": [12], "created_at": "2024-01-01T00:00:00.000Z",
  "options": [{"id": 1041, "name": "화이트", "price": 12000, "quantity": 0, "status": "soldout", "potype": "default"}]}
],
"carts": [{"id": 1, "owner": "u1", "products_option_id": 1021, "product_id": 102, "cnt": 1, "select_options": [11], "add_from": ""}],
"coupons": [
 {"id": 1, "name": "전 상품 1,000원 할인", "coupon_type": "products", "discount_type": "amount", "discount_value": 1000, "discount_max": 1000, "is_allow_all": true, "minimum_amount": 5000,
  "start_at": "2024-01-01T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "show_on_prod_detail": true, "product_ids": []},
 {"id": 2, "name": "돼지고기 10% 할인", "coupon_type": "products", "discount_type": "percent", "discount_value": 10, "discount_max": 3000, "is_allow_all": false, "minimum_amount": 0,
  "start_at": "2024-01-01T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "show_on_prod_detail": true, "product_ids": [101]},
 {"id": 3, "name": "신규 가입 배송비 무료", "coupon_type": "dealers", "discount_type": "amount", "discount_value": 3000, "discount_max": 3000, "is_allow_all": true, "minimum_amount": 0,
  "start_at": "2024-01-01T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "show_on_prod_detail": false, "product_ids": [], "serial_number": "WELC-OME0-2024-0001"}
],
"user_coupons": [{"id": 1, "m_id": 1, "coupon_id": 1, "used": false}],
"points": [
 {"m_id": 1, "amount": 3000, "created_at": "2024-04-10T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "point_type": "save", "type_title": "회원가입 적립"},
 {"m_id": 1, "amount": 2000, "created_at": "2024-04-20T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "point_type": "save", "type_title": "리뷰 작성 적립"},
 {"m_id": 2, "amount": 1200, "created_at": "2024-04-21T00:00:00.000Z", "expire_at": "2099-12-31T00:00:00.000Z", "point_type": "save", "type_title": "스타일 좋아요 적립"}
],
"orders": [
 {"id": 1, "m_id": 1, "merchant_uid": "order-0001", "status": "delivered", "created_at": "2024-04-15T01:00:00.000Z", "paid_at": "2024-04-15T01:01:00.000Z", "pay_method": "card",
  "amount": 21900, "point_discount": 0, "total_coupon_discount": 0, "buyer_name": "김요리", "buyer_tel": "01012345678", "buyer_email": "cook@example.com", "taker_name": "김요리",
  "tel1": "01012345678", "tel2": "", "postcode": "04524", "addr1": "서울특별시 중구 세종대로 110", "addr2": "101호", "delivery_memo": "", "vbank": "",
  "lines": [{"id": 1, "product_id": 101, "products_option_id": 1011, "quantity": 2, "price": 9900, "status": "delivered", "tracking": "{\\"tracking_type\\":\\"택배사\\",\\"tracking_number\\":\\"123456789\\",\\"link_type\\":\\"webview\\",\\"link\\":\\"{base}/tracking?number=123456789\\"}", "post_at": "2024-04-16T01:00:00.000Z", "select_options": []}]},
 {"id": 2, "m_id": 1, "merchant_uid": "order-0002", "status": "paid", "created_at": "2024-05-20T01:00:00.000Z", "paid_at": "2024-05-20T01:01:00.000Z", "pay_method": "card",
  "amount": 47500, "point_discount": 0, "total_coupon_discount": 0, "buyer_name": "김요리", "buyer_tel": "01012345678", "buyer_email": "cook@example.com", "taker_name": "김요리",
  "tel1": "01012345678", "tel2": "", "postcode": "04524", "addr1": "서울특별시 중구 세종대로 110", "addr2": "101호", "delivery_memo": "", "vbank": "",
  "lines": [{"id": 2, "product_id": 103, "products_option_id": 1031, "quantity": 1, "price": 45000, "status": "paid", "tracking": "", "post_at": null, "select_options": []}]}
],
"customer_services": [],
"reviews": [
 {"id": 1, "m_id": 3, "product_id": 101, "orders_products_option_id": 0, "product_option_name": "500g", "score": 5, "content": "고기가 신선해요.", "status": "show", "use_for_marketing": true,
  "created_at": "2024-04-20T00:00:00.000Z", "blobs": []}
],
"review_blobs": [],
"styles": [
 {"id": 301, "publisher_id": 4, "status": "published", "publish_at": "2024-05-01T00:00:00.000Z", "likes_count": 12, "bookmarks_count": 3,
  "contents": [{"id": 1, "pic": "s301a", "description": "주말 아침 김치찌개 한 상 #집밥", "ratio": 1.0, "width": 800, "height": 800, "recipe_ids": [1], "hashtags": ["집밥"],
                "points": [{"id": 1, "x_coordinate": 0.4, "y_coordinate": 0.6, "product_id": 103, "products_option_id": 1031}]}]},
 {"id": 302, "publisher_id": 4, "status": "published", "publish_at": "2024-05-03T00:00:00.000Z", "likes_count": 5, "bookmarks_count": 1,
  "contents": [{"id": 2, "pic": "s302a", "description": "봄나물 밥상 #봄나물 #집밥", "ratio": 1.25, "width": 800, "height": 1000, "recipe_ids": [4], "hashtags": ["봄나물", "집밥"], "points": []}]},
 {"id": 303, "publisher_id": 3, "status": "published", "publish_at": "2024-05-05T00:00:00.000Z", "likes_count": 8, "bookmarks_count": 0,
  "contents": [{"id": 3, "pic": "s303a", "description": "무쇠냄비 전골 #테이블세팅", "ratio": 1.0, "width": 800, "height": 800, "recipe_ids": [], "hashtags": ["테이블세팅"],
                "points": [{"id": 2, "x_coordinate": 0.5, "y_coordinate": 0.5, "product_id": 103, "products_option_id": 1032}]}]}
],
"hashtags": [{"id": 1, "name": "집밥", "tag_type": "recommend", "pic": "h1"}, {"id": 2, "name": "봄나물", "tag_type": "recommend", "pic": "h2"}, {"id": 3, "name": "테이블세팅", "tag_type": "normal", "pic": "h3"}],
"comments": [
 {"id": 1, "style_id": 301, "m_id": 3, "parent_id": 0, "content": "냄비 정보 알 수 있을까요?", "status": "show", "created_at": "2024-05-02T00:00:00.000Z", "likes": [2], "is_pinned": false},
 {"id": 2, "style_id": 301, "m_id": 2, "parent_id": 1, "content": "사진 속 상품 태그를 눌러 보세요!", "status": "show", "created_at": "2024-05-02T01:00:00.000Z", "likes": [], "is_pinned": false},
 {"id": 3, "style_id": 303, "m_id": 1, "parent_id": 0, "content": "식탁 분위기가 좋아요", "status": "show", "created_at": "2024-05-06T00:00:00.000Z", "likes": [], "is_pinned": false}
],
"notifications": [
 {"id": 1, "m_id": 0, "type_title": "공지", "title": "앱이 새 단장을 했어요", "content": "새로운 홈 화면을 만나 보세요.", "link_type": "tab", "link": "home", "publish_at": "2024-05-01T00:00:00.000Z", "checked": []},
 {"id": 2, "m_id": 1, "type_title": "주문", "title": "상품이 배송 완료되었습니다", "content": "리뷰를 남기면 포인트를 드려요.", "link_type": "orders_products_option", "link": "1", "publish_at": "2024-04-16T02:00:00.000Z", "checked": []}
],
"events": [
 {"id": 1, "status": "run", "name": "봄맞이 레시피 이벤트", "pic": "e1", "link_type": "webview", "link": "{base}/events?platform=app", "link_title": "이벤트", "start_at": "2024-05-01T00:00:00.000Z"},
 {"id": 2, "status": "end", "name": "겨울 김장 이벤트", "pic": "e2", "link_type": "webview", "link": "{base}/events?platform=app", "link_title": "이벤트", "start_at": "2023-11-01T00:00:00.000Z"},
 {"id": 3, "status": "winner", "name": "겨울 김장 이벤트 당첨자 발표", "pic": "e3", "link_type": "webview", "link": "{base}/notice?platform=app", "link_title": "당첨자", "start_at": "2023-12-20T00:00:00.000Z"}
],
"popups": [{"id": 1, "name": "봄맞이 기획전", "pic": "pop1", "link_type": "product_category", "link": "14", "button_name": "보러 가기", "start_at": "2024-01-01T00:00:00.000Z", "end_at": "2099-12-31T00:00:00.000Z"}],
"banners": [{"id": "1", "btype": "main", "code": "main1", "pic": "b1", "link_type": "recipe", "link": "r1", "link_title": "김치찌개"},
            {"id": "2", "btype": "shop", "code": "shop1", "pic": "b2", "link_type": "product_category", "link": "14", "link_title": "봄맞이 기획전"}],
"youtube": [{"video": "https://www.youtube.com/embed/EXAMPLEVID01", "thumbnail": "yt1", "title": "제육볶음 만들기", "tags": ["제육", "돼지고기"]}],
"badge_contents": [{"id": 1, "pic": "badge1", "content": "첫 레시피 공유"}],
"onboarding": [{"id": 1, "pic": "ob1", "target": "onboarding", "media_type": "image", "width": "1080", "height": "1920", "ratio": 0.5625}],
"pay_methods": [{"id": 1, "name": "신용카드", "pay_method": "card", "platform": "android"}, {"id": 2, "name": "간편결제", "pay_method": "card_simple", "platform": "android"},
                {"id": 3, "name": "무통장입금", "pay_method": "vbank", "platform": "android"}, {"id": 4, "name": "실시간 계좌이체", "pay_method": "trans", "platform": "android"}],
"companies": [{"id": 1, "name": "택배사"}],
"shop_menu": [{"name": "홈", "title": "스토어 홈", "subtitle": "", "link_type": "home", "link": "home", "link_name": ""},
              {"name": "카테고리", "title": "카테고리", "subtitle": "", "link_type": "categories", "link": "tab", "link_name": ""},
              {"name": "베스트", "title": "베스트", "subtitle": "가장 많이 팔린 상품", "link_type": "products", "link": "13", "link_name": ""},
              {"name": "기획전", "title": "기획전", "subtitle": "", "link_type": "categories", "link": "menu", "link_name": ""},
              {"name": "브랜드", "title": "브랜드", "subtitle": "", "link_type": "categories", "link": "brand", "link_name": ""}],
"config": {"store_main_slide_ratio_mobile": 1.6, "start_image_url": "{base}/img/splash.png", "style_daily_max_likes_count": 10, "style_likes_point_for_user": 10, "style_likes_point_for_publisher": 10,
           "style_likes_info_message": "좋아요를 누르면 포인트가 적립됩니다.", "latest_onboarding_blob_id": 1, "kakaofeedpost_popup_date": 7, "kakaofeedpost_popup_type": 1, "comment_warning_enable": true,
           "kakaofeedpost_enable": false, "kakaofeedpost_popup_all": false, "badgepost_enable": false, "recipes_banners_enable": true, "recipes_banners_frequency": 5, "products_banners_enable": true,
           "products_banners_frequency": 5, "isFirst_ShopCategoryMain": 0},
"version": {"android": {"current": "1.0.0", "force_update": "false", "update_link": "market://details?id=com.bradeno.wifetable"},
            "onestore": {"current": "1.0.0", "force_update": "false", "update_link": ""}},
"static_info": {"comment_blank_text": "댓글 내용을 입력해 주세요.", "notice_text": "공지사항"},
"devices": []
}
""";
}
