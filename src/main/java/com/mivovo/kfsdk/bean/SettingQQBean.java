/*
 * Response whose content holds qList, a list of name and value string pairs that Gson builds from
 * a JSON array under the key qList; a missing key leaves the list null rather than empty.
 */
package com.mivovo.kfsdk.bean;

import java.util.List;

public final class SettingQQBean extends BaseBean {
    private ContentBean content;

    public final ContentBean getContent() {
        return content;
    }

    public static final class ContentBean {
        private List<QListBean> qList;

        public final List<QListBean> getQList() {
            return qList;
        }

        public static final class QListBean {
            private String name;
            private String value;

            public final String getName() {
                return name;
            }

            public final String getValue() {
                return value;
            }
        }
    }
}
