/*
 * Recognises ISBNs and URLs in scanned or typed text.
 */
package com.gartetor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Matches either 13 digits starting 978 or 979, or 9 digits followed by a digit or X. The
     * lookarounds forbid a digit just before the match and a digit or X just after it, so a run
     * such as 12345678901234 yields nothing: it does not start 978 or 979, and every 10-character
     * window touches another digit.
     */
    private static final Pattern ISBN = Pattern
	    .compile("(?<!\\d)(97[89]\\d{10}|\\d{9}[\\dXx])(?![\\dXx])");

    public static boolean checkUrl(String text) {
	// matches() must cover the whole text, so the text may hold no whitespace; "GEDE:7" fails for
	// lacking a scheme.
	return text.matches("(?i)(https?|ftp)://\\S+");
    }

    public static String getISBN(String text) {
	// Hyphens are dropped first, so "ISBN 7-5600-1234-X" becomes "ISBN 756001234X" and yields
	// 756001234X.
	Matcher matcher = ISBN.matcher(text.replace("-", ""));
	return matcher.find() ? matcher.group(1) : null;
    }
}
