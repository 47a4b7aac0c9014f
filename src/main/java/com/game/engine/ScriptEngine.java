/*
 * Runs a line-based script language. loadScript reads a script file through a Loader, and
 * parseScript filters its carriage-return-separated lines through if blocks into the pendingLines
 * queue. Each step call runs at most one queued line, split into a numeric command id and
 * comma-separated args. Built-in ids declare and set variables, wait a number of ticks, switch
 * packages or end the script; every other id goes to the HUD and then the CommandDispatcher. save
 * and load store variable values plus the package and script names needed to restart.
 */
package com.game.engine;

import com.game.CommandDispatcher;
import com.game.GameUtil;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//********软件脚本解读引擎************
public final class ScriptEngine {
	/**
	 * ScriptVariable objects; every lookup scans in order and matches names case-insensitively, so
	 * the first match wins.
	 */
	private Vector variables = new Vector(); // 变量表、常量表
	/**
	 * Raw command lines in run order; lineIndex points at the next one.
	 */
	private Vector pendingLines = new Vector(); // 指令一览表
	/**
	 * Arguments of the command being run; runCommand nulls them afterwards, so the getters then
	 * return their defaults.
	 */
	private String[] args;
	private byte state; // 运作状况: 1 运行, 2 完成, 3 暂停
	private boolean scriptLoaded; // 默认脚本是否加载完成
	public int lineTotal;
	private String scriptName = "";
	private String packageName = "";
	private int lineIndex; // 行索引
	private String varPrefix = "m"; // 变量名前缀
	private Loader currentFile;
	public int executed;// 已执行指令数
	private Actor context = null;
	private byte ifDepth = 0; // if嵌套深度
	private byte pendingFlag = 0;
	/**
	 * Counts down once per step; a queued line runs only when it is 0.
	 */
	private int waitTicks = 0; // time
	private CommandDispatcher dispatcher;
	private static boolean debugMode; // 脚本调试状态输出符
	private int baseVariables; // variables declared by /ini.s

	/**
	 * /ini.s is run to completion here, and the variable count it leaves becomes the floor that
	 * initVariables cuts the list back to.
	 */
	public ScriptEngine() {
		Loader loader = new Loader("/main.z1");
		pendingLines.removeAllElements();
		variables.removeAllElements();
		loadScript(loader, "/ini.s"); // 加载预处理脚本
		if (dispatcher == null) {
			dispatcher = new CommandDispatcher();
		}
		while (state != 2) {
			step();
		}
		baseVariables = variables.size();
	}

	public final void initVariables(int count) {
		// A new game drops the previous game's mission variables.
		variables.setSize(baseVariables);
		// Adds count numbered variables after the /ini.s ones, e.g. count 3 gives m0, m1 and m2,
		// read through getVarValue(0) to getVarValue(2).
		for (int i = 0; i < count; i++) {
			addVariable(new ScriptVariable(this, new StringBuffer()
					.append(varPrefix).append(i).toString(), 0));
		}
		// Takes effect only if a variable named mPhone with flag 1 exists, because setVarText
		// ignores other names.
		setVarText("mPhone", "N73");// 手机型号
	}

	public final void startMain(Loader loader) {
		loadScript(loader, "/main.s");
		scriptLoaded = true;
	}

	/**
	 * 脚本执行申明
	 */

	public final void step() {
		if (pendingLines == null && scriptLoaded) {
			return;
		}
		// 延时控制:时间片
		--waitTicks;
		if (waitTicks < 0)
			waitTicks = 0;
		// -------------------------->>>run脚本<<<--------------------------
		if ((state == 1) && (waitTicks == 0)) {
			if (lineIndex < pendingLines.size()) {
				executed++;// 已执行数++
				String lineStr = new StringBuffer()
						.append(pendingLines.elementAt(lineIndex++))
						.append("").toString();
				if (debugMode)
					System.out.println(new StringBuffer().append("指令:")
							.append(lineStr).toString()); // debug
				// Each queued line has the form "id:arg,arg"; text after the first colon is split
				// on commas into args. A line with no colon gets one, as in parseScript.
				if (lineStr.indexOf(":") < 0)
					lineStr = new StringBuffer().append(lineStr).append(":").toString();
				int split = lineStr.indexOf(":");
				// "12:a,b" gives id 12 and args a and b; a non-numeric id becomes -1 through toInt
				// and runs as a variable-definition line, and an empty id becomes 0 and goes to
				// the dispatcher.
				int id = toInt(lineStr.substring(0, split));
				args = splitString(lineStr.substring(split + 1), ',');
				runCommand(id);
			} else {

				state = 2;
				pendingLines.removeAllElements();
				lineTotal = 0;
			}
		}
	}

