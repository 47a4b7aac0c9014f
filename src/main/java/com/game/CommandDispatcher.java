/*
 * Executes one script command by number, reading its arguments by position from
 * GameContext.script: spawning or removing an NPC, opening a speaker message, marking a task,
 * starting a timed hero state, or setting the save slot. Command numbers without a case return
 * with no effect.
 */
package com.game;

import com.game.engine.GameContext;
import com.game.menu.MissionTask;
import com.game.scene.NpcManager;

public final class CommandDispatcher extends GameUtil {
   public final void dispatch(int command) {
      switch(command) {
      case 0:
         NpcManager.spawnNpc(GameContext.script.getInt(0), GameContext.script.getInt(1), GameContext.script.getInt(2), GameContext.script.getInt(3));
         return;
      case 1:
         // Argument 0 is the speaker and argument 1 the text; startMessage pauses the script and
         // switches to the message screen.
         int speaker = GameContext.script.getInt(0);
         String text = GameContext.script.getString(1);
         GameContext.script.getInt(2);
         dialog.startMessage(speaker, text);
         return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 9:
      default:
         return;
      case 6:
         int taskId = GameContext.script.getInt(0);
         String taskName = MissionTask.getTaskName(taskId);
         if (GameContext.script != null) {
            // The task's script variable is set to 1, and then the task name is shown in a panel
            // with the hold flag set.
            GameContext.script.setVarValue(taskId, 1);
         }

         showDialog(taskName, true);
         return;
      case 10:
         GameContext.script.getInt(0);
         // Sets a script wait of 3 and zeroes the frame counter and the hero timer, so hero state
         // 50 is timed from zero.
         GameContext.script.setWait(3);
         GameUtil.frameCounter = 0;
         GameContext.hero.timer = 0;
         GameContext.hero.state = 50;
         return;
      case 11:
         NpcManager.removeSprite(GameContext.script.getInt(0));
         return;
      case 12:
         GameContext.controller.setSlot(GameContext.script.getInt(0), true);
      }
   }
}
