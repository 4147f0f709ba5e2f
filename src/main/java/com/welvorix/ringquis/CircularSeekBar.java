/*
 * Draws and drives a circular audio trimmer: a ring with one tick per degree, two draggable
 * handles marking a start and end position, and an optional playback marker. Positions are angles
 * in degrees clockwise from 12 o'clock, mapped linearly to progress units that setMaxProgress
 * treats as audio frames. setSoundFile supplies the sample rate and frame size that turn frames
 * into times. setAngle and updateProgress feed each other, so a drag or an outside progress change
 * updates the active handle, the progress, the start and end frames and the listener. onMeasure
 * lays out geometry and ticks, and onDraw paints them and stores the handle positions that
 * onTouchEvent hit-tests.
 */
package com.welvorix.ringquis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.welvorix.ringquis.util.AudioFiles;

public class CircularSeekBar extends View {
    /**
     * Per degree, true when the whole-second value at that degree is a multiple of the spacing
     * chosen in onMeasure.
     */
    private boolean[] majorTicks;
    private Context context;

    private float rectTop;
    private Bitmap rightBitmap;
    private float otherHandleY;
    private int sampleRate;
    private Bitmap leftBitmap;
    private int samplesPerFrame;
    private int maxProgress;
    private float[] tickX;
    private float rectLeft;
    private Bitmap leftPressedBitmap;
    /**
     * Whole seconds of audio at each degree, floor(duration / 360 * degree), filled in onMeasure.
     */
    private float[] tickValues;
    private float touchY;
    private float radius;
    private float initialTouchX;
    private int barWidth;
    private float rectBottom;
    private float adjustmentFactor;
    /**
     * Angle of the first handle in degrees from 12 o'clock clockwise; setAngle writes it only
     * while startPressed is true.
     */
    private float angle;
    private int startFrame;
    private float touchX;
    /**
     * Selects which handle setAngle moves: true for angle, false for otherAngle.
     */
    private boolean startPressed;
    private float handleX;
    private float handleY;
    private final float minStrokeWidth;
    private RectF ringRect;
    private float otherHandleX;
    private float centerY;
    private boolean playbackPressed;
    private final float baseTouchTolerance;
    /**
     * Playback marker angle in whole degrees, or -1 when no marker is drawn or hit-tested.
     */
    private int playbackAngle;
    private final float ringStrokeWidth;
    /**
     * Set by setBackground so that onDraw crops and masks the new bitmap once, after radius is
     * known.
     */
    private boolean backgroundDirty;
    private Paint centerPaint;
    /**
     * Set by setAngle just before it calls updateProgress, so updateProgress does not convert the
     * progress back into an angle.
     */
    private boolean progressUpdating;
    private Bitmap rightPressedBitmap;
    /**
     * Half-width of the square hit area around each handle; it stays 0 until setDensity runs, and
     * with the strict comparisons in onTouchEvent no touch can hit a handle at 0.
     */
    private float touchTolerance;

    private int width;
    private float innerRadius;
    private final float defaultTextSize;
    private float pointerRadius;
    private int height;
    private float initialTouchY;
    private boolean isTouching;
    private float otherAngle;
    private final int startAngle;
    private Bitmap background;
    private float playbackY;
    private AudioFiles soundFile;
    private Paint textPaint;
    private float centerX;
    private Paint bitmapPaint;
    private float density;
    private Paint indicatorPaint;
    private int progress;
    private Paint progressPaint;
    private float playbackX;
    private Paint minorTickPaint;
    private float durationSeconds;
    private float rectRight;
    private Paint shadowPaint;
    private float[] tickY;
    private float ringRadius;
    private int endFrame;
    private Paint ringPaint;
    private Paint majorTickPaint;
    private int progressPercent;

    private SeekBarListener listener;

    /**
     * Rounds to the nearest frame: with 44100 Hz and 1024 samples per frame, 0.1 s gives 4410 /
     * 1024 = 4.31, plus 0.5, truncated to 4.
     */
    public int secondsToFrame(double seconds) {
        return (int)(((1.0 * seconds * sampleRate) / samplesPerFrame) + 0.5);
    }

