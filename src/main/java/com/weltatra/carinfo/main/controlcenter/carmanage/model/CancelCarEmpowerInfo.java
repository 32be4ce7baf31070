/*
 * Holds the body for cancelling car empowerment: an auth string plus a list of carSn and
 * empowerUser pairs. Pairs can be added one at a time or set as a whole list.
 */
package com.weltatra.carinfo.main.controlcenter.carmanage.model;

import java.util.ArrayList;
import java.util.List;

public class CancelCarEmpowerInfo {
	

	private String auth;
    private List<DataBean> data;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public List<DataBean> getData() {
        return data;
    }

    /**
     * Creates the list on the first call, so data stays null until a pair is added or setData is
     * called. A repeated pair is appended again, not merged.
     */
    public void addData(String carSn, String empowerUser) {
    	if (data == null) {
    		data = new ArrayList<CancelCarEmpowerInfo.DataBean>();
    	}
    	
    	DataBean dataBean = new DataBean();
    	dataBean.setCarSn(carSn);
    	dataBean.setEmpowerUser(empowerUser);
    	data.add(dataBean);
	}

	public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One list entry, pairing a carSn with the empowerUser value given to addData.
     */
    public static class DataBean {

        private String carSn;

        private String empowerUser;

        public String getCarSn() {
            return carSn;
        }

        public void setCarSn(String carSn) {
            this.carSn = carSn;
        }

        public String getEmpowerUser() {
            return empowerUser;
        }

        public void setEmpowerUser(String empowerUser) {
            this.empowerUser = empowerUser;
        }
    }
}
