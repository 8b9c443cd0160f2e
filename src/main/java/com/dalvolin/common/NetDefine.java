/*
 * Holds the request base address and the relative endpoint paths that CommonHttpClient appends to
 * it, plus the shared request timeout.
 */
package com.dalvolin.common;

public interface NetDefine {

    /**
     * Evaluated once, when the interface is first initialized, so setting the test-server flag
     * later does not change the base address.
     */
    String BASE_APP = ObserverManager.isTestServer() ? "http://test5.server.example/" : "https://www.app-server.example:8011/app/";

    String BANNER_LIST = "api/get_banner_list.php";
    String NICE_DOCU = "api/nice_docu.php";
    String SEARCH_AREA = "api/search_area.php";
    String SEARCH_MY_AREA = "api/get_myarea.php";
    String SEARCH_ZONE = "api/search_zone.php";
    String SEARCH_MAKER = "api/search_maker.php";
    String SEARCH_SERIES = "api/search_series.php";
    String SEARCH_MODEL = "api/search_model.php";
    String SEARCH_COLOR = "api/search_color.php";

    String SEARCH_TOTAL = "api/getTotalSearch.php";

    /**
     * In milliseconds; CommonHttpClient.init passes it to the client's setTimeout.
     */
    int NETWORK_TIMEOUT = 10000;    // 10sec
}
