/*
 * Holds an office entry: the base address fields plus office kana and kanji names, a street
 * address and a building name, and joins them into display strings. It keeps its own old zip code
 * field, so getOldZipCode and setOldZipCode on an Address never touch the base class field.
 * AddressBase.describe(), which calls getOldZipCode(), therefore reads this one.
 */
package com.symevo.japanzipcode;

public class Address extends AddressBase {

    private String officeKana;
    private String officeKanji;
    private String streetAddress;
    private String buildingName;
    private String officeOldZipCode;

    public String getOfficeKana() {
        return officeKana;
    }

    public String getOfficeKanji() {
        return officeKanji;
    }

    /**
     * Joins prefecture, city, town and street with no separator, reading the package-visible base
     * fields directly; a null part is appended as the text "null".
     */
    public String getFullAddressWithStreet() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(prefecture).append(city).append(town).append(streetAddress);
        return buffer.toString();
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setOfficeKana(String officeKana) {
        this.officeKana = officeKana;
    }

    public void setOfficeKanji(String officeKanji) {
        this.officeKanji = officeKanji;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    /**
     * Overrides the base getter so code holding an AddressBase reference still reads the office
     * value.
     */
    @Override
    public String getOldZipCode() {
        return this.officeOldZipCode;
    }

    @Override
    public void setOldZipCode(String oldZipCode) {
        this.officeOldZipCode = oldZipCode;
    }

    /**
     * Lines are office kana, office kanji, a blank line, the zip code, the old zip code, the
     * address with street, then the municipality code.
     */
    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(getOfficeKana()).append("\n")
                .append(getOfficeKanji()).append("\n\n")
                .append(getFormattedZipCode()).append("\n")
                .append("旧郵便番号：").append(getOldZipCode()).append("\n")
                .append(getPrefecture()).append(getCity()).append(
                getTown()).append(getStreetAddress())
                .append("\n").append("市町村コード：").
                append(getMunicipalityCode());

        return buffer.toString();
    }

    public String getStreetAddress() {
        return streetAddress;
    }
}