    /**
     * Inverse of secondsToFrame, rounded to whole milliseconds: frame 4 at 44100 Hz and 1024
     * samples per frame gives 92.88 + 0.5, truncated to 93.
     */
    public int frameToMillis(int frame) {
        return (int)((1000.0 * frame * samplesPerFrame / sampleRate) + 0.5);
    }

    /**
     * All three constructors set the same defaults and paints; only the superclass call differs.
     */
    public CircularSeekBar(Context context) {
        super(context);

        this.startAngle = 270;
        this.barWidth = 5;

        this.maxProgress = 100;

        this.durationSeconds = 0;

        this.adjustmentFactor = 3.0f;

        this.ringStrokeWidth = 2.0f;
        this.minStrokeWidth = 1.0f;
        this.defaultTextSize = 16.0f;

        this.baseTouchTolerance = 50.0f;
        this.touchTolerance = 0;
        this.isTouching = false;
        // The first handle starts active, so the first setAngle call moves angle.
        this.startPressed = true;
        this.playbackPressed = false;

        this.backgroundDirty = false;

        this.progressUpdating = false;

        this.ringRect = new RectF();

        // A listener is always present from construction, so updateProgress calls it without a
        // null check.
        this.listener = new NoOpSeekListener(this);

        this.density = 1.0f;

        ringPaint = new Paint();
        shadowPaint = new Paint();
        centerPaint = new Paint();
        progressPaint = new Paint();
        indicatorPaint = new Paint();
        majorTickPaint = new Paint();
        minorTickPaint = new Paint();
        textPaint = new Paint();
        bitmapPaint = new Paint();

        ringPaint.setColor(0xfff7f7f7);
        ringPaint.setStrokeWidth(5f);
        ringPaint.setAntiAlias(true);

        shadowPaint.setColor(0xbdffffff);
        shadowPaint.setAntiAlias(true);

        centerPaint.setColor(getResources().getColor(R.drawable.bg_console));
        centerPaint.setAntiAlias(true);

        progressPaint.setColor(getResources().getColor(R.color.selected_circle));
        progressPaint.setStrokeWidth(50.0f);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        indicatorPaint.setColor(getResources().getColor(R.drawable.playback_indicator));
        indicatorPaint.setStrokeWidth(2.0f);
        indicatorPaint.setAntiAlias(true);

        majorTickPaint.setColor(0xff999999);
        majorTickPaint.setStrokeWidth(1.0f);
        majorTickPaint.setAntiAlias(true);

        minorTickPaint.setColor(0xffcccccc);
        minorTickPaint.setStrokeWidth(1.0f);
        minorTickPaint.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16.0f);
        textPaint.setShadowLayer(12, 0, 0, 0xff000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        this.context = context;

        // Must run before the first onMeasure, which reads the left pointer bitmap's width and
        // fills the tick arrays created here.
        loadBitmaps();
    }

    /**
     * Constructor used when the view is inflated from layout attributes; same defaults as the
     * single-argument one.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.startAngle = 270;
        this.barWidth = 5;

        this.maxProgress = 100;

        this.durationSeconds = 0;

        this.adjustmentFactor = 3.0f;

        this.ringStrokeWidth = 2.0f;
        this.minStrokeWidth = 1.0f;
        this.defaultTextSize = 16.0f;

        this.baseTouchTolerance = 50.0f;
        this.touchTolerance = 0;
        this.isTouching = false;
        this.startPressed = true;
        this.playbackPressed = false;

        this.backgroundDirty = false;

        this.progressUpdating = false;

        this.ringRect = new RectF();

        this.listener = new NoOpSeekListener(this);

        this.density = 1.0f;

        ringPaint = new Paint();
        shadowPaint = new Paint();
        centerPaint = new Paint();
        progressPaint = new Paint();
        indicatorPaint = new Paint();
        majorTickPaint = new Paint();
        minorTickPaint = new Paint();
        textPaint = new Paint();
        bitmapPaint = new Paint();

        ringPaint.setColor(0xfff7f7f7);
        ringPaint.setStrokeWidth(5f);
        ringPaint.setAntiAlias(true);

        shadowPaint.setColor(0xbdffffff);
        shadowPaint.setAntiAlias(true);

        centerPaint.setColor(getResources().getColor(R.drawable.bg_console));
        centerPaint.setAntiAlias(true);

        progressPaint.setColor(getResources().getColor(R.color.selected_circle));
        progressPaint.setStrokeWidth(50.0f);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        indicatorPaint.setColor(getResources().getColor(R.drawable.playback_indicator));
        indicatorPaint.setStrokeWidth(2.0f);
        indicatorPaint.setAntiAlias(true);

        majorTickPaint.setColor(0xff999999);
        majorTickPaint.setStrokeWidth(1.0f);
        majorTickPaint.setAntiAlias(true);

        minorTickPaint.setColor(0xffcccccc);
        minorTickPaint.setStrokeWidth(1.0f);
        minorTickPaint.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16.0f);
        textPaint.setShadowLayer(12, 0, 0, 0xff000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        this.context = context;

        loadBitmaps();
    }

    /**
     * Constructor with a default style; same defaults as the others.
     */
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.startAngle = 270;
        this.barWidth = 5;

