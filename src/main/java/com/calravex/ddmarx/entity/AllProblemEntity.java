/*
 * Holds a list of ProblemEntity items with a string code; nothing is checked, so data stays null
 * until set.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

public class AllProblemEntity {
    private List<ProblemEntity> data;

    private String code;

    public void setData(List<ProblemEntity> data) {
        this.data = data;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public List<ProblemEntity> getData() {
        return this.data;
    }
    public String getCode() {
        return this.code;
    }


}
