/*
 * Modal AWT dialogs for the player: one-button error and info messages, OK/Cancel and Yes/No
 * prompts, and a Section 508 mode picker whose buttons write accessibility settings into
 * SSProperties. The static helpers share one parent component and a message queue. Messages sent
 * to displayInfoMsg before init supplies a parent are printed and queued, and init then shows each
 * queued message. Every instance is built by the private createDialog, which chooses the body and
 * button row from the message type, then packs and centres the window. getResult reports true only
 * after the OK/Yes button was pressed, and the focus listeners recolour focused buttons and pass
 * focus on from text areas.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Modal because both constructors pass true to Dialog, so show() or showDialog() block the caller
 * until a button hides the dialog.
 */
public class PlayerDialog extends Dialog {
	
	/** Indicates that an "OK" message dialog is required. */
	public static final int MSG_OK	= 0;
	
	/** Indicates that an "Ok" or "Cancel" message dialog is required. */
	public static final int MSG_OKCANCEL = 1;
	
	/** Indicates that an "Yes" or "No" message dialog is required. */
	public static final int MSG_YESNO = 2;
	
	/** Indicates that a Section 508 mode selection dialog is required. */
	public static final int MSG_508_OKCANCEL = 3;
	
	/** Indicates that the player should be run normally. */
	public static final int NORMAL = 0;
	
	/** Indicates that the player should be run with a screen reader. */
	public static final int WITH_SCREEN_READER = 1;
	
	/** Indicates that the player should be run without animations. */
	public static final int WITHOUT_ANIMATIONS = 2;
	
	// ok, cancel, yes, no buttons.
	private int messageType;
	/**
	 * Created only for MSG_508_OKCANCEL; each gets a ButtonActionListener carrying its mode
	 * constant.
	 */
	private Button runPlayerNormally, runPlayerWithScreenReader, runPlayerWithoutAnimations;
	/**
	 * All three are created for every dialog, but only the ones the message type needs are added
	 * to the button row.
	 */
	private Button buttonTrue, buttonFalse, buttonHelp;
	/**
	 * Starts false; set true only by buttonTrue, and set false by buttonFalse and by every 508
	 * mode button.
	 */
	private boolean answer = false;

	/**
	 * Shared by all static display methods; while null, messages go to the console instead of a
	 * dialog. The Component constructor also overwrites it.
	 */
	protected static Component parent;
	/**
	 * Holds text from displayInfoMsg calls made while parent was null; init shows these messages
	 * and freeResources empties the queue.
	 */
	protected static Vector messageQueue = new Vector();
	/**
	 * Resource strings are read on every construction, so PlayerContext.resbundle must be ready
	 * before any dialog is built.
	 */
	protected String helpDescriptionLabel = PlayerContext.resbundle.getString("M_508DialogHelpDescription");
	protected String runPlayerNormallyLabel = PlayerContext.resbundle.getString("M_508RunPlayerNormally");
	protected String runPlayerWithScreenReaderLabel = PlayerContext.resbundle.getString("M_508RunPlayerWithScreenReader");
	protected String runPlayerWithoutAnimationsLabel = PlayerContext.resbundle.getString("M_508RunPlayerWithoutAnimations");
	protected String dialogOK = PlayerContext.resbundle.getString("M_DialogOK");
	protected String dialogCancel = PlayerContext.resbundle.getString("M_DialogCancel");
	protected String dialogYes = PlayerContext.resbundle.getString("M_DialogYes");
	protected String dialogNo = PlayerContext.resbundle.getString("M_DialogNo");
	protected String dialogHelp = PlayerContext.resbundle.getString("M_DialogHelp");
	/**
	 * Button label colours: normal while a button is unfocused, rollover while it has focus (see
	 * PlayerDialogFocusListener).
	 */
	protected Color normalLabelColor = ButtonFilteredItem.getNormalLabelColor();
	protected Color rolloverLabelColor = ButtonFilteredItem.getRolloverLabelColor();
	protected Color buttonColor = new Color(160, 160, 160);

