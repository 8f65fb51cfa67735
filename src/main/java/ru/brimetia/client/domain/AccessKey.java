/*
 * Parses, validates and formats access keys. extract accepts either raw text or a key link.
 * normalize strips whitespace and hyphens and upper-cases the rest, and isValid checks the length
 * and that each character is in the alphabet. format and link build the grouped display form and
 * the link form.
 */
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

	public static String extract(String text) {
		text.getClass();
		String trimmed = StringsKt.trim(text).toString();
		// The prefix is matched ignoring case, and the rest is cut at the first '?', then the
		// first '#', then the last '/'. For example, the prefix followed by abcd-efgh-jkmn/?x=1
		// gives abcd-efgh-jkmn, which normalizes to ABCDEFGHJKMN.
		String key = normalize(StringsKt.startsWith(trimmed, LINK_PREFIX, true) ? substringBeforeLast(substringBefore(substringBefore(trimmed.substring(LINK_PREFIX.length()), '?'), '#'), '/') : trimmed);
		if (isValid(key)) {
			return key;
		}
		return null;
	}

	public static String format(String key) {
		key.getClass();
		// For example, ABCDEFGHJKMN becomes ABCD-EFGH-JKMN; a length not divisible by 4 leaves a
		// shorter last group.
		return String.join("-", StringsKt.chunked(key, 4));
	}

	public static boolean isValid(String key) {
		key.getClass();
		if (key.length() != LENGTH) {
			return false;
		}
		for (int i = 0; i < key.length(); i++) {
			if (ALPHABET.indexOf(key.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	public static String link(String key) {
		key.getClass();
		return LINK_PREFIX.concat(key);
	}

	public static String normalize(String text) {
		text.getClass();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!CharsKt.isWhitespace(c) && c != '-') {
				sb.append(c);
			}
		}
		// Locale.ROOT keeps upper-casing independent of the device locale, so a lowercase i always
		// becomes I.
		return sb.toString().toUpperCase(Locale.ROOT);
	}

	private static String substringBefore(String text, char delimiter) {
		return StringsKt.substringBefore(text, delimiter, text);
	}

	private static String substringBeforeLast(String text, char delimiter) {
		return StringsKt.substringBeforeLast(text, delimiter, text);
	}
}
