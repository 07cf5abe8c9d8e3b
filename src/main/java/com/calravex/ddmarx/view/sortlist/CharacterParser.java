/*
 * Converts text to pinyin through a lazily created singleton that holds one pinyin4j output
 * format, set to lowercase and toneless, with ü written as v.
 */
package com.calravex.ddmarx.view.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）。
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format;

	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as the letter v, for example lü becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 文字的拼音：汉字换成小写无声调拼音（多音字取第一个读音），其他字符原样保留。
	 * 例如 "张三abc" -> "zhangsanabc"；null 得到 ""。
	 */
	public String getSelling(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pinyins = null;
			try {
				// The library returns null for a character with no pinyin, such as a Latin letter
				// or a digit. A format exception is only logged, which leaves pinyins null.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// If no reading is available, the character is appended unchanged. Otherwise only the
			// library's first listed reading is kept.
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
