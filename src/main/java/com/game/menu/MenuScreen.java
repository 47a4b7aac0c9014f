/*
 * Runs the game's opening sequence and main menu. loadAssets sets currentScreen to the splash
 * screen and loads eleven logo images. paint then draws whichever screen currentScreen names, and
 * keyPressed moves the menu selection and switches screens. The splash case hands over to the logo
 * animation once frameCounter passes its last step. The logo animation calls loadBackground after
 * 45 paints, which enters the menu. currentScreen, frameCounter, lineHeight and the drawing
 * helpers come from GameUtil. loadAssets must run before the first paint, because the splash and
 * logo cases read the arrays it fills.
 */
package com.game.menu;

import com.game.GameUtil;
import com.game.sMlt;
import com.game.engine.GameContext;
import com.game.engine.Config;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏目录-手机游戏菜单项设计
 **/
public final class MenuScreen extends GameUtil {

    // 菜单项数组
    private String[] menuItems = new String[]{
        "开始游戏", "读取记录", "游戏帮助", "游戏关于", "更多游戏", "退出"
    };

    // 游戏帮助文本
    private String helpText = "上下左右与2，8，4,6键为方向移动,5键:攻击,连续按为多段攻击\n\n左软键为菜单,确认、右软键为返回键";
    /**
     * Shown on the help screen instead of helpText when align is ALIGN_RIGHT; that check runs
     * last, so it wins over the special-device text.
     */
    private String helpTextAlt = "上下左右与2，8,4，6键为方向移动\n"
                               + ",右软键为菜单,左软键返回";
    /**
     * Help text used when isSpecialDevice is set, unless the right-align check below replaces it.
     */
    private String helpTextAlt2 = "上,下,左,右键：主角移动键\n,点击左下角：菜单及确定\n点击右下角:返回键";

	/**
	 * Number of frameCounter ticks each splash holds; with 15, the second splash covers ticks 15
	 * to 29, and three splashes end once frameCounter exceeds 44.
	 */
	private int stepSize = 15;
	/**
	 * One flag per splash so that each later splash image loads only once, even though paint runs
	 * every frame: index 0 marks sp2 and index 1 marks sp3.
	 */
	private boolean[] spriteLoaded;
	
    /**
     * Index into menuItems, kept within 0 to 5 by the wrapping in keyPressed; paint draws the item
     * at this index, and the confirm key acts on it.
     */
    private int selectedIndex; 
    
    public Image splashImage;
    public Image backgroundImage;
    public Image logoImage;
    /**
     * Index 10 is the backdrop centred on screen, and indices 0 to 7 are parts drawn over it; the
     * array is dropped when the animation ends.
     */
    private Image[] logoFrames;
    /**
     * Counts paints of the logo screen from 0 to 44, then returns to 0.
     */
    private int animFrame;
    
    // 初始化游戏资源
    public final void loadAssets() {
    	// With zero splashes, neither the image nor the flag array is made; paint reads the flags
    	// only when the count is 2 or 3.
    	if(Config.splashCount > 0) {
    		// 加载启动画面
    		splashImage = loadImage("/sp1.png");
    		spriteLoaded = new boolean[Config.splashCount];
    	}
    	

        // The null test stops a repeated call from reloading frames still held; after the
        // animation sets the array to null, a later call loads them again.
        if (logoFrames == null) {
            logoFrames = new Image[11];

            for (int i = 0; i < logoFrames.length; i++) {
                logoFrames[i] = GameUtil.loadImage("/logo/logo" + i + ".png");
            }
        }

        // Minus one selects the splash case in paint.
        currentScreen = -1;
    }
    
    // 初始化游戏资源
    public final void loadBackground() {

        // Minus three is the menu case, whose drawing tolerates a null background.
        currentScreen = -3;
        
        // 加载背景程序图片
        backgroundImage = loadImage("/bg.png");
    }

