package com.jalredex.soexpress.entity;

public class UpdateEntity {
    private int isUpper;
    /** Line breaks come as literal "\\n" sequences. */
    private String updateContent;
    /** 1 forced update, 2 optional update, anything else none. */
    private int isUpdate;
    private String lastVersion;
    /** An URL ending in "apk" is downloaded in the app, others open in the browser. */
    private String updateUrl;

    public int getIsUpper() {
        return isUpper;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
