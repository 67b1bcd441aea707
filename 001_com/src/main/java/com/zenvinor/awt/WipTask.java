package com.zenvinor.awt;

class WipTask extends ThreadItem{
    
    // Number of ticks to wait after activation of thread before apearing.
    private static final int START_WIP = 5;
    
    /**
     * Volatile because stopIndicatorThread polls it from another thread.
     */
    volatile boolean halted;

    public WipTask(){
	halted = false;
    }

    /** Resets halt flag to false
     *  Used for reuse of ThreadItem from pool.
     */
    public synchronized void reStart(){halted = false; super.reStart();}	
    
    public synchronized void run() {
        // count for midway point before wip appears
        int startcount = 0; 
        try{
            while(true){
                started = true;
                // Sleeps until restarted. exitThread is checked after every wake-up.
                wait();
                
                if (exitThread)
                    break;
                    
                // Ticks every 100 ms. The indicator appears on tick 5, about 500 ms in, and
                // flashes on later ticks. If halted after 3 ticks, it never appears.
                while(!halt){
                    startcount++;
                    // wip doesn't appear immediately
                    if(startcount == START_WIP)
                       Wip.enableWip();
                    else if(startcount > START_WIP)
                           Wip.flash();
                    Thread.sleep(100);
                }
                // The indicator is hidden before halted is set. Then halt and the counter are
                // cleared for the next cycle.
                Wip.disableWip();
                halted = true; 
                halt = false;
                startcount = 0;
            }
        }catch(InterruptedException e){}
    }	
		
    /** Sets halt flag to true */
    public void halt(){
        // Not synchronized on purpose: run() keeps the monitor while looping, since sleep does not
        // release it, so a synchronized halt would block until exit.
        halt = true;
    }	
		
}