	// 按分隔符分的字符串
	protected static String[] splitString(String str, char c) {
		int i = 0;
		int j = 0;
		Vector result = new Vector();
		// Appending the separator means indexOf always finds one, so the last piece is emitted
		// too; empty pieces are kept, e.g. "a,,b" gives a, an empty piece and b.
		String src = new StringBuffer().append(str).append(c).toString();
		for (; j < src.length(); j++) {
			j = src.indexOf(c, j);
			if (src.charAt(j) == c) {
				result.addElement(src.substring(i, j));
				i = j;
				if (src.charAt(j) == c) {
					i++;
				}
			}
		}
		String[] content = new String[result.size()];
		for (i = 0; i < result.size(); i++) {
			content[i] = (String) result.elementAt(i);
		}
		return content;
	}

	public final boolean isQueueEmpty() {
		if (pendingLines.size() < 1) {
			return true;
		}
		return false;
	}

	/**
	 * Reads a numbered variable, e.g. pose 4 reads m4; an undeclared name yields 0.
	 */
	public final int getVarValue(int pose) {
		String key = new StringBuffer().append(varPrefix).append(pose)
				.toString();
		return findVar(key, 0);
	}

	public final int getVarKind(int pos) {
		String key = new StringBuffer().append(varPrefix).append(pos)
				.toString();
		return findVar(key, 1);
	}

	protected final Loader getCurrentFile() {
		return currentFile;
	}

	/**
	 * Linear case-insensitive search; type 0 returns the value, 1 the kind, and any other type or
	 * a missing name returns 0.
	 */
	private int findVar(String label, int type) {
		int r = 0; // results value
		if (variables == null) {
			return 0;
		}
		for (int i = 0; i < variables.size(); i++) {
			ScriptVariable v = (ScriptVariable) variables.elementAt(i);
			if (v.name.toLowerCase().compareTo(label.toLowerCase()) == 0) {
				if (type == 0) {
					return v.value;
				} else if (type == 1) {
					return v.kind;
				}
			}
		}
		return r;
	}

	public final void setVarValue(int key, int value) {
		String pos = new StringBuffer().append(varPrefix).append(key)
				.toString();
		setVarField(pos, value, 0);
	}

	public final void setVarKind(int k, int type) {
		String pos = new StringBuffer().append(varPrefix).append(k).toString();
		setVarField(pos, type, -1);
	}

	public final void setVar(String key, int value) {
		setVarField(key, value, 0);
	}

	/**
	 * Changes every matching variable whose flag is 1, not just the first.
	 */
	private void setVarText(String key, String value) {
		for (int i = 0; i < variables.size(); i++) {
			ScriptVariable v = (ScriptVariable) variables.elementAt(i);
			if ((v.name.toLowerCase().compareTo(key.toLowerCase())) == 0) {
				if (v.flag == 1) {
					v.text = value;
				}
			}
		}
	}

	/**
	 * Updates only the first match; key 0 writes value and -1 writes kind cut to a byte. The name
	 * must already exist, otherwise index stays -1 and elementAt throws.
	 */
	private void setVarField(String label, int val, int key) {
		int index = -1;
		for (int i = 0; i < variables.size(); i++) {
			ScriptVariable v = (ScriptVariable) variables.elementAt(i);
			if (v.name.toLowerCase().compareTo(label.toLowerCase()) == 0) {
				index = i;
				break;
			}
		}
		ScriptVariable v2 = (ScriptVariable) variables.elementAt(index);
		if (key == 0) {
			v2.value = val;
		} else if (key == -1) {
			v2.kind = (byte) val;
		}
	}

