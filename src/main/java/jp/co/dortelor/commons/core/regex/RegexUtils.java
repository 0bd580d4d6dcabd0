package jp.co.dortelor.commons.core.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	public static final String getString(String target, String regex) {

		// The regex is compiled on every call, unlike PatternFactory's cached patterns.
		Matcher m = Pattern.compile(regex).matcher(target);
		return (m.find()) ? target.substring(m.start(), m.end()) : null;
	}

	public static final String getString(String target, String regex, int offsetIndex) {

		Matcher m = Pattern.compile(regex).matcher(target);
		// offsetIndex trims characters from the front of the match: a match of "id=42" with offset
		// 3 gives "42". An offset beyond the match length throws.
		return (m.find()) ? target.substring(m.start() + offsetIndex, m.end()) : null;
	}

	public static final List<String> getStrings(String target, String regex) {

		Matcher m = Pattern.compile(regex).matcher(target);
		List<String> result = new ArrayList<>();
		// Each search goes on from the previous match end, so matches never overlap; after an empty
		// match find moves on by one character.
		while (m.find()) {
			result.add(target.substring(m.start(), m.end()));
		}
		return result;
	}
}
