/*
 * Category list result whose success flag is false unless it is set, plus a private selection id.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CategoryResult {
    public boolean success=false;
    public String err_msg;
    public List<Category> data;

    /**
     * Starts as "home" and is reached only through getSelectId and setSelectId, which do no
     * checking.
     */
    private String selectId="home";

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }
}
