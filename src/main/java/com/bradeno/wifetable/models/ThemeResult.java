/*
 * Holds a success flag, a list of Theme entries, a Version and a selected id string.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemeResult
{
    public boolean success = false;
    public List<Theme> data;
    public Version version;
    // 초기 선택 아이디
    private String selectId="home";

    /**
     * Returns "home" until setSelectId changes it.
     */
    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }
}