	private Font buttonFont = new Font("SansSerif", Font.BOLD, 12);
	
	/**
	 * Sets the parent for player dialogs and shows any queued messages.
	 * @param newParent The new parent (must be non-null)
	 */
	public static void init(Component newParent) {
		// Set before showing the queue, since createDialog builds each dialog on this parent.
		parent = newParent;

		// Queued messages are shown one at a time, each blocking until dismissed; they stay in the
		// queue afterwards until freeResources clears it.
		if (!messageQueue.isEmpty())
			displayMessageQueue();
	}
	
	public static void displayInternalError(Exception e) {
		//always output exceptions to the console regardless
		e.printStackTrace();
		// e.toString() gives the exception class name plus its message, which becomes the dialog
		// body.
		displayInternalError(new String(e.toString()));
	}
	
	public static void displayInternalError(String text) {
		// The title is the version label, a fixed version string and the internal-error label; the
		// body is the given text followed by the extra-messages resource string.
		StringBuffer message = new StringBuffer(PlayerContext.getInstance().getString("M_DialogPlayerVersion"));
		message.append(" " + "3.3.5.17");
		message.append(PlayerContext.getInstance().getString("M_DialogInternalError"));
		
		StringBuffer extraMessage = new StringBuffer(text);
		extraMessage.append(PlayerContext.getInstance().getString("M_DialogExtraMsgs"));

		if (parent != null) {
			Dialog dialog = new PlayerDialog(parent, message.toString(), extraMessage.toString(), MSG_OK);
			dialog.show();
		}
		else
			System.out.println(message.append(text).toString());
	}

	public static void displayInfoMsg(String text) {
		if (parent != null)
			createDialog(text);
		else {
			//This error is NOT fatal! Just inform the user via
			//the message queue...
			System.out.println(text);
			messageQueue.addElement(text);
		}
	}
	
	/**
	 * Builds the same one-button dialog as displayInternalError, but titled as a player error,
	 * with the text used unchanged as the body.
	 */
	private static void createDialog(String text) {
		StringBuffer message = new StringBuffer(PlayerContext.getInstance().getString("M_DialogPlayerVersion"));
		message.append(" " + "3.3.5.17");
		message.append(" - " + PlayerContext.getInstance().getString("M_DialogPlayerError"));

		Dialog dialog = new PlayerDialog(parent, message.toString(), text, MSG_OK);
		dialog.show();
	}
	
	private static void displayMessageQueue() {
		Enumeration errList = messageQueue.elements();

		while (errList.hasMoreElements())
			createDialog(errList.nextElement().toString());
	}

	/**
	 * Used when the owner frame is already known; this dialog uses bold SansSerif 12.
	 */
	public PlayerDialog(Frame parent, String title, String message, int typeOfDialog) {
		super(parent, title, true);
		setFont(new Font("SansSerif", Font.BOLD, 12));
		createDialog(message, typeOfDialog);
	}

	public PlayerDialog(Component parent, String title, String message, int typeOfDialog) {
		// getFrame finds the outermost Frame above parent, and that Frame owns the modal dialog.
		super(getFrame(parent), title, true);
		// Also replaces the static parent used by the display helpers and the Help button.
		this.parent = parent;
		setFont(new Font("Serif", Font.PLAIN, 14));
		createDialog(message, typeOfDialog);
	}

