/*
 * Response whose content carries one userID string; Gson matches the key "userID" exactly, so a
 * key "userid" would leave it null.
 */
package com.mivovo.kfsdk.bean;

public final class RegBean extends BaseBean {
    private ContentBean content;

    public final ContentBean getContent() {
        return content;
    }

    public static final class ContentBean {
        private String userID;

        public final String getUserID() {
            return userID;
        }
    }
}
