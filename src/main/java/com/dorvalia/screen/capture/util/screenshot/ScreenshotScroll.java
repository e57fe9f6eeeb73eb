/*
 * start draws the page at scroll 0, then scrolls down one page height and posts itself again until
 * the pages cover the content height. finish then joins the pages with BitmapUtil.mergeBitmap and
 * writes the result. All drawing runs in runnables posted to the view, so destroy stops the loop
 * at the next posted run. The listener hears onPreStart first, then either onFail with a negative
 * code or onSuccess.
 */
package com.dorvalia.screen.capture.util.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.util.screenshot.callback.ScreenshotListener;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screenshot of a ScrollView by its pages: each visible page is drawn in turn while the view scrolls
 * down one page at a time, the pages are joined into one bitmap and written as PNG to the file path.
 * A screenshot that is not long takes the visible page only.
 */
public class ScreenshotScroll {

    private final ScrollView target;
    private final boolean isLong;
    private final String filePath;
    private final ScreenshotListener listener;
    private final List<Bitmap> pages = new ArrayList<>();
    /**
     * Checked at the start of each posted page run.
     */
    private boolean destroyed;

    private ScreenshotScroll(Builder builder) {
        target = builder.target;
        isLong = builder.isLong;
        filePath = builder.filePath;
        listener = builder.listener;
    }

    public void start() {
        listener.onPreStart();
        int pageHeight = target.getHeight();
        // A view that has not been laid out yet (size 0) or has no child fails with code -1 after
        // onPreStart.
        if (target.getWidth() == 0 || pageHeight == 0 || target.getChildCount() == 0) {
            listener.onFail(-1, "nothing to capture");
            return;
        }
        pages.clear();
        // Drawing is posted so that the scroll takes effect before the first page is drawn.
        target.scrollTo(0, 0);
        target.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Bitmap page = Bitmap.createBitmap(target.getWidth(), pageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(page);
                // The canvas is shifted by the scroll so that the visible page lands at the
                // bitmap's top.
                canvas.translate(-target.getScrollX(), -target.getScrollY());
                target.draw(canvas);
                pages.add(page);
                // Example: page 800, content 2000. Page 1 is taken and the view scrolls to 800.
                // Page 2 is taken and the request is 1600, which the ScrollView clamps to 1200.
                // Page 3 is taken, 2400 is no longer below 2000, and finish(2000, 2000 - 1600 =
                // 400) keeps the last 400 rows. A screenshot that is not long takes one page, with
                // cutHeight equal to the page height.
                int contentHeight = isLong ? target.getChildAt(0).getHeight() : pageHeight;
                if (pages.size() * pageHeight < contentHeight) {
                    target.scrollTo(0, pages.size() * pageHeight);
                    target.post(this);
                } else {
                    finish(contentHeight, contentHeight - (pages.size() - 1) * pageHeight);
                }
            }
        });
    }

    /** The last page shows the content's bottom, so only its lowest cutHeight rows are new. */
    private void finish(int height, int cutHeight) {
        Bitmap bitmap = BitmapUtil.mergeBitmap(pages, height, cutHeight);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A write failure reports code -2 with the exception's message, and no bitmap is
            // returned.
            listener.onFail(-2, e.getMessage());
            return;
        }
        // The second argument is true when more than one page was taken.
        listener.onSuccess(bitmap, pages.size() > 1);
    }

    public void destroy() {
        // Pending runs stop at their next check, and the collected pages are dropped from the
        // list.
        destroyed = true;
        pages.clear();
    }

    public static class Builder {
        private ScrollView target;
        private boolean isLong;
        private String filePath;
        private ScreenshotListener listener;

        public Builder(Context context) {
        }

        public Builder setTarget(ScrollView target) {
            this.target = target;
            return this;
        }

        public Builder setScreenshotType(boolean isLong) {
            this.isLong = isLong;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setScreenshotListener(ScreenshotListener listener) {
            this.listener = listener;
            return this;
        }

        public ScreenshotScroll build() {
            return new ScreenshotScroll(this);
        }
    }
}
