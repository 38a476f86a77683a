/*
 * One rectangular touch pad: x, y is its center and szx, szy its half sizes; cx, cy and sx, sy
 * hold current and start touch offsets from the center.
 */
package com.obvora.drcheckers.tool;

public class ScreenPad {

    public static final int MEPT_NONE = 0;
    public static final int MEPT_CLICK = 1;

    public float x, y, szx, szy, cx, cy, sx, sy;
    public boolean isOn = false;
    public boolean isActive = false;
    public boolean isClicked = false;
    int Type = MEPT_NONE;

    // 상태 및 크기 설정
    public void setPad(int type, float x, float y, float szx, float szy) {
        this.Type = type;
        this.x = x;
        this.y = y;
        this.szx = szx;
        this.szy = szy;
    }

}
