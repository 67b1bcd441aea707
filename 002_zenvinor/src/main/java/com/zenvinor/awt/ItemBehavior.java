/*
 * Abstract base for item behaviors and the factory that builds them. createItemBehavior maps the
 * behavior type code from course data to a class name in this package, instantiates that class by
 * reflection and sets the two handlers and the target ID through setters. Unknown codes fall back
 * to NopBehavior with a warning. If loading, instantiation or the cast fails, the stack trace is
 * printed and null is returned.
 */
package com.zenvinor.awt;

import com.zenvinor.io.course.IOConstants;
import com.zenvinor.player.TopicDisplayHandler;

public abstract class ItemBehavior implements IOConstants
{
	protected PageItemBehaviorHandler pibHandler;
	protected TopicDisplayHandler tdHandler;
	/**
	 * Target ID copied from the course item behavior when the behavior is created.
	 */
	protected int targetID;

	/**
	 * Subclasses named in getBehaviorClassName need an accessible no-argument constructor, since
	 * newInstance is how they are built here.
	 */
	protected ItemBehavior()
	{
	}

	public void setPibHandler(PageItemBehaviorHandler pibHandler)
	{
		this.pibHandler = pibHandler;
	}

	public void setTdHandler(TopicDisplayHandler tdHandler)
	{
		this.tdHandler = tdHandler;
	}

	public void setTargetID(int targetID)
	{
		this.targetID = targetID;
	}

	public static ItemBehavior createItemBehavior(PageItemBehaviorHandler pibHandler, TopicDisplayHandler tdHandler,
		com.zenvinor.io.course.ItemBehavior itemBehavior)
	{
		ItemBehavior dynamicClass = null;
        String behaviorClassName = null;
        behaviorClassName = getBehaviorClassName(itemBehavior.getType());
        // A null name means the type code has no case; type 30, for example, prints the warning
        // and is built as NopBehavior.
        if (behaviorClassName == null)
        {
            System.out.println("Warning: unknown item behavior: " + itemBehavior.getType());
            behaviorClassName = "com.zenvinor.awt.NopBehavior";
        }
        try
        {
            // Class names are resolved only at run time, so a renamed or moved behavior class
            // fails here. ClassNotFoundException, instantiation errors and a ClassCastException
            // are all caught below.
            dynamicClass = (ItemBehavior) Class.forName(behaviorClassName).newInstance();
            dynamicClass.setPibHandler(pibHandler);
			dynamicClass.setTargetID(itemBehavior.getTargetID());
			dynamicClass.setTdHandler(tdHandler);
        }
        catch(Exception e)
        {
            // After any exception dynamicClass may still be null, so callers must accept a null
            // result.
            System.out.println("Dynamic class creation exception  " + behaviorClassName );
            e.printStackTrace();
        }	
		return( dynamicClass );
	}
	
	public static String getBehaviorClassName(int behaviorType)
	{
		// A pure lookup with no side effects; any code not listed returns null.
		String behaviorClassName = null;

		switch (behaviorType)
		{
			case 10:
				behaviorClassName = "com.zenvinor.awt.ShowItemRolloverBehavior";
				break;
			case 11:
				behaviorClassName = "com.zenvinor.awt.ShowItemClickOnBehavior";
				break;
			case 12:
				behaviorClassName = "com.zenvinor.awt.GotoPageBehavior";
				break;
			case 13:
				behaviorClassName = "com.zenvinor.awt.GradeBehavior";
				break;
			case 14:
				behaviorClassName = "com.zenvinor.awt.TryAgainBehavior";
				break;
			case 15:
				behaviorClassName = "com.zenvinor.awt.HideItemClickOnBehavior";
				break;
			case 16:
				behaviorClassName = "com.zenvinor.awt.PushBranchPageBehavior";
				break;
			case 17:
				behaviorClassName = "com.zenvinor.awt.PopBranchPageBehavior";
				break;
			case 18:
				behaviorClassName = "com.zenvinor.awt.ShowMutexItemClickOnBehavior";
				break;
			case 19:
				behaviorClassName = "com.zenvinor.awt.PlayItemClickOnBehavior";
				break;
			case 20:
				behaviorClassName = "com.zenvinor.awt.PlayItemRolloverBehavior";
				break;
			case 21:
				behaviorClassName = "com.zenvinor.awt.HighlightItemClickOnBehavior";
				break;
			case 22:
				behaviorClassName = "com.zenvinor.awt.GotoBookmarkBehavior";
				break;
			case 23:
				behaviorClassName = "com.zenvinor.awt.PopUpStopBehavior";
				break;
			case 24:
				behaviorClassName = "com.zenvinor.awt.HideAssessItems";
				break;
			case 25:
				behaviorClassName = "com.zenvinor.awt.ShowAssessItems";
				break;
			case 26:
				behaviorClassName = "com.zenvinor.awt.NextOverrideBehavior";
				break;
			case 27:
				behaviorClassName = "com.zenvinor.awt.HighlightItemRollBehavior";
				break;
			case 36:
				behaviorClassName = "com.zenvinor.awt.RolePlayShowMode";
				break;
			case 37:
				behaviorClassName = "com.zenvinor.awt.RolePlayPracticeMode";
				break;
			case 41:
				behaviorClassName = "com.zenvinor.awt.ExitRolePlay";
				break;
			case 54:
				behaviorClassName = "com.zenvinor.awt.ShowUrl";
				break;
			case 56:
				behaviorClassName = "com.zenvinor.awt.ReviewBehavior";
				break;
			case 57:
				behaviorClassName = "com.zenvinor.awt.ReturnBehavior";
				break;
			case 58:
				behaviorClassName = "com.zenvinor.awt.NextClonePageBehavior";
				break;
			case 59:
				behaviorClassName = "com.zenvinor.awt.NextChildPageBehavior";
				break;
			case 60:
				behaviorClassName = "com.zenvinor.awt.ExitBehavior";
				break;
			case 62:
				behaviorClassName = "com.zenvinor.awt.DoneReflectiveBehavior";
				break;
			case 64:
				behaviorClassName = "com.zenvinor.awt.AssessmentFeedbackShowMutexItemClickOnBehavior";
				break;
			// Codes 40 and 55 are mapped explicitly to NopBehavior, so unlike unknown codes they
			// print no warning.
			case 40:
			case 55:
				behaviorClassName = "com.zenvinor.awt.NopBehavior";
				break;
			// The name stays null here, which createItemBehavior treats as an unknown type.
			default:
				break;
		}
		return( behaviorClassName );		
	}
}
