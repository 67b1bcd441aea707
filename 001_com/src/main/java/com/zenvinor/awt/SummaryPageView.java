/*
 * Builds the scrollable summary page shown at the end of a simulation round. Callers queue
 * feedback rows, ratings and resource lists into parallel vectors, and readyForShow then lays them
 * out top to bottom on a fresh BufferScrollPanel inside a scroll container chosen by operating
 * system. The static height field tracks the next free y coordinate during that layout. Headers
 * and the attribute trailer come from resource strings and from PageManager and ScoreManager
 * state, and they depend on explore mode and on whether setFinalDisplay ran first. getSummaryText
 * turns the same queued content into an HTML string.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.ButtonDataObj;
import com.zenvinor.data.DataObj;
import com.zenvinor.data.ImageDataObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Typical use is resetSummaryText, then the add methods, then setFinalDisplay or unsetFinalDisplay
 * as needed, then readyForShow. Between these calls, summaryText, ratingValues and resourceItems
 * must receive one entry each per row so their indexes stay aligned.
 */
public class SummaryPageView extends PageView 
{
	
	private BufferScrollPanel panel;
	/**
	 * Static, so every instance shares it. It is the running y coordinate where the next item goes
	 * inside panel; readyForShow resets it to 0 and each render step adds to it.
	 */
	private static int height;
	private ButtonView continueButton;
	private ButtonView exitButton;
	private ButtonView retrySimButton;
	// indicates this is the final displayed summary page(s), and will therefore
	// disable the continue button
	boolean finalSummary = false;
	/**
	 * Evaluated once per instance from the os.name property, ignoring case. It selects
	 * java.awt.ScrollPane instead of ScrollPanel, and it turns repaintChildren into a no-op.
	 */
	boolean isMac = (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1);
	private ButtonView retryButton;
	
	// header text
	private Vector summaryHeader;
	// feedback text
	private Vector summaryText;
	
	// attributes and ratings
	private Vector ratingValues;
	/**
	 * Attribute list shown after the feedback rows. readyForShow clears and refills it on every
	 * call, so entries added from outside before then are discarded.
	 */
	private Vector summaryTrailer;
	
	// resource data
	private Vector resourceItems;
	
	/**
	 * Template for the background tiles; renderImage copies its x, width and height and steps its
	 * y by the height for each tile.
	 */
	private ImageDataObj summaryImageObj;
	
	// Used for Mac JVMs
	private java.awt.ScrollPane scrollPane;

	// Used for Non-Mac JVMs
	private ScrollPanel scrollPanel;
	
