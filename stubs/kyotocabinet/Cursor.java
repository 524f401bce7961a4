/*
 * 替身：代替 Kyoto Cabinet 的 Cursor（纯 Java，见 DB）。
 */
package kyotocabinet;

/**
 * DB 上的游标。它记住当前记录的键，所以遍历时删除记录不影响移动。
 */
public class Cursor {
	private final DB db;
	private byte[] key;

	Cursor(DB db) {
		this.db = db;
	}

	/** 移到最后一条记录 */
	public boolean jump_back() {
		synchronized (db) {
			key = db.records.isEmpty() ? null : db.records.lastKey();
			return key != null;
		}
	}

	/** 移到前一条记录 */
	public boolean step_back() {
		synchronized (db) {
			key = key == null ? null : db.records.lowerKey(key);
			return key != null;
		}
	}

	/**
	 * @param step 为 true 时读后移到下一条
	 * @return {键, 值}，当前记录不存在时为 null
	 */
	public byte[][] get(boolean step) {
		synchronized (db) {
			byte[] value = key == null ? null : db.records.get(key);
			byte[][] res = value == null ? null : new byte[][] {key, value};
			if (step && key != null) {
				key = db.records.higherKey(key);
			}
			return res;
		}
	}

	public void disable() {
		key = null;
	}
}
