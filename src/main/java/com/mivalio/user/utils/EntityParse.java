/*
 * Shared string keys for the maps built here and elsewhere, and helpers that build the courier
 * company list from string-array resources and look up a company by code.
 */
package com.mivalio.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivalio.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class EntityParse {
	public static final String DATA = "data", nu = "nu", com_2 = "com",
			time = "time", context = "context";
	public static final String message = "message", state = "state",
			code_true = "0000", ISNEW = "ISNEW";// 是否最新物流信息
	public static final String Company_Nmae = "Company_Nmae",
			Company_Code = "Company_Code", Company_Type = "Company_Type";
	public static final String ROWS = "rows", TOTAL = "total",Bill_Code="Bill_Code";// 分页模型
	public static final String city = "city",Address="Address",Content="Content",
			provinces = "provinces", type = "companytype";
	public static final String Longitude = "Longitude",
			Latitude = "Latitude", Length = "Length";

	/**
	 * Combines entries 0 to 12 of three parallel string arrays into one map per company. Each
	 * array needs at least 13 items, or the index throws. The resource arrays are re-read for
	 * every field of every row.
	 */
	public static List<HashMap<String, String>> getKuaidiCode(Context context) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 13; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(Company_Nmae, context.getResources().getStringArray(
					R.array.company_name)[i]);
			map.put(Company_Code, context.getResources().getStringArray(
					R.array.company_code)[i]);
			map.put(Company_Type, context.getResources().getStringArray(
					R.array.company_type)[i]);
			data.add(map);
		}
		return data;
	}

	/**
	 * Each map's Company_Type is used as a regular expression that must match the whole Code; the
	 * first match wins, and null means none did. For example, a type of "[0-9]{12}" matches any
	 * 12-digit code.
	 */
	public static HashMap<String, String> CodeToName(
			List<HashMap<String, String>> kuaidiData, String Code) {
		for (HashMap<String, String> name : kuaidiData)
			if (Pattern.matches(name.get(Company_Type), Code))
				return name;
		return null;
	}

	public static final String[] Code_States = { "0", "1" };
	/**
	 * Initialising this field when EntityParse loads also creates the CacheData singleton.
	 */
	private static CacheData cacheData = CacheData.getInstance();

}
