/*
 * ListView that paints a strip of section labels along its right edge and lets a touch on that
 * strip jump the list to the matching section. Its state lives in the FastScroller held in
 * scroller. onSizeChanged places the strip rect, draw paints the labels and a preview bubble from
 * the scroller's sections and currentSection, and onTouchEvent updates currentSection and the
 * scroller's numeric state before posting setSelection. Events the strip does not consume go to a
 * lazily built GestureDetector, whose fling callback moves state 0 to 1, and then to ListView.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.miravik.banxehoi.view.search.CarBranchesFragment;

public class IndexableRecyclerView extends ListView {
    /**
     * Set only when a constructor receives a non-null context; onTouchEvent skips the gesture
     * detector while it is null.
     */
    private Context context;

    private boolean fastScrollEnabled = false;
    /**
     * All drawing and strip touch handling is skipped while this is null.
     */
    private FastScroller scroller = null;

    /**
     * Built on the first touch that reaches it and reused afterwards.
     */
    private GestureDetector gestureDetector = null;

    public IndexableRecyclerView(Context context) {
        super(context);
        // A null context skips the setup, so no scroller is created and context stays unset.
        if (context == null) return;
        this.context = context;
        setFastScrollEnabled(true);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) return;
        this.context = context;
        setFastScrollEnabled(true);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) return;
        this.context = context;
        setFastScrollEnabled(true);
    }


    /*
     * FAST SCROLLING - Use FastScroller class
     */

    @Override
    public void setFastScrollEnabled(boolean fastScrollEnabled)
    {
        this.fastScrollEnabled = fastScrollEnabled;

        // Enabling reuses an existing scroller rather than creating a second one.
        if(this.fastScrollEnabled){
            if(scroller == null) this.scroller = new FastScroller(getContext(), this);
        }
        else if(scroller != null){
            // Disabling moves a scroller in state 2 to state 3 before the reference is dropped, so
            // the next draw skips the index.
            if(scroller.state == 2) scroller.setState(3);
            scroller = null;
        }
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);
        // Nothing is painted while the scroller is in state 0, or while the static
        // CarBranchesFragment.isAllVisible flag is false.
        if(scroller != null  && scroller.state != 0 && CarBranchesFragment.isAllVisible) {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setAlpha((int) (scroller.alphaRate * 64.0F));
            backgroundPaint.setAntiAlias(true);
            if (scroller.sections != null && scroller.sections.length > 0) {
                // alphaRate is forced to 1 before indexPaint reads it, so labels draw at alpha
                // 255.
                scroller.alphaRate = 1.0F;
                Paint indexPaint = new Paint();
                indexPaint.setColor(Color.GRAY);
                indexPaint.setAlpha((int) (scroller.alphaRate * 255.0F));
                indexPaint.setAntiAlias(true);
                indexPaint.setTextSize(scroller.density * 12.0F);
                // The strip height minus a thumbOffset margin at each end is split evenly among
                // the labels. For example, a height of 500, an offset of 10 and 26 sections give
                // (500 - 20) / 26 ≈ 18.46 px per label.
                float sectionHeight = (scroller.rect.height() - scroller.thumbOffset * 2.0F) / scroller.sections.length;
                // This centres the text height inside each slot. Subtracting ascent, which is
                // negative, turns the slot top into the text baseline.
                float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2.0F;
                for (int i = 0; i < scroller.sections.length; i++) {
                    canvas.drawText(scroller.sections[i], scroller.rect.left,
                            scroller.rect.top + scroller.thumbOffset + i * sectionHeight + paddingTop - indexPaint.ascent(),
                            indexPaint);
                }
                // Preview of the section currently touched
                if (scroller.currentSection >= 0 && scroller.sections.length > scroller.currentSection) {
                    Paint previewPaint = new Paint();
                    previewPaint.setColor(Color.BLACK);
                    previewPaint.setAlpha(96);
                    previewPaint.setAntiAlias(true);
                    previewPaint.setShadowLayer(3.0F, 0.0F, 0.0F, Color.argb(64, 0, 0, 0));
                    Paint previewTextPaint = new Paint();
                    previewTextPaint.setColor(Color.WHITE);
                    previewTextPaint.setAntiAlias(true);
                    previewTextPaint.setTextSize(scroller.density * 20.0F);
                    float previewTextWidth = previewTextPaint.measureText(scroller.sections[scroller.currentSection]);
                    float previewSize = scroller.previewPadding * 2.0F + previewTextPaint.descent() - previewTextPaint.ascent();
                    Bitmap previewBitmap = FastScroller.getPreviewBitmap(scroller.previewSource);
                    RectF previewRect;
                    // The preview sits at the touched label's baseline when its bitmap still fits
                    // above viewHeight. Otherwise its bottom is pinned to the bottom of the view.
                    // Only left and top of previewRect are read.
                    if (scroller.viewHeight > scroller.rect.top + scroller.thumbOffset + scroller.currentSection * sectionHeight
                            + paddingTop - indexPaint.ascent() + previewBitmap.getHeight()) {
                        previewRect = new RectF(scroller.rect.left - previewBitmap.getWidth(),
                                scroller.rect.top + scroller.thumbOffset + sectionHeight * scroller.currentSection + paddingTop
                                        - indexPaint.ascent(), 0.0F, 0.0F);
                    } else {
                        previewRect = new RectF(scroller.rect.left - previewBitmap.getWidth(),
                                scroller.viewHeight - previewBitmap.getHeight(), 0.0F, 0.0F);
                    }
                    canvas.drawBitmap(previewBitmap, previewRect.left - 6.0F, previewRect.top, previewTextPaint);
                    Rect textBounds = new Rect();
                    previewTextPaint.getTextBounds(scroller.sections[scroller.currentSection], 0,
                            scroller.sections[scroller.currentSection].length(), textBounds);
                    // The label is centred horizontally in a box of previewSize, offset by 6 px.
                    // Vertically it is centred on the bitmap's middle using integer halves of the
                    // bitmap and text-bound heights.
                    canvas.drawText(scroller.sections[scroller.currentSection],
                            previewRect.left + (previewSize - previewTextWidth) / 2.0F + 6.0F,
                            previewRect.top + previewBitmap.getHeight() / 2 + textBounds.height() / 2, previewTextPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (this.scroller != null) {
            // The final local copy is what the posted Runnables capture, so they keep working even
            // if the field is later cleared.
            final FastScroller scroller = this.scroller;
            boolean handled = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press inside the strip while the state is not 0 starts indexing: state 2,
                    // a section from the touch y, and a posted jump to that section's position.
                    if (scroller.state != 0 && scroller.contains(ev.getX(), ev.getY())) {
                        scroller.setState(2);
                        scroller.isIndexing = true;
                        scroller.currentSection = scroller.getSectionByPoint(ev.getY());
                        if (scroller.indexer != null) {
                            final int position = scroller.indexer.getPositionForSection(scroller.currentSection);
                            scroller.listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroller.listView.setSelection(position);
                                }
                            });
                        }
                        // Consuming the press keeps ListView from starting its own scroll.
                        handled = true;
                        break;
                    }
                    // A press outside the strip only requests a redraw and then falls through to
                    // normal handling.
                    scroller.listView.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger ends indexing and clears the preview. State 2 moves to 3.
                    if (scroller.isIndexing) {
                        scroller.isIndexing = false;
                        scroller.currentSection = -1;
                    }
                    if (scroller.state == 2) scroller.setState(3);
                    scroller.listView.postInvalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While indexing, every move is consumed, even outside the strip. The section
                    // and list position update only while the finger is inside the strip.
                    if (scroller.isIndexing) {
                        if (scroller.contains(ev.getX(), ev.getY())) {
                            scroller.currentSection = scroller.getSectionByPoint(ev.getY());
                            if (scroller.indexer != null) {
                                final int position = scroller.indexer.getPositionForSection(scroller.currentSection);
                                scroller.listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scroller.listView.setSelection(position);
                                    }
                                });
                            }
                        }
                        handled = true;
                        break;
                    }
                    scroller.listView.postInvalidate();
                    break;
                default:
                    scroller.listView.postInvalidate();
                    break;
            }
            // Only consumed events return here; all others reach the gesture detector and ListView
            // below.
            if (handled) {
                return true;
            }
        }

        if (context == null) return super.onTouchEvent(ev);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling creates a scroller when none exists, even after fast scroll was
                    // disabled, and moves state 0 to 1.
                    if(scroller == null) scroller = new FastScroller(getContext(), IndexableRecyclerView.this);
                    if(scroller!=null){
                        if(scroller.state == 0) scroller.setState(1);
                        else if(scroller.state == 3) scroller.setState(3);
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

            });
        }
        // The detector's result is ignored, so ListView still receives every unconsumed event.
        gestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }



    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // Keeps the scroller's adapter in step with the list's.
        if(scroller != null) scroller.setAdapter(adapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if(scroller != null){
            // viewHeight is what draw uses to decide where the preview bubble fits.
            scroller.viewHeight = h;
            // The strip is a column of scroller.width at the right edge, inset by thumbOffset at
            // top and bottom. For example, w = 1080, h = 1800, width 60 and offset 20 give (1020,
            // 20, 1080, 1780).
            scroller.rect = new RectF(w - scroller.width,
                    scroller.thumbOffset,
                    w,
                    h - scroller.thumbOffset);
        }
    }

}
