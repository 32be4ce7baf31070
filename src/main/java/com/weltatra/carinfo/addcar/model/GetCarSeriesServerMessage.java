/*
 * Response model for car series with three nested levels: each model has a name and its series,
 * and each series has its displacements. Only getters are declared and nothing in the class
 * assigns its fields, so a list that was never filled is null.
 */
package com.weltatra.carinfo.addcar.model;

import com.weltatra.carinfo.model.ServerMessage;

import java.util.List;

/**
 * 汽车系列信息返回: 车型(data[].name) -> 车系(list[].series) -> 排量(types[].sweptVolume)
 */
public class GetCarSeriesServerMessage extends ServerMessage {
    /**
     * One entry per car model, and each entry holds its series.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One series of a model, together with the displacement options it comes in.
         */
        public static class ListBean {
            private String series;
            private List<TypesBean> types;

            public String getSeries() {
                return series;
            }

            public List<TypesBean> getTypes() {
                return types;
            }

            public static class TypesBean {
                private String sweptVolume;

                public String getSweptVolume() {
                    return sweptVolume;
                }
            }
        }
    }
}
