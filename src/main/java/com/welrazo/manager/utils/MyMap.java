/*
 * Serializable holder so a single string-keyed map can be passed as one Intent or Bundle extra.
 */
package com.welrazo.manager.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于Intent/Bundle传递的Map包装
 */
public class MyMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
