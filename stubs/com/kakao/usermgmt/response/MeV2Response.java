// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.usermgmt.response;

/** Profile of the signed-in Kakao account. */
public class MeV2Response {
    private final long id;
    private final String nickname, thumbnailImagePath;

    public MeV2Response(long id, String nickname, String thumbnailImagePath) {
        this.id = id;
        this.nickname = nickname;
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public long getId() { return id; }

    public String getNickname() { return nickname; }

    public String getThumbnailImagePath() { return thumbnailImagePath; }
}
