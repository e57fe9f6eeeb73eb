/*
 * Shows a notice dialog that can also carry a banner ad, sized from the dialog's own width, in its
 * ad container or hide that container.
 */
package com.dorvalia.screen.capture.view.dialog;

import android.content.Context;
import android.view.View;

import com.dorvalia.common.view.dialog.DialogCommonNotice;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.util.ad.AdUtil;

public class DialogCommon extends DialogCommonNotice {

    private Context context;

    public DialogCommon(Context context) {
        this(context, true);
    }

    public DialogCommon(Context context, boolean needCancelable) {
        super(context, needCancelable);
        this.context = context;
    }

    public DialogCommonNotice showBanner(boolean show) {
        if (show) {
            // The banner is as wide as the dialog less the x40 dimension. It is converted through
            // AdUtil.px2dip and requested at half that height. For example, 1000 px minus 40 px
            // gives 960 px, which is 320 dp at density 3, so the banner is 320 by 160.
            int width = (int) (dialogWidth - context.getResources().getDimension(R.dimen.x40));
            int dpWidth = AdUtil.px2dip(context, width);
            AdUtil.AdShow.loadTTBanner(context, Constant.TT_BANNER_ID, dpWidth, dpWidth / 2, mAdContainer);
        } else {
            // With no banner, the container is GONE rather than INVISIBLE, so it takes no space in
            // the dialog.
            mAdContainer.setVisibility(View.GONE);
        }
        return this;
    }
}
