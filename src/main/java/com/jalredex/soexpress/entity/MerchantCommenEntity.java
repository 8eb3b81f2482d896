/*
 * Only nesting: the outer class has no fields, and the inner one holds one attachment image URL.
 */
package com.jalredex.soexpress.entity;

public class MerchantCommenEntity {

    public static class AttachmentDetailListBean {
        /** Image URL. */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
