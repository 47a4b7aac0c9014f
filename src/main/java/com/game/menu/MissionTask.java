/*
 * Counts kills toward missions listed in a table loaded from /Miss.xls, and loadTable must run
 * first because the other members read that static table. The constructor scans every row whose
 * script variable is 1 and adds a kill when the monster matches the row's target and the killer's
 * level is in the row's inclusive range. Once the count reaches the target, it sets the row's
 * variable to 2; otherwise it shows the progress.
 */
package com.game.menu;

import com.game.GameUtil;
import com.game.engine.Loader;
import com.game.engine.GameContext;
import com.game.engine.TableReader;
import com.game.actor.Npc;

public final class MissionTask  extends GameContext {
	/**
	 * 目标名称
	 */
	private String taskName;
	
	/**
	 * 目标怪物ID
	 */
	private int taskId;
	
	/**
	 * 杀怪数目
	 */
	private byte targetCount;
	
	/**
	 * 进度
	 */
	private int progress;
	
	/**
	 * 级别限制
	 */
	private short[] levelRange = new short[2];
	
	/**
	 * 任务表
	 */
    private static TableReader missionTable;
    
    /**
     * Leaves every field at its default and does not touch the table.
     */
    public MissionTask() {
    }
    
    
	public MissionTask(int monsterId, int killerLevel) {
		// 任务表行号
		int row = 0;
		
		// The table row number doubles as the script variable index; 1 marks an active mission.
		while (row < MissionTask.missionTable.rowCount) {
			if(GameContext.script.getVarValue(row) == 1) {
				this.taskId = MissionTask.missionTable.getInt(row, 6);
				this.targetCount = MissionTask.missionTable.getByte(row, 7);
				this.taskName = Npc.getName(this.taskId);
				this.progress = GameContext.script.getVarKind(row);
				this.levelRange[0] = MissionTask.missionTable.getShort(row, 8);
				this.levelRange[1] = MissionTask.missionTable.getShort(row, 9);
				
				// 判断杀死怪物
				if(this.taskId == monsterId && (killerLevel >= this.levelRange[0])) {
					// With a range of 5 to 10, a killer at level 12 is not counted.
					if(killerLevel <= this.levelRange[1]) {
						int newProgress = progress + 1;
						GameContext.script.setVarKind(row, newProgress);
						
						// For example, with a target of 5 and progress 4, the new count of 5
						// completes the mission.
						if (newProgress >= this.targetCount) {
							// 设置任务完成
							GameContext.script.setVarValue(row, 2);
							
							// 提示
					        GameUtil.showDialog("\u4efb\u52a1:\'<2" + 
						            (MissionTask.missionTable.getString(row, 1) + ">\' \u5df2\u7ecf\u5b8c\u6210"), true);
						} else {
							// 提示杀怪数目
							GameContext.controller.showMessage("" + this.taskName + "\u4efb\u52a1: " + 
				            		newProgress + "/" + this.targetCount);
						}
					}
				} 
			}
			
			row++;
		}
	}
	
	public static int getTaskCount() {
		return MissionTask.missionTable.rowCount;
	}
	
	public static String getTaskName(int missionIndex) {
		// Column 2 gives the name listed here, while the completion dialog shows column 1.
		return MissionTask.missionTable.getString(missionIndex, 2);
	}
	
	/**
	 * 加载任务Table表
	 * 
	 * @param loader
	 */
    public static void loadTable(Loader loader) {
    	MissionTask.missionTable = new TableReader("/Miss.xls", loader);
    }
}
