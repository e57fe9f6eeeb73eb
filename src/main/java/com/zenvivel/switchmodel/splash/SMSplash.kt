/*
 * Keeps at most one SplashView and destroys the previous one before building its replacement.
 */
package com.zenvivel.switchmodel.splash

class SMSplash : SMSplashInterface {

    private var splash: SplashView? = null

    override fun createSplashView(builder: SplashViewBuilder) {
        splash?.destroy()
        splash = SplashView(builder)
    }

    override fun showSplashView() {
        splash?.show()
    }
}
