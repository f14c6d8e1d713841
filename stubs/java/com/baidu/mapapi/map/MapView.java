/* Stand-in for the Baidu map SDK (not served by any registry): an empty view standing where the map
 * would be drawn; it renders nothing. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no zoom controls to show or hide, as nothing is drawn. */
    public void showZoomControls(boolean show) {
    }
}
