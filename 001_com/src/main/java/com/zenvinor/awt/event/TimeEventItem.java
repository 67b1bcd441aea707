/*
 * Fires one timed page event: after the data object's delay it either branches to another page,
 * plays audio and shows images and menu items on the current page, or opens an HTML document.
 * initialize() decides whether the event should run for this showing. If LockUITask accepts the
 * request, animate() borrows a TimeEventTask from the shared static pool. That task's thread waits
 * out the delay and then calls startEvent(). initThreadPool() must run before any animate(), and
 * stopAllTimeEvents() halts every task in that pool.
 */
package com.zenvinor.awt.event;

import com.zenvinor.awt.IAnimate;
import com.zenvinor.awt.PageView;
import com.zenvinor.awt.ThreadPool;
import com.zenvinor.awt.image.ActiveImageItem;
import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.TimeEventDataObj;
import com.zenvinor.sim.AudioManager;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.LockUITask;
import com.zenvinor.sim.util.SimUtils;

import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;

public class TimeEventItem implements IAnimate, Runnable {
    TimeEventDataObj dataObj;
    ActiveImageItem activeItem;
    ImageItem imageItem;
    /**
     * Set by animate() and cleared by TimeEventTask when it sees a halt, so one item never arms a
     * second task while its first is live.
     */
    boolean eventInitialized = false;
    int showCount;
    TimeEventTask task;
    /**
     * Shared by all items; it stays null until initThreadPool() runs.
     */
    static ThreadPool threadPool;
    PageView parent;

    public TimeEventItem(TimeEventDataObj obj, Container parent) {
        dataObj = obj;
        this.parent = (PageView)parent;

        // Only regular events own child images; they are built and added to the page at
        // construction, and startEvent() later makes them visible.
        if (obj.getEventType() == TimeEventDataObj.RegularType) {
            if (obj.getActiveImageObj() != null) {
                activeItem = (ActiveImageItem)obj.getActiveImageObj().createAwtObj(parent);
                parent.add(activeItem);
            }

            if (obj.getImageObj() != null) {
                imageItem = (ImageItem)obj.getImageObj().createAwtObj(parent);
                parent.add(imageItem);
            }
        }

        showCount = 1;
        task = null;
    }

    public static ThreadPool getThreadPool() {
        return threadPool;
    }

    public Container getParent() {
        return parent;
    }

    /**
     * Runs through LockUITask for branch events: it records summary text, then switches to the
     * target page using the previous-page action.
     */
    public void run() {
        PageManager.addDummySummaryText();
        PageManager.showPageView(dataObj.getPageId(), PageManager.previousPageAction, false);
    }

    /**
     * Asks each child image to report readiness, but returns true whatever they report.
     */
    public boolean isReady() {
        if (activeItem != null) activeItem.isReady();
        if (imageItem != null) imageItem.isReady();
        return true;
    }

