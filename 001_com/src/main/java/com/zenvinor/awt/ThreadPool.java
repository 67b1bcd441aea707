package com.zenvinor.awt;

import java.util.Vector;

/*
 * 
 * Class: ThreadPool
 * 
 * Description:
 * 
 * A container class to store and create reusable Thread objects.
 * 
 **/

public class ThreadPool {
    
    // Vector is synchronized, no need for explicit synchronization
    Vector tasks;
    
    /**
     * Static, so shared by every pool. Each new pool resets it to 0, and thread names then restart
     * from threadNamePrefix + 0.
     */
    static int count;   // an index for thread names
    
    public ThreadPool(){
        tasks = new Vector();
        count = 0;
    }
    
    /** Returns a reference to the next available task in the pool
     * If one is not available, creates a new one and runs it.
     */
    public ThreadItem getAvailTask(String className, String threadNamePrefix, int priority){
        
        ThreadItem aTask = null;
        // A task whose halt flag is set counts as free. The first one in insertion order is
        // reused, and its thread is not restarted here.
        for(int i1 = 0; i1 < tasks.size(); i1++){
            if(((ThreadItem)(tasks.elementAt(i1))).getHalt()){
                aTask = (ThreadItem)(tasks.elementAt(i1));
                break;
            }
        }
        
        if(aTask == null){
            
            try{
                // className must name a ThreadItem subclass with a public no-argument constructor.
                // If creation fails, the message is printed and null is returned.
                aTask = (ThreadItem) Class.forName(className).newInstance();
                Thread t = new Thread(aTask,  threadNamePrefix + count);
                count++;
                t.setPriority(priority);
                t.start();
                // The task joins the pool only after its thread has started, so a failed start
                // never leaves it in the pool.
                tasks.addElement(aTask);
            }
            catch(Exception e){
                System.out.println("Error creating thread class " + className);
            }
        }
        
        return aTask;
    }
    
    /** Sets exitThread flag on all threads in pool.
     *  Used when exiting the module.
     */
    public void endTasks(){
        for(int i1 = 0; i1 <  tasks.size(); i1++)
            ((ThreadItem)(tasks.elementAt(i1))).exitThread();
    }
    
    /** Sets halt flag on all threads in pool.
     *  Used when shutting down the task temporarily.
     */
    public void haltTasks(){
        
        for(int i1 = 0; i1 <  tasks.size(); i1++){
            
            if (!((ThreadItem)(tasks.elementAt(i1))).getHalt())
                ((ThreadItem)(tasks.elementAt(i1))).halt();
        }
    }
    
}