	public final void paint(Graphics g) {
		int height = GameContext.screenHeight;
		int width = GameContext.screenWidth;
		// currentScreen picks the screen to draw. Each negative case is one screen, and any other
		// value draws nothing.
		switch(currentScreen) {
		// 初始启动画面渲染
		case -1:
			g.setClip(0, 0, width, height);
			g.setColor(0xFFFFFF);
			
			// With two splashes, sp2 replaces sp1 while frameCounter is 15 to 29.
			if(frameCounter >= stepSize && frameCounter < (stepSize*2) && Config.splashCount == 2) {
				if(!spriteLoaded[0]) {
					splashImage = loadImage("/sp2.png");
					spriteLoaded[0] = true;
				}
				g.setColor(0xFFFFFF);
			} else if(frameCounter > (stepSize*2) && Config.splashCount == 3) {
				// With three splashes, sp3 is loaded once frameCounter passes 30, again only once.
				if(!spriteLoaded[1]) {
					splashImage = loadImage("/sp3.png");
					spriteLoaded[1] = true;
				}
				g.setColor(0xFFFFFF);
			}
			
			// Before tick 15 the screen is filled black instead of white.
			if(frameCounter < stepSize) {
				g.setColor(0x0);
			}
			
			g.fillRect(0, 0, width, height);
			
			// 退出启动
			if(frameCounter > (stepSize*Config.splashCount)-1) {
				// For example, with two splashes a frameCounter of 30 exceeds 29, so this frame
				// switches to the logo animation, drops the splash image and returns without
				// drawing it.
				currentScreen = -110;
				splashImage = null;
				return;
			}
			// In the position below, minus binds tighter than >>, so the gap is halved: a 240-wide
			// screen and a 200-wide image give x 20.
			if(splashImage != null)
				// 渲染启动画面
				g.drawImage(splashImage, width-splashImage.getWidth() >> 1, height-splashImage.getHeight() >> 1,0);
			
			
			break;
		case -3:
			// 渲染背景程序图片
			if(backgroundImage != null)
				g.drawImage(backgroundImage, 0, 0, 0);
			
            g.setColor(0xFFFF00);
            
            if(selectedIndex == 4) {
            	// 更多游戏项显示为红色
            	g.setColor(0xFF0000);
            }
            
            // Only the selected item is shown, anchored top-centre (17). Its top sits textOffset
            // above the bottom: one line normally, two lines on 240-wide screens, and on the named
            // model height minus lineHeight, which places it one line from the top.
            int textOffset = lineHeight;
            
        	if(GameContext.screenWidth == 240) {
        		textOffset = lineHeight << 1;
        	}
        	
        	if(Config.deviceModel.equals("KG90N")) {
        		textOffset = height - lineHeight;
        	}
            
            // 渲染菜单项
            g.drawString(this.menuItems[this.selectedIndex], width / 2, height - textOffset, 17);
			break;
		// Minus four, which keyPressed sets, falls through into minus ten, so both values draw the
		// help screen.
		case -4:
		// 帮助画面
        case -10:
        	g.setColor(0);
            g.fillRect(0, 0, width, height);
            drawOutlinedString(g, "帮助", width >> 1, 5, 0xFFFF00, 0x000000, Graphics.HCENTER | Graphics.TOP);
            // The clip spans from below the title down to one line above the bottom, so wrapped
            // lines past that edge are cut off.
            g.setClip(0, lineHeight + 5, width, height - (lineHeight << 1) - 5);
            
            // Text is wrapped to the width minus the margin on both sides.
            String[] lines = wrapText(this.helpText, width - (textMargin << 1));
            
            if(isSpecialDevice) {
            	lines = wrapText(this.helpTextAlt2, width - (textMargin << 1));
            }
            
            if(align == GameUtil.ALIGN_RIGHT) {
            	lines = wrapText(this.helpTextAlt, width - (textMargin << 1));
            }
            
            g.setColor(0xFFFF00);

            for(int i = 0; i < lines.length; i++) {
                // Lines start 25 pixels down and step by lineHeight plus 2; with a lineHeight of
                // 14, the third line is drawn at y 57.
                g.drawString(lines[i], 5, 20 + 5 + i * (lineHeight + 2), 0);
            }

            // 渲染下方光标
            BorderPainter.pointer.draw(g, width / 2, height - 4 - 2);
            
            // 渲染SOFTKEY
            icon.drawCell(g, width-icon.cellWidth, height-icon.cellHeight-4, ALIGN_CENTER);
            break;
        case -6:
        	g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xFFFF00);
            drawOutlinedString(g, this.menuItems[this.selectedIndex], width >> 1, 5, 0xFFFF00, 
                    0x000000, Graphics.HCENTER | Graphics.TOP);

            // About text wraps to the width minus 20, while each line starts at x 5.
            String[] aboutLines = wrapText(Config.aboutText, width - 20);

            for(int i = 0; i < aboutLines.length; i++) {
                g.setColor(0xFFFF00);
                g.drawString(aboutLines[i], 5, 20 + 5 + i * (lineHeight + 1), 0);
            }

            // 渲染SOFTKEY
            icon.drawCell(g, width-icon.cellWidth, height-icon.cellHeight-4, ALIGN_CENTER);            
        	break;
        	
        // 标志动画
        case -110:

            g.setColor(0);
            g.fillRect(0, 0, width, height);
            // The part positions below are fixed offsets from this centred backdrop, so they
            // assume its size.
            int logoX = (width - this.logoFrames[10].getWidth()) / 2;
            int logoY = (height - this.logoFrames[10].getHeight()) / 2;
            
            g.drawImage(this.logoFrames[10], logoX, logoY, 0);
            
            // animFrame steps the logo. At 0-2 the parts rest, at 3 and 4 they shift down 5 and 10
            // pixels, and at 5-19 frames 5 to 7 cycle by frameCounter. From 21 to 24 one part
            // changes at a time, and from 25 on the final layout holds.
            if(this.animFrame >= 0 && this.animFrame < 3) {
                g.drawImage(this.logoFrames[2], logoX + 13, logoY + 77, 0);
                g.drawImage(this.logoFrames[0], logoX + 13 + 50, logoY + 83, 0);
                g.drawImage(this.logoFrames[1], logoX + 13 + 103, logoY + 83, 0);
            }

            if(this.animFrame == 3) {
                g.drawImage(this.logoFrames[2], logoX + 13, logoY + (77 + 5), 0);
                g.drawImage(this.logoFrames[0], logoX + 13 + 50, logoY + (83 + 5), 0);
                g.drawImage(this.logoFrames[1], logoX + 13 + 103, logoY + (83 + 5), 0);
            }

            if(this.animFrame == 4) {
                g.drawImage(this.logoFrames[2], logoX + 13, logoY + (77 + 10), 0);
                g.drawImage(this.logoFrames[0], logoX + 13 + 50, logoY + (83 + 10), 0);
                g.drawImage(this.logoFrames[1], logoX + 13 + 103, logoY + (83 + 10), 0);
            }
            if(this.animFrame >= 5 && this.animFrame < 20) {
                // Each part picks frame 5, 6 or 7 from frameCounter, one step apart; for example,
                // a frameCounter of 10 gives frames 6, 5 and 7.
                g.drawImage(this.logoFrames[5 + this.frameCounter % 3], logoX + 10, logoY + (73), 0);
                g.drawImage(this.logoFrames[5 + (this.frameCounter - 1) % 3], logoX + 10 + 52, logoY + (73), 0);
                g.drawImage(this.logoFrames[5 + (this.frameCounter - 2) % 3], logoX + 10 + 104, logoY + (73), 0);
            }

            if(this.animFrame == 21) {
                g.drawImage(this.logoFrames[5 + this.frameCounter % 3], logoX + 10, logoY + (73), 0);
                g.drawImage(this.logoFrames[2], logoX + 13 + 50, logoY + (83 - 10), 0);
                g.drawImage(this.logoFrames[5 + (this.frameCounter - 2) % 3], logoX + 10 + 104, logoY + (73), 0);
            }

            if(this.animFrame == 22) {
                g.drawImage(this.logoFrames[4], logoX + 13, logoY + (77 - 10), 0);
                g.drawImage(this.logoFrames[2], logoX + 13 + 50, logoY + (83 - 5), 0);
                g.drawImage(this.logoFrames[5 + (this.frameCounter - 2) % 3], logoX + 10 + 104, logoY + (73), 0);
            }
            if(this.animFrame == 23) {
                g.drawImage(this.logoFrames[4], logoX + 13, logoY + 77, 0);
                g.drawImage(this.logoFrames[2], logoX + 13 + 50, logoY + 83, 0);
                g.drawImage(this.logoFrames[3], logoX + 13 + 103, logoY + (83 - 10), 0);
            }
            if(this.animFrame == 24) {
                g.drawImage(this.logoFrames[4], logoX + 13, logoY + 77, 0);
                g.drawImage(this.logoFrames[2], logoX + 13 + 50, logoY + 83, 0);
                g.drawImage(this.logoFrames[3], logoX + 13 + 103, logoY + (83 - 5), 0);
            }
            if(this.animFrame >= 25) {
                g.drawImage(this.logoFrames[4], logoX + 13, logoY + 77, 0);
                g.drawImage(this.logoFrames[2], logoX + 13 + 50, logoY + 83, 0);
                g.drawImage(this.logoFrames[3], logoX + 13 + 103, logoY + 83, 0);
            }

            // The counter advances once per paint, so the animation lasts 45 paints before the
            // menu loads.
            this.animFrame++;
            if(this.animFrame == 45) {
                this.animFrame = 0;
                this.logoFrames = null;
                loadBackground();
            }
        	break;
    	case -9:
    		g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xFFFF00);
            g.drawString("按确定键返回", width / 2, height / 2, 17);
    		break;
    	
