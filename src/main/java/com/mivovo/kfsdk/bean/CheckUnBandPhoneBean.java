/*
 * Response whose content object carries one phone string; content is null when the reply has no
 * content key.
 */
package com.mivovo.kfsdk.bean;

public final class CheckUnBandPhoneBean extends BaseBean {
    private ContentBean content;

    public final ContentBean getContent() {
        return content;
    }

    public static final class ContentBean {
        private String phone;

        public final String getPhone() {
            return phone;
        }
    }
}
