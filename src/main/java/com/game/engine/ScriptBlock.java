/*
 * Groups three parallel short arrays of the given size with a ScriptFrame list; the constructor
 * builds tail from the actor and leaves head null.
 */
package com.game.engine;

//************存储对象信息的区块*************
final class ScriptBlock {
	public ScriptFrame head;
	public ScriptFrame tail;
	public short[] flags;
	public short[] values; // 记录当前脚本变量数据、常量
	public short[] kinds; // 标志常量或变量
	public boolean dirty;
	public short size;

	public ScriptBlock(Actor actor, short size) {
		this.size = size;
		flags = new short[size]; // 取值索引!
		values = new short[size];
		kinds = new short[size];
		dirty = false;
		tail = new ScriptFrame(actor);
	}
}
