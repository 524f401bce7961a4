/*
 * 替身：代替 Kyoto Cabinet 的 Visitor。Kyoto Cabinet 的 Java 绑定要本机库 libjkyotocabinet，
 * 可达的仓库都不提供，所以这里用纯 Java 写了 hub 用到的部分。
 */
package kyotocabinet;

/**
 * 访问一条记录，返回记录的新值
 */
public interface Visitor {
	/** 记录保持不变 */
	byte[] NOP = new byte[0];

	/** 记录存在 */
	byte[] visit_full(byte[] key, byte[] value);

	/** 记录不存在；返回 NOP 则不存 */
	byte[] visit_empty(byte[] key);
}
