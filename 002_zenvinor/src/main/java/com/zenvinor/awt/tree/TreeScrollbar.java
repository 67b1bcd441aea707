/*
 * Draws a vertical scrollbar beside a tree view and turns mouse input into changes of the
 * TreeItem's startCount, the index of the first shown item. The constructor loads four images as
 * one group. init lays out the up arrow, track region and down arrow and their derived limits;
 * paint or getHeight call it lazily, and it does nothing until every image is ready. paint places
 * the slider from startCount, or from the pointer while a drag is in progress. The mouse handlers
 * update startCount, the drag state and the arrow highlights, then ask the TreeItem's parent to
 * paint itself.
 */
package com.zenvinor.awt.tree;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.CourseMapConstants;
import com.zenvinor.player.PlayerConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Implements both mouse listener interfaces itself and registers itself in the constructor, so
 * mouse events on this component reach the handlers below.
 */
public class TreeScrollbar extends Component implements PlayerConstants,
        CourseMapConstants, MouseListener, MouseMotionListener {

    private TreeItem treeItem;
    private ImageObj scrollUpIcon;
    private ImageObj scrollDownIcon;
    private ImageObj scrollBar;

    private ImageObj slider;

    /**
     * Set once init has built the rectangles; paint and the handlers depend on them, so until then
     * paint keeps retrying init.
     */
    private boolean isPainted = false;

    private Rectangle scrollUpR;

    private Rectangle scrollDownR;

    private Rectangle sliderR;

    private Rectangle clientLocation;

    Rectangle scrollRegionR;

    /**
     * Pixels of slider travel per item, recomputed on every paint; mouseDragged uses it as a dead
     * zone at the top of the track.
     */
    private int stepSize;

    boolean enabled;

    /**
     * Lowest top edge the slider may take: track top plus slider travel.
     */
    private int maxSliderY;

    /**
     * Slider travel in pixels: track height minus slider height.
     */
    private int scrollRegionHeightMinusSlider;

    /**
     * True from a press on the slider until release or the next click; while set, paint places the
     * slider at sliderY instead of deriving it from startCount.
     */
    boolean dragInProgress;

    private boolean renderScrollUp;

    private boolean renderScrollDown;

    /**
     * Offset of the press point inside the slider, kept so the slider does not jump to put its top
     * under the pointer.
     */
    int mouseYsliderYDelta;

    int sliderY;
    
    /**
     * Vertical offset of the bar below the top of the client rectangle.
     */
    private int scrollBarTopDelta;

    public TreeScrollbar ( TreeItem treeItem, Rectangle clientLocation, int scrollBarTopDelta, int scrollBarImageId) {
        this.treeItem = treeItem;
        // All four images join one MediaTracker group and are loaded together by loadImageObjGroup
        // after the last one is added, so init can test each for readiness.
        MediaTracker mt = PlayerAssetLoader.startImageObjGroup();
        this.scrollUpIcon = PlayerAssetLoader.addImageObjGroup (
                5, 6, mt );
        
        
        this.scrollDownIcon = PlayerAssetLoader.addImageObjGroup (
                5, 5, mt );
        this.scrollBar = PlayerAssetLoader.addImageObjGroup (
                5, scrollBarImageId, mt );
        this.slider = PlayerAssetLoader.addImageObjGroup (
                5, 9, mt );

        PlayerAssetLoader.loadImageObjGroup(mt);
        
        this.clientLocation = clientLocation;
        this.scrollBarTopDelta = scrollBarTopDelta;
        addMouseListener ( this );
        addMouseMotionListener ( this );
    }
    
    public void init()
    {
        // Gap in pixels kept between the bar's right side and the client rectangle's right edge.
        int  margin = 15;

        // If any image is still loading, nothing is laid out and isPainted stays false, so the
        // next paint or getHeight call tries again.
        if ( this.scrollBar.isReady ( ) && this.scrollDownIcon.isReady ( )
                && this.slider.isReady ( ) && this.scrollUpIcon.isReady ( ) ) {
            
            
            setLocation ( this.clientLocation.x + this.clientLocation.width
                    - ( this.scrollUpIcon.getImageWidth ( ) + margin ),
                    this.clientLocation.y + scrollBarTopDelta );
            this.scrollUpR = new Rectangle ( 0, 0, this.scrollUpIcon
                    .getImageWidth ( ), this.scrollUpIcon.getImageHeight ( ) );
            // The down arrow sits at the bottom of the track image: with a 112 px track and 16 px
            // arrows, sdy is 96 and the scroll region starts at y 16 with height 80.
            int sdy = this.scrollBar.getImageHeight ( )
                    - this.scrollDownIcon.getImageHeight ( );
            this.scrollDownR = new Rectangle ( 0, sdy, this.scrollDownIcon
                    .getImageWidth ( ), this.scrollDownIcon.getImageHeight ( ) );
            this.scrollRegionR = new Rectangle ( this.scrollUpR.x,
                    this.scrollUpR.y + this.scrollUpR.height, this.scrollBar
                            .getImageWidth ( ), this.scrollDownR.y
                            - ( this.scrollUpR.y + this.scrollUpR.height ) );

            // In that example a 16 px slider leaves 64 px of travel and gives maxSliderY 80.
            this.scrollRegionHeightMinusSlider = this.scrollRegionR.height
                    - this.slider.getImageHeight ( );

            setVisible ( false );

            this.dragInProgress = false;

            // this is the maximum Selider y coordinate
            this.maxSliderY = this.scrollRegionR.y
                    + ( this.scrollRegionR.height - this.slider.getImageHeight ( ) );

            this.renderScrollUp = false;
            this.renderScrollDown = false;

            this.isPainted = true;

            // Height is the sum of the three parts, the same sum getHeight returns.
            setSize ( this.scrollRegionR.width, this.scrollDownR.height
                    + this.scrollUpR.height + this.scrollRegionR.height );
        }
    }
    
    /**
     * Lays out on first call; while images are still loading the bar paints nothing.
     */
    public void paint(Graphics g) {
        if ( !this.isPainted )
            init ( );
        if ( !this.isPainted )
            return;
        this.scrollBar.paint ( g, this.scrollUpR.x, this.scrollUpR.y );
        // Integer division: with 64 px of travel and 8 positions, each item is 8 px.
        this.stepSize = this.scrollRegionHeightMinusSlider
                / ( adjustedTotalCount ( ) );

        if ( this.dragInProgress ) {
            this.sliderR = new Rectangle ( this.scrollUpR.x, this.sliderY,
                    this.slider.getImageWidth ( ), this.slider.getImageHeight ( ) );
        } else {
            // Slider top is proportional to startCount: with 64 px of travel, 8 positions and
            // startCount 2 it sits at 16 + 16 = 32; at or past the last position it is pinned to
            // the bottom of its travel.
            this.sliderR = new Rectangle (
                    this.scrollUpR.x,
                    this.scrollRegionR.y
                            + ( ( this.treeItem.startCount < adjustedTotalCount ( ) ) ? this.scrollRegionHeightMinusSlider
                                    * this.treeItem.startCount / adjustedTotalCount ( )
                                    : this.scrollRegionHeightMinusSlider ),
                    this.slider.getImageWidth ( ), this.slider.getImageHeight ( ) );
        }


        // Arrow images are drawn over the track only while their button is held.
        if ( this.renderScrollUp )
            this.scrollUpIcon.paint ( g, this.scrollUpR.x, this.scrollUpR.y );
        if ( this.renderScrollDown )
            this.scrollDownIcon.paint ( g, this.scrollDownR.x,
                    this.scrollDownR.y );
        this.slider.paint ( g, this.sliderR.x, this.sliderR.y );
    }

    public void mouseClicked(MouseEvent e) {
        if ( !isEnabled ( ) ) {
            return;
        }
        // Any click clears both arrow highlights; a click that ends a slider drag does nothing
        // else.
        this.renderScrollUp = false;
        this.renderScrollDown = false;

        if ( this.dragInProgress ) {
            this.dragInProgress = false;
        } else {
            // Each arrow, and a click in the bare track, moves startCount by one step: up when the
            // click is above the slider, down when it is below. The result is kept between 0 and
            // adjustedTotalCount, then the parent repaints.
            if ( this.scrollUpR.contains ( e.getX ( ), e.getY ( ) ) ) {
                if ( this.treeItem.startCount > 0 ) {
                    this.treeItem.startCount--;
                    this.treeItem.getParent ( ).paint (
                            this.treeItem.getParent ( ).getGraphics ( ) );
                }
            } else if ( this.scrollDownR.contains ( e.getX ( ), e.getY ( ) ) ) {
                if ( this.treeItem.startCount < adjustedTotalCount ( ) ) {
                    this.treeItem.startCount++;
                    this.treeItem.getParent ( ).paint (
                            this.treeItem.getParent ( ).getGraphics ( ) );
                }
            } else if (!this.sliderR.contains ( e.getX ( ), e.getY ( ) )
                    && this.scrollRegionR.contains ( e.getX ( ), e.getY ( ) ) ) {
                // if is in scroll region and not slider
                if ( e.getY ( ) < this.sliderR.y ) {
                    if ( this.treeItem.startCount > 0 ) {
                        this.treeItem.startCount--;
                        this.treeItem.getParent ( ).paint (
                                this.treeItem.getParent ( ).getGraphics ( ) );
                    }
                } else {
                    if ( this.treeItem.startCount < adjustedTotalCount ( ) ) {
                        this.treeItem.startCount++;
                        this.treeItem.getParent ( ).paint (
                                this.treeItem.getParent ( ).getGraphics ( ) );
                    }
                }
            }
        }

    }

    public void mousePressed ( MouseEvent e )
    {
        if ( !this.isEnabled ( ) ) {
            return;
        }

        // A press on the slider starts a drag. A press on an arrow only turns on its highlight;
        // the scrolling for it happens in mouseClicked.
        if ( this.sliderR.contains ( e.getX ( ), e.getY ( ) ) ) {
            this.sliderY = this.sliderR.y;
            this.mouseYsliderYDelta = e.getY ( ) - this.sliderY;
            this.dragInProgress = true;
        } else if ( this.scrollUpR.contains ( e.getX ( ), e.getY ( ) ) ) {
            this.renderScrollUp = true;
            this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());
        } else if ( this.scrollDownR.contains ( e.getX ( ), e.getY ( ) ) ) {
            this.renderScrollDown = true;
            this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());
        }
    }

    public void mouseReleased ( MouseEvent e )
    {
        // Ending a drag repaints, so the slider is placed again from startCount and snaps to the
        // item chosen while dragging.
        if ( this.dragInProgress ) {
            this.dragInProgress = false;
            this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseDragged ( MouseEvent e )
    {
        if ( this.dragInProgress ) {
            // A pointer above the track top plus one step leaves startCount at 0; below maxSliderY
            // it selects the last position.
            int startCount = 0;
            if ( this.scrollRegionR.y + this.stepSize <= e.getY ( ) ) {
                if ( e.getY ( ) > this.maxSliderY ) {
                    startCount = adjustedTotalCount ( );
                } else {
                    // Maps the pointer to an item. With the region at y 16, 80 px of travel, 8
                    // items and the mouse at 56, this gives (40 * 8 / 80) - 1 = 3. Positions
                    // above region top plus one step keep 0.
                    startCount = Math.max ( 0, ( ( e.getY ( ) - this.scrollRegionR.y )
                            * adjustedTotalCount ( ) / this.scrollRegionHeightMinusSlider ) - 1 );

                }
            }
            this.treeItem.startCount = startCount;

            // The slider follows the pointer, keeping the press offset, and is clamped between the
            // track top and maxSliderY.
            this.sliderY = e.getY ( ) - this.mouseYsliderYDelta;


            if ( this.sliderY < this.scrollRegionR.y ) {
                this.sliderY = this.scrollRegionR.y;
            } else if ( this.sliderY > this.maxSliderY ) {
                this.sliderY = this.maxSliderY;
            }

            this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());
        } else if ( this.renderScrollUp ) {
            if ( !this.scrollUpR.contains ( e.getX ( ), e.getY ( ) ) ) {
                this.renderScrollUp = false;
                this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());
            }

        } else if ( ( this.renderScrollDown )
                        && ( !this.scrollDownR.contains ( e.getX ( ),
                                e.getY ( ) ) ) ) {
            this.renderScrollDown = false;
            this.treeItem.getParent().paint(this.treeItem.getParent().getGraphics());

        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if ( !isEnabled ( ) ) {
            return;
        }

        if ( ( e.getID ( ) == MouseEvent.MOUSE_DRAGGED ) && this.dragInProgress ) {
            mousePressed ( e );
        }

    }

    /**
     * Overrides Component.getHeight to return the laid-out height, laying out first if the
     * rectangles are not built yet.
     */
    public int getHeight ( ) {
        if ( null == this.scrollUpR || null == this.scrollRegionR || null == this.scrollDownR ) {
            init ( );
        }
        
        return this.scrollUpR.height + this.scrollRegionR.height
                + this.scrollDownR.height;
    }

    /**
     * Upper bound for startCount, two less than treeItem.totalItems; it is also the divisor for
     * the slider position and the step size.
     */
    private int adjustedTotalCount ( ) {
        return this.treeItem.totalItems - 2;
    }
}
