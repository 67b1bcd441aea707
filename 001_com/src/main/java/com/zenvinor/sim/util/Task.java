package com.zenvinor.sim.util;

/**
 * This class is used to decouple short-running tasks from their initiators
 * by dispatching them to a reusable thread.
 * Long-running tasks, such as I/O, must not be dispatched with this class.
 */
public
class Task
implements Runnable {
    /** Pause duration (in msec) after polling thread for readiness. */
    private static final
    int SLEEP = 200;

    /** This is the ever-present task to be reused. */
    private static
    Task task;

    /**
     * A single worker thread is shared by every task, and it is created on the first createTask
     * call.
     */
    private static
    Thread thread;

    //***** instance fields:

        /** This holds the work to be done. */
        private
        Runnable runnable;

        /**
         * This indicates that the work has not only started
         * but also completed its "before" code.
         * On the start side, its purpose is to quietly await
         * the actual readiness signal from the thread.
         */
        private volatile
        boolean prologueDone;

        /** This indicates that the worker thread is running and waiting for work. */
        private volatile
        boolean started = false;

        /** This indicates that the work has been terminated, and not merely cancelled. */
        private volatile
        boolean halt;

    /** This is the only way to cause work to execute. */
    public static
    synchronized
    Task createTask(Runnable runnable) {
        // Every call returns the same Task, until it is halted, and replaces its runnable. Work set
        // earlier but not yet started is overwritten.
        if (task == null || task.halt) {
            task = new Task();

            thread = new Thread(task, "__TASK");
            thread.start();
        }

        task.setRunnable(runnable);

        return task;
    }

    /**
     * Instances are obtained through createTask, which starts the
     * reusable thread; the work itself runs only when start is called.
     */
    protected
    Task() {
        // don't start!
    }

    /**
     * Polls until the worker has reached wait(), then wakes it. Returns once the prologue has
     * finished, not when the runnable has.
     */
    public
    void start() {
        // if the caller in fact "pre-addresses" this function even as the object is still under construction
        while (!started) try {
            Thread.sleep(SLEEP);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return;
        }

        // run() holds the monitor except while inside wait(), so this blocks while earlier work is
        // still running.
        _start();   // this only *initiates* the runaway process

        // do not exit except when prologue really has been done by work!!!
        for (
            int bed = 0;
            !prologueDone;
            ) try {
            Thread.sleep(SLEEP);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return;
        }
    }

    private
    synchronized
            /**
             * Just restart it. It is assumed that the thread is still live, waiting to be notified.
             */
            void _start() {
        // Cleared before notify so the loop below waits for this round's prologue, not the
        // previous one.
        prologueDone = false;

        notify();
    }

    protected
    synchronized
    void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public
    synchronized
    void run() {
        // Each notify runs one work item. The runnable is not cleared afterwards, so a second
        // start runs it again.
        for (
            ;
            ;
            ) {
            try {
                started = true;
                wait();

                // With no runnable, for example after halt, the flag is still set so start() does
                // not spin forever.
                if (runnable == null) {
                    prologueDone = true;
                } else {
                    try {
                        prologue();
                    } finally {
                        prologueDone = true;

                            // the prologue is presumably over
                                // so, even if it failed for some unknown reason,
                                // the start side should by all means not be paralyzed any more
                    }

                    try {
                            runnable.run();

                    } finally {
                        // Runs even if the runnable throws. The exception is then printed below
                        // and the worker goes back to waiting.
                        epilogue();
                    }
                }

                // The thread ends only here, after the wakeup that halt() itself sends.
                if (halt) return;
            } catch (InterruptedException ie) {
                System.out.println("t> interrupted");
            } catch (Exception xc) {
                System.out.println("t> failed");

                xc.printStackTrace();
            }
        }
    }

    /**
     * This invalidates the task nullifying
     * any prospective use as well as anything
     * set so far into the task.
     */
    public
    synchronized
    void halt() {
        halt = true;

        runnable = null;

        notify();
    }

    /**
     * Both hooks run on the worker thread while it holds the Task monitor.
     */
    protected
    void prologue() { /* to be overridden */}

    protected
    void epilogue() { /* to be overridden */}
}
