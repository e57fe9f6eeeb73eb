package com.dorvalia.screen.capture.bean;

/**
 * Settings kept as Gson JSON in the sp_setting preference: the last place of the floating ball.
 */
public class DocSettingBean {
    private int ballX;
    private int ballY;

    public int getBallX() {
        return ballX;
    }

    public void setBallX(int ballX) {
        this.ballX = ballX;
    }

    public int getBallY() {
        return ballY;
    }

    public void setBallY(int ballY) {
        this.ballY = ballY;
    }
}
