package com.zenvinor.audio;

import java.util.Observable;

/**
 * <p>Title: AudioObservable</p>
 * <p>Description: A synchronized Observable</p>
 */
public class AudioObservable extends Observable {

    /**
     * A synchronized Observable
     *
     */
    public synchronized void setChanged() {
        // Widens the protected setChanged to public so owning classes can flag a change before
        // notifying.
        super.setChanged();
    }
}
