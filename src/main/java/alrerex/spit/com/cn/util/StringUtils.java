/*
 * Validates phone numbers and e-mail addresses. checkMobile first normalises the number through
 * formatMobile, then applies a stricter prefix check.
 */
package alrerex.spit.com.cn.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private static String TAG = StringUtils.class.getSimpleName();
	/**
	 * Matches an optional "86" or "+86" prefix followed by 1 and ten more digits. It is used with
	 * matches(), so nothing may trail.
	 */
	private static Pattern patternMobile = Pattern
			.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
	private static Pattern patternMobileHeader = Pattern
			.compile("^((\\+{0,1}86){0,1})");

	public static boolean checkMobile(String mobile) {
		String formatMobile= null;
		try {
			formatMobile = formatMobile(mobile);
		} catch (Exception e) {
			Logger.d(TAG, "checkMobile():"+e.getMessage());
			return false;
		}
		// Only 13x numbers and 15x numbers other than 154 pass, so "18612345678" survives
		// formatMobile but fails here.
		String regex = "^(13[0-9]|15[0|1|2|3|5|6|7|8|9])\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(formatMobile);
		return m.matches();
	}

	public static String formatMobile(String mobile) throws Exception {
		if (mobile == null || mobile.trim().equals("")) {
			throw new Exception("The format of phoneNum " + mobile
					+ "  is not correct!Please correct it");
		}
		mobile = mobile.trim();
		if (!patternMobile.matcher(mobile).matches()) {
			throw new Exception("The format of phoneNum " + mobile
					+ "  is not correct!Please correct it");
		}
		// strip the optional +86 country prefix
		Matcher matcher = patternMobileHeader.matcher(mobile);
		StringBuffer sb = new StringBuffer();
		// The header pattern is anchored at the start, so only a leading prefix is removed:
		// "+8613812345678" becomes "13812345678".
		while (matcher.find()) {
			matcher.appendReplacement(sb, "");
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static boolean checkMail(String mail) {
		mail = mail.trim();
		// Accepts any text that contains both "@" and "."; a null argument throws at trim.
		return mail.contains("@") && mail.contains(".")
				&& mail.indexOf("@") != -1 && mail.lastIndexOf(".") != -1;

	}

}
