/*
 * Groups a name with a CountryEntity list; both setters return this for chaining, e.g. new
 * CountyParentEntity().setName(n).setCountryEntitys(list), and the list is stored by reference,
 * not copied.
 */
package com.jalredex.soexpress.entity;

import java.util.List;

public class CountyParentEntity {
    private String name;
    private List<CountryEntity> countryEntitys;

    public String getName() {
        return name;
    }

    public CountyParentEntity setName(String name) {
        this.name = name;
        return this;
    }

    public List<CountryEntity> getCountryEntitys() {
        return countryEntitys;
    }

    public CountyParentEntity setCountryEntitys(List<CountryEntity> countryEntitys) {
        this.countryEntitys = countryEntitys;
        return this;
    }
}