    public void startEvent() {
        // The event only acts when its own page is still the current one; a timer that expires
        // after the page changed does nothing but halt its task.
        if ((parent != null) && (PageManager.getCurrentPage() != null) &&
            (PageManager.getCurrentPage().getPageObj().getPageId().equals(parent.getPageObj().getPageId()))) {

            // A branch event needs a real target: with a null or InvalidPage id it matches none of
            // the branches below, so nothing fires.
            if ((dataObj.getEventType() == TimeEventDataObj.BranchPageType) &&
                (dataObj.getPageId() != null) &&
                (!dataObj.getPageId().equals(PageManager.InvalidPage)))
            {
                LockUITask.createLockUITask(this).start();
            }
            else if (dataObj.getEventType() == TimeEventDataObj.RegularType) {
                if (dataObj.getAudioObj() != null) {
                    AudioManager.setAudio(dataObj.getAudioObj());
                    AudioManager.playAudio();
                }

                // Shows this event's active image and hides one other visible item of the same
                // action type.
                if (activeItem != null) replaceActiveItem(activeItem);

                if (imageItem != null) {
                    imageItem.setVisible(true);
                    imageItem.clippedPaint();
                }

                // Page menu items are reset before this event's own items are added.
                PageManager.resetPageMenuItems(PageManager.getCurrentPage());

                if (dataObj.getMenuItems() != null) {
                    PageManager.addMenuItems(dataObj.getMenuItems(), PageManager.getCurrentPage());
                }
            }
            else if (dataObj.getEventType() == TimeEventDataObj.ShowHtmlType) {
                try {
                    // The page id names an HTML file under output/ beside the document base.
                    String fileName = SimUtils.convertToUnixFileName(dataObj.getPageId());
                    URL url = new URL(SimContext.getInstance().getDocumentBase() + "output/" + fileName);
                    SimContext.getInstance().showDocument(url, "zenvinor");
                }
                catch (MalformedURLException murle) {
                    System.out.println("Error creating URL ");
                }
            }
        }

        // Halts the task whether or not anything fired, so its thread returns to waiting and
        // clears eventInitialized.
        task.halt();
    }

    /**
     * Makes the given item visible, then hides at most one other visible active item on the
     * current page with the same action type, so one state image replaces another; only the shown
     * item is repainted.
     */
    public void replaceActiveItem(ActiveImageItem activeItem) {
        PageView parentPage = PageManager.getCurrentPage();

        activeItem.setVisible(true);

        if (parentPage.getActiveItems() != null) {
            for (int i=0; i<parentPage.getActiveItems().size(); i++) {
                ActiveImageItem active = (ActiveImageItem)parentPage.getActiveItems().elementAt(i);
                if ((active.getActionType() == activeItem.getActionType()) &&
                    (active.isVisible()) &&
                    (active != activeItem)) {

                    active.setVisible(false);
                    break;
                }
            }
        }

        activeItem.paintComponentOnly();
    }

    public void initialize() {
        // Arms the event only when it is not yet armed and one of these holds: the page is not the
        // base page, the show number is 0, or the base page show count equals the show number. For
        // example, show number 2 on the base page arms only while that count is 2. queueRequest is
        // called last, so it is only asked when the other tests pass, and it must return 0.
        if ((((((PageView)getParent()).getPageObj().getPageId().equals(PageManager.BasePage) &&
               PageManager.getBasePageShowCount() == getShowNum()) ||
              (getShowNum() == 0) ||
              (!(((PageView)getParent()).getPageObj().getPageId().equals(PageManager.BasePage)))) &&
             !eventInitialized) &&
            (LockUITask.queueRequest(this) == 0)) {
            animate();
        }
    }

    public void animate() {
        if (!eventInitialized) {
            // Reuses a pooled task thread; setItem and setSleepTime must come before reStart so
            // the woken thread uses this item and its delay.
            task = (TimeEventTask)threadPool.getAvailTask("com.zenvinor.awt.event.TimeEventTask", "TimeEvent", 3);

            task.setItem(this);
            task.setSleepTime(dataObj.getTimeDelay());
            task.waitForThreadStart();
            task.reStart();

            eventInitialized = true;
        }
    }

    public static void stopAllTimeEvents() {
        if (threadPool != null) threadPool.haltTasks();
    }

    public static void initThreadPool() {
        threadPool = new ThreadPool();
    }

    public int getShowNum() {
        return dataObj.getShowNum();
    }

    public String getPageId() {
        return dataObj.getPageId();
    }

    public int getTimeDelay() {
        return dataObj.getTimeDelay();
    }

    /**
     * Releases the child images and clears every reference the item holds.
     */
    public void freeResources() {
        dataObj = null;
        if (activeItem != null) activeItem.freeResources();
        activeItem = null;
        parent = null;
        if (imageItem != null) imageItem.freeResources();
        imageItem = null;
        task = null;
    }
}
