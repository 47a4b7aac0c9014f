/*
 * Shows a vertical list of text items inside a framed box centred on screen, with one item
 * highlighted. The constructor sizes the box from the widest item and the item count, drawItems
 * draws the box in border style 1 with the items over it, and moveSelection changes selectedIndex
 * from GameController.lastKey, wrapping at both ends.
 */
package com.game.menu;

import com.game.GameController;
import com.game.GameUtil;
import com.game.engine.GameContext;

import javax.microedition.lcdui.Graphics;

public final class SelectMenu extends BorderPainter
{
    private int itemSpacing;
    private String[] items;
    private int textColor;
    public int selectedIndex;
    private int itemWidth;
    private int menuHeight;
    private int paddingX;
    private int paddingY;
    private String subtitle;

    /**
     * Width is the widest item plus paddingX on each side, and height is one line plus spacing per
     * item plus paddingY above and below; three items, a widest item of 48 pixels and lineHeight
     * 14 give 88 by 58. With null items both stay 0.
     */
    public SelectMenu(final String[] items) {
        this.itemSpacing = 2;
        this.paddingX = 20;
        this.paddingY = 5;
        this.subtitle = null;
        this.textColor = 16777215;
        this.items = items;
        int itemWidth = 0;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (GameUtil.stringWidth(this.items[i]) > itemWidth) {
                    itemWidth = GameUtil.stringWidth(this.items[i]);
                }
            }
            this.itemWidth = itemWidth + (this.paddingX << 1);
            this.menuHeight = this.items.length * (GameUtil.lineHeight + this.itemSpacing) + (this.paddingY << 1);
        }
        this.selectedIndex = 0;
    }

    public final void drawItems(final Graphics graphics) {
        // Uses the same centring as drawDialogBox, so the first item sits paddingY below the box
        // top.
        final int top = (GameContext.screenHeight - this.menuHeight) / 2;
        drawDialogBox(graphics, this.itemWidth, this.menuHeight, 1);
        for (int i = 0; i < this.items.length; ++i) {
            final int itemY = this.paddingY + top + (GameUtil.lineHeight + this.itemSpacing) * i;
            if (this.selectedIndex == i) {
                // The selected item gets the outline helper in colour 16362016 with a black fill;
                // the others use textColor, which is white.
                GameUtil.drawOutlinedString(graphics, this.items[i], GameContext.screenWidth / 2, itemY, 16362016, 0, Graphics.HCENTER | Graphics.TOP);
            }
            else {
                graphics.setColor(this.textColor);
                graphics.drawString(this.items[i], GameContext.screenWidth / 2, itemY, Graphics.HCENTER | Graphics.TOP);
            }
            if (this.selectedIndex == i) {
                // Places the cursor at the right end of the centred text, half its width right of
                // the screen centre.
                BorderPainter.handCursor.draw(graphics, GameContext.screenWidth / 2 + GameUtil.stringWidth(this.items[i]) / 2, this.paddingY + top + (GameUtil.lineHeight + this.itemSpacing) * i);
            }
        }
    }

    public final void moveSelection() {
        // 50 and 56 are the Canvas KEY_NUM2 and KEY_NUM8 codes, sharing cases with 1 and 2. With
        // three items, up from 0 gives 2 and down from 2 gives 0; other keys change nothing.
        switch (GameController.lastKey) {
            case 1:
            case 50: {
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                    break;
                }
                this.selectedIndex = this.items.length - 1;
                break;
            }
            case 2:
            case 56: {
                if (this.selectedIndex < this.items.length - 1) {
                    ++this.selectedIndex;
                    break;
                }
                this.selectedIndex = 0;
                break;
            }
            default: {
                return;
            }
        }
    }
}
