/*
 * Converts JSON responses, parsed with org.json, into plain Java lists and HashMaps that keep the
 * same field names, with one static method per response shape. Each method copies a fixed set of
 * keys through JSONUtils.findValue and walks nested arrays with index loops, building one new map
 * per array element in input order. Many list methods read an "auth" array first, reduce each
 * entry to its "url", and attach that single list both to every row and to the top-level result.
 * Lookups made with JSONObject.getJSONArray or getJSONObject require their key and throw
 * JSONException when it is absent, while the other lookups are left to JSONUtils.
 */
package com.welrazo.manager.parsejson;

import com.welrazo.manager.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and has no fields, so nothing is cached between calls. Each call
 * builds fresh outer maps and lists from its argument alone, and the result can be kept or changed
 * by the caller without affecting later calls.
 */
public class ParseJson {
	
	
	
	/**
	 * Turns a two-level menu array into a list of maps, one per top-level element in input order.
	 * Each entry copies id, state, text and parendId, gains a "child" list built from its
	 * "children" array, and then takes url, icon and count from its own "attributes" object.
	 * Example: an input of two menus where the first has three children yields two maps, and the
	 * first of those holds a "child" list of three maps.
	 */
	public static List<Map<String, Object>> PARSEMENUES(JSONArray jsonArray)
			throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {

			// A new map per menu keeps the entries independent; reusing a single map would leave
			// every list slot pointing at the last menu parsed.
			Map<String, Object> temp = new HashMap<String, Object>();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			temp.put("id", JSONUtils.findValue(jsonObject, "id"));
			temp.put("state", JSONUtils.findValue(jsonObject, "state"));
			temp.put("text", JSONUtils.findValue(jsonObject, "text"));
			temp.put("parendId", JSONUtils.findValue(jsonObject, "parendId"));

			// The children array comes through JSONUtils rather than getJSONArray, and the loop
			// below calls length() on whatever it returns.
			JSONArray jsonArray1 = JSONUtils.findValueOfJSONArray(jsonObject,
					"children");
			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < jsonArray1.length(); j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each child must be a JSON object, because getJSONObject(j) throws JSONException
				// for any other element type.
				JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
				map.put("id", JSONUtils.findValue(jsonObject1, "id"));
				// Child maps carry id, parendId and text but no state, so a caller reading "state"
				// from a child gets nothing.
				map.put("parendId", JSONUtils.findValue(jsonObject1, "parendId"));
				map.put("text", JSONUtils.findValue(jsonObject1, "text"));

				// Every child must have its own "attributes" object, or getJSONObject throws and
				// the whole parse fails. Its url, icon and count are lifted to the child map's top
				// level, so callers read them the same way as on the parent.
				JSONObject jsonObject2 = jsonObject1
						.getJSONObject("attributes");
				map.put("url", JSONUtils.findValue(jsonObject2, "url"));
				map.put("icon", JSONUtils.findValue(jsonObject2, "icon"));
				map.put("count", JSONUtils.findValue(jsonObject2, "count"));

				childList.add(map);
			}
			// An empty children array still stores an empty list under "child", so the key is
			// present on every entry.
			temp.put("child", childList);

			// The parent's attributes are read only after its children are done, so a child
			// missing "attributes" throws first. In either case the exception propagates and no
			// partial list is returned.
			JSONObject jsonObject2 = jsonObject.getJSONObject("attributes");
			temp.put("url", JSONUtils.findValue(jsonObject2, "url"));
			temp.put("icon", JSONUtils.findValue(jsonObject2, "icon"));
			temp.put("count", JSONUtils.findValue(jsonObject2, "count"));

