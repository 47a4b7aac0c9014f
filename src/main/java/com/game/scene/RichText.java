/*
 * Turns text with color tags into wrapped lines plus one color per character, then paints each
 * line centred on screen one character at a time. layoutText must run before paint, because it
 * fills lines, colors and lineCount. It strips the tags, records one palette color for each
 * visible character, wraps the plain text with GameUtil.wrapText, and then hands the colors back
 * out to the wrapped lines using a running offset.
 */
package com.game.scene;

import com.game.GameUtil;
import com.game.engine.GameContext;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 居中绘制的多行文本，每个字符的颜色不一定相同
 */
public final class RichText {
	private String[] lines;// 每一行的字符串
	private Font font; // 字体
	private int lineSpacing;// 每一行的高度
	private int totalHeight; // 总的高度
	private int[][] colors; // 每个字符的颜色
	private int offset = 0;
	private int lineCount; // 在容器的宽度下，字符串形成的行的数量

	private static char[] tagChars = { '<', '>' };
	private static char[] newlineChars = { '\n', 'n' };

	/**
	 * 
	 * @param text
	 *            包含颜色标记
	 * @param containerWidth
	 *            容器的宽度
	 */
	public final void layoutText(String text, int containerWidth) {
		// A null text lays out as empty text.
		if (text == null) {
			text = "";
		}
		Vector charListTemp = new Vector(); // 每个字符的颜色
		Vector buffer_1 = new Vector(); // 去掉颜色标记后的文本片段
		char[] chars = text.toCharArray();
		int[] indices = new int[chars.length];
		int fontIdx, offset = 0, i;
		String colorTag;

		for (i = 0; i < chars.length; i++) {
			if (chars[i] == tagChars[0]) { // 如果当前字符是"<"
				fontIdx = chars[i + 1] - '0'; // 当前字符之后的颜色编号
				// 如果 < 后为颜色表中的编号
				if (fontIdx >= 0 && fontIdx < this.palette.length) {
					// For "<1abc>" this takes "<1abc", advances i to the '>', which the loop's i++
					// then skips, and keeps "abc" in palette color 1.
					colorTag = text.substring(i).substring(0,
							text.substring(i).indexOf(tagChars[1]));
					i += colorTag.length();
					colorTag = colorTag.substring(2);
					char[] tagChars = colorTag.toCharArray();
					for (int j = 0; j < tagChars.length; j++) {
						// Newlines get no color entry here or in the untagged branch, so the color
						// count equals the number of non-newline characters.
						if (tagChars[j] != newlineChars[0]) {
							charListTemp.addElement(new int[] { this.palette[fontIdx] });
						}
					}
					buffer_1.addElement(colorTag);
				}
			} else if (chars[i] == newlineChars[0]) { // 如果当前字符为换行符
				buffer_1.addElement("\n");
			} else {
				buffer_1.addElement("" + chars[i]);
				charListTemp.addElement(new int[] { this.palette[0] }); // 默认白色
			}
		}

		colorTag = "";
		for (i = 0; i < buffer_1.size(); i++) {
			colorTag += (String) buffer_1.elementAt(i);
		}

		this.lines = GameUtil.wrapText(colorTag, containerWidth);
		this.colors = new int[this.lines.length][];

		offset = 0;
		for (i = 0; i < this.lines.length; i++) {
			chars = this.lines[i].toCharArray();
			this.colors[i] = new int[chars.length];
			for (int j = 0; j < chars.length; j++) {
				// 每一行里面的每个字符的颜色
				int color[] = (int[]) charListTemp.elementAt(offset);
				this.colors[i][j] = color[0];
				offset++;
			}
		}

		this.lineSpacing = GameUtil.lineHeight;
		this.font = GameUtil.font;
		if (this.lines.length > 0) {
			// Three lines with a spacing of 20 give a total height of 80.
			this.totalHeight = (this.lines.length + 1) * this.lineSpacing;
		}

		// With no lines, totalHeight keeps any earlier value, and a zero value becomes one line
		// spacing.
		if (this.totalHeight <= 0) {
			this.totalHeight = this.lineSpacing;
		}
		lineCount = lines.length;
	}

	public final void paint(Graphics g, int y) {
		int x;
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lineCount; i++) {
			int dx = 0;
			try {
				// A 100-pixel line on a 240-pixel screen starts at x = 70.
				x = (GameContext.screenWidth - font.stringWidth(lines[i])) / 2;
				for (int j = 0; j < lines[i].length(); j++) {
					char letter = lines[i].charAt(j);
					if (this.colors != null) {
						g.setColor(this.colors[i][j]); // 字符颜色
					}
					g.drawChar(letter, x + dx, y + i * lineSpacing, 0);
					dx += font.charWidth(letter);
				}
			} catch (Exception e) {
			}
		}
	}

	public final int getLineCount() {
		try {
			// Returns 0 when layoutText has never run and lines is still null.
			return lines.length;
		} catch (Exception e) {
			return 0;
		}
	}

	// 颜色表，下标为颜色标记中的数字
	private int[] palette = { 0XFFFFFF, 0XFF0000, 0X00FF00, 0X0000FF, 0XFFFF00,
			0X5590B2, 0X49F7F5, 0XFFFFFF, };

}
