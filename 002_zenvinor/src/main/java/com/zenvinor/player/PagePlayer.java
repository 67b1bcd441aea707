package com.zenvinor.player;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.AnimatedImageItem;
import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.ButtonItem;
import com.zenvinor.awt.FadeImageItem;
import com.zenvinor.awt.FadeText;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.PlayerDialog;
import com.zenvinor.awt.ReflectivePage;
import com.zenvinor.awt.TextItem;
import com.zenvinor.awt.TextPainter;
import com.zenvinor.io.CDSReader;
import com.zenvinor.io.TransitionPagesA;
import com.zenvinor.io.coursestats.TransportSCORM;

/**
 * Core of the course player applet.
 * Builds the context in init and, on its own thread, loads the course and
 * shows the welcome page. The pages that call the applet back reach the
 * context through the public methods below.
 */
public class PagePlayer extends java.applet.Applet implements Runnable {

    PlayerAppletContext context;

    PlayerController controller;

    Thread startupThread;

    /**
     * Standard Applet init method: the static set-ups and the context.
     */
    public void init() {
        // MainPanel is placed at 0,0,772,522
        setLayout(null);

        BufferPanel.init();
        ButtonItem.initHash();
        AnimatedImageItem.initHash();
        ReflectivePage.initHashtable();
        ItemContainer.init();
        SSAudio.init();

        context = PlayerAppletContext.getInstance(this);

        FadeText.startFadeThread();
        FadeImageItem.startFadeThread();
        TextPainter.init();
        TextItem.initProps();
        Prefetcher.init(context);
        CDSReader.InitCDSReader(context, "output/out8x6/course.ssm");
        TransitionPagesA.adjustRes(false);

        startupThread = new Thread(this);
    }

    public void start() {
        if (startupThread.getState() == Thread.State.NEW) {
            startupThread.start();
        }
    }

    /**
     * Loads the bookmark and the course, then shows the welcome page.
     */
    public void run() {
        try {
            context.loadBookmark();
            context.getBookmarkMgr().waitForLoad();
            // asked before the results are loaded, which drops the bookmark manager
            boolean firstTime = context.isFirstTime();

            controller = new PlayerController(context);
            controller.loadCourse();
            // the results load now, into the loaded course, so that the session's clock starts and an
            // idle timeout can write them
            context.getResultsMgr();

            if (firstTime) {
                controller.navigationLogic.gotoTransitionState(TransitionPagesA.getNUS0(controller));
                controller.navigationLogic.preLoadPages(11);
            } else {
                controller.navigationLogic.gotoTransitionState(TransitionPagesA.getPSS1(controller));
                controller.navigationLogic.preLoadPages(9);
            }
            controller.FirstTimeShow();
        } catch (Exception e) {
            PlayerDialog.displayInternalError(e);
        }
    }

    /**
     * Called by the browser when the page is left: frees what the start-up made.
     */
    public void destroy() {
        if (startupThread != null && startupThread.isAlive()) {
            startupThread.stop();
        }
        SSAudio.exitAudioThread();
        if (controller != null) {
            controller.freeResources();
            controller = null;
        }
        PlayerDialog.freeResources();
        System.out.println("PagePlayer finished.");
    }

    // The cookie pages (readres.htm, saveres.htm)

    public void setAllResults(String cookie) {
        context.setAllResults(cookie);
    }

    public String getAllResults() {
        return context.getAllResults();
    }

    public void cookieWritten() {
        context.cookieWritten();
    }

    // The print page (scores.htm)

    public String getPrintableText() {
        return context.getPrintableText();
    }

    // The reflective report page (reflectresults.htm)

    public String getReflectiveReportText() {
        return context.getReflectiveReportText();
    }

    public void gotReflectiveReportText() {
        context.gotReflectiveReportText();
    }

    // The SCORM page (scorm.htm)

    public String setSCORMValue(String value) {
        if (value == null)
            value = "";
        return TransportSCORM.getInstance().putReturnValue(value);
    }
}
