/*
 * Wraps a single kyotocabinet file, bus.kct under path. Each stored value is the 16-byte core
 * followed by the data, so every read splits at CoreImpl.SIZE and every write joins the two parts.
 * Each call records its result code in a per-thread slot, which errorCode reads; a caller must
 * check it on the same thread, right after the call.
 */
package ihandy.lxt20.bus;

import com.altaza.base.IBus;
import com.altaza.base.persist.CoreImpl;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kyotocabinet.Cursor;
import kyotocabinet.DB;
import kyotocabinet.Visitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * hub 的持久化存储。键为 sid，值为 core 后接 data，记录按键的无符号字节序排列。
 * 每个调用之后，errorCode() 给出调用线程这次调用的结果。
 */
public class BusImpl implements IBus {
	private static final Logger logger = LoggerFactory.getLogger(BusImpl.class);
	/** 记录不存在 */
	private static final int ERR_NOREC = -1;
	/** 写入失败 */
	private static final int ERR_FAIL = -2;
	/** 存储文件名 */
	private static final String FILE_NAME = "bus.kct";

	private final DB db = new DB();
	/**
	 * The slot is per-thread, so concurrent callers do not overwrite each other's result codes.
	 */
	private final ThreadLocal<Integer> error = new ThreadLocal<Integer>();
	/** 存储所在目录 */
	private String path = "data";

	public void setPath(String path) {
		this.path = path;
	}

	public void open() {
		// The directory is created first so the store file can be made inside it. A failed open is
		// only logged.
		new File(path).mkdirs();
		if (!db.open(file().getPath())) {
			logger.error("存储打开失败：{}", file());
		}
	}

	public void close() {
		if (!db.close()) {
			logger.error("存储关闭失败：{}", file());
		}
	}

	/**
	 * 写入一条记录，已有则替换
	 * @return 0，失败为负的错误码
	 */
	public int set(byte[] key, byte[] core, byte[] data) {
		// A core that is not exactly 16 bytes writes nothing and returns ERR_FAIL, because reads
		// split values at that offset.
		return done(core.length == CoreImpl.SIZE && db.set(key, join(core, data)) ? 0 : ERR_FAIL);
	}

	/**
	 * 键不存在时写入
	 * @return 0，键已存在或失败为负的错误码
	 */
	public int add(byte[] key, byte[] core, byte[] data) {
		// An existing key returns the same ERR_FAIL as a failed write.
		return done(core.length == CoreImpl.SIZE && db.add(key, join(core, data)) ? 0 : ERR_FAIL);
	}

	/**
	 * @param remove 为 true 时取出并删除
	 * @return {sid, core, data}，没有该记录时为 null
	 */
	public byte[][] get(byte[] key, boolean remove, boolean readfile) {
		// seize reads and removes in one step, so no other caller can read the record between the
		// two.
		byte[] value = remove ? db.seize(key) : db.get(key);
		if (value == null) {
			done(ERR_NOREC);
			return null;
		}
		done(0);
		return new byte[][] {key, Arrays.copyOf(value, CoreImpl.SIZE), getData(value, false, readfile)};
	}

	/**
	 * @param idx 按键序的第几条，从 0 起
	 * @return {sid, core, data}，没有该记录时为 null
	 */
	public byte[][] get(int idx, boolean remove, boolean readfile) {
		Cursor cur = db.cursor();
		// The cursor starts at the last record and steps back. With 5 records and idx 2, it steps
		// twice, from 4 to 2. An idx outside 0 to count-1 gives null.
		boolean suc = idx >= 0 && idx < db.count() && cur.jump_back();
		for (long i = db.count() - 1; suc && i > idx; i--) {
			suc = cur.step_back();
		}
		byte[][] rec = suc ? cur.get(false) : null;
		cur.disable();
		if (rec == null) {
			done(ERR_NOREC);
			return null;
		}
		// The key is looked up again, so the remove flag and the result code follow the keyed get.
		return get(rec[0], remove, readfile);
	}

	/**
	 * 记录的 data 部分。data 与 core 同存于一条记录中，不另外读取或删除文件。
	 */
	public byte[] getData(byte[] value, boolean remove, boolean readfile) {
		// Returns everything after the first 16 bytes; a value exactly 16 bytes long gives an
		// empty array.
		return Arrays.copyOfRange(value, CoreImpl.SIZE, value.length);
	}

	public int remove(byte[] key) {
		return done(db.remove(key) ? 0 : ERR_NOREC);
	}

	public long count() {
		return db.count();
	}

	/**
	 * 游标的 get 给出 {sid, 值}，值以 core 开头，data 由 getData 取得
	 */
	public Cursor cursor() {
		return db.cursor();
	}

	/**
	 * 对一条记录原子地调用访问者：记录存在时调用 full，返回的 core、data 替换原值，
	 * Visitor.NOP 的部分不变；不存在时调用 empty，两部分都是 Visitor.NOP 则不存。
	 * @param handler 由访问者按标志位处理，存储总是给出已存的 data
	 * @return 记录现在的 {core, data}，未存时为 null
	 */
	public byte[][] accept(byte[] key, final BusVisitor visitor, int handler) {
		// A one-slot holder lets the anonymous visitor hand the final {core, data} back out.
		final byte[][][] result = new byte[1][][];
		db.accept(key, new Visitor() {
			@Override
			public byte[] visit_full(byte[] key, byte[] value) {
				byte[] core = Arrays.copyOf(value, CoreImpl.SIZE);
				byte[] data = getData(value, false, true);
				// Any part left as Visitor.NOP keeps its old value: returning {newCore, NOP}
				// stores newCore followed by the old data.
				return keep(visitor.full(key, core, data), core, data);
			}

			@Override
			public byte[] visit_empty(byte[] key) {
				byte[][] res = visitor.empty(key);
				// If both parts are NOP, the key stays absent and the result stays unset, so the
				// call reports ERR_NOREC and returns null.
				if (res[0] == Visitor.NOP && res[1] == Visitor.NOP) {
					return Visitor.NOP;
				}
				// On a new record, a single NOP part becomes an empty array.
				return keep(res, new byte[0], new byte[0]);
			}

			private byte[] keep(byte[][] res, byte[] core, byte[] data) {
				// NOP is compared by reference, so only that exact object means unchanged, not an
				// array with equal contents.
				result[0] = new byte[][] {res[0] == Visitor.NOP ? core : res[0], res[1] == Visitor.NOP ? data : res[1]};
				return join(result[0][0], result[0][1]);
			}
		});
		done(result[0] == null ? ERR_NOREC : 0);
		return result[0];
	}

	/**
	 * @return 调用线程上一次调用的结果：0 成功，其他为错误码
	 */
	public int errorCode() {
		Integer code = error.get();
		// A thread that has made no earlier call gets 0.
		return code == null ? 0 : code;
	}

	public Files files() {
		return new Files();
	}

	/**
	 * 存储的文件
	 */
	public class Files {

		/**
		 * 每个文件一行：name、size、count
		 */
		public void view(List<Map<String, String>> list) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("name", file().getPath());
			row.put("size", String.valueOf(file().length()));
			row.put("count", String.valueOf(db.count()));
			list.add(row);
		}
	}

	private File file() {
		return new File(path, FILE_NAME);
	}

	private int done(int code) {
		error.set(code);
		return code;
	}

	private static byte[] join(byte[] core, byte[] data) {
		// copyOf pads the array to the full length, and data then fills the tail.
		byte[] value = Arrays.copyOf(core, core.length + data.length);
		System.arraycopy(data, 0, value, core.length, data.length);
		return value;
	}
}
