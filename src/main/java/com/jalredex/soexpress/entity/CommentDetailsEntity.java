/*
 * Only nesting: the outer classes declare no fields, and the innermost one holds a single
 * attachment image URL.
 */
package com.jalredex.soexpress.entity;

public class CommentDetailsEntity {

    public static class MerchantCommentBean {

        public static class AttachmentDetailListBean {
            /** Image URL. */
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
