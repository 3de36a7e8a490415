/*
 * Tab settings of the contact screens, one entry per tab kind. The four nested classes have the
 * same three read-only fields but are separate types, so code cannot treat them as one type. There
 * are no setters, so the values are read-only once the object exists.
 */
package com.syvanix.oa.api.entity;

/**
 * 通讯录页面的标签：服务端给出的每个标签（内部、组织架构、集团企业、外部）的名称与图标，未给出的为 null。
 */
public class AddressStateEntity {
    /**
     * Null when the server gives no entry; check each tab before reading name or icons.
     */
    private INNER001Bean INNER_001;
    private ORG001Bean ORG_001;
    private ENTERPRISE001Bean ENTERPRISE_001;
    private OUT001Bean OUT_001;

    public INNER001Bean getINNER_001() {
        return INNER_001;
    }

    public ORG001Bean getORG_001() {
        return ORG_001;
    }

    public ENTERPRISE001Bean getENTERPRISE_001() {
        return ENTERPRISE_001;
    }

    public OUT001Bean getOUT_001() {
        return OUT_001;
    }

    /** 内部通讯录 */
    public static class INNER001Bean {
        /**
         * Each nested class repeats name, icon and iconActivation; a new field must be added to
         * all four for the tabs to stay alike.
         */
        private String name;
        private String icon;
        private String iconActivation;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconActivation() {
            return iconActivation;
        }
    }

    /** 组织架构 */
    public static class ORG001Bean {
        private String name;
        private String icon;
        private String iconActivation;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconActivation() {
            return iconActivation;
        }
    }

    /** 集团企业 */
    public static class ENTERPRISE001Bean {
        private String name;
        private String icon;
        private String iconActivation;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconActivation() {
            return iconActivation;
        }
    }

    /** 外部联系人 */
    public static class OUT001Bean {
        private String name;
        private String icon;
        private String iconActivation;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconActivation() {
            return iconActivation;
        }
    }
}
