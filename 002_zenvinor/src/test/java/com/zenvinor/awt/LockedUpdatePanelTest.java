package com.zenvinor.awt;

import java.awt.Frame;
import java.awt.Graphics;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** A panel that is asked to repaint while a page change holds the UI lock (as under a screen reader). */
public class LockedUpdatePanelTest {

    @Test(timeout = 20000)
    public void aRepaintAskedDuringTheLockIsPaintedOnceTheLockEnds() throws Exception {
        final AtomicInteger paints = new AtomicInteger();
        LockedUpdatePanel panel = new LockedUpdatePanel() {
            public void paint(Graphics g) {
                paints.incrementAndGet();
            }
        };
        Frame frame = new Frame();
        frame.add(panel);
        frame.setSize(200, 200);
        frame.setVisible(true);
        Thread.sleep(1000);
        BufferPanel.LOCK_UI = true;
        paints.set(0);
        panel.repaint();
        Thread.sleep(1000);
        BufferPanel.LOCK_UI = false;
        while (paints.get() == 0) {
            Thread.sleep(50);
        }
        frame.dispose();
    }
}
