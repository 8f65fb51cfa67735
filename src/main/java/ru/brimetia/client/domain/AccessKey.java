package ru.brimetia.client.domain;

import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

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

	public static String extract(String str) {
		str.getClass();
		String obj = StringsKt.trim((CharSequence) str).toString();
		String normalize = normalize(StringsKt.startsWith(obj, LINK_PREFIX, true) ? substringBeforeLast(substringBefore(substringBefore(obj.substring(LINK_PREFIX.length()), '?'), '#'), '/') : obj);
		if (isValid(normalize)) {
			return normalize;
		}
		return null;
	}

	public static String format(String str) {
		str.getClass();
		// Example: "ABCDEFGHJKMN" gives "ABCD-EFGH-JKMN".
		return String.join("-", StringsKt.chunked(str, 4));
	}

	public static boolean isValid(String str) {
		str.getClass();
		if (str.length() != LENGTH) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Lowercase letters fail here, so input is normalized before it is checked.
			if (ALPHABET.indexOf(str.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	public static String link(String str) {
		str.getClass();
		// The key is not validated here.
		return LINK_PREFIX.concat(str);
	}

	public static String normalize(String str) {
		str.getClass();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char charAt = str.charAt(i);
			if (!CharsKt.isWhitespace(charAt) && charAt != '-') {
				sb.append(charAt);
			}
		}
		// Locale.ROOT keeps case mapping the same on every device, for example under a Turkish
		// locale.
		String upperCase = sb.toString().toUpperCase(Locale.ROOT);
		upperCase.getClass();
		return upperCase;
	}

	private static String substringBefore(String str, char delimiter) {
		return StringsKt.substringBefore(str, delimiter, str);
	}

	private static String substringBeforeLast(String str, char delimiter) {
		return StringsKt.substringBeforeLast(str, delimiter, str);
	}
}
