/*
 * Page item that owns an AWT text field created through the overridable createFieldObj and added
 * to the handler during init. Visibility takes two steps: setVisible records the wanted state on
 * the field, and paint applies it unless the UI is locked, so the field stays hidden until the
 * item is painted. The get, set, enable and visibility methods tolerate a null field after
 * freeAwtResources.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerContext;

import java.awt.Font;
import java.awt.Graphics;

public class TextEntryItem extends PageItem
{
    StringBuffer text;
    TextAreaField field;
    /**
     * Static, so every init overwrites the one font shared by all text entry items.
     */
    static Font font = null;

    public void init()
    {
        // HP-UX uses its own text entry font size
        if ((java.lang.System.getProperty("os.name")).equals(new String("HP-UX")))
        {
            // The size resource must parse as an integer, or parseInt throws.
            font = TextPainter.getFont(PlayerContext.getInstance().resbundle.getString("M_HelveticaFont"), Font.PLAIN, Integer.parseInt(PlayerContext.getInstance().resbundle.getString("M_HP8x6TextEntryFontSize")));
        } //if
        else
            font = TextPainter.getFont(PlayerContext.getInstance().resbundle.getString("M_HelveticaFont"), Font.PLAIN, Integer.parseInt(PlayerContext.getInstance().resbundle.getString("M_8x6TextEntryFontSize")));

        field = createFieldObj();
        field.setRows(1);
        field.setBounds(this.getBounds());
        field.setEditable(true);
        field.setFont(font);
        // Starts hidden; paint shows it later through resetVisibleState.
        field.setVisible(false);

        handler.add(field);
    } //init()
	
    protected TextAreaField createFieldObj()
    {
        return new TextAreaField(this, false);
    } //createFieldObj()
	
    public void freeAwtResources()
    {
        this.field = null;
    } //freeAwtResources()
    
	/**
	 * Needs init to have created the field.
	 */
	public void reset()
	{
		super.setEnabled(true);
		field.setEnabled(true);
		field.setText("");
	}
		
    public void setEnabled(boolean e)
    {
        super.setEnabled(e);
        if(field!=null)  field.setEnabled(e);
    } //setEnabled()

    public void setText(String t)
    {
        if(field!=null)  field.setText(t);
    } //setText()

    public String getText()
    {
        if(field != null)
            return field.getText();
        else
            return null;    
    } //getText()

    public void setVisible(boolean vis)
    {        
        if( field!=null ) {
        	field.setVisibleState(vis);
        }

        super.setVisible(vis);
    } // setVisible()
	
	public void paint(Graphics g)
	{
		super.paint(g);
		if (!BufferPanel.LOCK_UI) {
			field.resetVisibleState();
		}
	}
} //TextEntryItem