    	// 更多程序提示文字
    	case -112:
    		g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xFFFFFF);
            g.drawString("是否进入更多游戏", width / 2, height / 2, 17);
            
            drawAlignedPair(g, "是", "否");
    		break;
    		
    	// 退出游戏提示文字
    	case -111:
    		g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xFFFFFF);
            g.drawString("是否退出游戏", width / 2, height / 2, 17);
            
            drawAlignedPair(g, "是", "否");
    		break;
    	
    	case -113:
    		g.setColor(0);
            g.fillRect(0, 0, width, height);
            
            // logoImage is loaded on the first paint and drawn from the next one on; screen minus
            // 114 shares the same field.
            if (logoImage == null) {
            	logoImage = loadImage("/logo/logo8.png");
            } else {
            	g.drawImage(logoImage, (width - logoImage.getWidth()) / 2, (height - logoImage.getHeight()) / 2, 0);
            }
            
            g.setColor(0xFFFFFF);
            
            String line1 = "更多精彩游戏";
            String line2 = "尽在游戏频道";
            // The third line is only spaces, so it leaves a blank row above the centre.
            String line3 = "  ";
            
            g.drawString(line1, (width - font.stringWidth(line1)) / 2,
                    height / 2 - (lineHeight << 1), 0);
            
            g.drawString(line2, (width - font.stringWidth(line2)) / 2,
                    height / 2 - lineHeight, 0);
            
            g.drawString(line3, (width - font.stringWidth(line3)) / 2,
                    height / 2 , 0);
            
            drawAlignedPair(g, "确定", "退出");
    		break;
    		
    	case -114:
    		g.setColor(0);
            g.fillRect(0, 0, width, height);
            
            if (logoImage == null) {
            	logoImage = loadImage("/logo/logo8.png");
            } else {
            	g.drawImage(logoImage, (width - logoImage.getWidth()) / 2, (height - logoImage.getHeight()) / 2, 0);
            }
                
            g.setColor(0xFFFFFF);
            
            String line3a = "是否访问页面";
            String line3b = "并退出游戏";
            String line3c = "  ";

            g.drawString(line3a, (width - font.stringWidth(line3a)) / 2,
                    height / 2 - (lineHeight << 1), 0);
            g.drawString(line3b, (width - font.stringWidth(line3b)) / 2,
                    height / 2 - lineHeight, 0);
            g.drawString(line3c, (width - font.stringWidth(line3c)) / 2,
                    height / 2 , 0);
            
            drawAlignedPair(g, "是", "否");
    		break;
        }
	}

	/**
	 * Key codes 52, 53 and 54 are the characters 4, 5 and 6, matching the help text; other codes
	 * do nothing.
	 */
	public final void keyPressed(int evt) {
        switch (evt) {
            case 3:
            case 52:
                this.selectedIndex--;
                // Moving back from item 0 wraps to the last item, 5.
                if(this.selectedIndex < 0) {
                    this.selectedIndex = this.menuItems.length - 1;
                    break;
                }

                break;

            case 4:
            case 54:
                this.selectedIndex++;
                // Moving forward from item 5 wraps to item 0.
                if(this.selectedIndex > this.menuItems.length - 1) {
                    this.selectedIndex = 0;
                    break;
                }

                break;
            case 5:
            case 6:
            case 53:
                switch (this.selectedIndex) {
                    case 0:
                        // 设置开始新游戏
                        GameContext.controller.startGame(false);
                        break;
                    case 1:
                        // 选择读取记录
                        boolean hasSave = hasRecords();
                        // A saved game loads only when the record store holds at least one record;
                        // otherwise a dialog is shown.
                        if(hasSave) {
                            GameContext.controller.startGame(true);
                            break;
                        }

                        showDialog("没有存档");
                        break;
                    case 2:
                        // 进入帮助
                        returnScreen = currentScreen;
                        // The current screen is kept in returnScreen before help is shown.
                        currentScreen = -4;
                        break;
                    case 3:
                        currentScreen = -6;
                        break;
                    case 4:
                    	// 进入更多游戏
                        currentScreen = -114;
                        break;
                    case 5:
                        // 进入退出游戏
                        currentScreen = -111;
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Opens the store named appTag, creating it if absent, and returns true only when it has a
     * record; any exception gives false.
     */
    private static boolean hasRecords() {
        boolean found = false;
        try {
            RecordStore recInfo = RecordStore.openRecordStore(GameUtil.appTag, true);
            if(recInfo.getNumRecords() > 0) {
                found = true;
            }

            recInfo.closeRecordStore();
        } catch(Exception ex) {
        }

        return found;
    }

    public static void showAbout() {
        sMlt.instance.openUrl("    ");
    }
}
