/*
 * Response for a doctor's certification record: name, sex, approval status, a remark, the abstract
 * text, a list of picture strings, and nested objects for position, province, city, hospital and
 * department. The nested types share shapes by inheritance: CityBean reuses ProvinceBean's code
 * and name, and DepartmentBean reuses HospitalBean's id and name. Apart from the setters on those
 * nested types, every value has only a getter.
 */
package com.lordetra.dr.bean.apiBean;

import com.google.gson.annotations.SerializedName;
import com.lordetra.dr.bean.BaseBean;

import java.util.List;

public class CertificationInfoApiBean extends BaseBean<CertificationInfoApiBean.Data> {
    public static class Data {
        private String name;
        private String sex;
        private String approval_status;
        private String remark;
        /**
         * abstract is a Java keyword, so the field is abstractX and keeps the key abstract.
         */
        @SerializedName("abstract")
        private String abstractX;
        private List<String> doc_pic;
        private PositionBean position;
        private ProvinceBean province;
        private CityBean city;
        private HospitalBean hospital;
        private DepartmentBean department;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public String getRemark() {
            return remark;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public List<String> getDoc_pic() {
            return doc_pic;
        }

        public PositionBean getPosition() {
            return position;
        }

        public ProvinceBean getProvince() {
            return province;
        }

        public CityBean getCity() {
            return city;
        }

        public HospitalBean getHospital() {
            return hospital;
        }

        public DepartmentBean getDepartment() {
            return department;
        }

        /**
         * A position is read by its name alone.
         */
        public static class PositionBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * A province as a code and name pair; only code has a setter, so name can be changed only
         * by the deserializer or by subclass code.
         */
        public static class ProvinceBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Adds nothing to ProvinceBean, so a city is read with the same code and name keys and
         * offers the same code setter.
         */
        public static class CityBean extends ProvinceBean {
        }

        public static class HospitalBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Same id and name as HospitalBean, plus a name setter that HospitalBean itself does not
         * have.
         */
        public static class DepartmentBean extends HospitalBean {
            public void setName(String name) {
                // super.name reaches HospitalBean's private field only because both classes are
                // nested in the same top-level class, where Java allows access to private members.
                super.name = name;
            }
        }
    }
}
