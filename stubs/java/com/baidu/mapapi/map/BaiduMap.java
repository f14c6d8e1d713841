/* Stand-in for the Baidu map SDK (not served by any registry): the map shown by a MapView. Nothing
 * is rendered, so it has no settings. */
package com.baidu.mapapi.map;

public class BaiduMap {

    BaiduMap() {
    }
}
