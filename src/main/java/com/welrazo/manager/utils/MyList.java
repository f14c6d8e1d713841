/*
 * Serializable holder so a list of string-keyed maps can be put into an Intent or Bundle as one
 * extra.
 */
package com.welrazo.manager.utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用于Intent/Bundle传递的列表包装
 */
public class MyList implements Serializable {

	private List<Map<String, Object>> list;

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
