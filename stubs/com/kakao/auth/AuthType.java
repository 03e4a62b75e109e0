// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth;

public enum AuthType { KAKAO_LOGIN_ALL }
