/*
 * Adds nothing to BasicAnimationUtil beyond a public no-argument constructor in this package.
 */
package com.dorvalia.screen.capture.util;

import com.dorvalia.common.util.BasicAnimationUtil;

public class AnimationUtil extends BasicAnimationUtil {

    public AnimationUtil(){
        super();
    }
}
