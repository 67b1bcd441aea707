package com.zenvinor.data;

import com.zenvinor.awt.ViewItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * <code>DataObj</code> is the base class of every positioned data object
 * of a page: it holds the position, size and default visibility.
 */
public class DataObj implements java.io.Serializable, Cloneable {

    static final long serialVersionUID = 5196231750164217731L;

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible;

    public DataObj() {
    }

    public DataObj(int x, int y, int width, int height, boolean visible) {
        setBounds(x, y, width, height);
        this.visible = visible;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * creates an awt object that shows this object in the given container.
     */
    public Component createAwtObj(Container cont) {
        return new ViewItem(this, cont);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
