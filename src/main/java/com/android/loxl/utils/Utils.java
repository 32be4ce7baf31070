/*
 * Static helpers for strings and numbers: blank checks, null-to-text, lenient number parsing,
 * doubling of SQL quotes, phone number pattern checks, random digit strings and map copying. main
 * builds a sample message with a six-digit code.
 */
package com.android.loxl.utils;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * Return whether the string is empty.
	 * @param str the string
	 * @return true if string is null or space, false otherwise.
	 */
	public static boolean isEmpty(final String str) {
		// trim strips leading and trailing whitespace, so strings made only of spaces count as
		// empty.
		return null == str || str.trim().equals("");
	}

    /**
     * 功能：转换二个小数点的String字符串
     *
     * @param value 数字值
     * @return 转换好的二位小数的String
     */
    public static String float22Str(float value) {
        // 2 gives 2.00 and 3.14159 gives 3.14; DecimalFormat rounds HALF_EVEN by default.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }

	/**
	 * 处理空值
	 */
	public static String dealNull(Object Obj) {
		String result = "";
		if (Obj != null) {
			result = Obj.toString();
		}

		return result;
	}

	public static int chgInt(Object obj, int defValue) {
        // Only null or an empty string yields defValue; any other non-integer text, including
        // spaces alone, throws NumberFormatException.
        return (obj == null || "".equals(obj.toString())) ? defValue : Integer.parseInt(obj.toString());
	}

	public static int chgInt(Object obj) {
        int i = 0;
        if (obj == null || "".equals(obj.toString())) {
            return  i;
        }
        try {
            // Unlike the two-argument form, a parse error here is caught and 0 is returned.
            i = Integer.parseInt(obj.toString());
        } catch (Exception e) {

        }
        return i;
	}

	public static long chgLong(Object obj) {
		// Null or an empty string gives 0; other non-numeric text throws NumberFormatException.
		return (obj == null || "".equals(obj.toString())) ? 0 : Long
				.parseLong(obj.toString());
	}

	public static float chgFloat(Object obj) {
		return (obj == null || "".equals(obj.toString())) ? 0F : Float
				.parseFloat(obj.toString());
	}

	/*
	 * 转换SQL语句中单个引号
	 */
	public static String chgSQLQuote(String str) {
		String s;
		if (str == null) {
			s = "";
		} else {
			if (str.indexOf("'") == -1) {
				s = str;
			} else {
				// Doubles each single quote, so O'Neil becomes O''Neil; null becomes an empty
				// string.
				s = str.replaceAll("'", "''");
			}
		}
		return s;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobile(final String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Matches eleven digits that start with 1, with 3, 4, 5, 7 or 8 as the second digit.
		p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}

	/**
	 * 验证座机号
	 */
	public static boolean isPhone(final String str) {
		Pattern p1 = null, p2 = null;
		Matcher m = null;
		boolean b = false;
		p1 = Pattern.compile("^[0][1-9][0-9]{1,2}-[0-9]{5,10}$"); // 验证带区号的
		p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$"); // 验证没有区号的
		// Length picks the pattern: more than nine characters must match an area code form such as
		// 010-12345; otherwise six to nine digits not starting with 0.
		if (str.length() > 9) {
			m = p1.matcher(str);
			b = m.matches();
		} else {
			m = p2.matcher(str);
			b = m.matches();
		}
		return b;
	}

	/**
	 * 生成n位随机码
	 */
	public static String randomNumber(int n) {
		SecureRandom random = new SecureRandom();
		String result = "";
		// Each digit is drawn independently from 0 to 9, so leading zeros are kept; an n of 0 or
		// less returns an empty string.
		for (int i = 0; i < n; i++) {
			result += random.nextInt(10);
		}
		return result;
	}

	/**
	 * 将src中的所有键值对复制到dest
	 */
	public static void copyMap(Map<String, Object> src, Map<String, Object> dest) {
		Set<Entry<String, Object>> set = src.entrySet();
		for (Iterator<Entry<String, Object>> iterator = set.iterator(); iterator.hasNext();) {
			Entry<String, Object> s = iterator.next();
			// Keys already in dest are overwritten by the values from src.
			dest.put(s.getKey(), s.getValue());
		}
	}

    public static void main(String [] args ){
        String content = "【示例应用】您好，手机验证码为：${code}";
        String code = Utils.randomNumber(6);
        content = content.replace("${code}", code);
        System.out.println(content);

    }
}
