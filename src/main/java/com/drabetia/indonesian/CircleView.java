/*
 * Draws a circular progress indicator: a full background ring, a foreground arc starting at
 * fromAngle and spanning sweepAngle degrees, an optional filled disc behind it and an optional
 * rounded square in the centre. init must run first, because it builds every paint and rectangle
 * that onDraw uses. The animate methods drive sweepAngle (and sometimes fromAngle) through
 * ObjectAnimator and call invalidate on each frame. animateArc2 starts an endless spinner: the arc
 * grows, then shrinks while advancing, and each phase starts the other from its end callback, all
 * while a RotateAnimation spins the whole view. stopAnim breaks that loop and hides the view.
 */
package com.drabetia.indonesian;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class CircleView extends View {
    Canvas mCanvas;
    /**
     * Degrees of the foreground arc, drawn clockwise from fromAngle; the public getter and setter
     * let ObjectAnimator drive it through the property name "sweepAngle".
     */
    public float sweepAngle = 0f;
    /**
     * Start of the foreground arc in canvas degrees, where 0 is three o'clock and 270 is twelve
     * o'clock.
     */
    public float fromAngle = 270f;
    public float result_from_angle = 270f;
    /**
     * oval and oval2 share the same bounds, inset by pensize; oval3 is the centred square's box,
     * and oval_fill backs the filled disc.
     */
    RectF oval, oval2, oval3, oval_fill;
    Paint mPaint, mPaint2, mPaint3, mPaint_fill;
    /**
     * Held as Object and cast to ObjectAnimator where used; anim is a single arc animation or the
     * spinner's growing phase, and anim2 is the spinner's shrinking phase.
     */
    Object anim, anim2;
    RotateAnimation ra;
    int w = 0, h = 0;
    Context mContext;
    /**
     * fill and fill2 together draw the background disc; fill2 without fill sets the
     * selected-background drawable when an animation starts.
     */
    boolean showSquare = true, fill=false, fill2=true;

    public CircleView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CircleView(Context context, int w, int h, int pensize, int width,
                      int color1, int color2, float angle1, float angle2) {
        super(context);
        this.mContext = context;
        init(w, h, pensize, width, color1, color2, angle1, angle2);
    }

    /**
     * This constructor does not call init, so init has to be called before the view is first
     * drawn.
     */
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * One-colour form: passing color1 twice makes the background ring a faint copy of the arc
     * colour (see the alpha 64 below).
     */
    public void init(int w, int h, int pensize, int width, int color1, float angle1, float angle2) {
        init(w, h, pensize, width, color1, color1, angle1, angle2);
    }

    /**
     * color1 and color2 are colour resource ids, not ARGB values; w and h are the pixel sizes used
     * for all the geometry.
     */
    public void init(int w, int h, int pensize, int width,
                     int color1, int color2, float angle1,float angle2) {
        Bitmap mbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.w = w;
        this.h = h;
        mCanvas = new Canvas(mbmp);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Context.getColor exists only from API 23; on older platforms the call fails with
        // NoSuchMethodError and the Resources form is used instead.
        try {
            mPaint.setColor(mContext.getColor(color1));
        } catch (NoSuchMethodError e){
            mPaint.setColor(mContext.getResources().getColor(color1));
        }
        mPaint.setStrokeWidth(pensize);
        mPaint.setAlpha(255);
        oval = new RectF();
        mPaint.setStyle(Paint.Style.STROKE);
        // Insetting by the full pen size keeps the stroke, which is centred on the oval's edge,
        // inside the view bounds.
        oval.set(pensize, pensize, w-pensize, h-pensize);

        mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);
        try {
            mPaint3.setColor(mContext.getColor(color1));
        } catch (NoSuchMethodError e){
            mPaint3.setColor(mContext.getResources().getColor(color1));
        }
        mPaint3.setAlpha(255);
        oval3 = new RectF();
        // Insets 30% on each side, so for w = 100 the square spans 30 to 70 and is 40% of the
        // width.
        int side = (int) (w*0.3);
        int sides = (int) (h*0.3);
        oval3.set(side, sides, w-side, h-sides);

        fromAngle = angle1;
        sweepAngle = angle2;

        // Equal angles mean a full circle: init(…, 270f, 270f) sets sweepAngle to 630, and a sweep
        // of 360 or more draws the whole oval.
        if (angle1 == angle2){
            sweepAngle = 360f+angle1;
        }

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        try {
            mPaint2.setColor(mContext.getColor(color2));
        } catch (NoSuchMethodError e){
            mPaint2.setColor(mContext.getResources().getColor(color2));
        }
        // When both colours are the same, the track is drawn at one quarter opacity so the arc
        // stays visible over it.
        if (color2 == color1){
            mPaint2.setAlpha(64);
        }
        mPaint2.setStrokeWidth(width);
        oval2 = new RectF();
        mPaint2.setStyle(Paint.Style.STROKE);
        oval2.set(pensize, pensize, w-pensize, h-pensize);

        mPaint_fill = new Paint();
        mPaint_fill.setAntiAlias(true);
        try {
            mPaint_fill.setColor(mContext.getColor(R.color.background_color));
        } catch (NoSuchMethodError e){
            mPaint_fill.setColor(mContext.getResources().getColor(R.color.background_color));
        }
        mPaint_fill.setAlpha(255);
        oval_fill = new RectF();
        mPaint_fill.setStyle(Paint.Style.FILL);
        oval_fill.set(pensize, pensize, w-pensize, h-pensize);

        // Requests a redraw so the new geometry and paints show on the next frame.
        invalidate();
    }

    public void setSquare(boolean square){
        showSquare = square;
    }

    public void setFill(boolean fill){
        this.fill = fill;
    }

    public void setFill2(boolean fill2){
        this.fill2 = fill2;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float angle){
        sweepAngle = angle;
    }

    /**
     * Animates the arc from 0 to the angular distance between from_angle and sweep_angle; for
     * example, 270 and 90 give a 180-degree arc.
     */
    public void animateArc(final float from_angle, final float sweep_angle, final long duration) {
        stopAnim();
        if(!fill && fill2) {
            setBackgroundResource(R.drawable.bg_term_selected);
        }
        setVisibility(View.VISIBLE);

        fromAngle = from_angle;
        // Resetting to zero before the first frame avoids briefly drawing the previous sweep at
        // the new start angle.
        sweepAngle = 0f;
        invalidate();

        float target = sweep_angle;
        if (Build.VERSION.SDK_INT >= 11) {
            // Equal angles request a full ring: 270 and 270 give target 630, so the animation runs
            // to 360.
            if (from_angle == sweep_angle) target = 360f+sweep_angle;
            anim = ObjectAnimator.ofFloat(this, "sweepAngle",
                    0f, Math.abs(target - from_angle));
            ((ObjectAnimator) anim).setDuration(duration);
            ((ObjectAnimator) anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue("sweepAngle");
                    invalidate();
                }
            });
            ((ObjectAnimator) anim).start();
        } else {

            // Below API 11 there is no ObjectAnimator, so the full ring is drawn at once.
            sweepAngle = 360f;
            invalidate();
        }
    }

    /**
     * Starts an endless spinner whose period is duration: the growing phase lasts duration/4, and
     * the view also rotates once per duration.
     */
    public void animateArc2(final float from_angle, final long duration) {
        stopAnim();
        if(!fill && fill2) {
            setBackgroundResource(R.drawable.bg_term_selected);
        }
        setVisibility(View.VISIBLE);

        fromAngle = from_angle;
        sweepAngle = 0f;
        invalidate();

        if (Build.VERSION.SDK_INT >= 11) {
            // Both ends are the current start angle; only the listener below writes fields, and it
            // copies just sweepAngle, so the grow phase keeps fromAngle where the previous shrink
            // phase left it.
            PropertyValuesHolder fromAngles = PropertyValuesHolder.ofFloat("fromAngle",
                    fromAngle, fromAngle);
            PropertyValuesHolder sweepAngles = PropertyValuesHolder.ofFloat("sweepAngle", 5f, 270f);

            anim = ObjectAnimator.ofPropertyValuesHolder(CircleView.this, fromAngles, sweepAngles);
            ((ObjectAnimator) anim).setDuration(duration/4);
            ((ObjectAnimator) anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue("sweepAngle");
                    invalidate();
                }
            });
            ((ObjectAnimator) anim).addListener(new Animator.AnimatorListener() {
                // ObjectAnimator.cancel also fires onAnimationEnd, so this flag stops a cancelled
                // run, such as one from stopAnim, from starting the next phase.
                boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hands off to the shrinking phase with the same duration/4 length.
                    if (!cancelled) startNextAnimation2(animation.getDuration());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ((ObjectAnimator) anim).setInterpolator(new DecelerateInterpolator());
            ((ObjectAnimator) anim).start();

            // Spins the whole view around its centre in absolute pixels; this runs independently
            // of the arc animators and is stopped by clearAnimation and ra.cancel in stopAnim.
            ra = new RotateAnimation(0,
                    360,
                    Animation.ABSOLUTE,
                    w*0.5f,
                    Animation.ABSOLUTE,
                    h*0.5f);

            ra.setStartOffset(0);
            ra.setDuration(duration);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setInterpolator(new LinearInterpolator());
            startAnimation(ra);

        } else {
            sweepAngle = 360f;
            invalidate();
        }
    }

    private void startNextAnimation(long duration){
        if (anim != null){
            try {
                if (((ObjectAnimator)anim).isRunning() || ((ObjectAnimator)anim).isStarted()) {
                    ((ObjectAnimator) anim).cancel();
                }
            } catch (NoSuchMethodError | Exception e){
            }
        }
        if (getVisibility() == View.VISIBLE) {
            PropertyValuesHolder fromAngles = PropertyValuesHolder.ofFloat("fromAngle",
                    fromAngle, fromAngle + 90f);
            PropertyValuesHolder sweepAngles = PropertyValuesHolder.ofFloat("sweepAngle", 5f, 270f);

            anim = ObjectAnimator.ofPropertyValuesHolder(CircleView.this, fromAngles, sweepAngles);
            ((ObjectAnimator) anim).setDuration(duration);
            ((ObjectAnimator) anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue("sweepAngle");
                    fromAngle = (float) animation.getAnimatedValue("fromAngle");

                    if (fromAngle >= 360f) fromAngle -= 360f;
                    invalidate();
                }
            });
            ((ObjectAnimator) anim).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startNextAnimation2(animation.getDuration());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ((ObjectAnimator) anim).start();
        }
    }

    /**
     * Shrinking phase: the arc goes from 270 to 5 degrees while its start advances 265 degrees.
     * The trailing end therefore moves forward and the leading end barely moves.
     */
    private void startNextAnimation2(long duration){
        if (anim2 != null){
            try {
                if (((ObjectAnimator)anim2).isRunning() || ((ObjectAnimator)anim2).isStarted()) {
                    ((ObjectAnimator) anim2).cancel();
                }
            } catch (NoSuchMethodError | Exception e){
            }
        }
        if (getVisibility() == View.VISIBLE) {
            // For example, starting at 270 the start moves to 535, and the wrap below stores that
            // as 175, where the next grow phase begins.
            PropertyValuesHolder fromAngles = PropertyValuesHolder.ofFloat("fromAngle",
                    fromAngle, fromAngle + 265f);
            PropertyValuesHolder sweepAngles = PropertyValuesHolder.ofFloat("sweepAngle", 270f, 5f);

            anim2 = ObjectAnimator.ofPropertyValuesHolder(CircleView.this, fromAngles, sweepAngles);
            ((ObjectAnimator) anim2).setDuration(duration);
            ((ObjectAnimator) anim2).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue("sweepAngle");
                    fromAngle = (float) animation.getAnimatedValue("fromAngle");
                    // A single wrap suffices because the animated value stays below 720 while
                    // fromAngle is kept under 360.
                    if (fromAngle >= 360f) fromAngle -= 360f;

                    invalidate();
                }
            });
            ((ObjectAnimator) anim2).addListener(new Animator.AnimatorListener() {
                boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Same guard as in animateArc2: a cancelled shrink must not restart the grow
                    // phase.
                    if (cancelled) return;
                    if (Build.VERSION.SDK_INT >= 11){
                        if (anim != null){
                            try {
                                if (((ObjectAnimator)anim).isRunning() || ((ObjectAnimator)anim).isStarted()) {
                                    ((ObjectAnimator) anim).pause();
                                }
                            } catch (Exception e){
                            }
                        }
                    }
                    // Restarting anim replays the grow phase from its beginning, which closes the
                    // grow/shrink loop. It only happens while the view is visible, so a view
                    // hidden by stopAnim stops the cycle.
                    if (anim != null && getVisibility() == View.VISIBLE) {
                        ((ObjectAnimator) anim).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ((ObjectAnimator) anim2).setInterpolator(new DecelerateInterpolator());
            ((ObjectAnimator) anim2).start();
        }
    }

    /**
     * Animates from the current sweep to sweep_angle, so successive calls move the arc smoothly
     * instead of restarting from zero.
     */
    public void animateArc(final float sweep_angle, final long duration) {
        stopAnim();
        if(!fill && fill2) {
            setBackgroundResource(R.drawable.bg_term_selected);
        }
        setVisibility(View.VISIBLE);
        float target = sweep_angle;
        if (Build.VERSION.SDK_INT >= 11) {
            // A zero target becomes 5 degrees, so a small sliver of the arc stays visible.
            if (sweep_angle == 0f) target = 5f;
            anim = ObjectAnimator.ofFloat(CircleView.this, "sweepAngle",
                    sweepAngle, target);
            ((ObjectAnimator) anim).setDuration(duration);
            ((ObjectAnimator) anim).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue("sweepAngle");
                    invalidate();
                }
            });
            ((ObjectAnimator) anim).start();
        } else {

            sweepAngle = 360f;
            invalidate();
        }
    }

    /**
     * stopAnim hides the view; it is made visible again with zero sweep, so only the track and any
     * fill or square are drawn.
     */
    public void clearArc() {
        stopAnim();
        setVisibility(View.VISIBLE);
        sweepAngle = 0f;
        invalidate();
    }

    /**
     * Each animator is cancelled only if it is running or started. The catch swallows failures on
     * platforms without isStarted. Cancelling also sets the listeners' flags, which prevents the
     * spinner from chaining another phase.
     */
    public void stopAnim(){

        if (Build.VERSION.SDK_INT >= 11) {
            if (anim != null) {
                try {
                    if (((ObjectAnimator) anim).isRunning() || ((ObjectAnimator) anim).isStarted()) {
                        ((ObjectAnimator) anim).cancel();
                    }
                } catch (NoSuchMethodError | Exception e) {
                }
            }

            if (anim2 != null) {
                try {
                    if (((ObjectAnimator) anim2).isRunning() || ((ObjectAnimator) anim2).isStarted()) {
                        ((ObjectAnimator) anim2).cancel();
                    }
                } catch (NoSuchMethodError |  Exception e) {
                }
            }
        }

        // Removes the RotateAnimation attached with startAnimation, so the view stops spinning.
        clearAnimation();

        if (ra != null){
            ra.cancel();
        }

        // Every animate and clear method calls this first and then sets the view back to visible.
        setVisibility(View.INVISIBLE);

    }

    /**
     * Draws back to front: optional disc, full track, foreground arc, then the optional square on
     * top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fill && fill2) {
            canvas.drawArc(oval_fill, 270f, 360f, false, mPaint_fill);
        }
        canvas.drawArc(oval2, 270f, 360f, false, mPaint2);
        // The arc is drawn with useCenter false, so it is a stroked arc, not a pie wedge.
        canvas.drawArc(oval, fromAngle, sweepAngle, false, mPaint); // Draw arc
        if (showSquare) {
            canvas.drawRoundRect(oval3, 10f, 10f, mPaint3);
        }
    }


}
