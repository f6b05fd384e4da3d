package uk.co.deanwild.flowtextview.a;

import android.view.MotionEvent;
import android.view.View;

import uk.co.deanwild.flowtextview.c.b_2;

public class a_2 implements View.OnTouchListener {

    private final d_2 regionProvider;
    private uk.co.deanwild.flowtextview.b.a_2 listener;

    private float downX;
    private float downY;
    private float moveX;
    private float moveY = 0.0F;

    private double distance = 0;

    public a_2(final d_2 provider) {
        regionProvider = provider;
    }

    private boolean hitRegion(final float x, final float y) {
        for (b_2 region : regionProvider.a()) {
            final float left = region.d;
            final float top = region.i;
            final float right = left + region.g;
            final float bottom = top + region.h;
            if (x > left && x < right && y > top && y < bottom) {
                notifyLinkClicked(region.j);
                return true;
            }
        }
        return false;
    }

    private void notifyLinkClicked(final String value) {
        if (listener != null) {
            listener.a(value);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            distance = 0.0;
            downX = event.getX();
            downY = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            distance = pointDistance(downX, downY, moveX, moveY);
        }
        // the detection range
        if (distance < 10) {
            if (action == MotionEvent.ACTION_UP) {
                return hitRegion(event.getX(), event.getY());
            }
        } else {
            return false;
        }
        return true;
    }

    private static double pointDistance(final float x1, final float y1, final float x2, final float y2) {
        final double x = Math.pow(x1 - x2, 2);
        final double y = Math.pow(y1 - y2, 2);
        return Math.sqrt(x + y);
    }

    public uk.co.deanwild.flowtextview.b.a_2 a() {
        return listener;
    }

    public void a(final uk.co.deanwild.flowtextview.b.a_2 value) {
        listener = value;
    }
}
