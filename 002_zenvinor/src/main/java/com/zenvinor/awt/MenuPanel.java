package com.zenvinor.awt;

import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Vertical menu of nine image buttons placed with absolute bounds read from resources. The loop
 * index of each button is also the code MenuPanelActionListener passes to handleMessage, so both
 * switches in the constructor and the one in handleMessage must keep the same order.
 */
public class MenuPanel extends Container {
	/** height to set between two successive buttons */
	int VERT_DELTA;
	
	/** number of movable buttons, i.e., items that move up when print is hidden */
	int MOVABLE_SIZE = 3;

	/** movable buttons, these should be added last in the constructor */
	ButtonFilteredItem Movable[];

	/** there is one button assoc. with each one below */
	ButtonFilteredItem accelButton;
	ButtonFilteredItem assessButton;
	ButtonFilteredItem refButton;
	ButtonFilteredItem jobaidsButton;
	ButtonFilteredItem skillBriefsButton;
	ButtonFilteredItem helpButton;
	ButtonFilteredItem exitButton;
	ButtonFilteredItem courseButton;

	/** the controller the menu actions are sent to */
	protected PlayerController controller;

	public MenuPanel(PlayerController ctlr) {
		super();
		int FontSize = PlayerContext.getInstance().getResInt("MenuItemFontSize");
		String FontStyle = PlayerContext.getInstance().getString("M_ButtonItemFontStyle");

		setLayout(null);
		
                // adding the mouse listener to pop up the version dialog
                // on a control double click
                addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent m) {
                        if (m.isControlDown() && m.getClickCount() == 2) {
                            controller.displayVersionPopup();
                        }
                    }
                });

		
		// Set constants READ FROM RESOURCE FILE
		int MENU_TOP_POS = PlayerContext.getInstance().getResInt("MENU_TOP_POS");
		int MENU_LEFT_POS = PlayerContext.getInstance().getResInt("MENU_LEFT_POS");
		int MENU_BUTTON_WIDTH = PlayerContext.getInstance().getResInt("MENU_BUTTON_WIDTH");
		int MENU_BUTTON_HEIGHT = PlayerContext.getInstance().getResInt("MENU_BUTTON_HEIGHT");
		VERT_DELTA = PlayerContext.getInstance().getResInt("MENU_VERT_DELTA");

		// Filled with print, help and exit, in that order, from indices 6, 7 and 8. Print must
		// stay element 0.
		Movable = new ButtonFilteredItem[MOVABLE_SIZE];
		
		int movable_index = 0;
		int button_count = 9;
		int print_offset = 0;
		int skill_offset = 0;
		String text = "";
		String rrTag = "";
		
		for (int i = 0; i < button_count; i++) {

			// Skill Briefs is not translated
			if ((i == 5) && ((SSProperties.isLocaleEnglish() == false) || 
					(SSProperties.isSkillBriefButtonEnabled() == false ))) {
				// Later buttons move up one slot so no gap is left. skillBriefsButton then stays
				// null, which update() checks for.
				skill_offset = 1;
				continue;
			}
			
			switch (i) {
			case 0:
				text = PlayerContext.getInstance().getString("M_CourseMenu");
				rrTag = "COURSE MENU";
				break;
			case 1:
				text = PlayerContext.getInstance().getString("M_AccelPath");
				rrTag = "Accelerated PATH";
				break;
			case 2:
				text = PlayerContext.getInstance().getString("M_Assessments");
				rrTag = "ASSESSMENTS";
				break;
			case 3:
				text = PlayerContext.getInstance().getString("M_References");
				rrTag = "REFERENCES";
				break;
			case 4:
				text = PlayerContext.getInstance().getString("M_JobAids");
				rrTag = "JOB AIDS";
				break;
			case 5:
				text = PlayerContext.getInstance().getString("M_SkillBriefs");
				rrTag = "SKILLBRIEFS";
				break;
			case 6:
				text = PlayerContext.getInstance().getString("M_Print");
				rrTag = "PRINT";
				break;
			case 7:
				text = PlayerContext.getInstance().getString("M_Help");
				rrTag = "HELP";
				break;
			case 8:
				text = PlayerContext.getInstance().getString("M_MenuExit");
				rrTag = "EXIT";
				break;
			default:
				text = "";
			}
			// Worked example: with Skill Briefs skipped, help (i = 7) gets slot 7 - 1 - 1 = 5.
			// Print itself got slot 6 - 1 = 5 before print_offset was set.
			Rectangle aRect = new Rectangle(MENU_LEFT_POS, MENU_TOP_POS + VERT_DELTA * (i - print_offset-skill_offset),
					MENU_BUTTON_WIDTH, MENU_BUTTON_HEIGHT);

			ButtonFilteredItem myButton = new ButtonFilteredItem(aRect, 0, 0, true, ".jpg", text);
			myButton.winRunnerTag = rrTag;

			myButton.text.setDelayPaint(false);
			
			// Vertically adjusting the Text in the Button ( Jpeg )
			myButton.yOffset = 3;

			// set all the mnemonics
			switch (i) {
			case 0:
				myButton.setMnemonic(KeyEvent.VK_U, true);
				courseButton = myButton;

				break;
			case 1:
				myButton.setMnemonic(KeyEvent.VK_A, true);
				accelButton = myButton;

				break;
			case 2:
				myButton.setMnemonic(KeyEvent.VK_M, true);
				assessButton = myButton;

				break;
			case 3:
				myButton.setMnemonic(KeyEvent.VK_R, true);
				refButton = myButton;
				break;
			case 4:
				myButton.setMnemonic(KeyEvent.VK_J, true);
				jobaidsButton = myButton;

				break;
			case 5:
				myButton.setMnemonic(KeyEvent.VK_K, true);
				skillBriefsButton = myButton;

				break;
			case 6:
				myButton.setMnemonic(KeyEvent.VK_P, true);
				// Set after print's bounds are computed, so print keeps its own slot and help and
				// exit move up into it. This matches print starting hidden.
				print_offset = 1;

				// the print button is initially invisible
				myButton.setEnabled(false);
				myButton.setVisible(false);

				break;
			case 7:
				// Help answers F1, and it is the only mnemonic set with false.
				myButton.setMnemonic(KeyEvent.VK_F1, false);
				helpButton = myButton;
				break;
			case 8:
				myButton.setMnemonic(KeyEvent.VK_E, true);
				exitButton = myButton;

				break;
			}
			
			// Enable all buttons, except the print button
			if (i != 6) {
				myButton.setEnabled(true);
				myButton.setVisible(true);
			}
			
			// make sure the print button is the first of the movable buttons.
			// We do this by preceding movable indicies with the "print button" ones.
			if (i >= 6) {
				Movable[movable_index++] = myButton;
			}
			add(myButton);
			myButton.setFont(FontStyle, FontSize, true, false, true);

			// set the listeners 
			MenuPanelActionListener mbal = new MenuPanelActionListener(this, i);
			myButton.addActionListener(mbal);
			ButtonItem.addButtonAndListenerForKeyAcceleration(myButton, mbal);
		}

		setBackground(PlayerContext.getTanColor());

		// assign the controller class var
		controller = ctlr;

	}


	public void update() {

		// This method only ever disables buttons. setButtonEnabled and setAllButtonsEnabled turn
		// them back on from the same feature flags. The null checks cover buttons that were never
		// created.
		if (( assessButton != null) && 
				(controller.playerContext.isPreAssessmentsEnabled() == false) && 
				(controller.playerContext.isMasteriesEnabled() == false))
				assessButton.setEnabled(false);
		
		if (( accelButton != null ) && (controller.playerContext.isAcceleratedPathEnabled() == false))
			accelButton.setEnabled(false);
		
		if (( refButton != null )&& (controller.playerContext.isReferenceEnabled() == false))
			refButton.setEnabled(false);
		
		if (( jobaidsButton != null )  && (controller.playerContext.isJobAidsEnabled() == false))
			jobaidsButton.setEnabled(false);
		
		if (( skillBriefsButton != null )  && (controller.playerContext.isSkillBriefsEnabled() == false))
			skillBriefsButton.setEnabled(false);
		
		if (( helpButton != null )  && (controller.playerContext.isHelpEnabled() == false))
			helpButton.setEnabled(false);
		
	}
	
	public void freeResources() {
		
		// Clean-up 
        controller = null;
        
        // Only the three movable buttons are freed here. Because controller is already null, any
        // later handleMessage or update call throws NullPointerException.
        for (int i = 0; i < Movable.length; ++i) {
            if ( Movable[i] != null ) {
                Movable[i].freeResources();
                Movable[i] = null;
            }
        }
        
        
    }
	
	
	// this function hides the print button.  It does so by: 
	//   -- hiding the print button (which should be the first of the movable buttons)
	//   -- moving the remaining buttons up one position
	public void hidePrint(boolean hide) {
		// no need to do anything if currently in the right state
		if (hide != Movable[0].isVisible()) {
			return;
		}

		if (hide) {
			Movable[0].setEnabled(false);
			Movable[0].setVisible(false);
			for (int i = 1; i < MOVABLE_SIZE; i++) {
				Rectangle r = Movable[i].getBounds();
				Rectangle newR = new Rectangle(r.x, r.y - VERT_DELTA, r.width, r.height);
				Movable[i].setBounds(newR);
			}
		} else {
			// if not hiding, must do the reverse ...
			Movable[0].setVisible(true);
			Movable[0].setEnabled(true);
			for (int i = 1; i < MOVABLE_SIZE; i++) {
				Rectangle r = Movable[i].getBounds();
				Rectangle newR = new Rectangle(r.x, r.y + VERT_DELTA, r.width, r.height);
				Movable[i].setBounds(newR);
			}
		}
	}

	void setFocusToExit() {
		// the code for highlighting the Exit button in case of "tab"
		// is disabled for screen readers
		if (SSProperties.getProps().isScreenReaderEnabled()) {
			exitButton.setFocusHighlightEnabled(false);
		}
		exitButton.requestFocus();
	}

	/** 
	 * Don't call directly, action listeners call this.
	 * 
	 * WARNING--either classes that override this 
	 * or handleMessage functions called from this one should NOT block from within this
	 * function.  This means no calls to Swing, wait, or sync that requires waiting or 
	 * blocking the current thread.
	 */
	public void handleMessage(int buttonMnemonic) {

		// Codes are the constructor's button indices. The numbers passed to setMode and activate
		// are controller codes and do not equal them. The first three cases and exit reset loaded
		// pages first.
		switch (buttonMnemonic) {
		case 0:
			// user selected "course menu" 
			controller.navigationLogic.getNavigationState().resetLoadPages();
			controller.setMode(0);
			break;
		case 1:
			// user selected "accelerated path" 
			controller.navigationLogic.getNavigationState().resetLoadPages();
			controller.setMode(2);
			break;
		case 2:
			// user selected "assessments" 
			controller.navigationLogic.getNavigationState().resetLoadPages();
			controller.setMode(3);
			break;
		case 3:
			// user selected "references" 
			controller.activate(4);
			break;
		case 4:
			// user selected "job aids" 
			controller.activate(11);
			break;
		case 5:
			// user selected "skill briefs" 
			controller.activate(12);
			break;
		case 6:
			// user selected "print" 
			controller.activate(10);
			break;
		case 7:
			// user selected "help" 
			controller.activate(6);
			break;
		case 8:
			// user selected "exit"
			controller.navigationLogic.getNavigationState().resetLoadPages();
			controller.activate(9);
			break;
		default:
			break;
		}
	}

	/**
	 * Enables the mode buttons depending on the current mode/state.
	 * @param mode describes what mode/state is causing the buttons to get enabled.
	 */
	public void setButtonEnabled(int mode) {
		// Mode 0 is course, 1 accelerated path and 2 assessments. These differ from the values
		// handleMessage passes to setMode. The current mode's button is disabled, and the others
		// come back only if their feature is enabled. Any other mode leaves every button as it is.
		switch (mode) {
		case 0:
			courseButton.setEnabled(false);
			maybeEnableAccelButton();
			maybeEnableAssessButton();
			break;
		case 1:
			courseButton.setEnabled(true);
			accelButton.setEnabled(false);
			maybeEnableAssessButton();
			break;
		case 2:
			courseButton.setEnabled(true);
			maybeEnableAccelButton();
			assessButton.setEnabled(false);
			break;
		default:
			break;
		}
	}

	public void setAllButtonsEnabled() {
		courseButton.setEnabled(true);
		maybeEnableAccelButton();
		maybeEnableAssessButton();
	}

	/**
	 * This never disables, so a button that update() turned off stays off while the feature is
	 * disabled.
	 */
	private void maybeEnableAccelButton() {
		if (controller.playerContext.isAcceleratedPathEnabled()) {
			accelButton.setEnabled(true);
		}
	}
	
	private void maybeEnableAssessButton() {
		if (controller.playerContext.isPreAssessmentsEnabled() ||
				controller.playerContext.isMasteriesEnabled()) {
			assessButton.setEnabled(true);
		}
	}
}