	/**
	 * 变量加入
	 */

	private void addVariable(ScriptVariable var) {
		variables.addElement(var);
	}

	/**
	 * 脚本操作同步:暂停、运行、复位 延时控制
	 */
	public final void pause() {
		state = 3;
	}

	public final void setWait(int tick) {
		// One script wait unit is 10 step calls.
		waitTicks = tick * 10;
	}

	public final void resume() {
		state = 1;
	}

	/**
	 * Returns true only when the queue is empty, the same result as isQueueEmpty.
	 */
	public final boolean hasPending() {
		if (pendingLines.size() > 0) {
			return false;
		}
		return true;
	}
	/**
	 * Clears the queue and counters but leaves state, waitTicks and variables as they are.
	 */
	public final void reset() {
		lineTotal = 0;
		lineIndex = 0;
		executed = 0;
		pendingLines.removeAllElements();
	}

	/**
	 * 脚本加载
	 */
	private void loadScript(Loader f, String name) {
		// A missing file is ignored without any change.
		if (name == null || !f.exists(name)) {
			return;
		}
		// Names ending in m1 are inserted into the running queue, so only other loads clear it
		// first.
		if (!name.endsWith("m1"))
			reset();// 除m1外所有分支指令都以main为主线
		// Parses the text between the leading character and the first dot, e.g. /3.s gives 3 and
		// /ini.s gives -1.
		int taskId = toInt(name.substring(1, name.indexOf(".")));// 序号
		if (taskId >= 0) {
			state = 3;
		}
		if (!f.exists(name)) {
			f = currentFile;
			if (f.exists(name))
				return;
		}
		String fdata = f.read(name);
		if (debugMode)
			System.out.println(new StringBuffer().append("当前导入的文件----->>>")
					.append(f.getPath()).append(name).toString());
		// 子包
		if (name.endsWith("m1")) {
			// For m1 the text read above is not parsed; one -1000 line carrying the script name as
			// argument 0 is inserted at lineIndex, so it runs on the next step.
			scriptName = name;
			fdata = new StringBuffer().append("\r-1000:").append(name)
					.append("\r").toString();// 脚本章节序号纪录
			parseScript(fdata, 1); // 脚本解析
			return;
		}
		parseScript(fdata, 0); // parse data line by line
	}

	/**
	 * 脚本解析
	 * 
	 */
	final void parseScript(String src, int ignoreSub) {
		String[] lines = splitString(src, '\r');
		// if block: per block depth is same
		int lastIndex = lineIndex;
		boolean ifAble = true;
		// The first piece and the text after the last carriage return are never parsed; the m1
		// wrapper puts carriage returns on both sides so its one line is the middle piece.
		for (int i = 1; i < lines.length - 1; i++) {
			if (lines[i].trim().length() > 0) {
				String s = lines[i].trim();
				String head = new StringBuffer().append(s).append(":").toString();
				int ss = head.indexOf(":");
				int cmd = toInt(head.substring(0, ss));
				if (cmd == -100) // if则子条件成立进入
				{
					String cond = s.substring(ss + 1);
					// Each -100 restarts depth from 0. A false condition makes depth 2 and turns
					// queuing off, so lines up to the next -101 are dropped; that -101 lowers
					// depth to 1 and turns queuing on. A -100 met while skipping leaves depth 1,
					// so the next -101 reaches 0 and ends the whole parse.
					ifDepth = 0;
					ifDepth++;
					if (!evalCondition(cond)) {
						ifAble = false;
						ifDepth++;// 逻辑表达式不成立则不处理此区段,
					}
				} else {
					if (!ifAble && (cmd == -101)) {
						if (ifDepth > 0) {
							ifDepth--;
						}
						if (ifDepth == 0) {
							break;
						}
						ifAble = true;
					}
					// Neither -100 nor -101 lines are ever queued.
					if (ifAble && (cmd != -101)) {
						if (ignoreSub == 1) {
							pendingLines.insertElementAt(s, lastIndex++);
						} else {
							pendingLines.addElement(s);
						}
					}
				}
			}
		}
		state = 1;// 脚本解析完成!
		lineTotal = pendingLines.size();
	}

