/*
 * Exposes BasicResourceUtil's helpers under this package, adding nothing.
 */
package com.dorvalia.screen.capture.util;

import com.dorvalia.common.util.BasicResourceUtil;

public class ResourceUtil extends BasicResourceUtil{}