        this.maxProgress = 100;

        this.durationSeconds = 0;

        this.adjustmentFactor = 3.0f;

        this.ringStrokeWidth = 2.0f;
        this.minStrokeWidth = 1.0f;
        this.defaultTextSize = 16.0f;

        this.baseTouchTolerance = 50.0f;
        this.touchTolerance = 0;
        this.isTouching = false;
        this.startPressed = true;
        this.playbackPressed = false;

        this.backgroundDirty = false;

        this.progressUpdating = false;

        this.ringRect = new RectF();

        this.listener = new NoOpSeekListener(this);

        this.density = 1.0f;

        ringPaint = new Paint();
        shadowPaint = new Paint();
        centerPaint = new Paint();
        progressPaint = new Paint();
        indicatorPaint = new Paint();
        majorTickPaint = new Paint();
        minorTickPaint = new Paint();
        textPaint = new Paint();
        bitmapPaint = new Paint();

        ringPaint.setColor(0xfff7f7f7);
        ringPaint.setStrokeWidth(5f);
        ringPaint.setAntiAlias(true);

        shadowPaint.setColor(0xbdffffff);
        shadowPaint.setAntiAlias(true);

        centerPaint.setColor(getResources().getColor(R.drawable.bg_console));
        centerPaint.setAntiAlias(true);

        progressPaint.setColor(getResources().getColor(R.color.selected_circle));
        progressPaint.setStrokeWidth(50.0f);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        indicatorPaint.setColor(getResources().getColor(R.drawable.playback_indicator));
        indicatorPaint.setStrokeWidth(2.0f);
        indicatorPaint.setAntiAlias(true);

        majorTickPaint.setColor(0xff999999);
        majorTickPaint.setStrokeWidth(1.0f);
        majorTickPaint.setAntiAlias(true);

        minorTickPaint.setColor(0xffcccccc);
        minorTickPaint.setStrokeWidth(1.0f);
        minorTickPaint.setAntiAlias(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16.0f);
        textPaint.setShadowLayer(12, 0, 0, 0xff000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        this.context = context;

        loadBitmaps();
    }

    /**
     * Paints an opaque circle whose diameter is the bitmap width, then draws the bitmap with
     * SRC_IN so only pixels inside the circle are kept; a square input, as cropToSquare gives,
     * yields a full round crop.
     */
    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Keeps the centered square of the shorter side: a 400 x 300 bitmap starts at x = 200 - 150 =
     * 50 and becomes 300 x 300.
     */
    private Bitmap cropToSquare(Bitmap bitmap, int backgroundSize) {
        Bitmap modifiedBitmap;

        if (bitmap.getWidth() >= bitmap.getHeight()){
            modifiedBitmap= Bitmap.createBitmap(bitmap,bitmap.getWidth()/2 - bitmap.getHeight()/2,0,  bitmap.getHeight(), bitmap.getHeight());
        } else {
            modifiedBitmap = Bitmap.createBitmap(bitmap,0,bitmap.getHeight()/2 - bitmap.getWidth()/2,bitmap.getWidth(), bitmap.getWidth());
        }

        return modifiedBitmap;
    }

    /**
     * atan2 takes the right offset first and the upward offset second, so the result is measured
     * clockwise from 12 o'clock: a touch straight right gives 90, straight down 180, straight left
     * -90, which +360 and %360 turn into 270.
     */
    private void updateAngleFromTouch(float x, float y) {
        touchX = x;
        touchY = y;
        float x1 = touchX - centerX;
        float y1 = centerY - touchY;
        float touchAngle = (float) (Math.toDegrees(Math.atan2(x1, y1)) + 360.0) % 360.0f;
        setAngle(Math.round(touchAngle < 0 ? (float) (touchAngle + 2 * Math.PI) : touchAngle));
        invalidate();
    }

