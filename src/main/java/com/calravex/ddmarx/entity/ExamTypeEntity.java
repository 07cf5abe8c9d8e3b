/*
 * Holds a string code and a list of exam categories, each a bigClass name with its list of
 * smallClass names.
 */
package com.calravex.ddmarx.entity;

import java.util.List;

public class ExamTypeEntity {
    private List<DataEntity> data;

    private String code;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public List<DataEntity> getData() {
        return this.data;
    }
    public String getCode() {
        return this.code;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing ExamTypeEntity; neither class
     * implements Serializable.
     */
    public class DataEntity {
        private String bigClass;
        private List<String> smallClassList;
        public void setSmallClassList(List<String> smallClassList) {
            this.smallClassList = smallClassList;
        }

        public String getBigClass() {
            return this.bigClass;
        }
        public List<String> getSmallClassList() {
            return this.smallClassList;
        }
        public void setBigClass(String bigClass) {
            this.bigClass = bigClass;
        }
    }
}
