/*
 * Exposes BasicWebUtil's helpers under this package, adding nothing.
 */
package com.dorvalia.screen.capture.util;

import com.dorvalia.common.util.BasicWebUtil;

public class WebUtil extends BasicWebUtil {

}
