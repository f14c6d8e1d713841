/*
 * Serves a built-in province, city and county table to region pickers as lists of maps holding id
 * and name. Every query is one pass over REGIONS that filters by parent id. Provinces have parent
 * 0, cities point at a province and counties at a city, so the three public lookups differ only in
 * the id they pass. Results keep table order and are built fresh on each call.
 */
package com.welrazo.manager.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市县数据：每行 {id, 上级id, 名称}，省的上级id为0。
 * 各列表项为 map：id(int)、name(String)，供 WheelLocationAdapter 与地区选择使用。
 * 随应用发布的精简地区表（几个省及其市、县）。
 */
public class LocationDao {

	/**
	 * Rows are {id, parent id, name}. A municipality such as 110000 has a single city row with the
	 * same name, so its city list holds one entry, and that entry leads to the districts.
	 */
	private static final Object[][] REGIONS = {
			{110000, 0, "北京市"},
			{110100, 110000, "北京市"},
			{110101, 110100, "东城区"},
			{110102, 110100, "西城区"},
			{110105, 110100, "朝阳区"},
			{110108, 110100, "海淀区"},
			{310000, 0, "上海市"},
			{310100, 310000, "上海市"},
			{310101, 310100, "黄浦区"},
			{310104, 310100, "徐汇区"},
			{310115, 310100, "浦东新区"},
			{320000, 0, "江苏省"},
			{320100, 320000, "南京市"},
			{320102, 320100, "玄武区"},
			{320104, 320100, "秦淮区"},
			{320106, 320100, "鼓楼区"},
			{320500, 320000, "苏州市"},
			{320505, 320500, "虎丘区"},
			{320506, 320500, "吴中区"},
			{320508, 320500, "姑苏区"},
			{330000, 0, "浙江省"},
			{330100, 330000, "杭州市"},
			{330102, 330100, "上城区"},
			{330106, 330100, "西湖区"},
			{330108, 330100, "滨江区"},
			{330200, 330000, "宁波市"},
			{330203, 330200, "海曙区"},
			{330205, 330200, "江北区"},
			{370000, 0, "山东省"},
			{370100, 370000, "济南市"},
			{370102, 370100, "历下区"},
			{370103, 370100, "市中区"},
			{370200, 370000, "青岛市"},
			{370202, 370200, "市南区"},
			{370203, 370200, "市北区"},
			{370211, 370200, "黄岛区"},
			{440000, 0, "广东省"},
			{440100, 440000, "广州市"},
			{440103, 440100, "荔湾区"},
			{440104, 440100, "越秀区"},
			{440106, 440100, "天河区"},
			{440300, 440000, "深圳市"},
			{440303, 440300, "罗湖区"},
			{440304, 440300, "福田区"},
			{440305, 440300, "南山区"},
	};

	private Context context;

	public LocationDao(Context context) {
		this.context = context;
	}

	/** 全部省 */
	public List<Map<String, Object>> getProvinceList() {
		return children(0);
	}

	/** 某省的市 */
	public List<Map<String, Object>> getCityList(int provinceId) {
		return children(provinceId);
	}

	/** 某市的县（区） */
	public List<Map<String, Object>> getCountryList(int cityId) {
		return children(cityId);
	}

	private List<Map<String, Object>> children(int parentId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] row : REGIONS) {
			// The cast unboxes the parent id, so this is an int comparison. An id without
			// children, or an unknown id, yields an empty list. For example, 320000 matches the
			// 南京市 and 苏州市 rows in that order.
			if ((Integer) row[1] == parentId) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", row[0]);
				map.put("name", row[2]);
				list.add(map);
			}
		}
		return list;
	}
}
