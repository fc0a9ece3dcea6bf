/*
 * Nearby-driver entry with identity, pinyin name, score, delivery count, address, coordinates,
 * distance in kilometres and avatar, which getXY turns into a map LatLng.
 */
package com.mivalio.user.model;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;

/**
 * 司机model（附近司机列表用简化版）
 */
public class WorkerSimpleModel extends BaseModel{

	/**
	 * 司机电话号码
	 */
	public String ID; 
	
	/**
	 * 司机姓名
	 */
	public String name;
	
	/**
	 * 司机姓名的汉字拼音
	 */
	public String pinyin;
	
	/**
	 * 司机评分
	 */
	public BigDecimal grade;
	/**
	 * 配送单数
	 */
	public BigDecimal comp;
	
	/**
	 * 地址描述
	 */
	public String addr;
	
	/**
	 * y轴地址数据纬度值
	 */
	public BigDecimal y;
	/**
	 * x轴地址数据经度值
	 */
	public BigDecimal x;
	
	/**
	 * 和用户的距离，单位千米
	 */
	public BigDecimal distance;
	
	/**
	 * 头像小图标
	 */
	public String smallIcon;
	
	/**
	 * Returns null unless both coordinates are set, otherwise passes x first and y second to
	 * LatLng as doubles.
	 */
	public LatLng getXY() {
		if (x != null && y != null) {
			return new LatLng(x.doubleValue(), y.doubleValue());
		} else {
			return null;
		}
	}
	
}
