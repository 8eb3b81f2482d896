/*
 * Only nesting: neither outer class has fields, and the innermost one holds one attachment image
 * URL.
 */
package com.jalredex.soexpress.entity;

public class MerchantDetailEntity {

    public static class CommentListBean {

        public static class AttachmentDetailListBean {
            /** Image URL. */
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
