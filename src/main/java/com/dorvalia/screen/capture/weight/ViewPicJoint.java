/*
 * A FrameLayout that stacks picked photos into one vertical strip inside the scroll view svImg,
 * shows a bitmap preview of that strip and moves the strip's scroll position from a vertical seek
 * bar. setBitMapList decodes each path into a ViewPhoto, adds it to llPics and viewList, and
 * reports the summed file lengths through IViewPic after the last entry. After svImg's first
 * layout, initSeekBar sums its child heights into svImgHeight, which the seek bar listener later
 * uses to turn progress into a scroll offset. setProcess builds a fresh preview on llPics' next
 * layout pass. The view is subscribed to the default EventBus only while attached, so size-change
 * events toggle scrolling only then.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.weight.ScrollViewScrollControl;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.event.EventViewPhotoSizeChange;
import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.util.StatusBarUtil;
import com.dorvalia.screen.capture.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 图片拼接控件
 *
 */
public class ViewPicJoint extends FrameLayout {

    /**
     * Character table read by the static decode: slices 0–12 and 12–24 give the two constructors'
     * TAG suffixes, and slice 24–31 gives the tag suffix for the load-error log.
     */
    private static short[] encoded = {3861, 3882, 3878, 3892, 3859, 3882, 3872, 3849, 3884, 3882, 3885, 3895, 3166, 3169,
            3181, 3199, 3160, 3169, 3179, 3138, 3175, 3169, 3174, 3196, -22980, -23037, -23025, -23011, -22982, -23037,
            -23031};
    
    /**
     * Built in the constructor; each constructor uses its own slice and key.
     */
    private String TAG;
    
    private Context context;
    
    private LinearLayout llPics;
    private ScrollViewScrollControl svImg;
    private ViewSeekBarVertical vSeekBarVertical;
    private ImageView ivImg;
    private ProgressBar vProcessBar;
    
    private RelativeLayout rlPreview;
    
    /**
     * Sum of svImg's child heights, computed once in initSeekBar; it stays 0 until that posted
     * runnable has run.
     */
    private int svImgHeight;
    private double seekBarSvRate = 1.0d;
    
    /**
     * Holds the ViewPhoto children in the same order they were added to llPics; clearMarkView
     * walks this list and removeSpan uses its size.
     */
    private List<ViewPhoto> viewList = new ArrayList<>();
    
    /**
     * Must stay 100, because onProgressChanged hardcodes 100 when it maps progress to a scroll
     * offset.
     */
    private int seekBarMax = 100;
    
    /**
     * Counts every entry that setBitMapList has handled, failed ones included, because it is
     * incremented in finally.
     */
    private int loadStep;
    
    /**
     * Total of file.length() in bytes; the compound += narrows each long into this int, so totals
     * above Integer.MAX_VALUE wrap.
     */
    private int totalBmpSize;
    
    // 拼接图事件的回调
    private IViewPic iViewPic;

    public void setIViewPic(IViewPic iViewPic) {
        this.iViewPic = iViewPic;
    }

    /**
     * onLoadComplete receives the byte total once the last entry has been handled;
     * onClearMarkComplete fires after every ViewPhoto has been cleared.
     */
    public interface IViewPic{
        void onLoadComplete(int totalBmpSize);
        void onClearMarkComplete();
    }
    
    public ViewPicJoint(Context context) {
        super(context);
        TAG = AppConfig.APP_TAG + decode(0, 12, 3907);
        this.context = context;
        init();
    }

    public ViewPicJoint(Context context, AttributeSet attrs) {
        super(context,attrs);
        TAG = AppConfig.APP_TAG + decode(12, 24, 3080);
        this.context = context;
        init();
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this control itself; initSeekBar
     * must run after the lookups because it posts to svImg.
     */
    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_pic_joint,this,true);
        llPics = view.findViewById(R.id.llPics);
        rlPreview = view.findViewById(R.id.rlPreview);
        svImg = view.findViewById(R.id.svImg);
        vSeekBarVertical = view.findViewById(R.id.vSeekBarVertical);
        ivImg = view.findViewById(R.id.ivImg);
        vProcessBar = view.findViewById(R.id.vProcessBar);
        
