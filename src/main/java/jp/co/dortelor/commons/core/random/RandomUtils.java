/*
 * Produces random integers, indexes and strings, and picks random elements from lists, using
 * Math.random or RandomStringUtils. The list pickers build on getRandomIndex, and the ranged
 * string methods build on getRandomNumber.
 */
package jp.co.dortelor.commons.core.random;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;

public class RandomUtils {

	public static final int getRandomNumber(int min, int max) {
		int range = max - min + 1;
		// Math.random lies in [0, 1), so both bounds are inclusive. For min 3 and max 5, range is
		// 3, the truncated product is 0 to 2, and the result is 3 to 5.
		return (int) (Math.random() * range) + min;
	}

	public static final int getRandomIndex(int size) {
		// The result lies in [0, size), so size 0 always gives 0.
		return (int) (Math.random() * size);
	}

	public static final String getRandomAlphanumeric(int length) {
		return RandomStringUtils.randomAlphanumeric(length);
	}

	public static final String getRandomAlphanumeric(int minLength, int maxLength) {
		int length = getRandomNumber(minLength, maxLength);

		return RandomStringUtils.randomAlphanumeric(length);
	}

	public static final String getRandomAlphabetic(int length) {
		return RandomStringUtils.randomAlphabetic(length);
	}

	public static final String getRandomAlphabetic(int minLength, int maxLength) {
		int length = getRandomNumber(minLength, maxLength);

		return RandomStringUtils.randomAlphabetic(length);
	}

	public static final String getRandomAscii(int length) {
		return RandomStringUtils.randomAscii(length);
	}

	public static final String getRandomAscii(int minLength, int maxLength) {
		int length = getRandomNumber(minLength, maxLength);

		return RandomStringUtils.randomAscii(length);
	}

	/**
	 * 渡されたリストの中からランダムにcount文だけ抜き出した新しいリストを返します
	 * 
	 * @param <T> リストの型
	 * @param list 渡すリスト
	 * @param count 抜き出したい数
	 * @return ランダムに抽出された新しいリスト
	 */
	public static final <T> List<T> getRandomList(List<T> list, int count) {
		// Works on a copy, so removing picked elements never changes the caller's list; a null
		// list throws NullPointerException here.
		List<T> newList = new ArrayList<>(list.size());
		newList.addAll(list);

		// When count reaches the list size, the whole copy comes back in its original order rather
		// than shuffled.
		if (list.size() <= count) {
			return newList;
		}
		List<T> randomList = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			int index = getRandomIndex(newList.size());
			randomList.add(newList.get(index));
			// Removing each pick from the copy means no position is chosen twice.
			newList.remove(index);
		}
		return randomList;
	}

	/**
	 * 指定されたリストの中からランダムで１件選択して返します
	 * 
	 * @return ランダムで選択した結果
	 */
	public static final <T> T getRandomItem(List<T> list) {
		// A null or empty list gives null instead of calling getRandomIndex with size 0.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(getRandomIndex(list.size()));
	}
}
