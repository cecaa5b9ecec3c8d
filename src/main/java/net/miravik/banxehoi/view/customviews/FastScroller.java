package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * State of the section index strip of an IndexableRecyclerView: where the strip is, which sections
 * it lists, which one is touched, and how far it has faded in. The list view draws it and feeds it
 * the touches.
 * States: 0 hidden, 1 showing (fading in), 2 shown, 3 hiding (fades out after a pause).
 */
public class FastScroller {
    private static final long FADE_STEP_DELAY = 10;
    private static final long HIDE_DELAY = 3000;

    public int state = 0;
    public float alphaRate = 0f;
    public float density;
    public float width;
    public float thumbOffset;
    public float previewPadding;
    public RectF rect = new RectF();
    public int viewHeight;

    public String[] sections = null;
    public int currentSection = -1;
    public boolean isIndexing = false;
    public SectionIndexer indexer = null;
    public ListView listView;
    /** Bubble shown behind the letter of the touched section */
    public Drawable previewSource;

    private final Handler fadeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (state) {
                case 1:
                    // Fades in by a fifth per step, then stays shown.
                    alphaRate += 0.2f;
                    if (alphaRate >= 1f) {
                        alphaRate = 1f;
                        setState(2);
                    } else {
                        sendEmptyMessageDelayed(0, FADE_STEP_DELAY);
                    }
                    break;
                case 3:
                    alphaRate -= 0.2f;
                    if (alphaRate <= 0f) {
                        alphaRate = 0f;
                        setState(0);
                    } else {
                        sendEmptyMessageDelayed(0, FADE_STEP_DELAY);
                    }
                    break;
                default:
                    break;
            }
            listView.postInvalidate();
        }
    };

    public FastScroller(Context context, ListView listView) {
        this.listView = listView;
        density = context.getResources().getDisplayMetrics().density;
        width = 20 * density;
        thumbOffset = 10 * density;
        previewPadding = 5 * density;

        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.RECTANGLE);
        bubble.setCornerRadius(5 * density);
        bubble.setColor(Color.argb(160, 0, 0, 0));
        int previewSize = (int) (50 * density);
        bubble.setSize(previewSize, previewSize);
        previewSource = bubble;
    }

    public void setState(int state) {
        if (state < 0 || state > 3) {
            return;
        }
        this.state = state;
        fadeHandler.removeMessages(0);
        switch (state) {
            case 0:
                alphaRate = 0f;
                break;
            case 1:
                alphaRate = 0f;
                fadeHandler.sendEmptyMessage(0);
                break;
            case 2:
                alphaRate = 1f;
                break;
            case 3:
                // Stays fully visible for a while, then fades out.
                alphaRate = 1f;
                fadeHandler.sendEmptyMessageDelayed(0, HIDE_DELAY);
                break;
        }
        listView.postInvalidate();
    }

    /** True when (x, y) falls on the strip */
    public boolean contains(float x, float y) {
        return rect != null && x >= rect.left && y >= rect.top && y <= rect.top + rect.height();
    }

    /** Index of the section at height y of the strip, kept within the section list */
    public int getSectionByPoint(float y) {
        if (sections == null || sections.length == 0) {
            return 0;
        }
        if (y < rect.top + thumbOffset) {
            return 0;
        }
        if (y >= rect.top + rect.height() - thumbOffset) {
            return sections.length - 1;
        }
        float sectionHeight = (rect.height() - 2 * thumbOffset) / sections.length;
        int section = (int) ((y - rect.top - thumbOffset) / sectionHeight);
        return Math.min(section, sections.length - 1);
    }

    /** Takes the sections from the adapter when it is a SectionIndexer */
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            Object[] indexSections = indexer.getSections();
            if (indexSections == null) {
                sections = null;
                return;
            }
            sections = new String[indexSections.length];
            for (int i = 0; i < indexSections.length; i++) {
                sections[i] = String.valueOf(indexSections[i]);
            }
        } else {
            indexer = null;
            sections = null;
        }
    }

    /** Draws the preview bubble into a bitmap of its own size */
    public static Bitmap getPreviewBitmap(Drawable source) {
        int w = Math.max(1, source.getIntrinsicWidth());
        int h = Math.max(1, source.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        source.setBounds(0, 0, w, h);
        source.draw(canvas);
        return bitmap;
    }
}
