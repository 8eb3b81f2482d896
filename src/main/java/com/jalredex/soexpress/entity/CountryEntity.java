/*
 * A country with English and Chinese names and its dialing code, for example "44" rather than
 * "+44".
 */
package com.jalredex.soexpress.entity;

public class CountryEntity {
    private String countryEn;
    private String countryZh;
    /** Dialing code without "+". */
    private String code;

    public String getCountryEn() {
        return countryEn;
    }

    public String getCountryZh() {
        return countryZh;
    }

    public String getCode() {
        return code;
    }
}
