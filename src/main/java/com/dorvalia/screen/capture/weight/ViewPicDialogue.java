/*
 * Shows a list of photos stacked in one RelativeLayout, so that each later photo shows only a
 * strip below the one drawn above it, with the strip height taken from the progress values of
 * ActivityPicDialogue. setBitMapList decodes every photo file into a ViewPhoto by recursion, then
 * queues a message to completeHandler and reports the total byte count through IViewPic. The
 * handler first lays out the first photo alone to measure its height into minBmpHeight. It then
 * rebuilds the layout with transparent spacer views chained under the first photo and each later
 * photo bottom-aligned to a spacer. setInterval later resizes those spacers, getBmp renders the
 * scroll view to a bitmap, and clearMarkView clears marks on every photo.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.view.activity.ActivityPicDialogue;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewPicDialogue extends FrameLayout {
    /**
     * Used by the static decode below, where each call XORs the slice from start up to end with
     * its key. The handler and both layout listeners each declare their own encoded array, which
     * shadows this one inside them.
     */
    private static short[] encoded = {1113, 1126, 1130, 1144, 1119, 1126, 1132, 1099, 1126, 1134, 1123, 1120, 1128, 1146,
            1130, -23853, -23828, -23840, -23822, -23851, -23828, -23834, -23871, -23828, -23836, -23831, -23830,
            -23838, -23824, -23840, -24452, -24477, -24465, -24451, -24486, -24478, -24475, -24450, -24475, -24540,
            -24467, -24465, -24450, -24505, -24465, -24469, -24455, -24449, -24456, -24465, -24466, -24510, -24465,
            -24477, -24467, -24478, -24450, -24542, -24541, -24528, -28120, -28098, -28113, -28142, -28107, -28113,
            -28098, -28119, -28115, -28102, -28105, -28063};

    private Context context;

    private ScrollView svImg;
    private RelativeLayout rlPics;

    private IViewPic iViewPic;

    /**
     * Stays Integer.MAX_VALUE until the first photo's global layout stores its measured height;
     * interval is computed as a fraction of it.
     */
    private int minBmpHeight = Integer.MAX_VALUE;

    /**
     * viewList holds one ViewPhoto per loaded photo, in list order. spanList holds the spacers,
     * one fewer than the photos, with spacer i-1 paired to photo i once the what == 1 message has
     * run.
     */
    private List<ViewPhoto> viewList = new ArrayList<>();
    private List<View> spanList = new ArrayList<>();

    /**
     * Height in pixels of each spacer, which is how far each later photo's bottom sits below the
     * one before it, unless that photo is shorter.
     */
    private int interval;

    public ViewPicDialogue(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public ViewPicDialogue(Context context) {
        this(context, null);
    }

    public void setIViewPic(IViewPic iViewPic) {
        this.iViewPic = iViewPic;
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pic_dialogue, this, true);
        svImg = view.findViewById(R.id.svImg);
        rlPics = view.findViewById(R.id.rlPics);
    }

    /**
     * Index of the photo being decoded; setImgResource reads this field rather than its parameter
     * and advances it before each recursive call.
     */
    private int loadStep;
    /**
     * Sum of getAllocationByteCount over the loaded bitmaps, passed to onLoadComplete.
     */
    private int totalBmpSize;

    /**
     * A null or empty list is ignored. Otherwise the load state is reset, but the old child views
     * stay on screen until the new layout message is handled.
     */
    public void setBitMapList(List<PhotoPickBean> photoPickBeans) {
        if (photoPickBeans == null || photoPickBeans.isEmpty())
            return;

        loadStep = 0;
        totalBmpSize = 0;
        viewList.clear();
        spanList.clear();
        setImgResource(photoPickBeans, loadStep);
    }

    /**
     * Decodes one photo per call and recurses once for each remaining photo, so stack depth grows
     * with the list size. The catch logs a failure and carries on, so one bad path does not stop
     * the rest, and the finally block decides whether to recurse or finish.
     */
    private void setImgResource(final List<PhotoPickBean> photoPickBeans, int loadStep) {
        try {
            ViewPhoto viewPhoto = new ViewPhoto(context);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPickBeans.get(this.loadStep).getPhotoPath());
            viewPhoto.setImage(bitmap, true);
            viewPhoto.setId(View.generateViewId());
            viewPhoto.setType(0);
            viewList.add(viewPhoto);

            totalBmpSize += bitmap.getAllocationByteCount();
        } catch (Exception e) {
            LogUtil.e(AppConfig.APP_TAG + decode(0, 15, 1039), e.toString());
        } finally {
            if (this.loadStep == photoPickBeans.size() - 1) {
                // The layout message is queued after the last photo, whether or not that one
                // loaded, once any photo has a view. It is handled after this recursion returns,
                // so onLoadComplete runs before any layout.
                if (!viewList.isEmpty()) {
                    Message msg = new Message();
                    msg.what = -1;
                    completeHandler.sendMessage(msg);
                }
                if (iViewPic != null)
                    iViewPic.onLoadComplete(totalBmpSize);
            } else {
                setImgResource(photoPickBeans, ++this.loadStep);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds this view. Message -1 measures the first photo
     * and message 1 builds the stacked layout; they must run in that order because interval
     * depends on minBmpHeight.
     */
    private Handler completeHandler = new Handler() {
        private short[] encoded = {31607, 31610, 31607, 31607, 32465, 32494, 32482, 32496, 32471, 32494, 32484, 32451,
                32494, 32486, 32491, 32488, 32480, 32498, 32482, 26119, 26129, 26134, 26134, 26113, 26122, 26128, 26164,
                26134, 26123, 26119, 26113, 26135, 26135, 26206, 30239, 30287, 30285, 30288, 30300, 30298, 30284, 30284,
                30313, 30302, 30291, 30282, 30298, 30320, 30297, 30297, 30284, 30298, 30283, 30213, 32565, 32632, 32628,
                32621, 32581, 32615, 32634, 32630, 32624, 32614, 32614, 32579, 32628, 32633, 32608, 32624, 32559, 25765,
                25762, 25784, 25769, 25790, 25786, 25773, 25760, 25846};

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                rlPics.removeAllViews();
                // viewList is non-empty here because message -1 is only sent when it has at least
                // one view.
                final ViewPhoto firstPhoto = viewList.get(0);
                rlPics.addView(firstPhoto);
                // The height is known only after a layout pass, so the listener waits for it,
                // stores it, queues message 1 and removes itself so that it runs once.
                firstPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private short[] encoded = {-871, -858, -854, -840, -865, -858, -852, -885, -858, -850, -861, -864,
                            -856, -838, -854, -3485, -3474, -3486, -3476, -3485, -3457, -3535, -4960, -4883, -4887,
                            -4882, -4926, -4883, -4880, -4920, -4891, -4887, -4889, -4888, -4876, -4934};

                    @Override
                    public void onGlobalLayout() {
                        minBmpHeight = firstPhoto.getMeasuredHeight();
                        LogUtil.e(AppConfig.APP_TAG + decode(0, 15, -817), decode(15, 22, -3573) + firstPhoto.getMeasuredHeight() + decode(22, 36, -4992) + minBmpHeight);
                        Message message = new Message();
                        message.what = 1;
                        sendMessage(message);
                        firstPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Decodes a string stored as XOR-masked chars.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else if (msg.what == 1) {
                DecimalFormat decimalFormat = new DecimalFormat(decode(0, 4, 31572), DecimalFormatSymbols.getInstance(Locale.US));
                // Both terms include the offset, so the ratio cannot divide by zero when the
                // maximum is 0. For example, current 30, offset 10 and max 90 give 40/100 = 0.4.
                // With minBmpHeight 1000 that makes interval 400. The format and parse round the
                // ratio to the DecimalFormat pattern, with a decimal point in every locale.
                String format = decimalFormat.format((double) (ActivityPicDialogue.currentProcess + ActivityPicDialogue.processValueOffset) / (double) (ActivityPicDialogue.maxProcessValue + ActivityPicDialogue.processValueOffset));
                interval = (int) (Double.parseDouble(format) * minBmpHeight);
                String tag = decode(4, 19, 32391);
                LogUtil.e(AppConfig.APP_TAG + tag, decode(19, 34, 26212)
                        + ActivityPicDialogue.currentProcess
                        + decode(34, 54, 30271) + ActivityPicDialogue.processValueOffset
                        + decode(54, 71, 32533) + ActivityPicDialogue.maxProcessValue);
                LogUtil.e(AppConfig.APP_TAG + tag, decode(71, 80, 25804) + interval);
                // Removes the first photo added by message -1, so that every view is added once in
                // the order below.
                rlPics.removeAllViews();

                final ViewPhoto firstPhoto = viewList.get(0);
                rlPics.addView(firstPhoto);
                // An elevation equal to the photo count is the highest used, so the first photo
                // draws above all others.
                firstPhoto.setElevation(viewList.size());

                // Builds size-1 transparent spacers of height interval and screen width in a
                // vertical chain, the first below the first photo and each next one below the
                // previous. With interval 400 and three photos, the spacer bottoms land 400 and
                // 800 px below the first photo's bottom.
                for (int i = 0; i < viewList.size() - 1; i++) {

                    View view = new View(context);
                    view.setId(View.generateViewId());
                    view.setBackgroundColor(getResources().getColor(R.color.transparent));
                    rlPics.addView(view);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = interval;
                    layoutParams.width = MyApplication.getScreenWidth();
                    if (i == 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, firstPhoto.getId());
                    } else {
                        layoutParams.addRule(RelativeLayout.BELOW, spanList.get(i - 1).getId());
                    }
                    view.setLayoutParams(layoutParams);
                    spanList.add(view);

                }

                for (int i = 1; i < viewList.size(); i++) {
                    final ViewPhoto viewPhoto = viewList.get(i);
                    final View span = spanList.get(i - 1);
                    rlPics.addView(viewPhoto);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPhoto.getLayoutParams();
                    // Aligning the photo's bottom with its spacer's bottom places it one spacer
                    // lower than the previous photo. Elevation size - i keeps every earlier photo
                    // above it, so only its lowest strip, as tall as the spacer, shows.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, span.getId());
                    viewPhoto.setLayoutParams(layoutParams);
                    viewPhoto.setElevation(viewList.size() - i);
                    viewPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        private short[] encoded = {-3950, -3923, -3935, -3917, -3948, -3923, -3929, -3968, -3923,
                                -3931, -3928, -3925, -3933, -3919, -3935, -3698, -3695, -3683, -3697, -3672, -3696,
                                -3689, -3700, -3689, -3626, -3681, -3683, -3700, -3659, -3683, -3687, -3701, -3699,
                                -3702, -3683, -3684, -3664, -3683, -3695, -3681, -3696, -3700, -3632, -3631, -3646};

                        @Override
                        public void onGlobalLayout() {
                            // If the photo is shorter than interval, its top would sit below the
                            // previous photo's bottom and leave a gap, so the spacer shrinks to
                            // the photo's height. For example, height 300 with interval 400 gives
                            // a 300 px spacer.
                            int height = viewPhoto.getMeasuredHeight();
                            if (height < interval) {
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) span.getLayoutParams();
                                layoutParams1.height = height;
                                span.setLayoutParams(layoutParams1);
                            }
                            viewPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            LogUtil.e(AppConfig.APP_TAG + decode(0, 15, -3900), decode(15, 45, -3592) + height);
                        }

                        // Decodes a string stored as XOR-masked chars.
                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encoded[start + i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            }
            // Requests a redraw after either message.
            invalidate();
        }

        // Decodes a string stored as XOR-masked chars.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Renders svImg through BitmapUtil, so the result reflects the current layout, including the
     * spacer heights.
     */
    public Bitmap getBmp() {
        return BitmapUtil.getBitmapByView(svImg);
    }

    /**
     * Sets each spacer to the smaller of interval and its photo's measured height, the same rule
     * message 1 applies. Example: interval 500 with photo heights 300 and 800 gives spacers of 300
     * and 500. The loop indexes spanList by photo, so it needs the spacers built by message 1;
     * with two or more photos before then, spanList.get throws.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        String tag = decode(15, 30, -23931);
        // Starts at 1 because the first photo has no spacer above it.
        for (int i = 1; i < viewList.size(); i++) {
            final ViewPhoto viewPhoto = viewList.get(i);
            final View span = spanList.get(i - 1);
            int height = viewPhoto.getMeasuredHeight();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) span.getLayoutParams();
            if (interval > height)
                params1.height = height;
            else
                params1.height = interval;
            span.setLayoutParams(params1);
            LogUtil.e(AppConfig.APP_TAG + tag, decode(30, 60, -24566) + height);
        }
        LogUtil.e(AppConfig.APP_TAG + tag, decode(60, 72, -28069) + interval);
        invalidate();
    }

    /**
     * Returns Integer.MAX_VALUE until the first photo has been measured.
     */
    public int getMinBmpHeight() {
        return minBmpHeight;
    }

    /**
     * Notifies the listener synchronously after every photo has been cleared, and still notifies
     * when there are no photos.
     */
    public void clearMarkView() {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).clearMarkView();
        }
        if (iViewPic != null)
            iViewPic.onClearMarkComplete();
    }

    // Decodes a string stored as XOR-masked chars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Set through setIViewPic; while it is null, no callbacks are made.
     */
    public interface IViewPic {
        void onLoadComplete(int totalBmpSize);

        void onClearMarkComplete();
    }
}
