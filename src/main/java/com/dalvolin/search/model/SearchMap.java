/*
 * Holds the car search choices in one process-wide instance that the pickers write and the screens
 * read. Strings use "" for no choice and start that way because the private constructor runs init,
 * while complex and colors start as empty lists. The setters only store values: the rule that a
 * new maker, model or series clears the levels under it is kept by SearchMakerActivity, not here.
 */
package com.dalvolin.search.model;

import java.util.ArrayList;

/**
 * Every choice of the car search, shared by SearchActivity and its pickers. init() empties it; no
 * field is ever null.
 */
public class SearchMap {

    /**
     * Created when the class loads, so every getInstance call returns this same object, and values
     * last between screens until init runs.
     */
    private static final SearchMap sInstance = new SearchMap();

    /**
     * areaGroup, area, gugun and complex are written together by SearchAreaFragment.setArea.
     */
    private String areaGroup;
    private String area;
    private String gugun;
    /**
     * No setter exists; in this class only init assigns cho, and always to "".
     */
    private String cho;
    /**
     * bm through bd form a chain filled from the top down by SearchMakerActivity, which clears
     * every lower level when a higher one changes.
     */
    private String bm_no;
    private String bm_name;
    private String bo_no;
    private String bo_name;
    /**
     * bo_s_date and bo_e_date are copied from the chosen model row and cleared along with the
     * other model fields.
     */
    private String bo_s_date;
    private String bo_e_date;
    private String bs_no;
    private String bs_name;
    private String bd_no;
    private String bd_name;
    /**
     * Range bounds are held as strings like every other choice; this class stores and returns them
     * without checking that the start is not above the end.
     */
    private String searchSY;
    private String searchEY;
    private String searchSPrice;
    private String searchEPrice;
    private String searchSMileage;
    private String searchEMileage;
    /**
     * fuel and gearbox get "" from the "전체" row, which is the same value init gives, so "" means
     * no choice either way.
     */
    private String fuel;
    private String gearbox;
    /**
     * The c_, optFlag and extFlag fields are plain strings with no rule here beyond the ""
     * default.
     */
    private String c_carNum;
    private String c_regName;
    private String c_dealerName;
    private String c_sangsaName;
    private String c_dealerHp;
    private String optFlag1;
    private String optFlag2;
    private String optFlag3;
    private String extFlag3;
    private String extFlag4;
    private String extFlag5;
    private String extFlag6;
    /**
     * The lists are stored by reference: setComplex and setColors keep the caller's list, and the
     * getters return that live list.
     */
    private ArrayList<String> complex;
    /**
     * SearchColorActivity reads this list to pre-check rows and replaces it when btn_ok is
     * pressed.
     */
    private ArrayList<SearchColor> colors;

    /**
     * Private, so sInstance is the only instance.
     */
    private SearchMap() {
        init();
    }

    public static SearchMap getInstance() {
        return sInstance;
    }

    /**
     * Resets every string field to "" and replaces both lists, all in one call.
     */
    public void init() {
        areaGroup = "";
        area = "";
        gugun = "";
        cho = "";
        bm_no = "";
        bm_name = "";
        bo_no = "";
        bo_name = "";
        bo_s_date = "";
        bo_e_date = "";
        bs_no = "";
        bs_name = "";
        bd_no = "";
        bd_name = "";
        searchSY = "";
        searchEY = "";
        searchSPrice = "";
        searchEPrice = "";
        searchSMileage = "";
        searchEMileage = "";
        fuel = "";
        gearbox = "";
        c_carNum = "";
        c_regName = "";
        c_dealerName = "";
        c_sangsaName = "";
        c_dealerHp = "";
        optFlag1 = "";
        optFlag2 = "";
        optFlag3 = "";
        extFlag3 = "";
        extFlag4 = "";
        extFlag5 = "";
        extFlag6 = "";
        // New lists are created rather than cleared, so a list a caller took earlier from
        // getComplex or getColors keeps its contents.
        complex = new ArrayList<>();
        colors = new ArrayList<>();
    }

    public String getAreaGroup() {
        return areaGroup;
    }

