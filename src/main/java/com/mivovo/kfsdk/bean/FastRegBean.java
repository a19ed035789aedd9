/*
 * Response whose content carries a username string and a password string; content stays null when
 * the JSON has no content key.
 */
package com.mivovo.kfsdk.bean;

public final class FastRegBean extends BaseBean {
    private ContentBean content;

    public final ContentBean getContent() {
        return content;
    }

    public static final class ContentBean {
        private String username;
        private String password;

        public final String getUsername() {
            return username;
        }

        public final String getPassword() {
            return password;
        }
    }
}