    /**
     * Places both pointer images on an orbit one bitmap width outside the ring, pulled back along
     * the orbit by atan(size * 0.92 / orbit) or atan(size * 0.08 / orbit) degrees; the larger
     * pullback goes to whichever handle has the smaller angle. The results are the hit-test
     * centers used by onTouchEvent.
     */
    private void getGuidePosition(){
        float guideSize = leftBitmap.getWidth();
        float guideOrbit = radius + guideSize;

        double startAngleAdjustment, endAngleAdjustment;

        if (angle < otherAngle) {
            startAngleAdjustment = ((Math.atan(guideSize*0.92/guideOrbit)*180)/Math.PI);
            endAngleAdjustment = ((Math.atan(guideSize*0.08/guideOrbit)*180)/Math.PI);
        } else {
            startAngleAdjustment = ((Math.atan(guideSize*0.08/guideOrbit)*180)/Math.PI);
            endAngleAdjustment = ((Math.atan(guideSize*0.92/guideOrbit)*180)/Math.PI);
        }

        handleX = centerX + (float)(guideOrbit*Math.sin(((angle-startAngleAdjustment)*Math.PI)/180));
        handleY = centerY - (float)(guideOrbit*Math.cos(((angle-startAngleAdjustment)*Math.PI)/180));
        otherHandleX = centerX + (float)(guideOrbit*Math.sin(((otherAngle-endAngleAdjustment)*Math.PI)/180));
        otherHandleY = centerY - (float)(guideOrbit*Math.cos(((otherAngle-endAngleAdjustment)*Math.PI)/180));
    }

    public void loadBitmaps() {
        // Clears the playback marker whenever bitmaps are reloaded.
        playbackAngle = -1;

        leftBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_console_pointer_left_n);

        leftPressedBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_console_pointer_left_p);

        rightBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_console_pointer_right_n);

        rightPressedBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_console_pointer_right_p);

        // One slot per whole degree; onMeasure and onDraw index these from 0 to 359.
        tickX = new float[360];
        tickY = new float[360];

        tickValues = new float[360];
        majorTicks = new boolean[360];
    }

    /**
     * Each matrix rotates the bitmap about its top-left corner by its handle's angle, then moves
     * that corner to the handle position. The pressed image marks the active handle, and the left
     * or right image goes to whichever handle has the smaller angle.
     */
    public void drawGuidePointers(Canvas canvas) {
        getGuidePosition();

        Matrix matrixLeft = new Matrix();

        matrixLeft.postRotate(angle);
        matrixLeft.postTranslate(handleX, handleY);

        Matrix matrixRight = new Matrix();
        matrixRight.postRotate(otherAngle);
        matrixRight.postTranslate(otherHandleX, otherHandleY);

        if (startPressed) {
            if (angle < otherAngle) {
                canvas.drawBitmap(leftPressedBitmap, matrixLeft, bitmapPaint);
                canvas.drawBitmap(rightBitmap, matrixRight, bitmapPaint);
            } else {
                canvas.drawBitmap(rightPressedBitmap, matrixLeft, bitmapPaint);
                canvas.drawBitmap(leftBitmap, matrixRight, bitmapPaint);
            }
        } else {
            if (angle < otherAngle) {
                canvas.drawBitmap(leftBitmap, matrixLeft, bitmapPaint);
                canvas.drawBitmap(rightPressedBitmap, matrixRight, bitmapPaint);
            } else {
                canvas.drawBitmap(rightBitmap, matrixLeft, bitmapPaint);
                canvas.drawBitmap(leftPressedBitmap, matrixRight, bitmapPaint);
            }
        }
    }

    /**
     * Maps a progress value linearly to degrees, so 500 of 1000 gives 180; any value above
     * maxProgress maps to 0.
     */
    public void setAngleFromValue(boolean fromUser, float value) {
        setAngle(((value > maxProgress) ? 0.0f : value) / maxProgress * 360.0f);
    }

    /**
     * Only a changed value does anything. Outside calls convert the new progress to an angle
     * through setAngle, whose nested updateProgress call finds the same value and returns at once.
     * Then the active handle's progress and the other handle's angle, converted as angle *
     * maxProgress / 360, become startFrame and endFrame, smaller angle first; with maxProgress
     * 1000, an angle of 90 gives 250.
     */
    public void updateProgress(boolean fromUser, int progress) {
        if (this.progress != progress) {
            this.progress = progress;

            if (!progressUpdating) {
                int percent = this.progress * 100 / maxProgress;
                setAngle((float) this.progress / maxProgress * 360);
                setProgressPercent(percent);
            }

            if (!playbackPressed) {
                if (startPressed) {
                    if (angle < otherAngle){
                        startFrame = getProgress();
                        endFrame = Math.round(otherAngle * maxProgress / 360.0f);
                    } else {
                        endFrame = getProgress();
                        startFrame = Math.round(otherAngle * maxProgress / 360.0f);
                    }
                } else {
                    if (otherAngle > angle) {
                        endFrame = getProgress();
                        startFrame = Math.round(angle * maxProgress / 360.0f);
                    } else {
                        startFrame = getProgress();
                        endFrame = Math.round(angle * maxProgress / 360.0f);
                    }
                }
            } else {
                setPlayback(getProgress());
            }

            listener.onProgressChanged(this, getProgress());
            progressUpdating = false;
        }
    }

    /**
     * Switches to the second handle and places it at 90 degrees, or at 360 for clips under 15
     * seconds so the whole clip is selected; setAngle then also sets startFrame and endFrame.
     */
    public void resetAngle() {
        startPressed = false;
        int newAngle = 90;

        if (durationSeconds < 15) {
            newAngle = 360;
        }

        setAngle(newAngle);

        endFrame = (int) (newAngle * maxProgress/360.0f);
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    /**
     * Returns the angle of the handle that setAngle currently moves.
     */
    public float getAngle() {
        if (startPressed) {
            return angle;
        } else {
            return otherAngle;
        }
    }

    /**
     * Degrees spanned by 0.1 s of audio: 4 frames with maxProgress 1000 gives 360 * 4 / 1000 =
     * 1.44.
     */
    public float getAnglePointOne() {
        return ((360.0f * secondsToFrame(0.1))/maxProgress);
    }

    public int getBarWidth() {
        return barWidth;
    }

    public int getEndFrame() {
        return endFrame;
    }

    /**
     * Needs setSoundFile first, since it reads the stored sound file.
     */
    public int getMaxFrame() {
        return soundFile.getNumFrames();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public boolean getPressedPlayback() {
        return playbackPressed;
    }

    public boolean getPressedStart() {
        return startPressed;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public SeekBarListener getSeekBarChangeListener() {
        return listener;
    }

    public int getStartFrame() {
        return startFrame;
    }

    /**
     * Paints nothing until a sound file is set. Layers go from back to front: rim circle, degree
     * ticks, round background image, selection wedge, translucent inner disc, center disc,
     * handles, playback marker and the start-end time label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile != null){
            canvas.drawCircle(centerX, centerY, radius, ringPaint);

            for (int i = 0; i < 360; i++) {
                // Degree 0 at 12 o'clock always uses the indicator paint.
                if (i == 0) {
                    canvas.drawLine(tickX[i], tickY[i], centerX, centerY, indicatorPaint);
                } else {
                    // A major tick is drawn only at the first degree of a new qualifying second;
                    // later degrees with the same whole second stay minor.
                    if (majorTicks[i] && tickValues[i] != tickValues[i - 1]) {
                        canvas.drawLine(tickX[i], tickY[i], centerX, centerY, majorTickPaint);
                    } else {
                        canvas.drawLine(tickX[i], tickY[i], centerX, centerY, minorTickPaint);
                    }
                }
            }

            try {
                // The crop needs a measured radius, so a bitmap set before layout is processed on
                // the first draw after it.
                if (radius > 0 && backgroundDirty) {
                    background = makeCircleBitmap(cropToSquare(background, (int)radius));
                    backgroundDirty = false;
                }

                if (background != null) {
                    canvas.drawBitmap(background, null, ringRect, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Canvas arcs count 0 at 3 o'clock, so the 270 offset lines them up with the 12
            // o'clock angles; with useCenter true the sweep from angle to otherAngle is filled as
            // a wedge.
            canvas.drawArc(ringRect, startAngle + angle, otherAngle - angle, true, progressPaint);
            canvas.drawCircle(centerX, centerY, ringRadius, shadowPaint);
            canvas.drawCircle(centerX, centerY, pointerRadius, centerPaint);

            drawGuidePointers(canvas);

            if (playbackAngle != -1) {
                // The marker sits at 90% of the radius, in the same clockwise-from-top convention
                // as the ticks.
                playbackX = centerX + (float) ((radius * 0.90) * Math.sin((playbackAngle * Math.PI) / 180));
                playbackY = centerY - (float) ((radius * 0.90) * Math.cos((playbackAngle * Math.PI) / 180));

                canvas.drawLine(playbackX, playbackY, centerX, centerY, indicatorPaint);
                canvas.drawCircle(playbackX, playbackY, pointerRadius/2, indicatorPaint);
            }

            String formattedTime = formatTime(startFrame) + " - " + formatTime(endFrame);
            // Label is centered horizontally and placed half a radius below the center.
            canvas.drawText(formattedTime, centerX, centerY + textPaint.getTextSize()/2 + radius/2, textPaint);

            if (listener != null) listener.onStartTracking();
            super.onDraw(canvas);
        }
    }

    /**
     * Fits the ring in the shorter side of the view, minus one pointer bitmap width so the handles
     * orbit inside the bounds. Tick spacing depends on durationSeconds, so a setMaxProgress call
     * made after layout is reflected only at the next measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        int dimension = width > height ? height : width;

        float outerSize = leftBitmap.getWidth();

        centerX = width/2;
        centerY = height/2;

        radius = (dimension / 2) - outerSize;
        ringRadius = radius*0.25f;
        pointerRadius = radius*0.14f;

        innerRadius = radius - barWidth - (outerSize/2);

        // The background and selection wedge use a rectangle inset 12 px from the radius, leaving
        // the outer ends of the ticks visible.
        rectLeft = centerX - radius + 12;
        rectRight = centerX + radius - 12;
        rectTop = centerY - radius + 12;
        rectBottom = centerY + radius - 12;

        initialTouchX = centerX;
        initialTouchY = centerY - radius;

        touchX = initialTouchX;
        touchY = initialTouchY;

        ringRect.set(rectLeft, rectTop, rectRight, rectBottom);

        for (int i = 0; i < 360; i++) {
            tickX[i] = centerX + (float)(radius * Math.sin((i * Math.PI)/180));
            tickY[i] = centerY - (float)(radius * Math.cos((i * Math.PI)/180));

            // With a 120 s clip, degree 15 gives floor(5.0) = 5 and degree 16 gives floor(5.33) =
            // 5, so only degree 15 can be a major tick.
            tickValues[i] = (float) (Math.floor(durationSeconds/360.0f * i));

            // Longer durations get sparser major ticks
            if (durationSeconds > 900) {
                majorTicks[i] = (tickValues[i] % 60.0f == 0) ;
            } else if (durationSeconds > 600) {
                majorTicks[i] = (tickValues[i] % 30.0f == 0) ;
            } else if (durationSeconds > 300)  {
                majorTicks[i] = (tickValues[i] % 15.0f == 0) ;
            } else if (durationSeconds > 150)  {
                majorTicks[i] = (tickValues[i] % 10.0f == 0) ;
            } else if (durationSeconds > 30)  {
                majorTicks[i] = (tickValues[i] % 5.0f == 0) ;
            } else {
                // Every whole-second value is a multiple of 1, so short clips mark each new
                // second.
                majorTicks[i] = (tickValues[i] % 1.0f == 0) ;
            }
        }

    }

    /**
     * Always returns true, so the view keeps the whole gesture. On down, the first hit among the
     * first handle, the second handle and the playback marker is chosen; moves rotate it only
     * after such a hit, and up or cancel ends the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                if (x < (handleX + touchTolerance)
                        && x > (handleX - touchTolerance)
                        && y < (handleY + touchTolerance)
                        && y > (handleY - touchTolerance)) {
                    isTouching = true;
                    // Grabbing a handle makes it the one setAngle moves.
                    startPressed = true;
                    playbackPressed = false;
                } else if (x < (otherHandleX + touchTolerance)
                        && x > (otherHandleX - touchTolerance)
                        && y < (otherHandleY + touchTolerance)
                        && y > (otherHandleY - touchTolerance)) {
                    isTouching = true;
                    startPressed = false;
                    playbackPressed = false;
                } else if (playbackAngle != -1 && x < (playbackX + touchTolerance)
                        && x > (playbackX - touchTolerance)
                        && y < (playbackY + touchTolerance)
                        && y > (playbackY - touchTolerance)) {
                    isTouching = true;
                    // The marker hit leaves startPressed as it was, so updateProgress later uses
                    // the active handle's side when the marker is released.
                    playbackPressed = true;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (isTouching) {
                    updateAngleFromTouch(x, y);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                isTouching = false;
                playbackPressed = false;

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                isTouching = false;
                playbackPressed = false;

                break;
            }
        }

        return true;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }

    /**
     * Skips the handle update while the marker is dragged but still recomputes progress: angle 90
     * with maxProgress 1000 gives 25 percent and progress 250.
     */
    public void setAngle(float angle) {
        if (!playbackPressed) {
            if (startPressed) {
                this.angle = angle;
            } else {
                this.otherAngle = angle;
            }
        }

        float percent = angle / 360.0f * 100.0f;
        float newProgress = percent / 100.0f * maxProgress;

        setProgressPercent(Math.round(percent));
        // Must precede updateProgress so the new progress is not turned back into an angle.
        progressUpdating = true;
        updateProgress(startPressed, Math.round(newProgress));
    }

    /**
     * The bitmap is only stored here; onDraw crops it to a centered square and a circle the next
     * time it draws.
     */
    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
        backgroundDirty = true;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Scales touch tolerance, strokes and text by density; strokes are truncated to whole pixels,
     * so density 1.5 gives a 3 px indicator, 1 px ticks and 24 px text.
     */
    public void setDensity(float density) {
        this.density = density;
        this.touchTolerance = baseTouchTolerance * density;
        indicatorPaint.setStrokeWidth((int)(2.0f * density));
        majorTickPaint.setStrokeWidth((int)(1.0f * density));
        minorTickPaint.setStrokeWidth((int)(1.0f * density));
        textPaint.setTextSize((int)(defaultTextSize * density));
        invalidate();
    }

    /**
     * Duration comes from frameToMillis, so setSoundFile must already have supplied the sample
     * rate and frame size.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        durationSeconds = frameToMillis(maxProgress)/1000.0f;

        resetAngle();
    }

    /**
     * Frame -1 hides the marker; otherwise frame 250 of 1000 gives 90 degrees, truncated to a
     * whole degree.
     */
    public void setPlayback(int frame) {
        float drawAngle = (float) frame / maxProgress * 360;

        playbackAngle = (frame != -1) ? (int)drawAngle : -1;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setRingBackgroundColor(int color) {
        ringPaint.setColor(color);
    }

    public void setSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the sample rate and frame size that secondsToFrame and frameToMillis divide by.
     */
    public void setSoundFile(AudioFiles file) {
        this.soundFile = file;
        sampleRate = this.soundFile.getSampleRate();
        samplesPerFrame = this.soundFile.getSamplesPerFrame();
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /**
     * Formats as [h:]mm:ss.mmm with hours left out when zero: 65043 ms gives 43, 5 and 1, padded
     * to "01:05.043".
     */
    public String formatTime(int frame) {
        float time = frameToMillis(frame);
        String milliseconds = "" + (int)time%1000;
        String seconds = "" + (int)(time/1000)%60;
        String minutes = "" + (int)((time/60000)%60);
        String hours = (int)((time/3600000)%24) + ":";

        // Both checks pass below 10, so values under 10 gain two zeros and values under 100 gain
        // one, giving three digits.
        if ((time%1000) < 10)  milliseconds = "0" + milliseconds;
        if ((time%1000) < 100)  milliseconds = "0" + milliseconds;
        if (((time/1000))%60 < 10) seconds = "0" + seconds;
        if (((time/60000))%60 < 10) minutes = "0" + minutes;
        if (hours.equals("0:")) hours = "";

        return hours + minutes + ":" + seconds + "." + milliseconds;
    }

}
