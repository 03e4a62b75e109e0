/*
 * Holds one comment and its details: the constructor sets the id, author name, profile image,
 * content, admin and edit-rights flags, and creation time. Every field is private and has only a
 * getter, so the values never change after construction.
 */
package com.bradeno.wifetable.data;

public class Reply {
    private String  id; // 댓글 아이디
    private String  profile; // 프로필 이미지
    private String  name; // 사용자 이름
    private String  content; // 내용
    private boolean is_admin; // 관리자 여부
    private boolean is_auth; // 권한 여부(수정, 삭제)
    private String  created_at; // 생성 일시

    public Reply(String id, String profile, String name, String content, boolean is_admin, boolean is_auth, String created_at) {
        this.id=id;
        this.profile=profile;
        this.name=name;
        this.content=content;
        this.is_admin=is_admin;
        this.is_auth=is_auth;
        this.created_at=created_at;
    }

    public String getId() { return id; }
    public String getProfile() { return profile; }
    public String getName() { return name; }
    public String getContent() { return content; }
    /**
     * The getters for is_admin, is_auth and created_at drop the underscore and take the Is and At
     * forms.
     */
    public boolean getIsAdmin() { return is_admin; }
    public boolean getIsAuth() { return is_auth; }
    public String getCreatedAt() { return created_at; }
}
