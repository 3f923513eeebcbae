/*
 * Orders games by comparing their first-letter strings only, using String.compareTo.
 */
package com.telderix.charge.game;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GameListVO.GameInfo> {

	@Override
	public int compare(GameListVO.GameInfo o1, GameListVO.GameInfo o2) {
		return o1.getFirstLetter().compareTo(o2.getFirstLetter());
	}

}