        initSeekBar();
    }
    
    /**
     * svImg.post defers the work until svImg is attached and laid out, so child heights are known.
     * The inner thread only hops back through runOnUiThread. That runnable is posted to the main
     * looper from another thread, so it runs only after the outer run() returns, by which time
     * svImgHeight and the scroll listener are already set. The cast requires context to be a
     * BaseActivity, otherwise the thread fails with ClassCastException.
     */
    private void initSeekBar() {
        svImg.post(new Runnable() {
            private final short[] encoded = {-21407, -21410, -21422, -21440, -21401, -21410, -21420, -21379, -21416, -21410,
                    -21415, -21437, -17283, -17288, -17337, -17309, -17303, -17327, -17283, -17288, -17337, -17309,
                    -17303, -17338, -17301, -17305, -17303, -17306, -17286, -17356, -25518, -25583, -25574, -25573,
                    -25570, -25578, -25551, -25571, -25593, -25572, -25594, -25528};

            @Override
            public void run() {
                
                new Thread(new Runnable() {
                    @Override
                    public void run() {// 刷新UI的操作在主线程中完成
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A bitmap of the whole svImg from BitmapUtil; a null result
                                // leaves the previous preview image in place.
                                Bitmap preview = getBmp();
                                if (preview != null)
                                    ivImg.setImageBitmap(preview);
                                vProcessBar.setVisibility(GONE);
                                // Posted so that rlPreview has already been measured when its
                                // height is read.
                                rlPreview.post(new Runnable() {
                                    private final short[] encoded = {-25641, -25624, -25628, -25610, -25647, -25624, -25630,
                                            -25653, -25618, -25624, -25617, -25611, -21955, -21992, -21970, -21970,
                                            -21984, -22007, -21974, -21959, -21987, -21970, -21959, -21953, -21982,
                                            -21976, -21974, -21977, -21909, -21956, -21982, -21969, -21953, -21981,
                                            -21903, -22003, -21947, -21944, -21948, -21942, -21947, -21927, -21993};

                                    @Override
                                    public void run() {
                                        // The cast requires vSeekBarVertical's parent to be a
                                        // RelativeLayout; width and height are both set to
                                        // rlPreview's height.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSeekBarVertical.getLayoutParams();
                                        layoutParams.width = rlPreview.getMeasuredHeight();// 使seekbar的长度等于viewpic的高度，这样，seekbar旋转
                                                                                           // 90度后，其长度等于viewpic的高度
                                        layoutParams.height = rlPreview.getMeasuredHeight();
                                        vSeekBarVertical.setLayoutParams(layoutParams);
                                        LogUtil.e(AppConfig.APP_TAG + decode(0, 12, -25727),
                                                decode(12, 35, -21941) + layoutParams.width + decode(35, 43, -21971) + layoutParams.height);
                                    }

                                    // 按异或密钥还原字符串
                                    private String decode(int start, int end, int key) {
                                        char[] chars = new char[end - start];
                                        for (int n = 0; n < end - start; n++) {
                                            chars[n] = (char) (encoded[start + n] ^ key);
                                        }
                                        return new String(chars);
                                    }
                                });
                                // 通过长度来确定滚动的起点
                                vSeekBarVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    private final short[] encoded = {11172, 11163, 11159, 11141, 11170, 11163, 11153, 11192,
                                            11165, 11163, 11164, 11142, 12571, 12569, 12548, 12552, 12558, 12568, 12568,
                                            12625, 10765, 10845, 10775, 10193, 10222, 10210, 10224, 10199, 10222, 10212,
                                            10189, 10216, 10222, 10217, 10227, 13243, 13242, 13191, 13216, 13237, 13222,
                                            13216, 13184, 13222, 13237, 13239, 13247, 13245, 13242, 13235, 13184, 13243,
                                            13217, 13239, 13244, -7776, -7777, -7789, -7807, -7770, -7777, -7787, -7748,
                                            -7783, -7777, -7784, -7806, -6169, -6170, -6181, -6148, -6169, -6152, -6180,
                                            -6150, -6167, -6165, -6173, -6175, -6170, -6161, -6180, -6169, -6147, -6165,
                                            -6176};

                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                        // Progress is inverted into an offset: with svImgHeight
                                        // 2000 and i 75, y = 2000 × 0.25 = 500. Full progress
                                        // (100) scrolls to 0, the start of the strip, and progress
                                        // 0 scrolls to 2000.
                                        int y = (int) (svImgHeight * ((100 - i) / 100.0));
                                        svImg.scrollTo(0, y);
                                        LogUtil.e(AppConfig.APP_TAG + decode(0, 12, 11250),
                                                decode(12, 20, 12651) + i + decode(20, 23, 10797) + y);
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        LogUtil.e(AppConfig.APP_TAG + decode(23, 35, 10119), decode(35, 55, 13268));
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        LogUtil.e(AppConfig.APP_TAG + decode(55, 67, -7690), decode(67, 86, -6264));
                                    }

                                    // 按异或密钥还原字符串
                                    private String decode(int start, int end, int key) {
                                        char[] chars = new char[end - start];
                                        for (int n = 0; n < end - start; n++) {
                                            chars[n] = (char) (encoded[start + n] ^ key);
                                        }
                                        return new String(chars);
                                    }
                                });

                            }
                        });
                    }
                }).start();
                // 将seekbar的进度，置为最大值
                vSeekBarVertical.setProgress(seekBarMax);
                vSeekBarVertical.setMax(seekBarMax);
                // Reset before summing so that a repeated run does not accumulate; for example,
                // children of 800 and 1200 px give 2000.
                svImgHeight = 0;
                int childCount = svImg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    svImgHeight = svImgHeight + svImg.getChildAt(i).getHeight();
                }
                LogUtil.e(AppConfig.APP_TAG + decode(0, 12, -21449),
                        decode(12, 30, -17394) + svImgHeight + decode(30, 42, -25486) + childCount);
                svImg.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    private final short[] encoded = {28189, 28194, 28206, 28220, 28187, 28194, 28200, 28161, 28196, 28194,
                            28197, 28223, 29663, 29662, 29667, 29651, 29634, 29663, 29660, 29660, 29683, 29656, 29649,
                            29662, 29655, 29653, 29679, 29635, 29651, 29634, 29663, 29660, 29660, 29673, 29578, 25089,
                            25169, 25171, 25166, 25154, 25156, 25170, 25170, 25115};

                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Only feeds the log: scrollY 500 with svImgHeight 2000 gives 25. The
                        // result is cast to int and is not fed back to the seek bar.
                        int percent = (int) (((double) scrollY) / svImgHeight * 100);
                        LogUtil.e(AppConfig.APP_TAG + decode(0, 12, 28235),
                                decode(12, 35, 29616) + scrollY + decode(35, 44, 25121) + percent);
                    }

                    // 按异或密钥还原字符串
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int n = 0; n < end - start; n++) {
                            chars[n] = (char) (encoded[start + n] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }

            // 按异或密钥还原字符串
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int n = 0; n < end - start; n++) {
                    chars[n] = (char) (encoded[start + n] ^ key);
                }
                return new String(chars);
            }
        });
    }
    
    /**
     * totalBmpSize is reset before the null check, so a null list leaves it at 0 and sends no
     * callback; an empty list also sends none because the loop never runs. Each photo is decoded
     * at full size.
     */
    public void setBitMapList(List<PhotoPickBean> imagePaths) {
        totalBmpSize = 0;
        if (imagePaths == null)
            return;
        loadStep = 0;
        llPics.removeAllViews();
        viewList.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            ViewPhoto viewPhoto = new ViewPhoto(context);
            try {
                String photoPath = imagePaths.get(i).getPhotoPath();
                viewPhoto.setImage(BitmapFactory.decodeFile(photoPath),true);
                // Position code: a single photo gets 0; otherwise the first gets -1, the last gets
                // 2 and the rest get 1, so three paths give -1, 1, 2.
                if (imagePaths.size() == 1)
                    viewPhoto.setType(0);
                else if (i == 0)
                    viewPhoto.setType(-1);
                else if (i == imagePaths.size() - 1)
                    viewPhoto.setType(2);
                else
                    viewPhoto.setType(1);
                llPics.addView(viewPhoto);
                viewList.add(viewPhoto);
                
                // 累计统计图片大小
                File file = new File(photoPath);
                totalBmpSize += file.length();
            } catch (Exception e) {
                LogUtil.e(AppConfig.APP_TAG + decode(24, 31, -22934), e.toString());
            }finally{
                // Fires on the last index whether or not that entry loaded, so the reported total
                // excludes any files that failed.
                if (loadStep == imagePaths.size() -1|| imagePaths.size() == 1){
                    if (iViewPic != null)
                        iViewPic.onLoadComplete(totalBmpSize);
                }
                loadStep++;
            }
        }
        invalidate();
    }
    
    private void addTopSpan() {
        View view = new View(context);
        // Added before its height is set, because a plain View has no LayoutParams until
        // llPics.addView gives it the defaults.
        llPics.addView(view);
        view.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y110) + StatusBarUtil.getStatusBarHeight(context);
    }
    
    private void addBottomSpan() {
        View view = new View(context);
        llPics.addView(view);
        view.getLayoutParams().height = (int) getResources().getDimension(R.dimen.y100);
    }
    
    /**
     * Assumes the layout [top span, photos…, bottom span]: index viewList.size()+1 is the bottom
     * span. It is removed first because removing index 0 first would shift the bottom span down by
     * one.
     */
    private void removeSpan() {
        llPics.removeViewAt(viewList.size() + 1);
        llPics.removeViewAt(0);
    }
    
    /**
     * Shows the spinner, then waits for llPics' next global layout to capture a preview through
     * BitmapUtil.getShareBitmap. The listener is removed in finally, so it runs only once even
     * when capture throws; in that case the spinner stays visible.
     */
    public void setProcess() {
        vProcessBar.setVisibility(VISIBLE);
        llPics.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final short[] encoded = {-4541, -4484, -4496, -4510, -4539, -4484, -4490, -4513, -4486, -4484, -4485,
                    -4511};

            @Override
            public void onGlobalLayout() {
                try {
                    llPics.setDrawingCacheEnabled(true);
                    llPics.buildDrawingCache(true);
                    Bitmap preview = BitmapUtil.getShareBitmap(context, llPics);
                    ivImg.setImageBitmap(preview);
                    vProcessBar.setVisibility(GONE);
                } catch (Exception e) {
                    LogUtil.e(AppConfig.APP_TAG + decode(0, 12, -4587), e.toString());
                } finally {
                    llPics.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

            // 按异或密钥还原字符串
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int n = 0; n < end - start; n++) {
                    chars[n] = (char) (encoded[start + n] ^ key);
                }
                return new String(chars);
            }
        });
    }
    
    public Bitmap getBmp() {
        return BitmapUtil.getBitmapByView(svImg);
    }
    
    /**
     * 清除所有的画图
     */
    public void clearMarkView(){
        for (int i = 0;i < viewList.size();i++){
            viewList.get(i).clearMarkView();
        }
        if(iViewPic != null)
            iViewPic.onClearMarkComplete();
    }
    
    /**
     * Status 2 turns off svImg scrolling and stops svImg and its ancestors from intercepting
     * touches; status 1 restores both. Any other status is ignored.
     */
    @Subscribe
    public void onEvent(EventViewPhotoSizeChange eventViewPhotoSizeChange) {
        if (eventViewPhotoSizeChange.getStatus() == 2) {
            svImg.setScroll(false);
            svImg.requestDisallowInterceptTouchEvent(true);
        } else if (eventViewPhotoSizeChange.getStatus() == 1) {
            svImg.setScroll(true);
            svImg.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister on detach, so events reach this view only while
        // it is in a window; EventBus requires onEvent's @Subscribe to register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    // 按异或密钥还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int n = 0; n < end - start; n++) {
            chars[n] = (char) (encoded[start + n] ^ key);
        }
        return new String(chars);
    }
}