	private final boolean evalCondition(String s) {
		String[] log = { "|", "&" };
		byte t = -1;
		int ss = 0;
		// If '|' appears anywhere, the string is split only on '|' and ORed; otherwise only on '&'
		// and ANDed. So in a mixed expression each OR term still contains its '&'.
		for (byte i = 0; i < log.length; i++) {
			ss = s.indexOf(log[i]);
			if (ss >= 0) {
				t = i;
				break;
			}
		}
		String[] parts;
		if (t > -1) {
			parts = splitString(s, '|');
			if (t == 1) {
				parts = splitString(s, '&');
				for (int i = 0; i < parts.length; i++) {
					if (!evalSimple(parts[i])) {
						return false;
					}
				}
				return true;
			} else {
				for (int i = 0; i < parts.length; i++) {
					if (evalSimple(parts[i])) {
						return true;
					}
				}
			}
			return false;
		} else {
			return evalSimple(s);
		}
	}

	private final boolean evalSimple(String s) {
		int q = s.indexOf("\"");
		// A quote after position 0 selects text comparison: the part before '==' names a flag-1
		// variable, whose text must equal the trimmed text between the first two quotes.
		if (q > 0) {
			String key = s.substring(0, s.indexOf("==")); // mname=="value"
			String value = "";
			if (variables != null) {
				for (int i = 0; i < variables.size(); i++) {
					ScriptVariable v = (ScriptVariable) variables.elementAt(i);
					if ((v.name.toLowerCase().compareTo(key.toLowerCase())) == 0) {
						if (v.flag == 1) {
							value = v.text;
							break;
						}
					}
				}
			}
			String comp = s.substring(s.indexOf("\"") + 1,
					s.indexOf("\"", q + 1)).trim();
			return value.equals(comp);
		} else {
			// 数值比较: <  ==  >
			return compareValues(s);
		}
	}

	private boolean compareValues(String s) { /* mA<60 */
		byte index;
		int left;
		int right;
		try {
			String[] keys = { "<", "==", ">" };
			int x = 0;
			index = 0;
			// Operators are tried in the order <, ==, >, and the first one present wins; e.g.
			// mA<60 compares the value of mA, or 0 if mA is undeclared, with 60.
			for (byte i = 0; i < keys.length; i++) {
				x = s.indexOf(keys[i]);
				if (x >= 0) {
					index = i;
					break;
				}
			}
			// With no operator x is -1, so substring throws and the catch prints the line and
			// returns false.
			String key = s.substring(0, x);
			left = findVar(key, 0);
			if (index == 1) {
				// '==' is two characters wide; a right side that is not a number becomes -1, so
				// "mA<=5" compares mA with -1.
				right = toInt(s.substring(x + 2));
			} else {
				right = toInt(s.substring(x + 1));
			}
			if (x < 0) {
				return false;
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append(s)
					.append("---------->>条件语句有问题").toString());
			return false;
		}
		switch (index) {
		case 0: {
			if (left < right) {
				return true;
			}
			return false;
		}
		case 1: {
			if (left == right) {
				return true;
			}
			return false;
		}

		case 2: {
			if (left > right) {
				return true;
			}
			return false;
		}
		default:
			return true;
		}
	}

	/**
	 * 脚本分支指令
	 */
	public final void start(String s) {
		loadScript(currentFile, s);
	}

	private void setPackage(String file) {
		// An empty name keeps the current Loader. Otherwise the engine pauses until the next
		// parseScript sets state back to 1.
		if (file.equals("")) {
			return;
		}
		// 切换时重置...
		GameUtil.currentScreen = 1;
		GameContext.hud.busy = false;
		state = 3;
		currentFile = null;
		packageName = file;
		currentFile = new Loader(file);
	}

	public static void enableDebug() {
		debugMode = true;
	}

	/**
	 * An index out of range or cleared args yields an empty string.
	 */
	public final String getString(int index) {
		String arg = "";
		try {
			arg = args[index];
		} catch (Exception e) {
		}
		return arg;
	}

