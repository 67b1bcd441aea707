/*
 * Listener for the end-course button. A click starts a LockUITask around this object. Its run sets
 * player mode 7 and then moves to a transition page: the LPS1 page when direct lesson access is
 * enabled, otherwise the course-end page.
 */
package com.zenvinor.awt.mastery;

import com.zenvinor.awt.LockUITask;
import com.zenvinor.io.TransitionPagesA;
import com.zenvinor.io.TransitionPagesB;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EndWithCourseBehavior implements ActionListener, PlayerConstants, IOConstants, Runnable {
    PlayerController player;

    public EndWithCourseBehavior(PlayerController p) {
      player = p;
   }

   public void actionPerformed(ActionEvent e) {
             LockUITask.createLockUITask(this).start();
   }

   public void run() {
       player.setMode(7);
       if (player.isDirectLessonAccessEnabled) {
           player.navigationLogic.gotoTransitionState(TransitionPagesA.getLPS1(player));
       }
       else
           player.navigationLogic.gotoTransitionState(TransitionPagesB.getCOURSE_END(player));
   }


}
