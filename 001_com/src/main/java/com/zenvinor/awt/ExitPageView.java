/*
 * Builds the exit confirmation page: a background image, OK and Cancel buttons made through
 * SummaryPageView.createPageButton, and a message text, with most positions read from resource
 * strings. The constructor attaches an OkButtonListener, which is also handed this page, and a
 * CancelButtonListener to the buttons. setErrorState swaps the message for an error resource and
 * disables Cancel. repaintChildren redraws both buttons at once in the summary-page button color,
 * and freeButtonMouseListeners detaches the listeners again.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.ButtonDataObj;
import com.zenvinor.data.ImageDataObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.sim.SimContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This is a class for the exit page
 *
 */
public class ExitPageView extends PageView {

    private ButtonView okButton;
    private ButtonView cancelButton;
    private TextView messageText;

    /**
     * The listeners are kept in fields so that freeButtonMouseListeners can remove these exact
     * instances later.
     */
    private OkButtonListener okButtonListener;
    private CancelButtonListener cancelButtonListener;

    /**
     * Creates exit page view.
     *
     */
    public ExitPageView() {
        ImageDataObj bckImgObj = new ImageDataObj(
                Integer.parseInt(SimContext.getResourceString("ExitPageImageX")),
                Integer.parseInt(SimContext.getResourceString("ExitPageImageY")),
                Integer.parseInt(SimContext.getResourceString("ExitPageImageW")),
                Integer.parseInt(SimContext.getResourceString("ExitPageImageH")),
                true, "Exitback.jpg", false);

        bckImgObj.setFilePrefix("assets/sim/");

        ButtonDataObj buttondataObj = new ButtonDataObj( Integer.parseInt(SimContext.getResourceString("OkButton_x")),
                  Integer.parseInt(SimContext.getResourceString("OkButton_y")),
                  Integer.parseInt(SimContext.getResourceString("OkButton_width")),
                  Integer.parseInt(SimContext.getResourceString("OkButton_height")),
                  true, SimContext.getResourceString("OkButton"));

        okButton = (ButtonView) SummaryPageView.createPageButton(buttondataObj).createAwtObj(this);

        // Reusing the variable does not change the OK button, which was already built from the
        // first data object.
        buttondataObj = new ButtonDataObj( Integer.parseInt(SimContext.getResourceString("CancelButton_x")),
                   Integer.parseInt(SimContext.getResourceString("CancelButton_y")),
                   Integer.parseInt(SimContext.getResourceString("CancelButton_width")),
                   Integer.parseInt(SimContext.getResourceString("CancelButton_height")),
                   true, SimContext.getResourceString("CancelButton"));

        cancelButton = (ButtonView) SummaryPageView.createPageButton(buttondataObj).createAwtObj(this);

        // Unlike the buttons, the message box has a fixed place and size: x 100, y 200, 600 wide
        // and 100 high, in 18-point plain Helvetica.
        TextObj objectText = new TextObj(100, 200, 600, 100, true,
                                         SimContext.getResourceString("ExitText"),
                                         true,
                                         TextViewPainter.getFont("Helvetica",
                Font.PLAIN,
                18));

        objectText.setForeground(Color.black);
        // setErrorState later reads this TextObj back through getDataObj to change the message.
        this.messageText = (TextView) objectText.createAwtObj(this);

        // The buttons go first so that they stay above the full-page background image.
        add(okButton);
        add(cancelButton);
        add(messageText);
        add((ImageItem) bckImgObj.createAwtObj(this));

        // The Cancel listener gets only its button, while the OK listener also gets this page.
        this.cancelButton.addMouseListener(this.cancelButtonListener = new CancelButtonListener(this.cancelButton));
        this.okButton.addMouseListener(this.okButtonListener = new OkButtonListener(this.okButton, this));

    } // constructor()

    /**
     * Sets page into error state
     *
     */
    public void setErrorState() {
        // With Cancel disabled, OK is the only button left to act on after an error.
        this.cancelButton.setEnabled(false);
        TextObj textObj = (TextObj) this.messageText.getDataObj();
        SimContext.getInstance();
        // Only the text in the data object changes here; this method triggers no repaint of the
        // text view.
        textObj.setText(SimContext.getResourceString("ErrorMessage"));
    }

    // overload repaintChildren() and do a component wise rePaint

    /**
     * Rerpains the page view
     *
     */
    public void repaintChildren() {

        this.okButton.setBackground(Color.black);
        // The three resource strings give the red, green and blue parts; java.awt.Color throws
        // IllegalArgumentException if any part lies outside 0 to 255, and parseInt throws on text
        // that is not a number.
        this.okButton.setBackground(new Color((Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_R"))),
                                              (Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_G"))),
                                              (Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_B")))));

        // Painting straight through the button's own Graphics draws it at once on the calling
        // thread instead of queueing a repaint; the Graphics is disposed right after.
        Graphics c = this.okButton.getGraphics();
        this.okButton.paint(c);
        c.dispose();

        this.cancelButton.setBackground(Color.black);
        this.cancelButton.setBackground(new Color((Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_R"))),
                                                  (Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_G"))),
                                                  (Integer.parseInt(SimContext.getResourceString(
                "SummaryPageButtonBck_B")))));

        Graphics c2 = this.cancelButton.getGraphics();
        this.cancelButton.paint(c2);
        c2.dispose();

    }

    /**
     * Each button first frees its own mouse listener, then loses the one this page added; the null
     * checks let this run when a button or listener was never set.
     */
    public void freeButtonMouseListeners() {
        if (this.okButton != null) {
            this.okButton.freeMouseListener();
            if (this.okButtonListener != null) {
                this.okButton.removeMouseListener(this.okButtonListener);
            }
        }
        if (this.cancelButton != null) {
            this.cancelButton.freeMouseListener();
            if (this.cancelButtonListener != null) {
                this.cancelButton.removeMouseListener(this.cancelButtonListener);
            }
        }
    }

} // end ExitPageView class
