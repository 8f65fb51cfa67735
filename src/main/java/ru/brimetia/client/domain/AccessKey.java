package ru.brimetia.client.domain;

import collections.SetConversions;

import java.util.Locale;

import chars.CharUtils;

import text.IntParser;
import text.StringUtils;

/**
 * Ключ доступа: 12 символов из алфавита без 0, 1, I и O; показывается группами по 4 через дефис
 * и может передаваться ссылкой вида `brimetia://key/CODE`.
 */
public final class AccessKey {

	public static final int LENGTH = 12;
	private static final String ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String LINK_PREFIX = "brimetia://key/";

	public static final AccessKey INSTANCE = new AccessKey();
	public static final int $stable = 0;

	private AccessKey() {
	}

	public final String extract(String str) {
		str.getClass();
		String obj = StringUtils.trim(str).toString();
		String normalize = normalize(IntParser.startsWith(obj, LINK_PREFIX, true) ? StringUtils.substringBeforeLast(StringUtils.substringBefore(StringUtils.substringBefore(obj.substring(LINK_PREFIX.length()), '?'), '#'), '/') : obj);
		if (isValid(normalize)) {
			return normalize;
		}
		return null;
	}

	public final String format(String str) {
		str.getClass();
		// Example: "ABCDEFGHJKMN" gives "ABCD-EFGH-JKMN".
		return SetConversions.joinToString(StringUtils.chunked(4, str), "-", null, null, null, 62);
	}

	public final boolean isValid(String str) {
		str.getClass();
		if (str.length() != LENGTH) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Lowercase letters fail here, so input is normalized before it is checked.
			if (!StringUtils.containsChar(ALPHABET, str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public final String link(String str) {
		str.getClass();
		// The key is not validated here.
		return LINK_PREFIX.concat(str);
	}

	public final String normalize(String str) {
		str.getClass();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char charAt = str.charAt(i);
			if (!CharUtils.isWhitespace(charAt) && charAt != '-') {
				sb.append(charAt);
			}
		}
		// Locale.ROOT keeps case mapping the same on every device, for example under a Turkish
		// locale.
		String upperCase = sb.toString().toUpperCase(Locale.ROOT);
		upperCase.getClass();
		return upperCase;
	}
}
