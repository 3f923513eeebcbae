package com.telderix.charge.game;

import java.io.Serializable;
import java.util.List;

/**
 * The game list as the server sends it; status 1 means success.
 */
public class GameListVO {

	private int status;

	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Either list may be absent from the response; the hot tab then shows no rows, as the hot-tab
	 * test shows.
	 */
	public static class Data {

		private List<GameInfo> gameList;

		private List<GameInfo> hotGameList;

		public List<GameInfo> getGameList() {
			return gameList;
		}

		public List<GameInfo> getHotGameList() {
			return hotGameList;
		}
	}

	/**
	 * One game; it travels in an Intent, and back to the page as JSON.
	 */
	public static class GameInfo implements Serializable {

		/**
		 * Fixed, so a GameInfo serialized into an Intent still reads back after compatible changes
		 * to the class.
		 */
		private static final long serialVersionUID = 1L;

		private String gameName;

		private String manufacturerName;

		private String pinyin;

		private String simplePinyin;

		/**
		 * The adapters key sections on its first char only, so it must be non-null and non-empty.
		 */
		private String firstLetter;

		public String getGameName() {
			return gameName;
		}

		public String getManufacturerName() {
			return manufacturerName;
		}

		public String getPinyin() {
			return pinyin;
		}

		public String getSimplePinyin() {
			return simplePinyin;
		}

		public String getFirstLetter() {
			return firstLetter;
		}
	}
}
