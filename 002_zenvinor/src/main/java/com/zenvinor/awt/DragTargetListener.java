/*
 * Callbacks that a drop target receives as a drag enters it, leaves it, or drops a source on it.
 */
package com.zenvinor.awt;

public interface DragTargetListener {

  void dragOn();

  void dragOff();

  void dropOn(DragSourceItem target);

}
