/*
 * Text entry item backed by a vertically scrolling text area whose editability comes from the
 * course data at init and again on resetVisibility; its own setEnabled does nothing.
 */
package com.zenvinor.awt;

public class TextAreaItem extends TextEntryItem
{
	public void init()
	{
		super.init();
		setEditable(((com.zenvinor.io.course.TextAreaItem)data).isEditable());
	} //init()
	
	protected TextAreaField createFieldObj()
	{
		return new TextAreaField(this);
	} //createFieldObj()
	
	public void setEnabled(boolean e) {
		return;
	} //setEnabled()
	
	public void resetVisibility()
	{
		super.resetVisibility();
		setEditable(((com.zenvinor.io.course.TextAreaItem)data).isEditable());
	}
	
	public void setEditable(boolean _editable)
	{
		field.setEditable(_editable);
	} //setEditable()
	
} //TextAreaItem
