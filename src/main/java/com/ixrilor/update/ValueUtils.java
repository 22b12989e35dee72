/*
 * Converts loosely typed values to long and boolean, and holds shared regex patterns and constant
 * UUID, date and decimal values.
 */
package com.ixrilor.update;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 各种值转换类
 */
public final class ValueUtils {
	
	private static Pattern digitsPattern            = Pattern.compile("^[0-9]+$");
	private static Pattern signedIntPattern         = Pattern.compile("^[+-]?[0-9]+$");
	private static Pattern decimalPattern           = Pattern.compile("^[0-9]+[.]?[0-9]*$");
	private static Pattern signedDecimalPattern     = Pattern.compile("^[+-]?[0-9]+[.]?[0-9]*$"); 
	private static Pattern emailPattern             = Pattern.compile("^[\\w-]+@[\\w-]+\\.(com|net|org|edu|mil|tv|biz|info|cn)$");
	private static Pattern chinesePattern           = Pattern.compile("[\u4e00-\u9fa5]");

	public static final UUID    EMPTY_UUID       = UUID.fromString("00000000-0000-0000-0000-000000000000");
	public static final UUID    MAX_UUID         = UUID.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
	/**
	 * The Date constructor takes years since 1900 and zero-based months, so 1900 - 1900 with 0, 1
	 * is January 1, 1900 in the local time zone.
	 */
	public static final Date    defaultDate      = new Date(1900 - 1900, 0, 1);
	public static final Date    minSqlDate       = new Date(1753 - 1900, 0, 1);
	public static final Date    maxDate          = new Date(9999 - 1900, 0, 1);
	public static BigDecimal  ZERO_DECIMAL   = new BigDecimal("0");
	
	/**
	 * 转换为长整型
	 */
	public static long toLong(Object value) {
		long result = 0;
		if (value == null || value.toString().length() == 0) {
			result = 0;
		} else if (value instanceof Integer) {
			result = ((Integer) value).intValue();
		} else {
			// Drops everything from the first dot, so 12.9 gives 12 and .5 gives an empty string
			// and 0; text that is not a whole number makes parseLong throw NumberFormatException.
			String s = value.toString().replaceAll("\\..*", "");
			if (!s.equals("")) {
				result = Long.parseLong(s);
			}
		}
		return result;
	}

	/**
	 * 转换为布尔型
	 */
	public static boolean toBoolean(Object s) {
		boolean result = false;
		// True only for 1 or true in any case; the fallback parse can only return false here, and
		// a non-String value makes the cast throw, which is caught as false.
		if (s != null && (s.toString().equals("1") || s.toString().toLowerCase().equals("true"))) {
			result = true;
		} else {
			try {
				result = Boolean.parseBoolean((String) s);
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
}
