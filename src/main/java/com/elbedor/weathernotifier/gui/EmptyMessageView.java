package com.elbedor.weathernotifier.gui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elbedor.weathernotifier.R;

/**
 * view to display when a list view is empty. Used in {@link NotificationListFragment} and {@link LocationListFragment}
 */
public class EmptyMessageView extends View {
    /**
     * Lookup table for the type index passed to the constructor: index 0 selects the notification
     * message with the upper arrow, index 1 the location message only. Any other index throws in
     * onDraw.
     */
    private char[] mType ={'n','l'};
    private int mTypeIndex = 0;

    private float mDensity = 0;
    float mScreenHeight, mScreenWidth;
    private View mFloatingActionButton;
    String mUpperMessage, mLowerMessage;
    /**
     * Screen size and density are read once here, so all ratio and dp conversions use the size at
     * construction, not the view's own size or later rotations.
     */
    public EmptyMessageView(Activity activity, View floatingActionButton, int type) {
        super(activity);
        mTypeIndex = type;
        mFloatingActionButton = floatingActionButton;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        mDensity = dm.density;
        mUpperMessage = activity.getString(R.string.empty_message_part_1) + "\n" + activity.getString(R.string.empty_message_part_2);
    }

    @Override
    public void onDraw(Canvas canvas) {


        // The lower message is rebuilt from resources on every draw, so the 'n' check below and
        // this one always agree.
        if (mType[mTypeIndex]=='n') {
            mLowerMessage = getContext().getString(R.string.empty_message_part_3) + "\n" + getContext().getString(R.string.empty_message_part_4);
        } else {
            mLowerMessage = getContext().getString(R.string.empty_location_message);
        }

        float textSize = 20;
        float baseLineLength = dpToPx(4);
        // An UNSPECIFIED spec with size 0 lets each TextView measure at its natural size with no
        // width limit, so long strings are not wrapped to fit the screen.
        int specModeAnyMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int textDrawColor = Color.GRAY;

        //paint for drawing lines/arrows
        Paint linePaint = new Paint();
        linePaint.setColor(textDrawColor);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.emptymessage_line_width));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        //view to hold text we are drawing
        //lower message
        TextView lowerMessageTextView = new TextView(getContext());
        lowerMessageTextView.setText(mLowerMessage);
        lowerMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The TextViews are never attached to a window, so they must be measured and laid out by
        // hand before draw, or they report zero size and draw nothing.
        lowerMessageTextView.measure(specModeAnyMeasureSpec, specModeAnyMeasureSpec);

        //lower message coordinate
        PointF lowerMessageCoordinate = new PointF(screenWidthRatioToPx(0.1f), screenHeightRatioToPx(0.5f));

        //lower message drawable
        lowerMessageTextView.layout(0,0,lowerMessageTextView.getMeasuredWidth(),lowerMessageTextView.getMeasuredHeight());

        //draw lower message
        canvas.save();
        // The TextView draws at its own origin, so the canvas is shifted to the message position
        // and restored so later arcs use screen coordinates.
        canvas.translate(lowerMessageCoordinate.x,lowerMessageCoordinate.y);
        lowerMessageTextView.draw(canvas);
        canvas.restore();

        //drawing lower arc
        //on line under lower message text, so the arc's start with the text
        PointF lowerArcStartCoordinate = new PointF(lowerMessageCoordinate.x + (lowerMessageTextView.getMeasuredWidth()/2),
                lowerMessageCoordinate.y + lowerMessageTextView.getMeasuredHeight());

        //left of the floating action button, level with its center
        PointF lowerArcEndCoordinate = new PointF(mFloatingActionButton.getX()-(mFloatingActionButton.getMeasuredWidth()/2),
                mFloatingActionButton.getY()+(mFloatingActionButton.getHeight()/2));
        // Adds a gap of 5% of screen width between the arrow tip and the button; e.g. on a 1080 px
        // wide screen the tip sits 54 px further left.
        lowerArcEndCoordinate.x -= screenWidthRatioToPx(0.05f);

        //create arc that starts on the line under the lower message text, and ends at the center of the floating action button
        RectF lowerArcBounds = new RectF();
        lowerArcBounds.left = lowerArcStartCoordinate.x;
        lowerArcBounds.top = lowerArcStartCoordinate.y;
        // Doubling the end x makes the arc's horizontal center land at about the end x when left
        // is near zero; e.g. left 108 and end x 800 give right 1600 and center x 854.
        lowerArcBounds.right = lowerArcEndCoordinate.x*2;
        lowerArcBounds.bottom = lowerArcEndCoordinate.y;

        //make drawing area square so the radius is normal
        lowerArcBounds.top -= lowerArcBounds.bottom - lowerArcBounds.top;

        //actually drawing the arc
        canvas.drawArc(lowerArcBounds, 180, -90, false, linePaint);


        //drawing arrow at end of lower arc
        //can't just use last coordinates of arc (lowerArcEndCoordinate), because the arc is drawing from points 0 to -90 in an ellipse, so lowerArcEndCoordinate is just the center of the floating action button
        PointF lowerArrowHeadCoordinate = new PointF(lowerArcBounds.centerX(),lowerArcBounds.bottom);
        Path lowerArrowHeadPath = new Path();

        // The head opens to the left of the tip, matching the arc arriving rightward at the bottom
        // of its bounds.
        lowerArrowHeadPath.moveTo(lowerArrowHeadCoordinate.x - baseLineLength, lowerArrowHeadCoordinate.y-baseLineLength);
        lowerArrowHeadPath.lineTo(lowerArrowHeadCoordinate.x, lowerArrowHeadCoordinate.y);
        lowerArrowHeadPath.lineTo(lowerArrowHeadCoordinate.x - baseLineLength, lowerArrowHeadCoordinate.y+baseLineLength);
        canvas.drawPath(lowerArrowHeadPath, linePaint);


        //drawing upper message if this is new notification
        if (mType[mTypeIndex]=='n') {

            //upper message
            TextView upperMessageTextView = new TextView(getContext());
            upperMessageTextView.setText(mUpperMessage);
            upperMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            upperMessageTextView.measure(specModeAnyMeasureSpec, specModeAnyMeasureSpec);

            //upper message coordinate
            PointF upperMessageCoordinate = new PointF(screenWidthRatioToPx(0.5f)-upperMessageTextView.getMeasuredWidth(),
                    screenHeightRatioToPx(0.5f)-(upperMessageTextView.getMeasuredHeight()/2)-(lowerMessageTextView.getMeasuredHeight()/2)-(mScreenHeight*0.05f));

            //upper message drawable
            upperMessageTextView.layout(0,0,upperMessageTextView.getMeasuredWidth(),upperMessageTextView.getMeasuredHeight());

            //draw upper message
            canvas.save();
            canvas.translate(upperMessageCoordinate.x,upperMessageCoordinate.y);
            upperMessageTextView.draw(canvas);
            canvas.restore();

            //drawing upper arc
            //on line under upper message text, so the arc's start with the upper message text
            PointF upperArcStartCoordinate = new PointF(upperMessageCoordinate.x + upperMessageTextView.getMeasuredWidth(),
                    upperMessageCoordinate.y + (upperMessageTextView.getMeasuredHeight()/2));

            //on line near top of view
            PointF upperArcEndCoordinate = new PointF(screenWidthRatioToPx(0.8f),
                    dpToPx(90));

            RectF upperArcBounds = new RectF();
            upperArcBounds.left = upperArcStartCoordinate.x;
            upperArcBounds.top = upperArcEndCoordinate.y;
            upperArcBounds.right = upperArcEndCoordinate.x;
            // Bounds start between the text's right middle and a point at 80% width, 90 dp from
            // the top.
            upperArcBounds.bottom = upperArcStartCoordinate.y;

            //make bounds square so the radius is normal
            upperArcBounds.top -= upperArcBounds.bottom - upperArcBounds.top;
            //then move the arc left edge
            upperArcBounds.left -= upperArcBounds.right - upperArcBounds.left - screenWidthRatioToPx(0.05f);


            //draw upper arc
            canvas.drawArc(upperArcBounds, 0, 90, false, linePaint);

            //drawing arrow at end of upper arc
            //can't just use last coordinates of arc, because the arc is drawing from points 90 to 0 in an ellipse, so the end coordinates are not centered with the message
            PointF upperArrowHeadCoordinate = new PointF(upperArcBounds.right,upperArcBounds.centerY());

            Path upperArrowHeadPath = new Path();

            // Tip at the right middle of the bounds with both sides below it, so the arrow points
            // up where the arc begins.
            upperArrowHeadPath.moveTo(upperArrowHeadCoordinate.x - baseLineLength, upperArrowHeadCoordinate.y+baseLineLength);
            upperArrowHeadPath.lineTo(upperArrowHeadCoordinate.x, upperArrowHeadCoordinate.y);
            upperArrowHeadPath.lineTo(upperArrowHeadCoordinate.x + baseLineLength, upperArrowHeadCoordinate.y+baseLineLength);
            canvas.drawPath(upperArrowHeadPath, linePaint);
        }
    }


    //conversion functions
    private float dpToPx(float dp) {
        return mDensity*dp;
    }
    private float pxToScreenHeightRatio(float px) {
        return px/mScreenHeight;
    }
    private float pxToScreenWidthRatio(float px) {
        return px/mScreenWidth;
    }
    private float screenHeightRatioToPx(float ratio) {
        return mScreenHeight*ratio;
    }
    private float screenWidthRatioToPx(float ratio) {
        return mScreenWidth*ratio;
    }

}
