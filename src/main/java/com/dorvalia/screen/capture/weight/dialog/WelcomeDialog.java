/*
 * Shows a non-cancelable dialog with a content text and a notice built from a string resource plus
 * two clickable link spans; each span opens a web page and reports an event through UMUtil. The
 * agree button forwards to the ButtonClickListener only while the checkbox is checked, and
 * otherwise shows a short toast, while the refuse button forwards directly. Displayed strings not
 * held in resources are stored as short arrays and rebuilt by XOR with a per-call key when used.
 * The listener must be set through newInstance before onCreate runs, or the dialog dismisses
 * itself.
 */
package com.dorvalia.screen.capture.weight.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.common.util.BasicStringUtil;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.WebUtil;

public class WelcomeDialog extends BaseDialogFragment {

    /**
     * Each decode call reads its own half-open range with its own key: 0–6, 6–7, 7–13, 13–24 and
     * 24–37 each yield one string, so changing an entry changes only the string whose range holds
     * it.
     */
    private static short[] ENCODED = {-71, -17765, -21116, -25348, 17437, -72, -20376, -2128, 20778, -16773, -24758, -24140,
            -2127, -18817, 28534, -21119, 24698, 17223, -21619, -18829, 19312, 27899, 28359, -18906, 19600, 19618,
            19627, 19620, 19624, 19626, 19618, 19587, 19630, 19622, 19627, 19624, 19616};

    /**
     * ENCODED must stay declared above this field, because static fields initialize in order and
     * decode would otherwise read a null array.
     */
    private static String TAG = decode(24, 37, 19655);

    private RelativeLayout mRlContainer;
    private TextView mTvContent, mTvNotice;
    private CheckBox mCheckBox;
    private Button mBtnRefuse,mBtnAgree;

    private ButtonClickListener mBtnListener;

    /**
     * The listener is kept only in a field, not in the fragment arguments. If the system recreates
     * the fragment, the listener is null, and onCreate dismisses that copy.
     */
    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system recreated has no listener, so its buttons could not close it. The
        // screen that showed it is recreated too and shows a new dialog with its listener.
        if (mBtnListener == null) {
            dismissAllowingStateLoss();
        }
    }

    private View mRoot;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancelable off, a back press or a touch outside does not close the dialog, so only
        // the button handlers lead to a close.
        this.setCancelable(false);

        Window dialogWindow = this.getDialog().getWindow();
        // The window is sized to 278 by 440 dp, converted to pixels, and its background is made
        // transparent so only the inflated layout draws.
        dialogWindow.setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view){
        mRlContainer = view.findViewById(R.id.rl_rv_container);
        mTvContent = view.findViewById(R.id.tv_dw_content);
        mTvNotice = view.findViewById(R.id.tv_dw_notice);
        mCheckBox = view.findViewById(R.id.cb_dw);
        mBtnRefuse = view.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = view.findViewById(R.id.btn_dw_agree);

        // Debouncing drops rapid repeat clicks, so one tap cannot call the listener twice.
        ClickUtils.applySingleDebouncing(mBtnRefuse, v -> {
            if (mBtnListener != null){
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree, v -> {
            // The checkbox state is read at click time; while it is unchecked the listener is
            // never called.
            if (!mCheckBox.isChecked()){
                ToastUtils.showShort(decode(13, 24, 15752));
                return;
            }
            if (mBtnListener != null){
                mBtnListener.onClickPositive(this);
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    private void initData(){
        String content = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(content);
        // Without a movement method, link spans in the text would not respond to taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The notice is assembled in order: the resource text, the first link, a one-character
        // separator, then the second link.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String notice1 = getResources().getString(R.string.welcome_dialog_notice1);
        ssb.append(notice1);

        String notice2 = decode(0, 6, -12365);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(notice2);
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan = new BasicStringUtil.NoUnderLineSpan(getActivity(),Constant.AGREEMENT_SERVICE, notice2);
        noUnderLineSpan.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            // Entries 0–12 and 12–14 decode with separate keys into the two arguments of
            // functionAction.
            private short[] linkStrings = {-4419, -4440, -4429, -4438, -4455, -4421, -4455, -4428, -4475, -4471, -4427,
                    -4475, -25515, -17129};

            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE,  notice2);
                bundle.putString(Constant.IntentKeys.WEB_URL,  Constant.AGREEMENT_SERVICE);
                // The page opens with the link text as its title and the matching constant as its
                // URL.
                WebUtil.redirect2WebX5(getActivity(), bundle);
                UMUtil.getInstance(getActivity()).functionAction(decodeLink(0, 12, -4372), decodeLink(12, 14, -4884));
            }

            // Decodes a XOR-encoded string from linkStrings
            private String decodeLink(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (linkStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        // The span covers characters 0 to 6, the full length of notice2 (range 0–6). If the text
        // length changes, this end must change too, or setSpan throws an out-of-bounds exception.
        ssb2.setSpan(noUnderLineSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb2);
        ssb.append(decode(6, 7, -7262));

        String notice3 = decode(7, 13, -14406);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(notice3);
        BasicStringUtil.NoUnderLineSpan noUnderLineSpan3 = new BasicStringUtil.NoUnderLineSpan(getActivity(),Constant.AGREEMENT_PRIVATE, notice3);
        noUnderLineSpan3.setiLinkSpan(new BasicStringUtil.NoUnderLineSpan.ILinkSpan() {
            // Entries 0–15 and 15–17 decode into the two arguments of functionAction.
            private short[] linkStrings = {-16139, -16160, -16133, -16131, -16179, -16182, -16137, -16179, -16130, -16180,
                    -16191, -16182, -16189, -16153, -16191, -30870, -23000};

            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE,  notice3);
                bundle.putString(Constant.IntentKeys.WEB_URL,  Constant.AGREEMENT_PRIVATE);
                WebUtil.redirect2WebX5(getActivity(), bundle);
                UMUtil.getInstance(getContext()).functionAction(decodeLink(0, 15, -16220), decodeLink(15, 17, -2093));
            }

            // Decodes a XOR-encoded string from linkStrings
            private String decodeLink(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (linkStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        // notice3 also decodes to 6 characters (range 7–13), so the span covers it completely.
        ssb3.setSpan(noUnderLineSpan3, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb3);

        mTvNotice.setText(ssb);
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The listener is private and set only through newInstance.
     */
    private void setButtonClickListener(ButtonClickListener listener){
        this.mBtnListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // Decodes a XOR-encoded string from ENCODED
    private static String decode(int start, int end, int key) {
        // The array length is end minus start, so decode(6, 7, key) returns one character. An end
        // below start throws NegativeArraySizeException, and a range past ENCODED throws
        // ArrayIndexOutOfBoundsException. Each XOR result is cast to char and keeps its low 16
        // bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Both callbacks receive the dialog, so the caller decides whether and how to dismiss it; the
     * dialog never closes itself on a button press.
     */
    public interface ButtonClickListener{
        void onClickNegative(WelcomeDialog dialog);
        void onClickPositive(WelcomeDialog dialog);
    }

}
