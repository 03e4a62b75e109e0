// Stand-in for the Kakao ad tracker SDK (com.kakao.ad), not served by any registry.
package com.kakao.ad.common.json;

public class ViewCart extends Event { }