	/**
	 * Stored in place of a null summary or rating. Its zero width, zero height and text "x" let
	 * the render loops and getSummaryText recognise and skip it, while the vectors keep their
	 * positions.
	 */
	private TextObj dummyText;
	/**
	 * Stored for a null resource list; being empty, it adds no resources link for that row.
	 */
	private Vector dummyVector;
	
	
	public SummaryPageView() 
	{
		// Null layout: the buttons and the scroll container are placed only by the absolute bounds
		// set on them.
		setLayout(null);
		
		summaryHeader = new Vector();
		summaryText = new Vector();
		ratingValues = new Vector();
		summaryTrailer = new Vector();
		resourceItems = new Vector();
		
		dummyText = new TextObj(0, 0, 0, 0, false, "x", false, (Font) null);
		dummyVector = new Vector(0);
		
		// Each button's bounds come from integer resource strings, so a non-numeric value makes
		// Integer.parseInt throw NumberFormatException and construction fails. createPageButton
		// styles the data object before createAwtObj builds the view.
		continueButton = (ButtonView)createPageButton(new ButtonDataObj(Integer.parseInt(SimContext.getResourceString("ContinueButton_x")), Integer.parseInt(SimContext.getResourceString("ContinueButton_y")), Integer.parseInt(SimContext.getResourceString("ContinueButton_width")),
				Integer.parseInt(SimContext.getResourceString("ContinueButton_height")), true, SimContext.getResourceString("ContinueButton"))).createAwtObj(this);
		retryButton = (ButtonView)createPageButton(new ButtonDataObj(Integer.parseInt(SimContext.getResourceString("RetryButton_x")), Integer.parseInt(SimContext.getResourceString("RetryButton_y")), Integer.parseInt(SimContext.getResourceString("RetryButton_width")),
				Integer.parseInt(SimContext.getResourceString("RetryButton_height")), true, SimContext.getResourceString("RetryButton") )).createAwtObj(this);
		retrySimButton = (ButtonView)createPageButton(new ButtonDataObj(Integer.parseInt(SimContext.getResourceString("RetrySimButton_x")), Integer.parseInt(SimContext.getResourceString("RetrySimButton_y")), Integer.parseInt(SimContext.getResourceString("RetrySimButton_width")),
				Integer.parseInt(SimContext.getResourceString("RetrySimButton_height")), true, SimContext.getResourceString("RetrySimButton") )).createAwtObj(this);
		exitButton = (ButtonView)createPageButton(new ButtonDataObj(Integer.parseInt(SimContext.getResourceString("ExitButton_x")),
				Integer.parseInt(SimContext.getResourceString("ExitButton_y")), Integer.parseInt(SimContext.getResourceString("ExitButton_width")),
				Integer.parseInt(SimContext.getResourceString("ExitButton_height")),	true, SimContext.getResourceString("ExitButton"))).createAwtObj(this);
		
		// Exit reacts through an ActionListener; each of the other three buttons gets a mouse
		// listener that is handed that same button.
		exitButton.addActionListener(new ExitItemListener());
		
		retryButton.addMouseListener(new RetryButtonListener(retryButton));
		continueButton.addMouseListener(new ContinueButtonListener(continueButton));
		retrySimButton.addMouseListener(new RetrySimButtonListener(retrySimButton));
		
		add(continueButton);
		add(retryButton);
		add(exitButton);
		add(retrySimButton);
	
		// Both branches give the scroll area the same 700 by 395 bounds at (20, 25) and the same
		// resource background; only the container class differs.
		if (isMac)
		{
			System.out.println("Use java.awt.ScrollPane");
			
			scrollPane = new java.awt.ScrollPane();
			scrollPane.setBounds(20, 25, 700, 395); // set up scrollpane bounds
			scrollPane.setBackground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageBck_R")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageBck_G")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageBck_B"))));
			add(scrollPane);			
		}
		else
		{
			scrollPanel = new ScrollPanel();
			scrollPanel.setBounds(20, 25, 700, 395);
			scrollPanel.setScrollBarSize();
			scrollPanel.setBackground(	new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageBck_R")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageBck_G")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageBck_B"))));
			add(scrollPanel);
		}

		summaryImageObj = new ImageDataObj(	Integer.parseInt(SimContext.getResourceString("SummaryPageImageX")),
											Integer.parseInt(SimContext.getResourceString("SummaryPageImageY")),
											Integer.parseInt(SimContext.getResourceString("SummaryPageImageW")),
											Integer.parseInt(SimContext.getResourceString("SummaryPageImageH")),
											true, "SummaryBack.jpg", true);
		summaryImageObj.setFilePrefix( "assets/sim/" );
		
