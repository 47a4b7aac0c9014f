package com.game.engine;

/**
 * A script variable: flag 0 a number, 1 a text.
 */
final class ScriptVariable {
    public String name;
    public int value;
    public byte kind;
    public int flag;
    public String text = "";

    public ScriptVariable(ScriptEngine engine, String name, int flag) {
        this.name = name;
        this.flag = flag;
    }
}
