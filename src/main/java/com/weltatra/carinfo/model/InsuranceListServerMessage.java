package com.weltatra.carinfo.model;

import java.util.List;

/**
 * Reply of getInsuranceList: the insurance companies ("company") and the insurance types, split into
 * the necessary types ("necessaryType"), the insurance items ("insurance_item") and the other types
 * ("otherType"). Every type entry carries its name under "type".
 */
public class InsuranceListServerMessage extends ServerMessage {

    private List<String> company;
    private List<TypeEntity> necessaryType;
    private List<TypeEntity> insurance_item;
    private List<TypeEntity> otherType;

    public List<String> getCompany() {
        return company;
    }

    public List<TypeEntity> getNecessaryType() {
        return necessaryType;
    }

    public List<TypeEntity> getInsurance_item() {
        return insurance_item;
    }

    public List<TypeEntity> getOtherType() {
        return otherType;
    }

    public static class TypeEntity {
        private String type;

        public String getType() {
            return type;
        }
    }
}
