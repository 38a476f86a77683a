/*
 * Holds one board square's stone and animates it. Flip, move and fade each wait fDeadTime seconds
 * on their own timer before acting. Flip and move share fAliveTime, and a flip does not advance
 * while a move runs, so a queued flip starts its delay only after stopMove resets the timer. The
 * per-frame methods return whether their animation is still running.
 */
package com.obvora.drcheckers;

public class Piece {
	public static final int WHITE=2;
	public static final int BLACK=1;
	public static final int EMPTY=0;
	
	public static final int frameCount=11;
	
	// animation
	protected static final int DEAD=0;
	protected static final int ALIVE=1;
	protected static final int WAIT=2;
	
	int iAliveMode; // 0-DEAD, 1-ALIVE
	int stone; // stone type
	/**
	 * Frame index: white uses 0..10 and black uses 11..21, eleven frames each, matching
	 * frameCount.
	 */
	int rStone; // texture render
	int zindex;
	float rx,ry; // render position
	float dx,dy; // destination position
	float rgba;

    int[][] direction;
	boolean bisKing;
	boolean bisIamWhite;
	boolean bmakeKing;
	boolean bStoneAvailable;
	boolean bDetectEnemy;
    boolean bFlipping,bMoving,bFadeOut;
    boolean bDetectMode;
    float fAliveTime;
    float fFadeAliveTime;
    float fDeadTime;
    
    public void clear(){
    	stone=EMPTY;
    	bStoneAvailable=false;
    	bDetectEnemy=false;
    	bisKing=false;
    	iAliveMode=DEAD;
    	bmakeKing=false;
    	bFadeOut=false;
    	bMoving=false;
    	bFlipping=false;
    	fAliveTime=0;
    	fFadeAliveTime=0;
    	fDeadTime=0;
    	zindex=0;
    	rgba=0;
    	// Allocates a fresh 3x3 direction array on each call; kill below leaves direction, the
    	// timers and the animation flags as they are.
    	direction=new int[3][3];
    }
    
    protected void kill()
    {
        stone = EMPTY;
        bStoneAvailable = false;
		bDetectEnemy = false;
        iAliveMode = DEAD;
		bisKing=false;
        rgba = 0.0f;
    }
    
    public void StartFlip(){
        bFlipping = true;
    }
    
    public void StartMove(int _x,int _y,int _dx,int _dy, boolean _bDetectMode){
        bMoving = true;
        rx = _x;
        ry = _y;
        bDetectMode = _bDetectMode; // move with detection or not
        dx = _dx;
        dy = _dy;
    }
    
    public boolean bFlipping(float dt){
        if (bFlipping&&!bMoving){
            fAliveTime += dt;
            if (fAliveTime > fDeadTime + 0.5f) {
            	if (!GameActivity.mSaveGame.soundDisabled) Assets.soundFlip.play(1.0f);
                return stopFlipping();
            }
            else {
                if (fAliveTime > fDeadTime) {
                    // The frame advances 20 per second after the delay, so 0.25 s past it gives
                    // white frame 5 or black frame 16, clamped to 0..21.
                    if (stone == WHITE) rStone = (int)((fAliveTime-fDeadTime) * 20.0f);
                    else if (stone == BLACK) rStone = 11 + (int)((fAliveTime-fDeadTime) * 20.0f);
                    if (rStone > 21) rStone = 21;
                    if (rStone < 0) rStone = 0;
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean stopFlipping(){
        // Rests the stone on the last frame of its colour's run.
        if (stone == WHITE) rStone = 10;
        else if (stone == BLACK) rStone = 21;
        bFlipping = false;
        fAliveTime = 0.0f;
        return false;
    }
    
    private void vStopFadeOut() {
        rgba = 0;
        bFadeOut = false;
        fFadeAliveTime = 0.0f;
    }
    
    public void vFadeOut(float dt) {
        if (bFadeOut) {
            fFadeAliveTime += dt;
            // After the delay, rgba falls 0.65 per second from the 0.575 set by vStartFadeOut; one
            // second past the delay it is forced to 0 and the fade ends.
            if (fFadeAliveTime >= fDeadTime + 1.0f) vStopFadeOut();
            else if (fFadeAliveTime > fDeadTime) rgba -= dt*0.65f;
        }
    }
    
    private void stopMove() {
        rx = dx;
        ry = dy;
        bMoving = false;
        fAliveTime = 0.0f;
    }
    
    public void vMove(int _dx,int _dy){
        rx = _dx;
        ry = _dy;
    }
    
    public void vStartFadeOut() {
        rgba = 0.575f;
        bFadeOut = true;
    }
    
    public void vnoneFadeOut(float dv){
        rgba = dv;
    }
    
    public boolean vMove(float dt) {
        if (bMoving) {
            fAliveTime += dt;
            if (fAliveTime > fDeadTime + 0.65f) {
            	if (!GameActivity.mSaveGame.soundDisabled) Assets.soundFlip.play(1.0f);
            	stopMove();
            } else if (fAliveTime > fDeadTime) {
                // Each frame closes 6.2*dt of the remaining gap, about 10% at dt=1/60; 0.65 s past
                // the delay, stopMove snaps the stone to the exact destination.
                rx += (dx-rx)*6.2f*dt;
                ry += (dy-ry)*6.2f*dt;
            }
        }
        return bMoving;
    }
    
    public void putWhiteStone(boolean _b, int _i, int i3,boolean _isKing) {
        iAliveMode = ALIVE;
        rx = _i;
        ry = i3;
        rgba = 1.0f;
        bisKing=_isKing;
        // true places a white stone on frame 0 and false a black one on frame 11, the first frame
        // of each colour's flip run.
        if (_b) {
            stone = WHITE;
            rStone = 0;
        }
        else {
            stone = BLACK;
            rStone = 11;
        }
    }
}
