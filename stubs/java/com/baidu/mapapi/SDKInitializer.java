/* Stand-in for the Baidu map SDK (not served by any registry): nothing is drawn and no map service
 * is contacted, so there is nothing to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
