/*
 * Login response whose content carries sid, userid and floatmodel as strings; a key missing from
 * the JSON leaves its field null, and a missing content key leaves content null.
 */
package com.mivovo.kfsdk.bean;

public final class LoginBean extends BaseBean {
    private ContentBean content;

    public final ContentBean getContent() {
        return content;
    }

    public static final class ContentBean {
        private String sid;
        private String userid;
        private String floatmodel;

        public final String getSid() {
            return sid;
        }

        public final String getUserid() {
            return userid;
        }

        public final String getFloatmodel() {
            return floatmodel;
        }
    }
}
