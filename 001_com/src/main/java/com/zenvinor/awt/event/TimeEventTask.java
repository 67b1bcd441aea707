/*
 * Runs a TimeEventItem's delay on a pooled thread: it waits until reStart wakes it, waits the
 * configured delay, then calls the item's startEvent(), repeating until halted or told to exit.
 */
package com.zenvinor.awt.event;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.ThreadItem;
import com.zenvinor.data.TimeEventDataObj;

public class TimeEventTask extends ThreadItem {
    TimeEventItem item;

    public void setItem(TimeEventItem item) {
        this.item = item;
    }

    /**
     * Holds the monitor for its whole life and releases it only inside wait(), so wake-ups reach
     * it only while it waits.
     */
    public synchronized void run() {
        try {
            while (true) {
                started = true;

                //Wait here until the task is woken up
                wait();

                if (exitThread)
                    return;

                // A halt seen before or after the delay clears the item's flag, so initialize()
                // can arm the item again.
                do {
                    if (halt) {
                        item.eventInitialized = false;
                        break;
                    }
                    else {
                        if (exitThread)
                            return;
                        else if (sleepTime != 0) {
                            //Delay before firing the event
                            wait(sleepTime);
                        }
                    }

                    if (halt) {
                        item.eventInitialized = false;
                        break;
                    }
                    else {
                        if (exitThread)
                            return;
                        else if (BufferPanel.MENU_SHOW &&
                                 ((item.dataObj.getEventType() != TimeEventDataObj.RegularType) &&
                                  (item.dataObj.getEventType() != TimeEventDataObj.ShowHtmlType))) {
                            sleepTime = 1000;
                        }
                        else {
                            item.startEvent();
                        }
                    }
                } while (true);
            }
        }
        catch (InterruptedException ie) {
            // Interruption ends the thread quietly.
            return;
        }
    }
}
