package com.zenvinor.awt.assess;

import com.zenvinor.awt.ActionBehavior;
import com.zenvinor.awt.ActionBehaviorCallbacks;
import com.zenvinor.awt.HighlightAssessmentItemClickOnBehavior;
import com.zenvinor.awt.IPageItem;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.PageItem;
import com.zenvinor.awt.SpeakFocusListener;
import com.zenvinor.awt.TextItem;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
    Encapsulates a set of PageItems that make up the
    data and the user interface of an assessment.
<p>    
    Extends Container and implements IPageItem and ActionBehaviorCallbacks.
*/
public abstract class AssessmentItem extends Container implements IPageItem, ActionBehaviorCallbacks
{
    com.zenvinor.io.course.AssessmentItem data;
    PageItem[] items;
    AssessmentPage page;
    private boolean isInitiallyVisible = true;
    
    /** is this item getting shown answers? */
    protected boolean showingAnswers = false;
    /** the feedback hint item */
    protected PageItem feedbackItem = null;
    /** the feedback hint item (if present) as a text item. Cached as a performance improvement */
    private TextItem textFeedbackItem = null;
    /** the original text of the feedback item (if it is a text item). Cached as a performance improvement 
        (without carriage returns)
    */
    protected String originalFeedbackText = null;
    
    // useful strings

    /** useful string */
    protected static final String correctStr = " " + PlayerContext.getInstance().getString("M_Correct");
    /** useful string */
    protected static final String incorrectStr = " " + PlayerContext.getInstance().getString("M_Incorrect");
    /** useful string */
    protected static final String checkedStr = " " + PlayerContext.getInstance().getString("M_Checked");
    /** useful string */
    protected static final String uncheckedStr = " " + PlayerContext.getInstance().getString("M_Unchecked");
    /** useful string */
    protected static final String matchedToStr = " " + PlayerContext.getInstance().getString("M_MatchedTo") + " ";
    /** useful string */
    protected static final String notMatchedStr = " " + PlayerContext.getInstance().getString("M_NotMatched");
    /** useful string */
    protected static final String shouldBeStr = " " + PlayerContext.getInstance().getString("M_ShouldBe") + " ";


    

    /**
        Sets the WinRunner tag for this item
    */
    public abstract void setWinRunnerTag(String wrTag);
    