		height = 0;
	}

	/**
	 * Applies the summary-page foreground, background, font and hover foreground to the given data
	 * object. It returns that same object so the call can be chained straight into createAwtObj.
	 */
	public static ButtonDataObj createPageButton(ButtonDataObj buttonObj) 
	{
		buttonObj.setForeground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonFgd_R")),
											Integer.parseInt(SimContext.getResourceString("SummaryPageButtonFgd_G")),
											Integer.parseInt(SimContext.getResourceString("SummaryPageButtonFgd_B"))));
		buttonObj.setBackground(	new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_R")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_G")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_B"))));
		buttonObj.setFont(	TextViewPainter.getFont(SimContext.getResourceString("SummaryPageButton_Font"),
													SimContext.getFontResource("SummaryPageButton_FontStyle"),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButton_FontSize"))));
		
		buttonObj.setActiveColor(true);
		buttonObj.setActiveForeground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonOver_R")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonOver_G")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonOver_B"))));
		
		return buttonObj;
	}
	
	/**
	 * Undoes setFinalDisplay by clearing the header and trailer and re-enabling Continue; the
	 * queued feedback rows, ratings and resource lists are kept.
	 */
	public void unsetFinalDisplay()
	{
		summaryHeader.removeAllElements();
		summaryTrailer.removeAllElements();
		
		continueButton.setEnabled(true);
		
		finalSummary = false;
	}
	
	/**
	 * Must run before readyForShow to have an effect. It leaves the final header as the first
	 * header entry, readyForShow appends the completion line after it, and finalSummary then
	 * selects the score line and the sub-header texts.
	 */
	public void setFinalDisplay()
	{
		summaryHeader.removeAllElements();
		continueButton.setEnabled(false); // no more continues from here on
		
		addSummaryHeader( new TextObj(Integer.parseInt(SimContext.getResourceString("SummaryHeader_x")),
									  Integer.parseInt(SimContext.getResourceString("SummaryHeader_y")),
									  Integer.parseInt(SimContext.getResourceString("SummaryHeader_width")),
									  Integer.parseInt(SimContext.getResourceString("SummaryHeader_height")),
									  true,
									  SimContext.getResourceString("SummaryHeader"),
									  false,
									  TextViewPainter.getFont(	SimContext.getResourceString("SummaryHeader_Font"),
																SimContext.getFontResource("SummaryHeader_FontStyle"),
																Integer.parseInt(SimContext.getResourceString("SummaryHeader_FontSize")))));
		finalSummary = true;
	}

	/**
	 * Sub headers go into the trailer vector with their own resource position and font, so they
	 * render inline with the attribute names that follow them.
	 */
	private void createSubHeader(String text)
	{
		addSummaryTrailer(new TextObj(	Integer.parseInt(SimContext.getResourceString("SummarySubHeader_x")),
						   				Integer.parseInt(SimContext.getResourceString("SummarySubHeader_y")),
						   				Integer.parseInt(SimContext.getResourceString("SummarySubHeader_width")),
						   				Integer.parseInt(SimContext.getResourceString("SummarySubHeader_height")),
						   				true,
						   				text,
						   				false,
						   				TextViewPainter.getFont(	SimContext.getResourceString("SummarySubHeader_Font"),
						   											SimContext.getFontResource("SummarySubHeader_FontStyle"),
						   											Integer.parseInt(SimContext.getResourceString("SummarySubHeader_FontSize")))));
	}

	/**
	 * Rebuilds the whole scroll content from the queued vectors. height is reset, each section is
	 * placed below the previous one, and the background tiles come last because their count
	 * depends on the panel height the text produced.
	 */
	public void readyForShow() 
	{
		// Retry is usable only in explore mode.
		if(PageManager.isExploreMode())
			retryButton.setEnabled(true);
		else
			retryButton.setEnabled(false);
			
		// A new panel is created on every call, starting at 683 by 395; the render methods grow
		// its height once content passes 395.
		panel = new BufferScrollPanel(null);
		panel.setBounds(0, 0, 683, 395);
		
		if (isMac)
		{
			scrollPane.add(panel);
			// The panel copies its container's background so the gaps between items match.
			panel.setBackground(scrollPane.getBackground());
		}
		else
		{
			scrollPanel.add(panel);
			panel.setBackground(scrollPanel.getBackground());
		}
		
		height = 0;

		// Real Header
		TextObj realHeader = new TextObj(	Integer.parseInt(SimContext.getResourceString("SummaryHeader_x")),
											Integer.parseInt(SimContext.getResourceString("SummaryHeader_y")),
											Integer.parseInt(SimContext.getResourceString("SummaryHeader_width")),
											Integer.parseInt(SimContext.getResourceString("SummaryHeader_height")),
											true,
											"",
											false,
											TextViewPainter.getFont(	SimContext.getResourceString("SummaryText_Font"),
																		SimContext.getFontResource("SummaryText_FontStyle"),
																		Integer.parseInt(SimContext.getResourceString("SummaryText_FontSize"))));

		// Joins three resource strings with the counts between them, separated by single spaces.
		// For example, a show count of 3 and 5 times to show give "<text1> 3 <text2> 5 <text3>".
		realHeader.setText(  SimContext.getResourceString("CompletionText1") + " " + PageManager.getBasePageShowCount() + " " +
							 SimContext.getResourceString("CompletionText2") + " " + PageManager.getNumTimesToShow() + " " +
							 SimContext.getResourceString("CompletionText3"));

		// summaryHeader is not cleared here, so header lines from earlier calls stay until
		// setFinalDisplay, unsetFinalDisplay or resetSummaryText empties it.
		addSummaryHeader(realHeader);

		// The score line appears only when DISPLAY_SCORE is enabled, this is the final summary,
		// and explore mode is off. A failing run shows 0: score 85 with getPass false prints the
		// FinalScoreText resource followed by 0.
		if (SPProperties.getProps().isEnabled("DISPLAY_SCORE") && finalSummary && !PageManager.isExploreMode())
		{
			int score = ScoreManager.getScore();
			if (!ScoreManager.getPass())
			{
				score = 0;
			}
			addSummaryHeader( new TextObj(	Integer.parseInt(SimContext.getResourceString("SummaryHeader_x")),
										    Integer.parseInt(SimContext.getResourceString("SummaryHeader_y")),
										    Integer.parseInt(SimContext.getResourceString("SummaryHeader_width")),
										    Integer.parseInt(SimContext.getResourceString("SummaryHeader_height")),
										    true,
										    SimContext.getResourceString("FinalScoreText") + score,
										    false,
										    TextViewPainter.getFont(	SimContext.getResourceString("SummaryText_Font"),
																		SimContext.getFontResource("SummaryText_FontStyle"),
																		Integer.parseInt(SimContext.getResourceString("SummaryText_FontSize")))));		
		}
		
		// Headers render at their own x and full width, without the rating offset.
		renderText(summaryHeader, false);
		
		height += 20; // slight gap

		TextObj summaryHeader2 = new TextObj(	Integer.parseInt(SimContext.getResourceString("SummaryHeader2_x")),
												Integer.parseInt(SimContext.getResourceString("SummaryHeader2_y")),
												Integer.parseInt(SimContext.getResourceString("SummaryHeader2_width")),
												Integer.parseInt(SimContext.getResourceString("SummaryHeader2_height")),
												true,
												SimContext.getResourceString("SummaryHeader2"),
												false,
												TextViewPainter.getFont(	SimContext.getResourceString("SummaryHeader2_Font"),
																			SimContext.getFontResource("SummaryHeader2_FontStyle"),
																			Integer.parseInt(SimContext.getResourceString("SummaryHeader2_FontSize"))) );		
		// This second header is placed directly at the current height instead of going through a
		// vector. The following 30 px is a fixed allowance for it, not its measured height.
		TextView text = (TextView)summaryHeader2.createAwtObj(panel);
		text.setLocation(summaryHeader2.getX(), height);
		panel.add(text);
		
		height += 30;

		// Feedback rows with their ratings and resource links; see renderSummaryText.
		renderSummaryText(summaryText);
		
		height += 30;
		
		summaryTrailer.removeAllElements();
		// Explore mode lists every tested attribute under one sub header. Score mode adds passed
		// and failed groups, each with its own sub header and only when that group is non-empty.
		if (PageManager.isExploreMode())
		{
			if (!finalSummary)
			{
				createSubHeader(SimContext.getResourceString("Attributes_Covered_Sofar_Explore"));
			}
			else
			{
				createSubHeader(SimContext.getResourceString("Attributes_Covered_Explore"));
			}
			addListOfAttributes(ScoreManager.listOfTestedAttributes());
		}
		else
		{
			if (!finalSummary)
			{
				createSubHeader(SimContext.getResourceString("Attributes_Covered_Sofar_Score"));				
			}
			else
			{
				createSubHeader(SimContext.getResourceString("Attributes_Covered_Score"));				
			}

			if (ScoreManager.listOfPassedAttributes().size()>0)
			{
				createSubHeader(SimContext.getResourceString("Attributes_Passed"));
				addListOfAttributes(ScoreManager.listOfPassedAttributes());
			}
			
			if (ScoreManager.listOfFailedAttributes().size()>0)
			{
				createSubHeader(SimContext.getResourceString("Attributes_Failed"));
				addListOfAttributes(ScoreManager.listOfFailedAttributes());
			}

		}
		
		renderText(summaryTrailer, false);
		
		// Called after all text so the tile count covers the panel's final height.
		renderImage();
		
		// Content that fits the 395 px view gets the full 700 px width; a taller panel keeps 683.
		if (panel.getSize().height <=  395)
			panel.setBounds(0, 0, 700, 395);		
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
	}
	
	/**
	 * Runs only on non-Mac systems. It paints the scroll panel and its scroll bar right away
	 * through getGraphics. For each button it then sets black, sets the configured background, and
	 * paints the button directly. Each Graphics from getGraphics is a new context, so it is
	 * disposed after its paint.
	 */
	public void repaintChildren()
	{
		if (!isMac)
		{
			Graphics g = scrollPanel.getGraphics();
			scrollPanel.paint(g);
			g.dispose();
			scrollPanel.repaintScrollbar();
			
			exitButton.setBackground(Color.black);
			exitButton.setBackground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_R")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_G")),
												Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_B"))));
			Graphics g1 = exitButton.getGraphics();
			exitButton.paint(g1);
			g1.dispose();
			
			continueButton.setBackground(Color.black);
			continueButton.setBackground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_R")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_G")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_B"))));
			Graphics g2 = continueButton.getGraphics();
			continueButton.paint(g2);
			g2.dispose();

			retrySimButton.setBackground(Color.black);
			retrySimButton.setBackground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_R")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_G")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_B"))));
			Graphics g3 = retrySimButton.getGraphics();
			retrySimButton.paint(g3);
			g3.dispose();

			retryButton.setBackground(Color.black);
			retryButton.setBackground(new Color(	Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_R")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_G")),
													Integer.parseInt(SimContext.getResourceString("SummaryPageButtonBck_B"))));
			Graphics g4 = retryButton.getGraphics();
			retryButton.paint(g4);
			g4.dispose();
		}
	}
	
	/**
	 * Overriding update this way skips AWT's default clear-before-paint, then also asks the scroll
	 * content panel to repaint. It relies on readyForShow having already created panel.
	 */
	public void update(Graphics g) 
	{
		paint(g);
		panel.repaint();
	}
	
		
	/**
	 * Tiles the background downward from the template's y. The count is the panel height divided
	 * by the tile height, and the inclusive loop adds one more tile to cover the remainder. For
	 * example, a panel 395 high with 100-high tiles gives 3, so four tiles are placed at offsets
	 * 0, 100, 200 and 300. The tile height resource must be non-zero or the division throws
	 * ArithmeticException.
	 */
	private void renderImage()
	{
		int numImageHorizontal = panel.getBounds().height / summaryImageObj.getHeight();
		for ( int i=0; i<= numImageHorizontal; i++)
		{
			ImageDataObj imageObj = new ImageDataObj( summaryImageObj.getX(),
													  summaryImageObj.getY() + (i*summaryImageObj.getHeight()),
													  summaryImageObj.getWidth(),
													  summaryImageObj.getHeight(),
													  true, "SummaryBack.jpg", true );
			imageObj.setFilePrefix( "assets/sim/");
			panel.add( (ImageItem) imageObj.createAwtObj(this));
		}
	}

	/**
	 * Lays out each entry at the current height, one below the other, and advances height by the
	 * view's height plus FeedbackTextSpacing. With rateValues true it also indents the text and
	 * draws the matching ratingValues entry at the same y, which needs ratingValues to be at least
	 * as long. Both callers here pass false.
	 */
	private void renderText(Vector renderText, boolean rateValues)
	{
		// Render summary text.
		for ( int i=0; i< renderText.size(); i++ ) 
		{
			TextObj textObj, unscaledTextObj;
			// Work on a copy of the stored text object; the original keeps its layout data.
			unscaledTextObj = (TextObj)renderText.elementAt(i);
			textObj = new TextObj( unscaledTextObj.getX(), unscaledTextObj.getY(),
								   unscaledTextObj.getWidth(), unscaledTextObj.getHeight(), true, unscaledTextObj.getText(),
								   true, unscaledTextObj.getFont());
			// The copies are drawn without hover colour or background, whatever the stored entry
			// had.
			textObj.setActiveColor( false );
			textObj.setPaintBackground( false );
			
			// Skips only the exact placeholder pattern: zero width, zero height and text "x".
			if ((textObj != null) && 
				 !((textObj.getHeight()==0) && 
				   (textObj.getWidth()==0) &&
				  textObj.getText().equals("x")))	
			{
				// boxWidth is a change applied to the stored width: 0 normally. With ratings, x
				// moves right by 100 and the width shrinks by 110, so x 20 and width 600 become x
				// 120 and width 490.
				int boxWidth = 0;
				int boxLoc = 0;

				int rightColumnWidth = textObj.getWidth();
				
				// findout where to start
				boxLoc = textObj.getX(); 
				
				// shrink the width if rating is displayed
				if (rateValues)
				{
					boxLoc += 100; // offset past the rating column
					boxWidth -= 110; // distance between items - buffer for scroll bar
				
				}
				textObj.setBounds(boxLoc,height, rightColumnWidth+boxWidth, textObj.getHeight() );
				
				TextView drawText = (TextView)textObj.createAwtObj(panel);
				panel.add( drawText );
				// The advance uses the created view's actual height rather than the stored one.
				height += (drawText.getBounds().height + SimContext.getResourceInt("FeedbackTextSpacing"));

				// grow the panel so the scroll area covers all text
				if (height > panel.getBounds().height)
				{
					// The panel only grows, never shrinks, so the scroll range reaches the lowest
					// item.
					panel.setBounds( panel.getBounds().x, panel.getBounds().y, panel.getBounds().width, height);
				}
				
				// Write the rating value
				int ratingPos = SimContext.getResourceInt("FeedbackRatingInset");
				if (rateValues)
				{
					// The rating is placed at the FeedbackRatingInset x and at the text's y,
					// keeping its own width and height.
					TextObj ratingObj = (TextObj)ratingValues.elementAt(i);
					ratingObj.setBounds(ratingPos, drawText.getBounds().y, 
										ratingObj.getBounds().width, ratingObj.getBounds().height);
					TextView ratingDraw = (TextView)ratingObj.createAwtObj(panel);
					panel.add(ratingDraw);
				}
			} 
		}	
	}
	
	/**
	 * Like renderText, but it always reserves the rating column and wraps each row in a
	 * SummaryTextView that may carry a resource list. It always draws ratingValues.elementAt(i)
	 * beside row i, so ratingValues needs at least as many entries as the vector passed in.
	 */
	private void renderSummaryText(Vector renderText)
	{
		// Render summary text.
		for ( int i=0; i< renderText.size(); i++ ) 
		{
			TextObj textObj;
			// Work on a copy of the stored text object; the original keeps its layout data.
			TextObj unscaledTextObj = (TextObj)renderText.elementAt(i);
			textObj = new TextObj( unscaledTextObj.getX(), unscaledTextObj.getY(),
								   unscaledTextObj.getWidth(), unscaledTextObj.getHeight(), true, unscaledTextObj.getText(),
								   true, unscaledTextObj.getFont());
			// Unlike renderText, the copy keeps the stored hover colour and background settings.
			textObj.setActiveColor( unscaledTextObj.activeColor() );
			textObj.setActiveForeground( unscaledTextObj.getActiveForeground() );
			textObj.setPaintBackground( unscaledTextObj.paintBackground() );
			textObj.setBackground( unscaledTextObj.getBackground() );
			
			// Because && binds tighter than ||, a row is skipped when it is the zero-size "x"
			// placeholder or when its text is only whitespace. A skipped row draws no rating and
			// does not advance height.
			if ((textObj != null) && 
				 !((textObj.getHeight()==0) && 
				   (textObj.getWidth()==0) &&
				  textObj.getText().equals("x") || (textObj.getText()!=null&&textObj.getText().trim().length()==0)))	
			{
				int boxWidth = 0;
				int boxLoc = 0;

				int rightColumnWidth = textObj.getWidth();
				
				// findout where to start
				boxLoc = textObj.getX(); 
				
				// leave room for the rating column
				boxLoc += 100; // offset past the rating column
				// Always applied here: a stored x of 20 and width of 600 are drawn at x 120 with
				// width 490, leaving the left column for the rating.
				boxWidth -= 110; // distance between items - buffer for scroll bar
				
				textObj.setBounds(boxLoc,height, rightColumnWidth+boxWidth, textObj.getHeight() );
				if (textObj.isDynamicSpace()) 
				{
					textObj.spaceTextObj();
				}

				
				// augment the feedback text with a resource list
				SummaryTextView summarytext = null;
				// resourceItems is indexed in step with summaryText; rows past its end get no
				// resource list.
				if (i < resourceItems.size())
				{
					Vector vec = (Vector)resourceItems.elementAt(i);
					
					boolean testMode = PageManager.isTestMode();
					boolean disableCourseMenu = SPProperties.getProps().isEnabled("DISABLE_COURSE_MENU");
					
					boolean disableLinks = false;
					
					// Links are suppressed in test mode or when DISABLE_COURSE_MENU is enabled,
					// even if a list exists.
					if (testMode || disableCourseMenu)
						disableLinks = true;
					
					if (vec != null && vec.size() > 0 && !disableLinks)
					{
						// append the "Resources: " label text after a carriage return
						textObj.setText(textObj.getText() + " |n " + SimContext.getResourceString("SummaryFeedbackText_Resources"));
						textObj.spaceTextObj();
						// Only this branch passes the list on; the other branches pass null, so
						// those views get no links.
						summarytext = new SummaryTextView(textObj, panel, vec);
					}
					else
					{
						summarytext = new SummaryTextView(textObj, panel, null);
					}
				}
				else
				{
					summarytext = new SummaryTextView(textObj, panel, null);
				}
				
				panel.addSummaryTextView(summarytext);
				
				// Advances by the SummaryTextView's own height plus FeedbackTextSpacing.
				height += (summarytext.getBounds().height + SimContext.getResourceInt("FeedbackTextSpacing"));

				// grow the panel so the scroll area covers all text
				if (height > panel.getBounds().height)
				{
					panel.setBounds( panel.getBounds().x, panel.getBounds().y, panel.getBounds().width, height);
				}
				
				// Write the rating value
				int ratingPos = SimContext.getResourceInt("FeedbackRatingInset");
				
				TextObj ratingObj = (TextObj)ratingValues.elementAt(i);
				// The font is set on the stored rating object itself, not on a copy, so it stays
				// Arial bold 12 for later layouts too.
				ratingObj.setFont(TextViewPainter.getFont("Arial", Font.BOLD, 12));
				
				// Puts the rating at the FeedbackRatingInset x, level with the top of its row.
				ratingObj.setBounds(ratingPos, summarytext.getBounds().y, 
									ratingObj.getBounds().width, ratingObj.getBounds().height);
				
				TextView ratingDraw = (TextView)ratingObj.createAwtObj(panel);
				panel.add(ratingDraw);
			} 
		}
	}

	/**
	 * Each attribute becomes one trailer entry with the SummaryAttribute position and font. The
	 * list's elements must be Strings, or the cast throws ClassCastException.
	 */
	private void addListOfAttributes(Vector attributeList)
	{
		Enumeration en = attributeList.elements();
		while (en.hasMoreElements())
		{
			addSummaryTrailer(new TextObj(	Integer.parseInt(SimContext.getResourceString("SummaryAttribute_x")),
											Integer.parseInt(SimContext.getResourceString("SummaryAttribute_y")),
											Integer.parseInt(SimContext.getResourceString("SummaryAttribute_width")),
											Integer.parseInt(SimContext.getResourceString("SummaryAttribute_height")),
											true,
											(String)en.nextElement(),
											true,
											TextViewPainter.getFont(SimContext.getResourceString("SummaryAttribute_Font"),
																	SimContext.getFontResource("SummaryAttribute_FontStyle"),
																	Integer.parseInt(SimContext.getResourceString("SummaryAttribute_FontSize")))));
        }
	}
	
	/**
	 * A null row becomes dummyText rather than being dropped, so index i still lines up with
	 * ratingValues and resourceItems.
	 */
	public void addSummaryText(TextObj text) 
	{
		if (text != null)
		{
			summaryText.addElement(text);
		}
		else
		{
			summaryText.addElement(dummyText);
		}
	}
	
	/**
	 * A null is ignored here without a placeholder, because the trailer is not index-paired with
	 * another vector.
	 */
	public void addSummaryTrailer(TextObj text) 
	{
		if (text != null)
		{
			summaryTrailer.addElement(text);
		}
	}
	
	/**
	 * Same null handling as addSummaryText, which keeps the ratings index-aligned with the rows.
	 */
	public void addRatingValue(TextObj rating) 
	{
		if (rating != null)
		{
			ratingValues.addElement(rating);
		}
		else
		{
			ratingValues.addElement(dummyText);
		}
	}

	/**
	 * A null is ignored; headers are not paired with any other vector.
	 */
	public void addSummaryHeader(TextObj header) 
	{
		if (header != null)
		{
			summaryHeader.addElement(header);
		}
	}
	
	/**
	 * A null becomes the empty dummyVector, so the row keeps its slot but shows no links.
	 */
	public void addResouceItems(Vector vec) 
	{
		if (vec != null)
		{
			resourceItems.addElement(vec);
		}
		else 
		{
			resourceItems.addElement(dummyVector);
		}
	}

	/**
	 * Undoes one row by removing the last element of summaryText, ratingValues and resourceItems.
	 * It also subtracts that row's stored height plus FeedbackTextSpacing from height. It assumes
	 * the three vectors were filled in lockstep, so each has at least one element whenever
	 * summaryText does.
	 */
	public void removeLastSummaryText() 
	{
		if(summaryText.size()>0)
		{
			DataObj dataObj = (TextObj)summaryText.lastElement();
			summaryText.removeElementAt(summaryText.size()-1);
			height -= (dataObj.getHeight() + SimContext.getResourceInt("FeedbackTextSpacing"));
			ratingValues.removeElementAt(ratingValues.size()-1);
			
			// remove any resource lists
			resourceItems.removeElementAt(resourceItems.size()-1);
		}
	}
	
	/**
	 * Empties all five vectors and resets height. continueButton and finalSummary are left as they
	 * are.
	 */
	public void resetSummaryText()
	{
		summaryText.removeAllElements();
		ratingValues.removeAllElements();
		resourceItems.removeAllElements();
		summaryHeader.removeAllElements();
		summaryTrailer.removeAllElements();
		
		height = 0;
	}
	
	/**
	 * Builds an HTML version of the queued content: each header in H4, the SummaryHeader2 text in
	 * italics, one line per feedback row, then the trailer. The trailer reflects the most recent
	 * readyForShow, since that call rebuilds it.
	 */
	public String getSummaryText()
	{
		String text = new String();
		for ( int i=0; i<summaryHeader.size(); i++ )
		{
			text += "<BR><H4>"+((TextObj)summaryHeader.elementAt(i)).getText() + "\r\n</H4><BR>";
		}
	
		text+="<BR><i>" + SimContext.getResourceString("SummaryHeader2") +"</i><BR><BR>";

		for ( int i=0; i< summaryText.size(); i++ )
		{
			TextObj summaryObj = (TextObj)summaryText.elementAt(i);
			TextObj rvObj = (TextObj)ratingValues.elementAt(i);

			// Rows with text "x" or with either dimension zero are left out. For example, rating
			// "B" and text "Good" produce "<BR> - <b>B</b> - Good" followed by a line break.
			if (!(summaryObj.getText().equals("x")) && summaryObj.getWidth()!=0 && summaryObj.getHeight()!=0)
				text += "<BR> - <b>" + rvObj.getText() + "</b> - " + summaryObj.getText() +"\r\n<BR>";
		}
		
		for ( int i=0; i< summaryTrailer.size(); i++ )
		{
			text+="<BR>";
			// Texts are compared against the passed and failed labels with != and ==, that is, by
			// reference. The first entry and label entries get a "<b> " prefix and a closing "
			// </b>" after their line; every other entry gets an indented dash.
			if ((i!=0) && (((TextObj)summaryTrailer.elementAt(i)).getText() != SimContext.getResourceString("Attributes_Passed")) &&
						  (((TextObj)summaryTrailer.elementAt(i)).getText() != SimContext.getResourceString("Attributes_Failed")))
			{
				text += "  - ";
			} 
			else 
			{
				text += "<b> ";
			}

			text+= ((TextObj)summaryTrailer.elementAt(i)).getText() + "\r\n<BR>";
			if ((i == 0) || (((TextObj)summaryTrailer.elementAt(i)).getText() == SimContext.getResourceString("Attributes_Passed")) ||
						   (((TextObj)summaryTrailer.elementAt(i)).getText() == SimContext.getResourceString("Attributes_Failed")))
			{
				text+=" </b>";
			}
		}
		
		return text;
	}

	public boolean isFinalSummary()
	{
		return finalSummary;
	}
}
