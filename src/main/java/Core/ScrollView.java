package Core;

import javax.microedition.lcdui.Graphics;

/**
 * This class manages the scrolling of content inside a view, including
 * touch dragging, flinging and clipping to the visible area.
 */
public final class ScrollView {

    public int contentWidth = 0;
    public int contentHeight = 0;
    public boolean pressed = false;
    public boolean locked = false;
    /** Index of the entry the list's owner has selected. */
    public int selected = 0;
    private ScrollListener listener = null;
    public int scrollStep = 30;
    private int scrollSpeed = 55;
    private int stepShift = 3;
    /**
     * stepSize is 1 << stepShift, so animate moves about 1/stepSize of the remaining distance each
     * tick.
     */
    private int stepSize = 1 << stepShift;
    private int viewXBase = 0;
    private int viewYBase = 0;
    private int viewX = 0;
    private int viewY = 0;
    private int viewLeft = 0;
    private int viewTop = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean centered = false;
    private boolean fitsWidth = false;
    private boolean fitsHeight = false;
    private int touchX = 0;
    private int touchY = 0;

    public ScrollView(int contentWidth, int contentHeight, int scrollSpeed) {
        this.contentWidth = contentWidth;
        // contentHeight starts at 0 regardless of the argument, and scrollSpeed is not stored, so
        // the field default 55 stays in use.
        this.contentHeight = 0;
        stepShift = 2;
        stepSize = (1 << stepShift);
    }

    public final void setListener(ScrollListener listener) {
        centered = true;
        this.listener = listener;
    }

    public final void setViewport(int left, int top, int width, int height) {
        if (width <= 0) {
            width = viewWidth;
        }

        if (height <= 0) {
            height = viewHeight;
        }

        if (contentWidth <= width) {
            // Content narrower than the view is centred, e.g. width 240 with content 200 gives
            // viewX 20.
            viewX = viewXBase = (width - contentWidth) >> 1;
        } else if (viewWidth != 0) {
            viewWidth = width;
            applyScrollX(0);
        }

        if (contentHeight <= height) // no need for scrolling, content fits vertically
        {
            // In centered mode content that fits is pinned to the top (0) instead of being
            // centred.
            viewY = viewYBase = (centered ? 0 : (height - contentHeight) >> 1);
        } // need for scrolling up-down navigation, content doesn't fit vertically
        else if (viewHeight != 0) {
            viewHeight = height; // the area where the view is visible
            applyScrollY(0); // correct position from bottom when the visible area changes
        }

        fitsWidth = (contentWidth <= width);
        // centered mode never counts as fitting vertically, so vertical scrolling and dragging
        // stay active.
        fitsHeight = (!centered && (contentHeight <= height));

        viewLeft = left;
        viewTop = top;
        viewWidth = width;
        viewHeight = height;
        System.out.println("view X "+viewX+" w : "+viewWidth +" "+ viewHeight);
    }

    public final void resetPosition(int x, int y) {
        moveTo(0, 0);
        viewXBase = viewX;
        viewYBase = viewY;
    }

    public final void centerOnTarget(int targetX, int targetY)
    {
        System.out.println("x of gun "+0 +" : w : "+viewWidth);
        // The view's left/top edge goes half a view before the target, not past the content start.
        targetX = targetX - (viewWidth >> 1);
        if (targetX <= 0) {
            targetX = 0;
        } else {
            targetX = -targetX;
        }

        targetY = targetY - (viewHeight >> 1);
        if (targetY <= 0) {
            targetY = 0;
        } else {
            targetY = -targetY;
        }
        System.out.println("X 1 ==== "+targetX);

        moveTo(targetX, targetY);
    }

