/*
 * 替身：代替 Kyoto Cabinet 的 DB。Kyoto Cabinet 的 Java 绑定要本机库 libjkyotocabinet，
 * 可达的仓库都不提供；这里是纯 Java 的小替代：按无符号字节序排序的表，open 时从文件读入，
 * close 时写回文件。
 */
package kyotocabinet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 键值库，每个操作对记录是原子的
 */
public class DB {
	final TreeMap<byte[], byte[]> records = new TreeMap<byte[], byte[]>(new Comparator<byte[]>() {
		@Override
		public int compare(byte[] a, byte[] b) {
			for (int i = 0; i < a.length && i < b.length; i++) {
				int d = (a[i] & 0xFF) - (b[i] & 0xFF);
				if (d != 0) {
					return d;
				}
			}
			return a.length - b.length;
		}
	});
	private String path;

	/**
	 * 读入文件，已打开时不重读
	 */
	public synchronized boolean open(String path) {
		if (this.path != null) {
			return true;
		}
		File file = new File(path);
		if (file.exists()) {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				for (int n = in.readInt(); n > 0; n--) {
					records.put(read(in), read(in));
				}
			} catch (IOException e) {
				records.clear();
				return false;
			}
		}
		this.path = path;
		return true;
	}

	/**
	 * 把全部记录写回文件；关闭后在 open 之前库是空的
	 */
	public synchronized boolean close() {
		if (path == null) {
			return false;
		}
		File tmp = new File(path + ".tmp");
		try {
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
				out.writeInt(records.size());
				for (Map.Entry<byte[], byte[]> e : records.entrySet()) {
					write(out, e.getKey());
					write(out, e.getValue());
				}
			}
			Files.move(tmp.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return false;
		}
		records.clear();
		path = null;
		return true;
	}

	public synchronized byte[] get(byte[] key) {
		// This returns the stored array itself, and set keeps the caller's array, so changing
		// either one changes the record. The Kyoto Cabinet binding copies values across JNI
		// instead.
		return records.get(key);
	}

	public synchronized boolean set(byte[] key, byte[] value) {
		records.put(key, value);
		return true;
	}

	/** 键不存在时才存 */
	public synchronized boolean add(byte[] key, byte[] value) {
		if (records.containsKey(key)) {
			return false;
		}
		records.put(key, value);
		return true;
	}

	public synchronized boolean remove(byte[] key) {
		return records.remove(key) != null;
	}

	/** 取出并删除 */
	public synchronized byte[] seize(byte[] key) {
		return records.remove(key);
	}

	/**
	 * 以访问者的返回值替换记录，Visitor.NOP 不变
	 */
	public synchronized boolean accept(byte[] key, Visitor visitor) {
		// There is no writable flag and no way to remove, unlike Kyoto Cabinet, whose accept takes
		// that flag and whose visitors can return REMOVE.
		byte[] value = records.get(key);
		byte[] res = value == null ? visitor.visit_empty(key) : visitor.visit_full(key, value);
		if (res != Visitor.NOP) {
			records.put(key, res);
		}
		return true;
	}

	public synchronized long count() {
		return records.size();
	}

	public Cursor cursor() {
		return new Cursor(this);
	}

	private static byte[] read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private static void write(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}
}
