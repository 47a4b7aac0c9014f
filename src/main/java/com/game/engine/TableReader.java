/*
 * Reads the whole file through a Loader when it is built and splits it into rows of tab-separated
 * cells. Each lookup scans the rows for the first one whose column 0 parses to the id. The number
 * getters parse that cell and give 0 when it is missing or not a number.
 */
package com.game.engine;

import java.util.Vector;

/**
 * A tab-separated table, a row a line; column 0 is the row's id.
 */
public final class TableReader {
    private Vector rows = new Vector();
    public int rowCount;
    // The largest id.
    public int maxCount;

    public TableReader(String name, Loader loader) {
        String[] lines = ScriptEngine.splitString(loader.read(name), '\n');
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                String[] row = ScriptEngine.splitString(lines[i], '\t');
                rows.addElement(row);
                // An id that does not parse comes back as -1, so it never raises maxCount, which
                // starts at 0.
                int id = getNumber(row, 0);
                if (id > maxCount) {
                    maxCount = id;
                }
            }
        }
        rowCount = rows.size();
    }

    /**
     * "" when the id or the column is missing.
     */
    public final String getString(int id, int column) {
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            if (getNumber(row, 0) == id) {
                // Only the first row with a matching id is used; a later row with the same id is
                // never reached.
                return column < row.length ? row[column].trim() : "";
            }
        }
        return "";
    }

    public final int getInt(int id, int column) {
        try {
            return Integer.parseInt(getString(id, column));
        } catch (Exception e) {
            return 0;
        }
    }

    public final short getShort(int id, int column) {
        // The cast keeps the low 16 bits, so a cell of 70000 comes back as 4464.
        return (short) getInt(id, column);
    }

    public final byte getByte(int id, int column) {
        return (byte) getInt(id, column);
    }

    private static int getNumber(String[] row, int column) {
        try {
            return Integer.parseInt(row[column].trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