    /**
        create an AssessmentItem from the data and
        image files stored in the archive.
    */
    AssessmentItem(com.zenvinor.io.course.AssessmentItem data,AssessmentPage page,Rectangle[] itemPositions)
    {
        this.data = data;
        this.page = page;

        com.zenvinor.io.course.PageItem[] items = data.getItems();
        this.items = new PageItem[items.length];
        Rectangle componentRec = null;

        for(int i=0;i<items.length;i++)
        {
            // When itemPositions is given, it must have at least one entry per data item, in the
            // same order.
            Rectangle pos = (itemPositions != null) ? itemPositions[i] : items[i].position;
            this.items[i] = PageItem.createItem(pos,items[i],page);
            
            // The container bounds are the union of all item positions. The data must hold at
            // least one item, or componentRec is still null when the bounds are set.
            if (componentRec == null)
                componentRec = pos;
            else
                componentRec = componentRec.union(pos);
        }

        boolean offsetForSelectedComponent = false;
        // On VMs other than 1.1, a MultiChoiceItem is made 2 pixels taller, so a 100x40 union
        // becomes 100x42. Its TextItems are grown by the same 2 pixels below.
        if (VmInfo.JVM1_1 || !(this instanceof MultiChoiceItem))
            setBounds(componentRec);
        else
        {
            offsetForSelectedComponent = true;
            setBounds(componentRec.getBounds().x, componentRec.getBounds().y, 
                      componentRec.getBounds().width, componentRec.getBounds().height + 2);
        }

        for(int i=0;i<this.items.length;i++)
        {
            if(this.items[i] instanceof TextItem && offsetForSelectedComponent == true)
                this.items[i].setSize(this.items[i].getBounds().width ,this.items[i].getBounds().height + 2);
                
                
            // Item positions are in page coordinates and are made relative to this container. An
            // item at (120,80) in a container at (100,50) ends up at (20,30). This relies on
            // setBounds having run first.
            this.items[i].setLocation(this.items[i].getBounds().x-getLocation().x,this.items[i].getBounds().y-getLocation().y);
            add(this.items[i]);
        }

        // Must run after the children are added, because the search scans getComponents().
        findTextFeedbackItem();
    }
    /**
        Search for, grab handles to, and massage the text of
        the feedback component, if one exists
    */
    private void findTextFeedbackItem()
    {
        feedbackItem = findFeedbackItem();
        // text feedback is used directly
        if(feedbackItem instanceof TextItem)
        {
            // textFeedbackItem stays null when there is neither a text child nor an image child.
            textFeedbackItem = (TextItem)feedbackItem;
        }
        // ...image-only feedback uses its graphic description
        else if(feedbackItem instanceof ImageItem)
            textFeedbackItem = ((ImageItem)feedbackItem).getGraphicDescription();

        
        if(textFeedbackItem != null)
        {    
            // Strips each trailing " |n" marker (3 chars) and re-trims, so "Done |n |n" becomes
            // "Done". Markers inside the text are kept.
            originalFeedbackText = textFeedbackItem.getText().trim();
            // remove trailing carriage returns
            while(originalFeedbackText.endsWith(" |n"))
                originalFeedbackText = originalFeedbackText.substring(0,originalFeedbackText.length()-3).trim();
            // but leave intentionally inserted carriage returns in the feedback text
        }
    } 
    /**
        go hunt down the assessment feedback object
    */
    private PageItem findFeedbackItem()
    {
        // search for a textitem first
        Component[] comps = getComponents();
        int childrenCount = comps.length;
        for(int i = 0; i < childrenCount; i++)
        {
            // The first TextItem in child order wins. An ImageItem is used only when no TextItem
            // exists.
            if(comps[i] instanceof TextItem) return (PageItem)comps[i];
        }
        // search for but an image-only item
        for(int i = 0; i < childrenCount; i++)
        {
            if(comps[i] instanceof ImageItem) return (PageItem)comps[i];
        }
        return null;
    }
    protected void setFeedbackText(String s)
    {
        // Valid only when a text or image feedback item was found. With image feedback, the
        // description's text is changed but the image item is repainted.
        textFeedbackItem.setText(s);
        textFeedbackItem.setFontAutomatically();
        feedbackItem.repaint();
    }   
    /**
        @return true, unless the particular assessment type uses
        selections, in which case, false
    */
    public boolean isSelected()         {return true;}
    /**
        @return true, unless the particular assessment type contains
        subassessments that may be potentially incorrect
    */
    boolean isCorrect()                 {return true;}
    public boolean isDisplayedOnTop() {return true;}
    /**
        show the answers, disable click-handler
    */
    void enterGradedMode(boolean showGraph)
    {
        showingAnswers = showGraph;
        // Items with assessment feedback behavior stay enabled here when the page has feedback
        // text.
        setEnabled(false);    
        // show answers is optional, and not specific to a particular type
        // so we can implement the showing of the answers here
        if(showGraph)
        {
            for(int i=0;i<getComponentCount();i++)
            {
                Component comp = getComponent(i);
                // Only reveals hidden children; it never hides any.
                if(!comp.isVisible()) comp.setVisible(true);
            }
        }
    }
    void enterTestMode()
    {
        showingAnswers = false;
        enableAndReset();
    }
    /**
        @param enabled whether the contained components are enabled; items with
        assessment feedback behavior stay enabled when feedback text is present.
    */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for(int i=0;i<getComponentCount();i++)
        {
            Component comp = getComponent(i);

            if(page.hasAssessmentFeedbackText() && 
                (comp instanceof TextItem || comp instanceof ImageItem) &&
                ((PageItem)comp).hasAssessmentFeedbackBehavior())
            {
                // Any qualifying child also re-enables the container itself, even when enabled is
                // false, so it keeps getting events.
                comp.setEnabled(true);
                super.setEnabled(true);
            }
            else
                comp.setEnabled(enabled);
        }
    }
    /**
        Return whether or not we have a clickable region.
    */
    public boolean isActive()
    {
        return isEnabled() && isVisible();
    }
    /**
        re-enable, reset
    */
    void enableAndReset()
    {
        // The container is enabled before visibility is reset, and the children are enabled last
        // through setEnabled.
        super.setEnabled(true);
        resetVisibility();
        setEnabled(true);
    }

    /**
        reinitialize the state of the visibility of the item
    */
    public void resetVisibility()
    {
        setVisible(isInitiallyVisible);
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof IPageItem)
            {
                ((PageItem)getComponent(i)).resetVisibility();
            }
        }
    }
    /**
        When the screen reader is enabled, adds a {@link com.zenvinor.awt.SpeakFocusListener} to a component
        to speak the feedback item when the component is focused.
        @param to a component to plug a new focuslistener into
    */
    void addSpeakFocusListenerTo(Component to)
    {
        //If we're not in screen reader addSpeakFocusListener has no effect.
        if (!(SSProperties.getProps().isScreenReaderEnabled()) )
            return;        

        if(feedbackItem!=null) to.addFocusListener(new SpeakFocusListener(feedbackItem));
    }

    /**
        Propagate the contained gif states to the containing object.
        @param x        suspension page x position
        @param y        suspension page y position
        @param nav      the navigation state of the page.
    */		
    public void storeImageObj(int x, int y, NavigationState nav)
    {
        //Locate all the embeded IPageItems and pass to them so they can store any required image obj data they have to.		
        for (int i = 0; i < getComponentCount(); i++)
            if (getComponent(i) instanceof IPageItem)
                ((PageItem)getComponent(i)).storeImageObj(x, y, nav);
    }
    public void freeResources()
    {
        // Allow for deallocation of any page items contained within the assessment by calling 
        // freeResources on all page items that extend Component.
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof IPageItem) 
                ((PageItem)getComponent(i)).freeResources();
        }
        // feedbackItem is normally one of the children and may be the same object as
        // textFeedbackItem. So freeResources can reach it two or three times, and that method must
        // tolerate repeated calls.
        if (feedbackItem != null)
            feedbackItem.freeResources();
        if (textFeedbackItem != null)
            textFeedbackItem.freeResources();
        // Children are removed only after the loop above has freed them.
        removeAll();
    }
    /**
    Allow for deallocation of any of the components contained within the assessment by calling 
    freeAwtResources on all page items that extend Component.  
    @see Item#freeAwtResources
    */
    public void freeAwtResources()
    {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof IPageItem) 
                ((PageItem)getComponent(i)).freeAwtResources();
        }
        // As in freeResources, the feedback item can receive freeAwtResources more than once.
        if (feedbackItem != null)
            feedbackItem.freeAwtResources();
        if (textFeedbackItem != null)
            textFeedbackItem.freeAwtResources();
        removeAll();
    }           
    
    /**
        Support registering an ActionListener.
    */
    
    private ActionListener actionListener;
    private boolean haveActionBehavior = false; 
    
    public void addActionListener(ActionListener l) 
    {
        // The ActionBehavior is attached only with the first listener. Removing every listener
        // does not detach it.
        if(!haveActionBehavior)
        {
            ActionBehavior.addTo(this);
            haveActionBehavior = true;
        }
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    
    public void removeActionListener(ActionListener l) 
    {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    
    public void fireActionEvent(ActionEvent e)
    {
        // With no listeners registered, the event is dropped.
        if (actionListener != null)
        {
            actionListener.actionPerformed(e);
        }
    }
    /**
        Sets focus traversability on the text and image items that have
        assessment feedback behavior, if we have assessment feedback available.
        @param tf whether to enable or disable tabbing to the active PageItems.
        @param id the assessment id passed to the highlight behavior
    */
    public void setFocusTraversableOnTextItems(boolean tf, int id)
    {
        // The loop index is used as the target ID, matching the item order set in the constructor.
        // Each call adds another highlight behavior to each qualifying TextItem, so calling it
        // twice registers two.
        for (int i = 0; i < items.length; i++)      
            if (  (items[i] instanceof TextItem || items[i] instanceof ImageItem) &&
                  page.hasAssessmentFeedbackText() && 
                  items[i].hasAssessmentFeedbackBehavior()
                )
            {
                // ImageItems only get traversability; no highlight behavior is added for them.
                items[i].setFocusTraversableForAssessmentFeedback(tf);  
                
                // if we support assessment feedback text then we will always add the 
                // HighlightAssessmentItemClickOnBehavior.
                if (items[i] instanceof TextItem)
                {
                    HighlightAssessmentItemClickOnBehavior beh = new HighlightAssessmentItemClickOnBehavior();
                    beh.setPibHandler(page);
                    beh.setAssessmentID(id);
                    beh.setTargetID(i);
                    items[i].addActionListener(beh);
                }
                
            }
    }   
    
}
