/*
 * Address record with three extra text fields, a label, a search key and extra text, stored and
 * returned unchanged on top of the AddressBase fields.
 */
package com.symevo.japanzipcode;

public class ZipRoma extends AddressBase {

    private String label;
    private String searchKey;
    private String extraText;

    public String getLabel() {
        return label;
    }



    public String getExtraText() {
        return extraText;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getSearchKey() {

        return searchKey;
    }
}
