/*
 * Listener for the done-with-review button. A click starts a LockUITask wrapping this object, and
 * its run ends the mastery review through the container given at construction.
 */
package com.zenvinor.awt.mastery;

import com.zenvinor.awt.LockUITask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoneWithReviewBehavior implements ActionListener, Runnable
{
    MasteryReviewContainer masteryReviewContainer;

    public DoneWithReviewBehavior(MasteryReviewContainer m) {
        masteryReviewContainer = m;
    }

    public void actionPerformed(ActionEvent e) {
        LockUITask.createLockUITask(this).start();
    }

    public void run() {
        masteryReviewContainer.endMasteryReview();
    }

}
