/*
 * The component operations ActionBehavior relies on: registering listeners, checking enabled,
 * visible and hit state, taking focus, and fireActionEvent, which receives every event
 * ActionBehavior builds.
 */
package com.zenvinor.awt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface ActionBehaviorCallbacks 
{
    public void fireActionEvent( java.awt.event.ActionEvent e );
    public boolean isEnabled();
    public boolean isVisible();
    public boolean contains( java.awt.Point p );
    public void requestFocus();
    public void addMouseListener( java.awt.event.MouseListener ml );
    public void addMouseMotionListener( java.awt.event.MouseMotionListener mml );
    public void addKeyListener( java.awt.event.KeyListener kl );
}
