/*
 * Serializable value object for one zip code row: the zip code, the old zip code, a municipality
 * code, kana and kanji forms of prefecture, city and town, a row id and an entry type. Fields are
 * package-visible, so subclasses in this package read them directly, and getters return exactly
 * what the setters stored. The two formatters build their text through the getters, so subclass
 * overrides such as Address's old zip code take effect in them.
 */
package com.symevo.japanzipcode;

import java.io.Serializable;

public class AddressBase implements Serializable {

    int rowId;
    String municipalityCode;
    String zipCode;
    String prefectureKana;
    String cityKana;
    String townKana;
    String prefecture;
    String city;
    String town;
    String oldZipCode;

    /**
     * Adapters in this package treat type 1 as a plain residential address and any other value as
     * an office entry.
     */
    int entryType;

    public String getFullAddress() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(prefecture).append(city).append(town);
        return buffer.toString();
    }

    public String getMunicipalityCode() {
        return municipalityCode;
    }

    public String getCityKana() {
        return cityKana;
    }

    public String getCity() {
        return city;
    }

    /**
     * Splits after the third character: "1000001" becomes "〒100-0001". A null zip code, or one
     * shorter than three characters, throws.
     */
    public String getFormattedZipCode() {

        return "〒" + zipCode.substring(0, 3) + "-" + zipCode.substring(3);
    }

    public String getOldZipCode() {
        return oldZipCode;
    }

    public String getPrefecture() {
        return prefecture;
    }

    public String getPrefectureKana() {
        return prefectureKana;
    }

    public String getTownKana() {
        return townKana;
    }

    public String getTown() {
        return town;
    }

    public String getZipCode() {
        return zipCode;
    }

    public int getRowId() {
        return rowId;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setMunicipalityCode(String municipalityCode) {
        this.municipalityCode = municipalityCode;
    }

    public void setCityKana(String cityKana) {
        this.cityKana = cityKana;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOldZipCode(String oldZipCode) {
        this.oldZipCode = oldZipCode;
    }

    public void setPrefecture(String prefecture) {
        this.prefecture = prefecture;
    }

    public void setPrefectureKana(String prefectureKana) {
        this.prefectureKana = prefectureKana;
    }

    public void setTownKana(String townKana) {
        this.townKana = townKana;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * Five lines: formatted zip code, labelled old zip code, kana address, kanji address, then the
     * labelled municipality code; null parts print as "null".
     */
    public String describe() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(getFormattedZipCode()).append("\n")
                .append("旧郵便番号：").append(getOldZipCode()).append("\n")
                .append(getPrefectureKana()).append(getCityKana()).append(
                getTownKana()).append("\n").append(getPrefecture())
                .append(getCity()).append(getTown()).append("\n")
                .append("市町村コード：").append(getMunicipalityCode());

        return buffer.toString();
    }

}