    private void moveTo(int targetX, int targetY) {
        System.out.println("viewX "+viewX);
        if (!fitsWidth) {
            // applyScrollX adds its argument to viewX, so passing -viewX + target sets the
            // position to the target, clamped.
            applyScrollX(-viewX + targetX);
        } else {
            viewX = (viewWidth - contentWidth) >> 1;
        }

        if (!fitsHeight) {
            applyScrollY(-viewY + targetY);
        } else {
            viewY = (centered ? 0 : (viewHeight - contentHeight) >> 1);
        }
    }

    public final void scrollBy(int itemTop, int itemHeight) {
        if (contentHeight > viewHeight) // content doesn't fit vertically
        {
            // itemTop and itemHeight describe an item in content coordinates; if its top is above
            // the view the view moves down to show it, else if its bottom is below the view the
            // view moves up.
            int n = -viewY - itemTop; // if on above
            if (n > 0) {
                viewY += n;
            } else {
                n = (itemTop + itemHeight) - (viewHeight - viewY); // if on below
                if (n > 0) {
                    viewY -= n;
                }
            }
        }

        if (!locked) {
            if (listener != null) // raise event
            {
                // execute fires when the item reaches the end of the content, but not while locked.
                if (itemTop + itemHeight >= contentHeight) {
                    listener.execute();
                }
            }
        }
    }

    public final void scrollUp() {
        if (fitsHeight) {
            return;
        }
        applyScrollY(scrollSpeed);
    }

    public final void scrollDown() {
        if (fitsHeight) {
            return;
        }
        applyScrollY(-scrollSpeed);
    }

    public final void animate() {
        if (GameFlags.paused) {
            return;
        }

        if (!fitsWidth) {
            if (viewXBase < viewX) {
                // Adding stepSize before the shift keeps each step at least 1 while a gap remains;
                // e.g. gap 10, stepShift 2: (10+4)>>2 = 3.
                viewXBase += ((viewX - viewXBase + stepSize)) >> stepShift;
            } else if (viewXBase > viewX) {
                viewXBase -= ((viewXBase - viewX + stepSize)) >> stepShift;
            }
        }

        if (!fitsHeight) {
            if (viewYBase < viewY) {
                viewYBase += ((viewY - viewYBase + stepSize)) >> stepShift;
            } else if (viewYBase > viewY) {
                viewYBase -= ((viewYBase - viewY + stepSize)) >> stepShift;
            }
        }
    }

    public final int getScreenY() {
        return viewYBase + viewTop;
    }

    public final void setScrollY(int screenY) // screen top => content top
    {
        // Converts a screen y to an offset relative to the view, then clamps it; viewYBase jumps
        // at once so there is no animated glide.
        viewY = (screenY - viewTop);
        applyScrollY(0);
        viewYBase = viewY;
    }

    public final int toContentY(int screenY) // screen top => content top
    {
        return (screenY - (viewYBase + viewTop));
    }

    public final int getViewTop() {
        return viewTop;
    }

    public final void clearListener()
    {
        listener = null;
    }

    // TOUCH EVENT TRACKING =============================================================
    public final void onPress(int screenX, int screenY)
    {
        pressed = ((fitsWidth) && (fitsHeight)) || // not scrollable area
                ((screenX >= viewLeft) && (screenX <= viewLeft + viewWidth) && (screenY >= viewTop) && (screenY <= viewTop + viewHeight)); // scrollable area inside view
        if (!pressed) {
            return;
        }

        touchX = screenX;
        touchY = screenY;

        // In centered mode, while the animated base is outside the range
        // [-(contentHeight-viewHeight), 0], the target is kept so the view keeps settling back.
        if (centered && ((viewYBase > 0) || ((viewYBase < -(contentHeight - viewHeight))))) {
            return;
        }
        viewX = viewXBase;
        viewY = viewYBase;
    }

