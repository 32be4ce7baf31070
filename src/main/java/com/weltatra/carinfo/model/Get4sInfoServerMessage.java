package com.weltatra.carinfo.model;

import java.util.List;

/**
 * Reply of get4SInfo: the list of 4S dealers, read from the JSON key "list".
 */
public class Get4sInfoServerMessage extends ServerMessage {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String name;

        public String getName() {
            return name;
        }
    }
}
