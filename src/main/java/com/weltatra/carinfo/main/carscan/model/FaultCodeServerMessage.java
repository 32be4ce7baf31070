/*
 * Reply to a fault code detail query. Gson fills a list of records, each describing one code.
 */
package com.weltatra.carinfo.main.carscan.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

public class FaultCodeServerMessage extends ServerMessage{

    /**
     * The matching records. FaultCodeActivity shows only the first one, and a null or empty list
     * leaves its detail fields unset.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One code record. dtc holds the code itself, and FaultCodeActivity displays the other five
     * fields.
     */
    public static class DataEntity {
        private String dtc;
        private String flag;
        private String ch_definition;
        private String en_definition;
        private String category;
        private String meaning;

        public void setDtc(String dtc) {
            this.dtc = dtc;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setCh_definition(String ch_definition) {
            this.ch_definition = ch_definition;
        }

        public void setEn_definition(String en_definition) {
            this.en_definition = en_definition;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public String getDtc() {
            return dtc;
        }

        public String getFlag() {
            return flag;
        }

        public String getCh_definition() {
            return ch_definition;
        }

        public String getEn_definition() {
            return en_definition;
        }

        public String getCategory() {
            return category;
        }

        public String getMeaning() {
            return meaning;
        }
    }
}