	private void createDialog(String message, int typeOfDialog) {
		// Stored first because every later layout choice tests it.
		messageType = typeOfDialog;
		setBackground(Color.lightGray);
		setLayout(new BorderLayout(10, 10));
		Panel c = new Panel();
		SSProperties myProps = SSProperties.getProps();
		
		boolean screenReader = myProps.isEnabled("SCREEN_READER");
		
		// The 508 picker spaces its content wider, with a 50-pixel horizontal gap instead of 20.
		if (messageType != MSG_508_OKCANCEL) {
			c.setLayout(new FlowLayout( FlowLayout.CENTER, 20, 15));
		}
		else {
			c.setLayout(new FlowLayout( FlowLayout.CENTER, 50, 15));
		}
		
		// Yes/No questions show a one-line Label. The 508 picker shows fixed help text plus three
		// mode buttons. Every other type shows the message in a read-only scrolling 5x40 TextArea.
		if (messageType == MSG_YESNO) {
			c.add(new Label(message));
		}
		else if (messageType == MSG_508_OKCANCEL) {		
			Panel panel = new Panel(new GridLayout(3, 1, 20, 5));
			Panel helpPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 15));

			TextArea helpDescription = new TextArea(helpDescriptionLabel, 4, 35, TextArea.SCROLLBARS_NONE);
			helpDescription.addFocusListener(new PlayerDialogFocusListener(this, helpDescription));

			helpDescription.setEditable(false);
			helpPanel.add(helpDescription);
			
			// The help text goes in the dialog's North region, while the mode buttons go in the
			// Center panel c.
			this.add("North", helpPanel);
			
			runPlayerNormally = new Button(runPlayerNormallyLabel);
		    runPlayerNormally.addFocusListener(new PlayerDialogFocusListener(this, runPlayerNormally));
		    setButtonAppearance(runPlayerNormally);
			runPlayerNormally.addActionListener(new ButtonActionListener(NORMAL));
								
			runPlayerWithScreenReader = new Button(runPlayerWithScreenReaderLabel);
			runPlayerWithScreenReader.addFocusListener(new PlayerDialogFocusListener(this, runPlayerWithScreenReader));
			setButtonAppearance(runPlayerWithScreenReader);
			runPlayerWithScreenReader.addActionListener(new ButtonActionListener(WITH_SCREEN_READER));
										
			runPlayerWithoutAnimations = new Button(runPlayerWithoutAnimationsLabel);
			runPlayerWithoutAnimations.addFocusListener(new PlayerDialogFocusListener(this, runPlayerWithoutAnimations));
		    setButtonAppearance(runPlayerWithoutAnimations);
			runPlayerWithoutAnimations.addActionListener(new ButtonActionListener(WITHOUT_ANIMATIONS));
			
			// The one-column grid stacks the buttons top to bottom: screen reader, without
			// animations, then normal.
			panel.add(runPlayerWithScreenReader);
			panel.add(runPlayerWithoutAnimations);
			panel.add(runPlayerNormally);
			