    public void setAreaGroup(String areaGroup) {
        this.areaGroup = areaGroup;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGugun() {
        return gugun;
    }

    public void setGugun(String gugun) {
        this.gugun = gugun;
    }

    /**
     * Returns the stored list itself, so adding to it changes the search without calling
     * setComplex.
     */
    public ArrayList<String> getComplex() {
        return complex;
    }

    public void setComplex(ArrayList<String> complex) {
        // SearchAreaFragment passes a freshly built list of checked complex names, in row order.
        this.complex = complex;
    }

    /**
     * Returns "" in every case the shown code allows, since only init assigns cho.
     */
    public String getCho() {
        return cho;
    }

    public String getBm_no() {
        return bm_no;
    }

    public void setBm_no(String bm_no) {
        // Changing the maker here alone leaves bo, bs and bd as they were; SearchMakerActivity
        // clears them before calling this.
        this.bm_no = bm_no;
    }

    public String getBm_name() {
        return bm_name;
    }

    public void setBm_name(String bm_name) {
        this.bm_name = bm_name;
    }

    public String getBo_no() {
        return bo_no;
    }

    public void setBo_no(String bo_no) {
        this.bo_no = bo_no;
    }

    public String getBo_name() {
        return bo_name;
    }

    public void setBo_name(String bo_name) {
        this.bo_name = bo_name;
    }

    public String getBo_s_date() {
        return bo_s_date;
    }

    public void setBo_s_date(String bo_s_date) {
        this.bo_s_date = bo_s_date;
    }

    public String getBo_e_date() {
        return bo_e_date;
    }

    public void setBo_e_date(String bo_e_date) {
        this.bo_e_date = bo_e_date;
    }

    public String getBs_no() {
        return bs_no;
    }

    public void setBs_no(String bs_no) {
        this.bs_no = bs_no;
    }

    public String getBs_name() {
        return bs_name;
    }

    public void setBs_name(String bs_name) {
        this.bs_name = bs_name;
    }

    public String getBd_no() {
        return bd_no;
    }

    public void setBd_no(String bd_no) {
        this.bd_no = bd_no;
    }

    public String getBd_name() {
        return bd_name;
    }

    public void setBd_name(String bd_name) {
        this.bd_name = bd_name;
    }

    public String getSearchSY() {
        return searchSY;
    }

    public void setSearchSY(String searchSY) {
        this.searchSY = searchSY;
    }

    public String getSearchEY() {
        return searchEY;
    }

    public void setSearchEY(String searchEY) {
        this.searchEY = searchEY;
    }

    public String getSearchSPrice() {
        return searchSPrice;
    }

    public void setSearchSPrice(String searchSPrice) {
        this.searchSPrice = searchSPrice;
    }

    public String getSearchEPrice() {
        return searchEPrice;
    }

    public void setSearchEPrice(String searchEPrice) {
        this.searchEPrice = searchEPrice;
    }

    public String getSearchSMileage() {
        return searchSMileage;
    }

    public void setSearchSMileage(String searchSMileage) {
        this.searchSMileage = searchSMileage;
    }

    public String getSearchEMileage() {
        return searchEMileage;
    }

    public void setSearchEMileage(String searchEMileage) {
        this.searchEMileage = searchEMileage;
    }

    public String getFuel() {
        return fuel;
    }

    /**
     * For example, tapping "전체" in SearchFuelActivity passes "" here.
     */
    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getGearbox() {
        return gearbox;
    }

    public void setGearbox(String gearbox) {
        // Set from SearchGearActivity through getChoice, so it is "" when the "전체" row is picked.
        this.gearbox = gearbox;
    }

    public ArrayList<SearchColor> getColors() {
        return colors;
    }

    public void setColors(ArrayList<SearchColor> colors) {
        // SearchColorActivity passes a new list, in checked-row order, each time btn_ok is
        // pressed.
        this.colors = colors;
    }

    public String getC_carNum() {
        return c_carNum;
    }

    public void setC_carNum(String c_carNum) {
        this.c_carNum = c_carNum;
    }

    public String getC_regName() {
        return c_regName;
    }

    public void setC_regName(String c_regName) {
        this.c_regName = c_regName;
    }

    public String getC_dealerName() {
        return c_dealerName;
    }

    public void setC_dealerName(String c_dealerName) {
        this.c_dealerName = c_dealerName;
    }

    public String getC_sangsaName() {
        return c_sangsaName;
    }

    public void setC_sangsaName(String c_sangsaName) {
        this.c_sangsaName = c_sangsaName;
    }

    public String getC_dealerHp() {
        return c_dealerHp;
    }

    public void setC_dealerHp(String c_dealerHp) {
        this.c_dealerHp = c_dealerHp;
    }

    public String getOptFlag1() {
        return optFlag1;
    }

    public void setOptFlag1(String optFlag1) {
        this.optFlag1 = optFlag1;
    }

    public String getOptFlag2() {
        return optFlag2;
    }

    public void setOptFlag2(String optFlag2) {
        this.optFlag2 = optFlag2;
    }

    public String getOptFlag3() {
        return optFlag3;
    }

    public void setOptFlag3(String optFlag3) {
        this.optFlag3 = optFlag3;
    }

    public String getExtFlag3() {
        return extFlag3;
    }

    public void setExtFlag3(String extFlag3) {
        this.extFlag3 = extFlag3;
    }

    public String getExtFlag4() {
        return extFlag4;
    }

    public void setExtFlag4(String extFlag4) {
        this.extFlag4 = extFlag4;
    }

    public String getExtFlag5() {
        return extFlag5;
    }

    public void setExtFlag5(String extFlag5) {
        this.extFlag5 = extFlag5;
    }

    public String getExtFlag6() {
        return extFlag6;
    }

    public void setExtFlag6(String extFlag6) {
        this.extFlag6 = extFlag6;
    }
}