	public final boolean isTrueAt(int i) {
		try {
			if (args[i].toLowerCase().equals("true")) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Any failure, including cleared args, yields 0.
	 */
	public final int getInt(int index) {
		try {
			return toInt(args[index]);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An empty string gives 0 and unparseable text gives -1.
	 */
	private static int toInt(String s) {
		int v = 0;
		if (s.equals("") || s == null) {
			return v;
		}
		try {
			v = Integer.parseInt(s);
		} catch (Exception e) {
			v = -1;
		}
		return v;
	}

	// 根据指令类型,处理指令!
	private final void runCommand(int command) {
		switch (command) {
		case -102:// roleset,变量名,实际值;
			// The named variable must already be declared, or setVarField throws.
			String name = getString(0);
			int value = getInt(1);
			setVar(name, value);
			break;
		case -8:// getAngle,nx,ny,计算掌机物理倾斜角度为"rad";
			int v = GameContext.computeAngle(getInt(0), getInt(1));
			setVar("rad", v);
			break;
		case -7:// endMain
			// Jumping past the end makes the next step mark the script done and clear the queue.
			lineIndex = pendingLines.size();
			break;
		case -6:// area,目前为单一包!
			// The package is switched before start, so the script is read from the new Loader.
			String file = getString(1);// 包名（如：j,j1）
			setPackage(file);
			String script = getString(0);// Script
			start(script);
			break;
		case -5:// wait,延时时间;
			setWait(getInt(0));
			break;
		case -4:// rolesub;当前变量值减去实际值;
		case -3:// rolesum;当前变量值加上实际值;
			break;
		case -2:// setvar,setvar,变量名;
			// Declares one variable per argument; -2 passes 1 and -1 passes 0 as ScriptVariable's
			// third argument.
			for (int i = 0; i < args.length; i++) {
				addVariable(new ScriptVariable(this, args[i], 1));
			}
			break;
		case -1:// variable,变量定义行
			for (int i = 0; i < args.length; i++) {
				addVariable(new ScriptVariable(this, args[i], 0));
			}
			break;
		default:
			// Every other id, -1000 included, goes to the HUD first and then to the dispatcher
			// while args are still set.
			GameContext.hud.handle(command);
			dispatcher.dispatch(command);
			break;
		}
		// Getter calls made after this point return their defaults until the next step sets args
		// again.
		args = null;// clear arguments
	}

	public final void save(DataOutputStream s) throws IOException {
		try {
			s.writeUTF(packageName);
			s.writeUTF(scriptName);
			// Only variables with flag 0 (an int) or flag -1 (a byte) are written, in list order.
			// load reads the same layout, so the same variables must be declared before loading.
			for (int i = 0; i < variables.size(); i++) {
				ScriptVariable v = (ScriptVariable) variables.elementAt(i);
				if (v.flag == 0) {
					// 记录新建变量
					s.writeInt(v.value);
				}
				if (v.flag == -1) {
					// 记录常量类型
					s.writeByte(v.kind);
				}
			}
		} catch (IOException ex) {
			System.out.println("脚本保存有问题");
			throw ex;
		}
	}

	public final void load(DataInputStream s) throws IOException {
		// 读取脚本数据
		try {
			packageName = s.readUTF();
			scriptName = s.readUTF();
			for (int i = 0; i < variables.size(); i++) {
				ScriptVariable v = (ScriptVariable) variables.elementAt(i);
				if (v.flag == 0) {
					// 存储新建变量
					v.value = s.readInt();
				}
				if (v.flag == -1) {
					// Kind
					v.kind = s.readByte();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		pendingLines.removeAllElements();
		setPackage(packageName);// 场景包
		if (debugMode) {
			System.out.println(new StringBuffer().append("保存的包====>>>")
					.append(packageName).toString());
			System.out.println(new StringBuffer().append("保存的脚本====>>")
					.append(scriptName).toString());
		}
		reset();
		start(scriptName);
		lineIndex = 0;
		executed = 0;
		scriptLoaded = true;
	}
}