			list.add(temp);
		}
		return list;

	}
	
	/**
	 * Builds a map holding "list" (station rows) and "auth" (url maps) from a response that has a
	 * "list" array and an "auth" array. Each row copies a fixed set of tz_-prefixed fields, the
	 * pname, cname and oname names, and four counters, and also receives the shared auth list.
	 * Example: two auth entries and three stations give a result whose "auth" holds two url maps
	 * and whose "list" holds three rows, with each row's "auth" being that same two-element list.
	 */
	public static Map<String, Object> PARSESTATIONLIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		// Both arrays are fetched before either loop runs, so a problem with either key surfaces
		// before any rows are built.
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Auth is parsed before the rows so that the list is already complete when it is attached
		// to each row. Each element must be a JSON object, otherwise getJSONObject throws.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		// One row is built per station object, in input order. A "list" array with zero elements
		// leaves an empty "list", but "auth" is still filled.
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("tz_id", JSONUtils.findValue(goodsJSON, "tz_id"));
			
			
			map.put("tz_name", JSONUtils.findValue(goodsJSON, "tz_name"));
			map.put("tz_people", JSONUtils.findValue(goodsJSON, "tz_people"));
			map.put("tz_phone", JSONUtils.findValue(goodsJSON, "tz_phone"));
			map.put("tz_people_card", JSONUtils.findValue(goodsJSON, "tz_people_card"));
			map.put("tz_business_license", JSONUtils.findValue(goodsJSON, "tz_business_license"));
			map.put("tz_pro", JSONUtils.findValue(goodsJSON, "tz_pro"));
			map.put("tz_city", JSONUtils.findValue(goodsJSON, "tz_city"));
			map.put("tz_county", JSONUtils.findValue(goodsJSON, "tz_county"));
			map.put("tz_max_money", JSONUtils.findValue(goodsJSON, "tz_max_money"));
			map.put("tz_year_rate", JSONUtils.findValue(goodsJSON, "tz_year_rate"));
			map.put("tz_income_cycle", JSONUtils.findValue(goodsJSON, "tz_income_cycle"));
			map.put("tz_balance_cycle", JSONUtils.findValue(goodsJSON, "tz_balance_cycle"));
			map.put("tz_update_time", JSONUtils.findValue(goodsJSON, "tz_update_time"));
			map.put("tz_opinion_path", JSONUtils.findValue(goodsJSON, "tz_opinion_path"));
			map.put("tz_opinion_advice", JSONUtils.findValue(goodsJSON, "tz_opinion_advice"));
			map.put("tz_turnover", JSONUtils.findValue(goodsJSON, "tz_turnover"));
			map.put("tz_credit_amount", JSONUtils.findValue(goodsJSON, "tz_credit_amount"));
			map.put("tz_brand_supplier", JSONUtils.findValue(goodsJSON, "tz_brand_supplier"));
			map.put("tz_need_money", JSONUtils.findValue(goodsJSON, "tz_need_money"));
			map.put("tz_remark", JSONUtils.findValue(goodsJSON, "tz_remark"));
			map.put("pname", JSONUtils.findValue(goodsJSON, "pname"));
			map.put("cname", JSONUtils.findValue(goodsJSON, "cname"));
			map.put("oname", JSONUtils.findValue(goodsJSON, "oname"));
			map.put("tz_address", JSONUtils.findValue(goodsJSON, "tz_address"));
			map.put("tz_add_time", JSONUtils.findValue(goodsJSON, "tz_add_time"));
			map.put("tz_status", JSONUtils.findValue(goodsJSON, "tz_status"));
			map.put("tz_station_type", JSONUtils.findValue(goodsJSON, "tz_station_type"));
			// The checkNum, agreeNum, applyNum and refuseNum counts are copied as given; this
			// method does not compute or check them.
			map.put("checkNum", JSONUtils.findValue(goodsJSON, "checkNum"));
			map.put("agreeNum", JSONUtils.findValue(goodsJSON, "agreeNum"));
			map.put("applyNum", JSONUtils.findValue(goodsJSON, "applyNum"));
			map.put("refuseNum", JSONUtils.findValue(goodsJSON, "refuseNum"));
			// The same list instance is stored on every row and under the result's "auth" key, so
			// a change made through one of them is seen through all the others.
			map.put("auth", listAuth);
			listGoods.add(map);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}


	/**
	 * Flattens one station record into a map of its scalar fields, then adds an "advice" list and
	 * an "auth" list. Unlike the list parsers, both arrays are fetched with getJSONArray, so a
	 * response that lacks either key throws JSONException instead of giving an empty list.
	 */
	public static Map<String, Object> PARSESTATIONDETAIL(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("tz_id", JSONUtils.findValue(jsonObject, "tz_id"));
		result.put("tz_name", JSONUtils.findValue(jsonObject, "tz_name"));
		result.put("tz_people", JSONUtils.findValue(jsonObject, "tz_people"));
		result.put("tz_phone", JSONUtils.findValue(jsonObject, "tz_phone"));
		result.put("tz_remark", JSONUtils.findValue(jsonObject, "tz_remark"));
		result.put("pname", JSONUtils.findValue(jsonObject, "pname"));
		result.put("cname", JSONUtils.findValue(jsonObject, "cname"));
		result.put("oname", JSONUtils.findValue(jsonObject, "oname"));
		result.put("tz_address", JSONUtils.findValue(jsonObject, "tz_address"));
		result.put("tz_add_time", JSONUtils.findValue(jsonObject, "tz_add_time"));
		result.put("tz_status", JSONUtils.findValue(jsonObject, "tz_status"));
		result.put("name", JSONUtils.findValue(jsonObject, "name"));
		result.put("tz_opinion_path", JSONUtils.findValue(jsonObject, "tz_opinion_path"));
		result.put("tz_opinion_advice", JSONUtils.findValue(jsonObject, "tz_opinion_advice"));
		result.put("tz_business_license", JSONUtils.findValue(jsonObject, "tz_business_license"));
		result.put("tz_people_card", JSONUtils.findValue(jsonObject, "tz_people_card"));
		result.put("tz_turnover", JSONUtils.findValue(jsonObject, "tz_turnover"));
		result.put("tz_credit_amount", JSONUtils.findValue(jsonObject, "tz_credit_amount"));
		result.put("tz_brand_supplier", JSONUtils.findValue(jsonObject, "tz_brand_supplier"));
		result.put("tz_need_money", JSONUtils.findValue(jsonObject, "tz_need_money"));
		// The photo fields are copied unchanged. Any paths or lists they contain are left for the
		// caller to interpret.
		result.put("tz_card_photo", JSONUtils.findValue(jsonObject, "tz_card_photo"));
		result.put("tz_zhengxin_photo", JSONUtils.findValue(jsonObject, "tz_zhengxin_photo"));
		result.put("tz_house_photo", JSONUtils.findValue(jsonObject, "tz_house_photo"));
		result.put("tz_zufang_photo", JSONUtils.findValue(jsonObject, "tz_zufang_photo"));
		result.put("tz_jingxiao_photo", JSONUtils.findValue(jsonObject, "tz_jingxiao_photo"));
		result.put("tz_liushui_photo", JSONUtils.findValue(jsonObject, "tz_liushui_photo"));
		result.put("tz_other_photo", JSONUtils.findValue(jsonObject, "tz_other_photo"));
		
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		// getJSONArray requires the "advice" key and throws JSONException when the key is absent
		// or its value is not an array.
		JSONArray jsonArray=jsonObject.getJSONArray("advice");
		JSONObject jsonObject2;
		// An empty array skips the loop and leaves "advice" as an empty list, so the key is
		// present in every successful result.
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject2 = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Each advice entry is reduced to is_opinion, remark, name and user_id. Every
				// other field on the entry is dropped.
				map.put("is_opinion", JSONUtils.findValue(jsonObject2, "is_opinion"));
				map.put("remark", JSONUtils.findValue(jsonObject2, "remark"));
				map.put("name", JSONUtils.findValue(jsonObject2, "name"));
				map.put("user_id", JSONUtils.findValue(jsonObject2, "user_id"));
				list.add(map);
			}
		}
		result.put("advice", list);
		
		List<Map<String,Object>> alist=new ArrayList<Map<String,Object>>();
		// This auth list belongs to this single record, so, unlike in the list parsers, it is not
		// shared with any rows.
		JSONArray ajsonArray=jsonObject.getJSONArray("auth");
		JSONObject jsonObject2a;
		if (ajsonArray != null && ajsonArray.length() > 0) {
			for (int i = 0; i < ajsonArray.length(); i++) {
				jsonObject2a = ajsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("url", JSONUtils.findValue(jsonObject2a, "url"));
				
				alist.add(map);
			}
		}
		// Both nested lists sit next to the scalar fields in the same map, so their keys must not
		// clash with a copied field name.
		result.put("auth", alist);
		
		
		return result;
	}
	
	/**
	 * Follows the same shape as the station list: it returns "list" rows of tf_-prefixed factory
	 * fields with location names, plus "auth" url maps. The one auth list is shared by every row
	 * and by the result.
	 */
	public static Map<String, Object> PARSEFACTORYLIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Auth entries are collected first so that each factory row below receives the finished
		// list.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		// Rows keep the input order. The bank fields are copied exactly as given, without being
		// masked or checked.
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("tf_id", JSONUtils.findValue(goodsJSON, "tf_id"));
			
			
			map.put("tf_name", JSONUtils.findValue(goodsJSON, "tf_name"));
			map.put("tf_pro", JSONUtils.findValue(goodsJSON, "tf_pro"));
			map.put("tf_city", JSONUtils.findValue(goodsJSON, "tf_city"));
			map.put("tf_county", JSONUtils.findValue(goodsJSON, "tf_county"));
			map.put("tf_address", JSONUtils.findValue(goodsJSON, "tf_address"));
			map.put("tf_phone", JSONUtils.findValue(goodsJSON, "tf_phone"));
			map.put("tf_bank", JSONUtils.findValue(goodsJSON, "tf_bank"));
			map.put("tf_bank_name", JSONUtils.findValue(goodsJSON, "tf_bank_name"));
			map.put("tf_bank_card", JSONUtils.findValue(goodsJSON, "tf_bank_card"));
			map.put("tf_add_date", JSONUtils.findValue(goodsJSON, "tf_add_date"));
			map.put("tf_remark", JSONUtils.findValue(goodsJSON, "tf_remark"));
			map.put("pname", JSONUtils.findValue(goodsJSON, "pname"));
			map.put("cname", JSONUtils.findValue(goodsJSON, "cname"));
			map.put("oname", JSONUtils.findValue(goodsJSON, "oname"));
			// This stores a reference to the shared list, not a copy, so every row's "auth" is the
			// same object as the result's "auth".
			map.put("auth", listAuth);
			listGoods.add(map);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}
	
	/**
	 * Returns "list" rows of tg_-prefixed goods fields plus the "auth" url maps, with the same
	 * shared-auth layout as the other list parsers.
	 */
	public static Map<String, Object> PARSEGOODSLIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Every element of "auth" must be a JSON object, because getJSONObject throws for any
		// other element type.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("tg_id", JSONUtils.findValue(goodsJSON, "tg_id"));
			
			
			// Both tg_station/tg_factory and station/factory are copied, so each row keeps
			// whatever the response holds under all four keys side by side.
			map.put("tg_station", JSONUtils.findValue(goodsJSON, "tg_station"));
			map.put("tg_factory", JSONUtils.findValue(goodsJSON, "tg_factory"));
			map.put("tg_goods_name", JSONUtils.findValue(goodsJSON, "tg_goods_name"));
			map.put("tg_goods_type", JSONUtils.findValue(goodsJSON, "tg_goods_type"));
			map.put("tg_goods_spec", JSONUtils.findValue(goodsJSON, "tg_goods_spec"));
			map.put("tg_goods_price", JSONUtils.findValue(goodsJSON, "tg_goods_price"));
			map.put("tg_goods_num", JSONUtils.findValue(goodsJSON, "tg_goods_num"));
			map.put("tg_purchase_price", JSONUtils.findValue(goodsJSON, "tg_purchase_price"));
			map.put("tg_sold_num", JSONUtils.findValue(goodsJSON, "tg_sold_num"));
			map.put("tg_add_type", JSONUtils.findValue(goodsJSON, "tg_add_type"));
			map.put("tg_status", JSONUtils.findValue(goodsJSON, "tg_status"));
			map.put("station", JSONUtils.findValue(goodsJSON, "station"));
			map.put("factory", JSONUtils.findValue(goodsJSON, "factory"));
			map.put("cata", JSONUtils.findValue(goodsJSON, "cata"));
			// Every goods row gets the same auth list instance that is later stored under the
			// result's "auth" key.
			map.put("auth", listAuth);
			listGoods.add(map);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}
	
	
	/**
	 * Produces three option lists, "cata", "factory" and "station", and reduces every entry to an
	 * "id" and a "name". Factory entries are renamed from tf_id and tf_name, so all three lists
	 * share the same two keys and a caller can treat them alike. Each list is stored in the result
	 * as soon as its loop finishes.
	 */
	public static Map<String, Object> PARSECATAFACTORY(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		JSONArray cataArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"cata");
		JSONArray factoryArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"factory");
		JSONArray stationArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"station");
		// jsonObject1 is reused across all three loops, and each iteration reassigns it before any
		// read, so no value carries over from one loop to the next.
		JSONObject jsonObject1;
		List<Map<String, Object>> cata= new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> factory= new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> station= new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cataArray.length(); i++) {
			jsonObject1 = cataArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", JSONUtils.findValue(jsonObject1, "id"));
			map.put("name", JSONUtils.findValue(jsonObject1, "name"));
			cata.add(map);
		}
		result.put("cata", cata);
		
		for (int i = 0; i < factoryArray.length(); i++) {
			jsonObject1 = factoryArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// The factory source keys differ from the other two arrays. Only here are tf_id and
			// tf_name mapped onto the common id and name keys.
			map.put("id", JSONUtils.findValue(jsonObject1, "tf_id"));
			map.put("name", JSONUtils.findValue(jsonObject1, "tf_name"));
			factory.add(map);
		}
		result.put("factory", factory);
		
		for (int i = 0; i < stationArray.length(); i++) {
			jsonObject1 = stationArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Station entries, like category entries, already use id and name and are copied under
			// the same names.
			map.put("id", JSONUtils.findValue(jsonObject1, "id"));
			map.put("name", JSONUtils.findValue(jsonObject1, "name"));
			station.add(map);
		}
		result.put("station", station);
		
		return result;
	}
	
	
	/**
	 * Returns "list" rows of tp_-prefixed purchase fields along with station, factory and name,
	 * plus the shared "auth" url maps. The loop and layout match the other list parsers.
	 */
	public static Map<String, Object> PARSEPURCHASELIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// The auth loop runs first so that the list is already full when each purchase row takes a
		// reference to it.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			// Each purchase row copies tp_total, status, type, return and advice exactly as given.
			// This method does no arithmetic on the amounts.
			map.put("tp_id", JSONUtils.findValue(goodsJSON, "tp_id"));
			
			
			map.put("tp_total", JSONUtils.findValue(goodsJSON, "tp_total"));
			map.put("tp_add_date", JSONUtils.findValue(goodsJSON, "tp_add_date"));
			map.put("tp_status", JSONUtils.findValue(goodsJSON, "tp_status"));
			map.put("station", JSONUtils.findValue(goodsJSON, "station"));
			map.put("factory", JSONUtils.findValue(goodsJSON, "factory"));
			map.put("tp_type", JSONUtils.findValue(goodsJSON, "tp_type"));
			map.put("tp_return", JSONUtils.findValue(goodsJSON, "tp_return"));
			map.put("tp_advice", JSONUtils.findValue(goodsJSON, "tp_advice"));
			map.put("name", JSONUtils.findValue(goodsJSON, "name"));
			// Here too the same list object goes into every row and into the result.
			map.put("auth", listAuth);
			listGoods.add(map);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}

	/**
	 * Copies one purchase order's scalar fields, then its auth urls, then its "detail" lines. The
	 * auth list is built before the detail lines because each line gets the same list reference,
	 * which is also stored under the result's "auth". "detail" is fetched with getJSONArray, so an
	 * order without that key throws JSONException after the auth loop has already run.
	 */
	public static Map<String, Object> PARSEPURCHASEDETAIL(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();

		result.put("tp_id", JSONUtils.findValue(jsonObject, "tp_id"));
		result.put("tp_total", JSONUtils.findValue(jsonObject, "tp_total"));
		result.put("tp_add_date", JSONUtils.findValue(jsonObject, "tp_add_date"));
		result.put("tp_status", JSONUtils.findValue(jsonObject, "tp_status"));
		result.put("tp_factory_id", JSONUtils.findValue(jsonObject, "tp_factory_id"));
		result.put("station", JSONUtils.findValue(jsonObject, "station"));
		result.put("factory", JSONUtils.findValue(jsonObject, "factory"));
		result.put("tp_advice", JSONUtils.findValue(jsonObject, "tp_advice"));
		result.put("tp_type", JSONUtils.findValue(jsonObject, "tp_type"));
		result.put("tp_return", JSONUtils.findValue(jsonObject, "tp_return"));
		result.put("name", JSONUtils.findValue(jsonObject, "name"));
		result.put("tp_payment_image", JSONUtils.findValue(jsonObject, "tp_payment_image"));
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		// Unlike "detail", "auth" goes through JSONUtils, and the loop below calls length() on
		// whatever that returns.
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		
		JSONArray jsonArray=jsonObject.getJSONArray("detail");
		JSONObject jsonObject1;
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		// An empty "detail" array skips the loop and leaves the "detail" key holding an empty
		// list.
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				jsonObject1=jsonArray.getJSONObject(i);
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("tpo_id", JSONUtils.findValue(jsonObject1, "tpo_id"));
				temp.put("tpo_goods_name", JSONUtils.findValue(jsonObject1, "tpo_goods_name"));
				temp.put("tpo_goods_spec", JSONUtils.findValue(jsonObject1, "tpo_goods_spec"));
				temp.put("tpo_goods_num", JSONUtils.findValue(jsonObject1, "tpo_goods_num"));
				temp.put("tpo_goods_price", JSONUtils.findValue(jsonObject1, "tpo_goods_price"));
				temp.put("tpo_purchase_price", JSONUtils.findValue(jsonObject1, "tpo_purchase_price"));
				// tpo_total is copied, not computed, so it is not recalculated from tpo_goods_num
				// and the prices.
				temp.put("tpo_total", JSONUtils.findValue(jsonObject1, "tpo_total"));
				temp.put("tpo_status", JSONUtils.findValue(jsonObject1, "tpo_status"));
				// tpo_ungetgoods and tpo_getgoods are copied side by side as given, and this
				// method does not check how they relate to each other.
				temp.put("tpo_ungetgoods", JSONUtils.findValue(jsonObject1, "tpo_ungetgoods"));
				temp.put("tpo_getgoods", JSONUtils.findValue(jsonObject1, "tpo_getgoods"));
				temp.put("station", JSONUtils.findValue(jsonObject1, "station"));
				temp.put("cata", JSONUtils.findValue(jsonObject1, "cata"));
				// Each detail line carries the same auth list that the result holds under "auth".
				temp.put("auth", listAuth);
				list.add(temp);
			}
		}
		result.put("detail", list);
		result.put("auth", listAuth);
		return result;
	}
	
	/**
	 * Returns "list" rows of ts_-prefixed sales fields along with a name, plus the shared "auth"
	 * url maps, using the same layout as the other list parsers.
	 */
	public static Map<String, Object> PARSESALESLIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Auth entries are parsed first so that every sales row built below can share the
		// completed list.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("ts_id", JSONUtils.findValue(goodsJSON, "ts_id"));
			
			
			// The payment fields ts_paid, ts_unpaid and ts_near_paid are copied independently of
			// one another, and this method does not check that they add up.
			map.put("ts_order_number", JSONUtils.findValue(goodsJSON, "ts_order_number"));
			map.put("ts_buyer_name", JSONUtils.findValue(goodsJSON, "ts_buyer_name"));
			map.put("ts_buyer_phone", JSONUtils.findValue(goodsJSON, "ts_buyer_phone"));
			map.put("ts_buyer_job", JSONUtils.findValue(goodsJSON, "ts_buyer_job"));
			map.put("ts_total", JSONUtils.findValue(goodsJSON, "ts_total"));
			map.put("ts_add_date", JSONUtils.findValue(goodsJSON, "ts_add_date"));
			map.put("ts_paid", JSONUtils.findValue(goodsJSON, "ts_paid"));
			map.put("ts_unpaid", JSONUtils.findValue(goodsJSON, "ts_unpaid"));
			map.put("ts_repay_date", JSONUtils.findValue(goodsJSON, "ts_repay_date"));
			map.put("ts_repay_date", JSONUtils.findValue(goodsJSON, "ts_repay_date"));
			map.put("ts_near_paid", JSONUtils.findValue(goodsJSON, "ts_near_paid"));
			map.put("ts_near_date", JSONUtils.findValue(goodsJSON, "ts_near_date"));
			map.put("ts_status", JSONUtils.findValue(goodsJSON, "ts_status"));
			map.put("ts_is_delay", JSONUtils.findValue(goodsJSON, "ts_is_delay"));
			map.put("ts_delay_date", JSONUtils.findValue(goodsJSON, "ts_delay_date"));
			map.put("name", JSONUtils.findValue(goodsJSON, "name"));
			
			// This stores a reference, not a copy, of the shared auth list on the row.
			map.put("auth", listAuth);
			
			listGoods.add(map);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}
	
	
	/**
	 * Reduces an array of objects to id/name pairs in input order. Unlike the other parsers it
	 * calls getString directly, so an element missing "id" or "name" throws JSONException.
	 * String.valueOf returns the String it is given as is, so both values are stored as Strings.
	 */
	public static List<Map<String, Object>> PARSEUSERDINGJIN(JSONArray jsonArray)
			throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			JSONObject jsonObject = jsonArray
			.getJSONObject(i);
			map.put("id", String.valueOf(jsonObject
					.getString("id")));
			map.put("name", String.valueOf(jsonObject
					.getString("name")));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Copies one sale's scalar fields and two nested arrays: the "detail" lines, with goods and
	 * amounts, and the "delay" records. Both arrays are read with getJSONArray, so each key must
	 * be present. Empty arrays give empty lists, so the result has the same keys whatever the
	 * arrays' lengths.
	 */
	public static Map<String, Object> PARSESALESDETAIL(JSONObject jsonObject1)
			throws JSONException {
		Map<String, Object> temp = new HashMap<String, Object>();

		temp.put("ts_id", JSONUtils.findValue(jsonObject1, "ts_id"));
		temp.put("ts_sales_type", JSONUtils.findValue(jsonObject1, "ts_sales_type"));
		temp.put("ts_order_number", JSONUtils.findValue(jsonObject1, "ts_order_number"));
		temp.put("ts_sales_number", JSONUtils.findValue(jsonObject1, "ts_sales_number"));
		temp.put("ts_buyer_name", JSONUtils.findValue(jsonObject1, "ts_buyer_name"));
		temp.put("ts_buyer_job", JSONUtils.findValue(jsonObject1, "ts_buyer_job"));
		temp.put("ts_buyer_phone", JSONUtils.findValue(jsonObject1, "ts_buyer_phone"));
		temp.put("ts_buyer_card", JSONUtils.findValue(jsonObject1, "ts_buyer_card"));
		temp.put("ts_total", JSONUtils.findValue(jsonObject1, "ts_total"));
		temp.put("ts_add_date", JSONUtils.findValue(jsonObject1, "ts_add_date"));
		temp.put("ts_paid", JSONUtils.findValue(jsonObject1, "ts_paid"));
		temp.put("ts_unpaid", JSONUtils.findValue(jsonObject1, "ts_unpaid"));
		temp.put("ts_repay_date", JSONUtils.findValue(jsonObject1, "ts_repay_date"));
		temp.put("ts_remark", JSONUtils.findValue(jsonObject1, "ts_remark"));
		temp.put("ts_check_user", JSONUtils.findValue(jsonObject1, "ts_check_user"));
		temp.put("ts_is_delay", JSONUtils.findValue(jsonObject1, "ts_is_delay"));
		temp.put("ts_delay_date", JSONUtils.findValue(jsonObject1, "ts_delay_date"));
		temp.put("ts_rebate", JSONUtils.findValue(jsonObject1, "ts_rebate"));
		temp.put("ts_checkout_date", JSONUtils.findValue(jsonObject1, "ts_checkout_date"));
		temp.put("ts_sales_image", JSONUtils.findValue(jsonObject1, "ts_sales_image"));
		temp.put("ts_near_paid", JSONUtils.findValue(jsonObject1, "ts_near_paid"));
		temp.put("ts_near_date", JSONUtils.findValue(jsonObject1, "ts_near_date"));
		temp.put("ts_status", JSONUtils.findValue(jsonObject1, "ts_status"));
		temp.put("station", JSONUtils.findValue(jsonObject1, "station"));
		temp.put("name", JSONUtils.findValue(jsonObject1, "name"));
		temp.put("cname", JSONUtils.findValue(jsonObject1, "cname"));
		temp.put("ts_sales_image", JSONUtils.findValue(jsonObject1, "ts_sales_image"));
		
		// "detail" is required here; if it is missing, JSONException propagates and none of the
		// scalar fields copied above are returned.
		JSONArray jsonArray=jsonObject1.getJSONArray("detail");
		JSONObject jsonObject2;
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		if(jsonArray!=null&&jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				jsonObject2=jsonArray.getJSONObject(i);
				Map<String,Object> map=new HashMap<String, Object>();
				
				// Each detail line mixes tso_ amounts with tg_ goods name and spec plus factory
				// and cata, all read from the same line object.
				map.put("tso_goods_num", JSONUtils.findValue(jsonObject2, "tso_goods_num"));
				map.put("tso_total", JSONUtils.findValue(jsonObject2, "tso_total"));
				map.put("tso_id", JSONUtils.findValue(jsonObject2, "tso_id"));
				map.put("factory", JSONUtils.findValue(jsonObject2, "factory"));
				map.put("cata", JSONUtils.findValue(jsonObject2, "cata"));
				map.put("tg_goods_name", JSONUtils.findValue(jsonObject2, "tg_goods_name"));
				map.put("tg_goods_spec", JSONUtils.findValue(jsonObject2, "tg_goods_spec"));
				map.put("tso_goods_price", JSONUtils.findValue(jsonObject2, "tso_goods_price"));
				list.add(map);
			}
		}
		
		// "delay" is read only after "detail" has been fully parsed, so a response missing
		// "detail" throws before this point is reached.
		JSONArray jsonArrayDelay=jsonObject1.getJSONArray("delay");
		JSONObject jsonObject3;
		List<Map<String,Object>> listDelay=new ArrayList<Map<String,Object>>();
		if(jsonArrayDelay!=null&&jsonArrayDelay.length()>0){
			for(int i=0;i<jsonArrayDelay.length();i++){
				jsonObject3=jsonArrayDelay.getJSONObject(i);
				Map<String,Object> map=new HashMap<String, Object>();

				// A delay record keeps only its id, its sales id and its delay date.
				map.put("tdd_id", JSONUtils.findValue(jsonObject3, "tdd_id"));
				map.put("tdd_sales_id", JSONUtils.findValue(jsonObject3, "tdd_sales_id"));
				map.put("tdd_delay_date", JSONUtils.findValue(jsonObject3, "tdd_delay_date"));
				
				
				listDelay.add(map);
			}
		}
	
		// Both lists are stored on the same map as the scalar fields, under the keys "delay" and
		// "detail".
		temp.put("delay", listDelay);
		
		temp.put("detail", list);
		
		return temp;
	}
	
	/**
	 * Copies six customer summary figures under their own names, with no arithmetic between them.
	 */
	public static Map<String, Object> PARSECUSTOMERDATA(JSONObject jsonObject1)
	throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("buyerName", JSONUtils.findValue(jsonObject1, "buyerName"));
		result.put("salesTotal", JSONUtils.findValue(jsonObject1, "salesTotal"));
		result.put("salesPaid", JSONUtils.findValue(jsonObject1, "salesPaid"));
		result.put("salesUnpaid", JSONUtils.findValue(jsonObject1, "salesUnpaid"));
		result.put("salesReturn", JSONUtils.findValue(jsonObject1, "salesReturn"));
		result.put("salesDingjin", JSONUtils.findValue(jsonObject1, "salesDingjin"));
		return result;
	}
	
	/**
	 * Returns "auth" as a list of URL strings, not of maps as in the list parsers, together with a
	 * "list" of station id/name maps. The url is read with getString, so an auth entry without a
	 * "url" throws JSONException.
	 */
	public static Map<String, Object> PARSESTATICTISAUTH(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<String> auth = new ArrayList<String>();
		List<Map<String,Object>> stationList= new ArrayList<Map<String,Object>>();
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONArray stationArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		
		for (int i = 0; i < authArray.length(); i++) {
			// Each auth element must be a JSON object with a "url" key; only the url string is
			// kept.
			auth.add(authArray.getJSONObject(i).getString("url"));
		}
		
		// The station entries come from the response's "list" key and are reduced to an id and a
		// name each.
		for (int i = 0; i < stationArray.length(); i++) {
			Map<String,Object> temp=new HashMap<String,Object>();
			JSONObject jsonObject1=stationArray.getJSONObject(i);
			temp.put("id", JSONUtils.findValue(jsonObject1, "id"));
			temp.put("name", JSONUtils.findValue(jsonObject1, "name"));
			stationList.add(temp);
		}
		result.put("list",stationList);
		result.put("auth",auth);
		return result;
	}
	
	/**
	 * Copies a set of summary figures, then two arrays, kaituo1 and kaituo2, whose entries hold
	 * num, name and count, and finally three more totals. Both arrays are read with getJSONArray,
	 * so each key must be present, or JSONException is thrown before the last three totals are
	 * read.
	 */
	public static Map<String, Object> PARSESTATICTISALL(JSONObject jsonObject1)
			throws JSONException {
		Map<String, Object> temp = new HashMap<String, Object>();

		temp.put("totalInvest", JSONUtils.findValue(jsonObject1, "totalInvest"));
		temp.put("totalSales", JSONUtils.findValue(jsonObject1, "totalSales"));
		temp.put("allInvest", JSONUtils.findValue(jsonObject1, "allInvest"));
		temp.put("allSettle", JSONUtils.findValue(jsonObject1, "allSettle"));
		temp.put("allInterest", JSONUtils.findValue(jsonObject1, "allInterest"));
		temp.put("allBalance", JSONUtils.findValue(jsonObject1, "allBalance"));
		temp.put("allRealBalance", JSONUtils.findValue(jsonObject1, "allRealBalance"));
		temp.put("allPurchase", JSONUtils.findValue(jsonObject1, "allPurchase"));
		temp.put("allGetGoodsMoney", JSONUtils.findValue(jsonObject1, "allGetGoodsMoney"));
		temp.put("allUngetGoodsMoney", JSONUtils.findValue(jsonObject1, "allUngetGoodsMoney"));
		temp.put("allGoodsCost", JSONUtils.findValue(jsonObject1, "allGoodsCost"));
		temp.put("allStationNum", JSONUtils.findValue(jsonObject1, "allStationNum"));
		temp.put("allStationPend", JSONUtils.findValue(jsonObject1, "allStationPend"));
		temp.put("allStationPass", JSONUtils.findValue(jsonObject1, "allStationPass"));
		temp.put("allStationRefuse", JSONUtils.findValue(jsonObject1, "allStationRefuse"));
		temp.put("totleyuqijine", JSONUtils.findValue(jsonObject1, "totleyuqijine"));
		temp.put("totlehuaizhangjine", JSONUtils.findValue(jsonObject1, "totlehuaizhangjine"));
		temp.put("totalPaid", JSONUtils.findValue(jsonObject1, "totalPaid"));
		temp.put("alljingjiexian", JSONUtils.findValue(jsonObject1, "alljingjiexian"));
		temp.put("allyuqilv", JSONUtils.findValue(jsonObject1, "allyuqilv"));
		temp.put("allyuqi", JSONUtils.findValue(jsonObject1, "allyuqi"));
		temp.put("allxiaoshouyuqi", JSONUtils.findValue(jsonObject1, "allxiaoshouyuqi"));
		
		// Both arrays are fetched before either loop runs, so the absence of either one fails the
		// call before any entries are built.
		JSONArray jsonArray1=jsonObject1.getJSONArray("kaituo1");
		JSONArray jsonArray2=jsonObject1.getJSONArray("kaituo2");
		JSONObject jsonObject2;
		List<Map<String,Object>> kaituo1=new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> kaituo2=new ArrayList<Map<String,Object>>();
		// An empty kaituo1 leaves an empty list, and the key is still stored below.
		if(jsonArray1!=null&&jsonArray1.length()>0){
			for(int i=0;i<jsonArray1.length();i++){
				jsonObject2=jsonArray1.getJSONObject(i);
				Map<String,Object> map=new HashMap<String, Object>();
				
				map.put("num", JSONUtils.findValue(jsonObject2, "num"));
				map.put("name", JSONUtils.findValue(jsonObject2, "name"));
				map.put("count", JSONUtils.findValue(jsonObject2, "count"));
			
				kaituo1.add(map);
			}
		}
		
		// jsonObject2 is reused from the first loop, and each iteration reassigns it before use.
		if(jsonArray2!=null&&jsonArray2.length()>0){
			for(int i=0;i<jsonArray2.length();i++){
				jsonObject2=jsonArray2.getJSONObject(i);
				Map<String,Object> map=new HashMap<String, Object>();
				
				map.put("num", JSONUtils.findValue(jsonObject2, "num"));
				map.put("name", JSONUtils.findValue(jsonObject2, "name"));
				map.put("count", JSONUtils.findValue(jsonObject2, "count"));
			
				kaituo2.add(map);
			}
		}
		
		
		// The two lists share the same entry shape, so a caller can render them with the same
		// code.
		temp.put("kaituo1", kaituo1);
		temp.put("kaituo2", kaituo2);
		// These three totals are read after the arrays; because the target is a HashMap, the order
		// of puts does not affect the result.
		temp.put("totalUnpaid", JSONUtils.findValue(jsonObject1, "totalUnpaid"));
		temp.put("userStation", JSONUtils.findValue(jsonObject1, "userStation"));
		temp.put("totalIncome", JSONUtils.findValue(jsonObject1, "totalIncome"));
		
		
		return temp;
	}
	
	/**
	 * Copies the per-station figures under their source names, with no arithmetic or checks
	 * between related values such as salesMoney, salesPaid and salesUnpaid.
	 */
	public static Map<String, Object> PARSESTATICTISStation(JSONObject jsonObject1)
			throws JSONException {
		Map<String, Object> temp = new HashMap<String, Object>();
		
		temp.put("cooperationMoney", JSONUtils.findValue(jsonObject1, "cooperationMoney"));
		temp.put("accountBalance", JSONUtils.findValue(jsonObject1, "accountBalance"));
		temp.put("realBalance", JSONUtils.findValue(jsonObject1, "realBalance"));
		temp.put("accountIncome", JSONUtils.findValue(jsonObject1, "accountIncome"));
		temp.put("sumAccountIncome", JSONUtils.findValue(jsonObject1, "sumAccountIncome"));
		temp.put("sumDaiGou", JSONUtils.findValue(jsonObject1, "sumDaiGou"));
		temp.put("sumGuanKu", JSONUtils.findValue(jsonObject1, "sumGuanKu"));
		temp.put("shouxiDate", JSONUtils.findValue(jsonObject1, "shouxiDate"));
		temp.put("shouxiMoney", JSONUtils.findValue(jsonObject1, "shouxiMoney"));
		temp.put("totalGuanKu", JSONUtils.findValue(jsonObject1, "totalGuanKu"));
		temp.put("sumGuanKuYingShou", JSONUtils.findValue(jsonObject1, "sumGuanKuYingShou"));
		temp.put("sumGuanKuHuiKuan", JSONUtils.findValue(jsonObject1, "sumGuanKuHuiKuan"));
		temp.put("taIncomeDate", JSONUtils.findValue(jsonObject1, "taIncomeDate"));
		temp.put("accountIncomeRatio", JSONUtils.findValue(jsonObject1, "accountIncomeRatio"));
		temp.put("stationName", JSONUtils.findValue(jsonObject1, "stationName"));
		temp.put("salesMoney", JSONUtils.findValue(jsonObject1, "salesMoney"));
		temp.put("salesPaid", JSONUtils.findValue(jsonObject1, "salesPaid"));
		temp.put("purchaseTotal", JSONUtils.findValue(jsonObject1, "purchaseTotal"));
		temp.put("goodsCost", JSONUtils.findValue(jsonObject1, "goodsCost"));
		temp.put("okPurchase", JSONUtils.findValue(jsonObject1, "okPurchase"));
		temp.put("unPurchase", JSONUtils.findValue(jsonObject1, "unPurchase"));
		temp.put("salesNum", JSONUtils.findValue(jsonObject1, "salesNum"));
		temp.put("delayNum", JSONUtils.findValue(jsonObject1, "delayNum"));
		temp.put("salesOverdueNum", JSONUtils.findValue(jsonObject1, "salesOverdueNum"));
		temp.put("delayOverdueNum", JSONUtils.findValue(jsonObject1, "delayOverdueNum"));
		temp.put("salesUnpaid", JSONUtils.findValue(jsonObject1, "salesUnpaid"));
		temp.put("yuqijine", JSONUtils.findValue(jsonObject1, "yuqijine"));
		temp.put("huaizhangjine", JSONUtils.findValue(jsonObject1, "huaizhangjine"));
		
		
		return temp;
	}
	
	/**
	 * Returns "list" rows that combine ti_-prefixed investment fields with tu_-prefixed person
	 * fields, plus the shared "auth" url maps, in the same layout as the other list parsers.
	 */
	public static Map<String, Object> PARSECAPITALLIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Auth entries are gathered first so that each investment row receives the full list.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> temp = new HashMap<String, Object>();
			
			temp.put("id", JSONUtils.findValue(goodsJSON, "id"));
			temp.put("ti_money", JSONUtils.findValue(goodsJSON, "ti_money"));
			temp.put("ti_old_money", JSONUtils.findValue(goodsJSON, "ti_old_money"));
			temp.put("ti_start_date", JSONUtils.findValue(goodsJSON, "ti_start_date"));
			temp.put("ti_end_date", JSONUtils.findValue(goodsJSON, "ti_end_date"));
			temp.put("ti_close_date", JSONUtils.findValue(goodsJSON, "ti_close_date"));
			temp.put("ti_year_rate", JSONUtils.findValue(goodsJSON, "ti_year_rate"));
			temp.put("ti_cycle", JSONUtils.findValue(goodsJSON, "ti_cycle"));
			temp.put("ti_status", JSONUtils.findValue(goodsJSON, "ti_status"));
			// The tu_ fields arrive on the same row object as the ti_ fields, so no second lookup
			// is needed.
			temp.put("tu_name", JSONUtils.findValue(goodsJSON, "tu_name"));
			temp.put("tu_address", JSONUtils.findValue(goodsJSON, "tu_address"));
			temp.put("tu_phone", JSONUtils.findValue(goodsJSON, "tu_phone"));
			
			// Every row references the same auth list that is later stored under the result's
			// "auth".
			temp.put("auth", listAuth);
			listGoods.add(temp);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}
	
	/**
	 * Splits one investment record into three parts: an "invest" map, a "user" map and a "repay"
	 * list. The invest and user parts use camelCase keys, while the repay rows use snake_case
	 * keys, each mirroring the response. "invest" and "user" are read with getJSONObject and
	 * "repay" with getJSONArray, so all three keys are required.
	 */
	public static Map<String, Object> PARSECAPITALDETAIL(JSONObject jsonObject1)
	throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		
		// A missing "invest" object throws JSONException before anything else is built.
		JSONObject investJSON = jsonObject1.getJSONObject("invest");
		Map<String,Object> investMap=new HashMap<String,Object>();
		investMap.put("id", JSONUtils.findValue(investJSON, "id"));
		investMap.put("tiUserId", JSONUtils.findValue(investJSON, "tiUserId"));
		investMap.put("tiMoney", JSONUtils.findValue(investJSON, "tiMoney"));
		investMap.put("tiOldMoney", JSONUtils.findValue(investJSON, "tiOldMoney"));
		investMap.put("tiStartDate", JSONUtils.findValue(investJSON, "tiStartDate"));
		investMap.put("tiEndDate", JSONUtils.findValue(investJSON, "tiEndDate"));
		investMap.put("tiCloseDate", JSONUtils.findValue(investJSON, "tiCloseDate"));
		investMap.put("tiYearRate", JSONUtils.findValue(investJSON, "tiYearRate"));
		investMap.put("tiCycle", JSONUtils.findValue(investJSON, "tiCycle"));
		investMap.put("tiStatus", JSONUtils.findValue(investJSON, "tiStatus"));
		result.put("invest", investMap);
		
		
		// The user part is read only after "invest" has been fully copied; the user's bank and
		// card fields are copied as given.
		JSONObject userJSON = jsonObject1.getJSONObject("user");
		Map<String,Object> userMap=new HashMap<String,Object>();
		userMap.put("id", JSONUtils.findValue(userJSON, "id"));
		userMap.put("tuName", JSONUtils.findValue(userJSON, "tuName"));
		userMap.put("tuPeopleCard", JSONUtils.findValue(userJSON, "tuPeopleCard"));
		userMap.put("tuBankName", JSONUtils.findValue(userJSON, "tuBankName"));
		userMap.put("tuCardName", JSONUtils.findValue(userJSON, "tuCardName"));
		userMap.put("tuCardNumber", JSONUtils.findValue(userJSON, "tuCardNumber"));
		userMap.put("tuAddress", JSONUtils.findValue(userJSON, "tuAddress"));
		userMap.put("tuPhone", JSONUtils.findValue(userJSON, "tuPhone"));
		userMap.put("tuStatus", JSONUtils.findValue(userJSON, "tuStatus"));
		result.put("user", userMap);
		
		// An empty "repay" array leaves an empty list under "repay".
		JSONArray repayJSONArray=jsonObject1.getJSONArray("repay");
		JSONObject jsonObject2;
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		if(repayJSONArray!=null&&repayJSONArray.length()>0){
			for(int i=0;i<repayJSONArray.length();i++){
				jsonObject2=repayJSONArray.getJSONObject(i);
				Map<String,Object> temp=new HashMap<String,Object>();
				// Each repayment row keeps its own ti_money next to the paid and unpaid amounts,
				// and this method does not check how they relate.
				temp.put("id", JSONUtils.findValue(jsonObject2, "id"));
				temp.put("ti_investment_id", JSONUtils.findValue(jsonObject2, "ti_investment_id"));
				temp.put("ti_money", JSONUtils.findValue(jsonObject2, "ti_money"));
				temp.put("ti_pay_money", JSONUtils.findValue(jsonObject2, "ti_pay_money"));
				temp.put("ti_unpay_money", JSONUtils.findValue(jsonObject2, "ti_unpay_money"));
				temp.put("ti_pay_date", JSONUtils.findValue(jsonObject2, "ti_pay_date"));
				temp.put("ti_status", JSONUtils.findValue(jsonObject2, "ti_status"));
				list.add(temp);
			}
		}
		result.put("repay", list);
		
		
		return result;
	}
	
	/**
	 * Copies principal and interest totals, with their paid and unpaid parts, plus
	 * benjin/lixi/total groups with the suffixes 1, 7 and 30, all under their source names. No
	 * sums are formed here; every total comes from the response itself.
	 */
	public static Map<String, Object> PARSECAPITALSTATICTIS(JSONObject jsonObject1)
	throws JSONException {
		Map<String, Object> temp = new HashMap<String, Object>();

		temp.put("benjinTotal", JSONUtils.findValue(jsonObject1, "benjinTotal"));
		temp.put("lixiTotal", JSONUtils.findValue(jsonObject1, "lixiTotal"));
		temp.put("payBenjin", JSONUtils.findValue(jsonObject1, "payBenjin"));
		temp.put("payLixi", JSONUtils.findValue(jsonObject1, "payLixi"));
		temp.put("unpayBenjin", JSONUtils.findValue(jsonObject1, "unpayBenjin"));
		temp.put("unpayLixi", JSONUtils.findValue(jsonObject1, "unpayLixi"));
		temp.put("benjin1", JSONUtils.findValue(jsonObject1, "benjin1"));
		temp.put("lixi1", JSONUtils.findValue(jsonObject1, "lixi1"));
		temp.put("total1", JSONUtils.findValue(jsonObject1, "total1"));
		temp.put("benjin7", JSONUtils.findValue(jsonObject1, "benjin7"));
		temp.put("lixi7", JSONUtils.findValue(jsonObject1, "lixi7"));
		temp.put("total7", JSONUtils.findValue(jsonObject1, "total7"));
		temp.put("benjin30", JSONUtils.findValue(jsonObject1, "benjin30"));
		temp.put("lixi30", JSONUtils.findValue(jsonObject1, "lixi30"));
		temp.put("total30", JSONUtils.findValue(jsonObject1, "total30"));
		return temp;
	}
	/**
	 * Returns "list" rows of wi_-prefixed fields along with name and factory, plus the shared
	 * "auth" url maps, using the same layout as the other list parsers.
	 */
	public static Map<String, Object> PARSEWAREHOUSEIST(JSONObject jsonObject)
			throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		JSONArray goodsArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"list");
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		JSONObject goodsJSON;
		// Auth entries are parsed first so that every row built below can share the completed
		// list.
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		for (int i = 0; i < goodsArray.length(); i++) {
			goodsJSON = goodsArray.getJSONObject(i);

			Map<String, Object> temp = new HashMap<String, Object>();

			// wi_factory and factory are both copied, so rows keep whatever the response holds
			// under each key.
			temp.put("wi_id", JSONUtils.findValue(goodsJSON, "wi_id"));
			
			
			temp.put("wi_station", JSONUtils.findValue(goodsJSON, "wi_station"));
			temp.put("wi_card", JSONUtils.findValue(goodsJSON, "wi_card"));
			temp.put("wi_money", JSONUtils.findValue(goodsJSON, "wi_money"));
			temp.put("wi_factory", JSONUtils.findValue(goodsJSON, "wi_factory"));
			temp.put("wi_service_money", JSONUtils.findValue(goodsJSON, "wi_service_money"));
			temp.put("wi_start_date", JSONUtils.findValue(goodsJSON, "wi_start_date"));
			temp.put("wi_end_date", JSONUtils.findValue(goodsJSON, "wi_end_date"));
			temp.put("wi_year_rate", JSONUtils.findValue(goodsJSON, "wi_year_rate"));
			temp.put("wi_principal_interest", JSONUtils.findValue(goodsJSON, "wi_principal_interest"));
			temp.put("wi_pay_money", JSONUtils.findValue(goodsJSON, "wi_pay_money"));
			temp.put("wi_add_date", JSONUtils.findValue(goodsJSON, "wi_add_date"));
			temp.put("wi_add_user", JSONUtils.findValue(goodsJSON, "wi_add_user"));
			temp.put("wi_status", JSONUtils.findValue(goodsJSON, "wi_status"));
			temp.put("name", JSONUtils.findValue(goodsJSON, "name"));
			temp.put("factory", JSONUtils.findValue(goodsJSON, "factory"));
			
			
			// This stores a shared reference, not a copy, of the auth list on the row.
			temp.put("auth", listAuth);
			listGoods.add(temp);
		}
		result.put("list", listGoods);

		result.put("auth", listAuth);

		return result;
	}
	
	/**
	 * Copies one record's wi_ fields together with name, factory and an "account" field that the
	 * list rows do not carry, then adds its own "auth" url maps.
	 */
	public static Map<String, Object> PARSEWAREHOUSEDETAIL(JSONObject jsonObject)
	throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("wi_id", JSONUtils.findValue(jsonObject, "wi_id"));
		result.put("name", JSONUtils.findValue(jsonObject, "name"));
		result.put("factory", JSONUtils.findValue(jsonObject, "factory"));
		result.put("account", JSONUtils.findValue(jsonObject, "account"));
		result.put("wi_station", JSONUtils.findValue(jsonObject, "wi_station"));
		result.put("wi_card", JSONUtils.findValue(jsonObject, "wi_card"));
		result.put("wi_money", JSONUtils.findValue(jsonObject, "wi_money"));
		result.put("wi_factory", JSONUtils.findValue(jsonObject, "wi_factory"));
		result.put("wi_service_money", JSONUtils.findValue(jsonObject, "wi_service_money"));
		result.put("wi_start_date", JSONUtils.findValue(jsonObject, "wi_start_date"));
		result.put("wi_end_date", JSONUtils.findValue(jsonObject, "wi_end_date"));
		result.put("wi_year_rate", JSONUtils.findValue(jsonObject, "wi_year_rate"));
		result.put("wi_principal_interest", JSONUtils.findValue(jsonObject, "wi_principal_interest"));
		result.put("wi_pay_money", JSONUtils.findValue(jsonObject, "wi_pay_money"));
		result.put("wi_add_date", JSONUtils.findValue(jsonObject, "wi_add_date"));
		result.put("wi_add_user", JSONUtils.findValue(jsonObject, "wi_add_user"));
		result.put("wi_status", JSONUtils.findValue(jsonObject, "wi_status"));
		
		// The auth list here belongs to this single record and is stored only under the result's
		// "auth".
		JSONArray authArray = JSONUtils.findValueOfJSONArray(jsonObject,
				"auth");
		JSONObject authJSON;
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < authArray.length(); i++) {
			authJSON = authArray.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("url", JSONUtils.findValue(authJSON, "url"));

			listAuth.add(map);
		}
		// The result always has an "auth" key, even when the array is empty.
		result.put("auth", listAuth);
		return result;
	}
	
	/**
	 * Maps each element of the array to a goods map of wg_ fields along with cata and user, in
	 * input order. Each element must be a JSON object, or getJSONObject throws.
	 */
	public static List<Map<String, Object>> PARSEWAREHOUSEGOODSLIST(JSONArray jsonArray)
			throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Map<String, Object> temp=new HashMap<String, Object>();
			
			temp.put("cata", JSONUtils.findValue(jsonObject, "cata"));
			temp.put("user", JSONUtils.findValue(jsonObject, "user"));
			temp.put("wg_id", JSONUtils.findValue(jsonObject, "wg_id"));
			temp.put("wg_name", JSONUtils.findValue(jsonObject, "wg_name"));
			temp.put("wg_type", JSONUtils.findValue(jsonObject, "wg_type"));
			temp.put("wg_spec", JSONUtils.findValue(jsonObject, "wg_spec"));
			temp.put("wg_price", JSONUtils.findValue(jsonObject, "wg_price"));
			// The total, stock and sell counts are copied as given; this method does not check
			// them against one another.
			temp.put("wg_total_num", JSONUtils.findValue(jsonObject, "wg_total_num"));
			temp.put("wg_stock_num", JSONUtils.findValue(jsonObject, "wg_stock_num"));
			temp.put("wg_sell_num", JSONUtils.findValue(jsonObject, "wg_sell_num"));
			temp.put("wg_add_date", JSONUtils.findValue(jsonObject, "wg_add_date"));
			temp.put("wg_add_user", JSONUtils.findValue(jsonObject, "wg_add_user"));
			temp.put("wg_status", JSONUtils.findValue(jsonObject, "wg_status"));
			list.add(temp);
		}
		return list;
	}
	
	/**
	 * Maps each element of the array to a record map of wr_ fields along with "goods", which is
	 * copied as whatever findValue returns for it, in input order.
	 */
	public static List<Map<String, Object>> PARSEPICKINGRECORDLIST(JSONArray jsonArray)
			throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Map<String, Object> temp=new HashMap<String, Object>();
			
			temp.put("wr_id", JSONUtils.findValue(jsonObject, "wr_id"));
			temp.put("wr_card", JSONUtils.findValue(jsonObject, "wr_card"));
			temp.put("wr_goods_id", JSONUtils.findValue(jsonObject, "wr_goods_id"));
			temp.put("wr_goods_num", JSONUtils.findValue(jsonObject, "wr_goods_num"));
			temp.put("wr_goods_money", JSONUtils.findValue(jsonObject, "wr_goods_money"));
			temp.put("wr_name", JSONUtils.findValue(jsonObject, "wr_name"));
			temp.put("wr_add_date", JSONUtils.findValue(jsonObject, "wr_add_date"));
			temp.put("wr_status", JSONUtils.findValue(jsonObject, "wr_status"));
			temp.put("goods", JSONUtils.findValue(jsonObject, "goods"));
			
			
			list.add(temp);
		}
		return list;
	}
	
	/**
	 * Wraps an array of stock rows into a map holding "list" and "auth", the same two keys the
	 * list parsers return. Each row copies wg_ fields together with cata, user, station, stock,
	 * sell and total.
	 */
	public static Map<String, Object> PARSEWARESTOCKLIST(JSONArray jsonArray)
	throws JSONException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>();
		// Nothing is ever added to this list, so the result's "auth" is always empty.
		List<Map<String, Object>> listAuth = new ArrayList<Map<String, Object>>();
			
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject1 = jsonArray.getJSONObject(i);
			Map<String, Object> temp=new HashMap<String, Object>();
			
			temp.put("wg_id", JSONUtils.findValue(jsonObject1, "wg_id"));
			temp.put("wg_card", JSONUtils.findValue(jsonObject1, "wg_card"));
			temp.put("wg_name", JSONUtils.findValue(jsonObject1, "wg_name"));
			temp.put("cata", JSONUtils.findValue(jsonObject1, "cata"));
			temp.put("user", JSONUtils.findValue(jsonObject1, "user"));
			temp.put("station", JSONUtils.findValue(jsonObject1, "station"));
			temp.put("wg_type", JSONUtils.findValue(jsonObject1, "wg_type"));
			temp.put("wg_spec", JSONUtils.findValue(jsonObject1, "wg_spec"));
			temp.put("wg_price", JSONUtils.findValue(jsonObject1, "wg_price"));
			temp.put("stock", JSONUtils.findValue(jsonObject1, "stock"));
			temp.put("sell", JSONUtils.findValue(jsonObject1, "sell"));
			temp.put("wg_status", JSONUtils.findValue(jsonObject1, "wg_status"));
			temp.put("wg_add_date", JSONUtils.findValue(jsonObject1, "wg_add_date"));
			temp.put("wg_add_user", JSONUtils.findValue(jsonObject1, "wg_add_user"));
			// "total" is copied from the response and is not computed from stock, sell or price
			// here.
			temp.put("total", JSONUtils.findValue(jsonObject1, "total"));
		
			listGoods.add(temp);
		}
		result.put("list", listGoods);
		
		// The "auth" key is present on every result, so callers that read it find an empty list
		// rather than no entry.
		result.put("auth", listAuth);
		
		return result;
	}
}
