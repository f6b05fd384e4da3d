/*
 * Turns touches on a view into link clicks. A gesture that stays less than 10 pixels from its down
 * point and ends with an up event is tested against the link rectangles from the SpanParser. The
 * first rectangle that contains the up point passes its url to the listener. The down, move and
 * distance fields carry the gesture's state from one event to the next.
 */
package uk.co.deanwild.flowtextview.helpers;

import android.view.MotionEvent;
import android.view.View;

import uk.co.deanwild.flowtextview.listeners.OnLinkClickListener;
import uk.co.deanwild.flowtextview.models.HtmlLink;

public class ClickHandler implements View.OnTouchListener {

    private final SpanParser regionProvider;
    private OnLinkClickListener listener;

    private float downX;
    private float downY;
    private float moveX;
    private float moveY = 0.0F;

    private double distance = 0;

    public ClickHandler(final SpanParser provider) {
        regionProvider = provider;
    }

    /**
     * Edges are exclusive, so a touch exactly on a border misses, and overlapping links go to the
     * first one listed.
     */
    private boolean hitRegion(final float x, final float y) {
        for (HtmlLink region : regionProvider.getLinks()) {
            final float left = region.xOffset;
            final float top = region.yOffset;
            final float right = left + region.width;
            final float bottom = top + region.height;
            if (x > left && x < right && y > top && y < bottom) {
                notifyLinkClicked(region.url);
                return true;
            }
        }
        return false;
    }

    private void notifyLinkClicked(final String value) {
        // With no listener set, a hit still returns true and consumes the touch.
        if (listener != null) {
            listener.onLinkClick(value);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Resetting on down stops a previous drag's distance from blocking the new gesture.
            distance = 0.0;
            downX = event.getX();
            downY = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            // Measured from the down point, not the last move. For example, down at (0,0) and a
            // move to (6,8) give a distance of 10, which is not below 10, so the gesture is
            // dropped.
            distance = pointDistance(downX, downY, moveX, moveY);
        }
        // the detection range
        if (distance < 10) {
            if (action == MotionEvent.ACTION_UP) {
                return hitRegion(event.getX(), event.getY());
            }
        } else {
            // Once the drag is out of range, this event and the rest of the gesture return false
            // and are left to the view.
            return false;
        }
        // Down events, short moves and other in-range actions are consumed.
        return true;
    }

    private static double pointDistance(final float x1, final float y1, final float x2, final float y2) {
        final double x = Math.pow(x1 - x2, 2);
        final double y = Math.pow(y1 - y2, 2);
        return Math.sqrt(x + y);
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return listener;
    }

    public void setOnLinkClickListener(final OnLinkClickListener value) {
        listener = value;
    }
}
