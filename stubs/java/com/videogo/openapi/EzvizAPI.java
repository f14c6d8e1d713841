/* Stand-in for the Ezviz (videogo) camera SDK (not served by any registry): holds the addresses of
 * the Ezviz servers; no request is made to them. */
package com.videogo.openapi;

public class EzvizAPI {

    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private String apiUrl;
    private String authUrl;

    private EzvizAPI() {
    }

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String apiUrl, String authUrl) {
        this.apiUrl = apiUrl;
        this.authUrl = authUrl;
    }
}
