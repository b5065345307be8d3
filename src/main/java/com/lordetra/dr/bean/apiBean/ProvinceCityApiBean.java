/*
 * Response whose data is a bare list of code and name pairs, the same shape as
 * CertificationInfoApiBean's ProvinceBean but a separate type.
 */
package com.lordetra.dr.bean.apiBean;

import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class ProvinceCityApiBean extends BaseBean<List<ProvinceCityApiBean.Data>> {
    public static class Data {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
