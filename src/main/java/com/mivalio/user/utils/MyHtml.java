package com.mivalio.user.utils;

import android.text.Html;
import android.text.Spanned;

public class MyHtml {
	/***
	 * 将字符串转换成可被html识别的
	 * 
	 * @param str
	 * @return
	 */
	public static Spanned T(String str) {
		return Html.fromHtml(str);
	}

	/***
	 * 转换绿色
	 * 
	 * @param str
	 * @return
	 */
	public static String green(String str) {
		return String.format("<b><font color=\"#47cc5e\">%s</font></b>", str);
	}

	/***
	 * 转换绿色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String greenBig(String str) {
		return String.format("<big><b><font color=\"#47cc5e\">%s</font></b></big>", str);
	}

	/***
	 * 转换蓝色
	 * 
	 * @param str
	 * @return
	 */
	public static String blue(String str) {
		return String.format("<b><font color=\"#1785FD\">%s</font></b>", str);
	}

	/***
	 * 转换蓝色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String blueBig(String str) {
		return String.format("<big><b><font color=\"#1785FD\">%s</font></b></big>", str);
	}

	/***
	 * 转换橙色
	 * 
	 * @param str
	 * @return
	 */
	public static String orange(String str) {
		return String.format("<b><font color=\"#FF8901\">%s</font></b>", str);
	}

	/***
	 * 转换橙色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String orangeBig(String str) {
		return String.format("<big><b><font color=\"#FF8901\">%s</font></b></big>", str);
	}

	/***
	 * 转换红色
	 * 
	 * @param str
	 * @return
	 */
	public static String red(String str) {
		return String.format("<b><font color=\"#f2382e\">%s</font></b>", str);
	}

	/***
	 * 转换红色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String redBig(String str) {
		return String.format("<big><b><font color=\"#f2382e\">%s</font></b></big>", str);
	}

	/***
	 * 转换粉色字体
	 * 
	 * @param str
	 * @return
	 */
	public static String pink(String str) {
		return String.format("<b><font color=\"#CA3366\">%s</font></b>", str);
	}

	/***
	 * 转换粉色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String pinkBig(String str) {
		return String.format("<big><b><font color=\"#CA3366\">%s</font></b></big>", str);
	}

	/***
	 * 转换灰色大号字体
	 * 
	 * @param str
	 * @return
	 */
	public static String blackBig(String str) {
		return String.format("<big><font color=\"#444041\">%s</font></big>", str);
	}

	/***
	 * 转换灰色字体
	 * 
	 * @param str
	 * @return
	 */
	public static String black(String str) {
		return String.format("<font color=\"#898989\">%s</font>", str);
	}

	/***
	 * 转换灰色字体
	 * 
	 * @param str
	 * @return
	 */
	public static String gray(String str) {
		return String.format("<font color=\"#A8A8A8\">%s</font>", str);
	}

}