    public final void fling(int endX, int endY, int duration, int startX, int startY) {
        if (!pressed) {
            return;
        }

        int dx = endX - startX;
        int dy = endY - startY;

        // Only quick gestures under 250 ms that moved more than one pixel fling; shorter durations
        // give larger throws, e.g. 100 ms times 20 px = 100 px.
        if ((duration > 0) && (duration < 250) && ((Math.abs(dx) > 1) || (Math.abs(dy) > 1))) {
            if (!fitsWidth) {
                applyScrollX((500 / duration) * dx);
            }

            if (!fitsHeight) {
                applyScrollY((500 / duration) * dy);
            }
        }
    }

    public final void onDrag(int screenX, int screenY) {
        if (!pressed) {
            return;
        }

        if (!fitsWidth) {
            applyScrollX(screenX - touchX);
            viewXBase = viewX;
        }

        if (!fitsHeight) {
            if (centered) {
                // In centered mode the base follows the finger freely, then the target is clamped,
                // so the view can overshoot and animate back.
                viewYBase += (screenY - touchY);
                applyScrollY(viewYBase - viewY);
            } else {
                applyScrollY(screenY - touchY);
                viewYBase = viewY;
            }
        }

        touchX = screenX;
        touchY = screenY;
    }

    // SCROLL MANAGEMENT ================================================================
    private void applyScrollY(int value) // height: closer to bottom y is negative [contentHeight-viewHeight,0]
    {
        value = viewY + value;

        if (value > 0) // toptouch
        {
            viewY = 0; // 0 is topmost
            return;
        }

        if (value < -(contentHeight - viewHeight)) // bottomtouch
        {
            viewY = -(contentHeight - viewHeight); // bottommost
            if (centered) {
                // When content is shorter than the view, the bottom limit is positive; forcing 0
                // keeps content top-aligned.
                if (viewY > 0) {
                    viewY = 0;
                }
                if (!locked && listener != null) // raise event
                {
                    if (contentHeight > 0) {
                        listener.execute();
                    }
                }
            }

        } else {
            viewY = value;
        }
    }

    private void applyScrollX(int value) // width: closer to left x is negative
    {
        System.out.println("value : --- "+value);
        value = viewX + value;

        if (value > 0) // lefttouch
        {
            value = 0; // 0 is leftmost
        } else if (value < -(contentWidth - viewWidth)) // righttouch
        {
            value = -(contentWidth - viewWidth); // rightmost
        }

        viewX = value;
    }

    // SCROLLBAR ========================================================================
    public final boolean overlaps(int top, int height) // contained in view
    {
        // True when the span top..top+height crosses the view's vertical range at all, even
        // partly.
        if (top + height > viewTop) {
            if (top < viewTop + viewHeight) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final void grow()
    {
        // grow locks the view, so execute is not raised until shrink unlocks it.
        locked = true;
        if (contentHeight > viewHeight) {
            // If the view is at the bottom when content grows by scrollStep, it moves by the same
            // amount to stay at the bottom; shrink reverses this.
            if (viewY <= -(contentHeight - viewHeight)) {
                viewY -= scrollStep;
            }
        }
        contentHeight += scrollStep;
    }

    public final void shrink() {
        locked = false;
        if (contentHeight > viewHeight) {
            if (viewY <= -(contentHeight - viewHeight)) {
                viewY += scrollStep;
            }
        }
        contentHeight -= scrollStep;
    }

    // CLIPPING FUNCTIONS ===============================================================
    public final void clipTo(Graphics g) {
        g.setClip(viewLeft, viewTop, viewWidth, viewHeight);
    }

    /** Clips the graphics context to an area of 48x48 pixels.*/
    public final void clipToArea(Graphics g, int left, int top, int width, int height) {
        int newLeft = viewLeft < left ? left : viewLeft;
        int newTop = viewTop < top ? top : viewTop;
        int newWidth = viewLeft + viewWidth < left + 48 ? viewLeft + viewWidth - newLeft : left + 48 - newLeft;
        int newHeight = viewTop + viewHeight < top + 48 ? viewTop + viewHeight - newTop : top + 48 - newTop;

        g.setClip(newLeft, newTop, newWidth, newHeight);
    }
}