			c.add(panel);
		}
		else { //default behaviour
			TextArea messageTx = new TextArea(message,5,40,TextArea.SCROLLBARS_VERTICAL_ONLY);
			messageTx.addFocusListener(new PlayerDialogFocusListener(this, messageTx));
			
			messageTx.setEditable(false);
			c.add(messageTx);
		}

		buttonTrue = new Button();
		setButtonAppearance(buttonTrue);
		// OK or Yes records true before hiding, so a caller blocked on show() then reads
		// getResult() as true.
		buttonTrue.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					answer = true;
					hideDialog();
				}
			}
		);
		buttonTrue.addFocusListener(new PlayerDialogFocusListener(this, buttonTrue));
		
		buttonFalse = new Button();
		setButtonAppearance(buttonFalse);
		buttonFalse.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					answer = false;
					hideDialog();
				}
			}
		);
		buttonFalse.addFocusListener(new PlayerDialogFocusListener(this, buttonFalse));
		
		buttonHelp = new Button();
		setButtonAppearance(buttonHelp);
		buttonHelp.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Opens start.htm relative to the applet's code base in a browser window
						// named "508 Help". If no Applet encloses the static parent, getApplet
						// returns null and the resulting exception is caught and printed here.
						Applet applet = getApplet(parent);
						String codebase = applet.getCodeBase().toString();
						
						String helpURL = codebase + "assets/help_508/start.htm";
						
						URL url = new URL(helpURL);
						applet.getAppletContext().showDocument(url, "508 Help");
					}
					catch (Exception exc) {
						System.out.println("Unable to load 508 Help page");
					}
				}
			}
		);
		buttonHelp.addFocusListener(new PlayerDialogFocusListener(this, buttonHelp));
		
		Panel panel = new Panel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		Panel p = new Panel();

		// MSG_OK and any unrecognised type fall to default and get a single OK button. The 508
		// picker gets only Help, since its mode buttons close the dialog.
		switch(messageType) {
			case MSG_OKCANCEL: {
				buttonTrue.setLabel(dialogOK);
				buttonFalse.setLabel(dialogCancel);
				panel.add(buttonTrue);
				panel.add(buttonFalse);
			} break;

			case MSG_YESNO: {
				buttonTrue.setLabel(dialogYes);
				buttonFalse.setLabel(dialogNo);
				panel.add(buttonTrue);
				panel.add(buttonFalse);
			} break;
			
			case MSG_508_OKCANCEL: {
				buttonHelp.setLabel(dialogHelp);
				panel.add(buttonHelp);
			} break;

			default: {
				buttonTrue.setLabel(dialogOK);
				panel.add(buttonTrue);
			}
		}

		p.add("North", panel);
		p.add("South", new Label(" "));

		add("Center", c);
		add("South", p);

		// pack must run before getSize so that the centring uses the laid-out size.
		pack();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();

		// Halving with a float, then narrowing back to int. For example, a 300x200 dialog on a
		// 1024x768 screen becomes 150x100 and is placed at (512-150, 384-100) = (362, 284), which
		// centres it.
		size.width /= 2.0f;
		size.height /= 2.0f;
		setLocation((int) (d.width / 2.0f) - size.width, (int) (d.height / 2.0f) - size.height);

		setResizable(false);
	}
	
	/**
	 * Applied to every dialog button, so all of them share the grey background, the bold font and
	 * the normal label colour.
	 */
	private void setButtonAppearance(Button b) {
		b.setForeground(normalLabelColor);
		b.setBackground(buttonColor);
		b.setFont(buttonFont);
	}
	
	// A helper method to work out what Frame is beneath the component
	// that is being passed in
	public static Frame getFrame(Component comp) {

		Component parent;
		Frame ans=null;
		
		// The walk starts at comp's parent, never comp itself. Each Frame found on the way up
		// replaces ans, so the topmost Frame ancestor is returned, or null if there is none.
		if ( (parent = comp.getParent()) != null) {
			if (parent instanceof Frame) {
				ans = (Frame)parent;
			}
		}
		
		// While there is still a parent of the next level up
		// keep going
		while(parent != null) {

			parent = parent.getParent();		

			if (parent instanceof Frame) {
				ans = (Frame)parent;
			}	
		}
		
		return ans;
	}
	
	// A helper method to work out what Applet is beneath the component
	// that is being passed in
	public Applet getApplet(Component comp) {
		Component parent;
		Applet ans=null;
		
		// If this is already an Applet ...
		if (comp instanceof Applet) {
			ans = (Applet)comp;
			return ans;
		}
				
		// While there is still a parent of the next level up
		// keep going
		while((parent = comp.getParent()) != null) {
			comp = parent;
			
			if (comp instanceof Applet) {
				ans = (Applet)comp;
			}	

		}
		
		return ans;
	}	

    public void hideDialog() {
		setVisible(false);
	}
	
	public void showDialog() {
		setVisible(true);
	}

	/**
	 * Meaningful after a modal show returns: true only if OK/Yes was pressed.
	 */
	public boolean getResult() {
		return answer;
	}
	
	public static void freeResources() {
		// Clears the static state, so a later init starts with no parent and an empty queue.
		parent = null;
	    messageQueue.removeAllElements();
	}
	
	public void enableScreenReader(boolean b) {
		SSProperties.getProps().enableScreenReader(b);
		BufferPanel.enableBuffering(!b); // buffering off for screen readers
	}

	public void enableAudio(boolean b) {
		// Records the choice in the properties and applies it to SSAudio immediately.
		SSProperties.getProps().enableAudio(b);
		
		if (b) {
			SSAudio.enableAudio();
		}
		else {
			SSAudio.disableAudio();
		}
	}
	
	/**
	 * Applies one of the three 508 modes and closes the dialog. answer is always false here, so
	 * the chosen mode is read from SSProperties, not from getResult.
	 */
	class ButtonActionListener implements ActionListener {
		private int status;
		
		public ButtonActionListener(int value) {
			status = value;
		}
		
		public void actionPerformed(ActionEvent e) {
			answer = false;
			switch(status) {
				case NORMAL :
									// the following values get set in the properties table
									// and eventually get used when the player starts.
									SSProperties.getProps().put("SECTION_508_MODE" , String.valueOf(false));
									// Audio is enabled only when DISABLE_AUDIO equals "false",
									// ignoring case; any other value turns it off.
									if (SSProperties.getProps().getProperty("DISABLE_AUDIO").equalsIgnoreCase("false"))
										enableAudio(true);
									else
										enableAudio(false);						
									SSProperties.getProps().put("DISABLE_ANIMATION" , String.valueOf(false));
									SSProperties.getProps().put("DISPLAY_GRAPHIC_DESCRIPTIONS" , String.valueOf(false));
									enableScreenReader(false);
									break;
				case WITH_SCREEN_READER :
									// Screen-reader mode turns on 508 mode and graphic
									// descriptions, and turns off audio and animation.
									SSProperties.getProps().put("SECTION_508_MODE" , String.valueOf(true));
									enableAudio(false);
									SSProperties.getProps().put("DISABLE_ANIMATION" , String.valueOf(true));
									SSProperties.getProps().put("DISPLAY_GRAPHIC_DESCRIPTIONS" , String.valueOf(true));
						   		    enableScreenReader(true);
						   		    break;	
				case WITHOUT_ANIMATIONS :
									// The same settings as NORMAL, except that animation is
									// disabled.
									SSProperties.getProps().put("SECTION_508_MODE" , String.valueOf(false));
									if (SSProperties.getProps().getProperty("DISABLE_AUDIO").equalsIgnoreCase("false"))
										enableAudio(true);
									else
										enableAudio(false);						
									SSProperties.getProps().put("DISABLE_ANIMATION" , String.valueOf(true));
									SSProperties.getProps().put("DISPLAY_GRAPHIC_DESCRIPTIONS" , String.valueOf(false));
									enableScreenReader(false);
						   		    break;	
			}
			hideDialog();
		}
	}
	
	/**
	 * Static, so it holds the dialog explicitly in order to read the dialog's label colours.
	 */
	static class PlayerDialogFocusListener extends FocusAdapter {
		
		private Component comp;
		private final PlayerDialog dialog;
		
		public PlayerDialogFocusListener(PlayerDialog dialog, Component comp) {
			this.dialog = dialog;
			this.comp = comp;
		}

		public void focusGained(FocusEvent e) {
			// The foreground is set to the background colour and straight back, the area is
			// repainted, and then focus moves to the next component, so text areas never keep
			// keyboard focus.
			if(comp instanceof TextArea) {
				Color foreground = comp.getForeground();
				comp.setForeground(comp.getBackground());
				comp.setForeground(foreground);
				
				comp.paint(comp.getGraphics());	
				comp.transferFocus();
			}
			else {// must be a button
				// A button shows the rollover colour while focused, and focusLost restores the
				// normal colour.
				comp.setForeground(dialog.rolloverLabelColor);
			}
		}
		
		public void focusLost(FocusEvent e) {
			// only change buttons back -- for TextAreas, focusGained handles it nicely
			if (comp instanceof Button) { 
				comp.setForeground(dialog.normalLabelColor);
			}			
		}
	}
}
