/*
 * Keeps one player's record and in-game clock. setDisplayString turns the win, loss and draw
 * counters into localized summary lines. setPlayer starts a game with a 15-second clock, and
 * update and increaseTime run the clock only for the side matching bIsWhite. setRatingAcquired
 * formats a rating change held in tenths.
 */
package com.obvora.drcheckers;

import android.content.res.Resources;

public class PlayerStats {
	int iCountry;
	int iRating;
	int iRank;
	int iStreak;
	int iLastWin;
	int iLastLose;
	int iLastDraw;
	int iBWin;
	int iWWin;
	int iBLose;
	int iWLose;
	int iBDraw;
	int iWDraw;
	String strStatStreak;
	String strStatLast;
	String strStatAll;
	String strStatWhite;
	String strStatBlack;
	
	// in-game stats
	boolean bIsWhite=false;
	float fTimeLeft,fTimeDisp;
	public String cName="Player";
	String strRatingAcquired;
	int iRatingAcquired;
	
	int iResult;
	boolean bPreferLongMode;
	
	public void increaseTime(boolean is_white, int second){
		if (bIsWhite==is_white) {
			fTimeLeft+=second;
			// Any bonus leaves the clock between 15 and 30 seconds: 12+2 becomes 15, and 28+5
			// becomes 30.
			if (fTimeLeft>30.0f) fTimeLeft=30.0f;
			if (fTimeLeft<15.0f) fTimeLeft=15.0f;
		}
	}
	public void setDisplayString(Resources res){
		// A negative streak counts losses, so -3 is shown as 3 with the losing-streak text.
		if (iStreak<0) strStatStreak=-iStreak+" "+res.getString(R.string.LosingStreak);
		else strStatStreak=iStreak+" "+res.getString(R.string.WinningStreak);
		
		int iPercent=0;
		// Percent of decided games, rounded through tenths, with draws left out: 2 wins and 1 loss
		// give 2000/3=666, +5=671, /10=67.
		if (iLastWin+iLastLose>0) iPercent=(iLastWin*1000/(iLastWin+iLastLose)+5)/10;
		// The leading int operands add up first, so the game total prints as one number before the
		// string joining begins.
		strStatLast=iLastWin+iLastLose+iLastDraw+res.getString(R.string.G)+" "+iLastWin+res.getString(R.string.W)+" "+iLastLose+res.getString(R.string.L)+" "+iLastDraw+res.getString(R.string.D)+" ("+iPercent+"%)";
		
		iPercent=0;
		if (iBWin+iBLose+iWWin+iWLose>0) iPercent=((iBWin+iWWin)*1000/(iBWin+iBLose+iWWin+iWLose)+5)/10;
		strStatAll=iBWin+iBLose+iBDraw+iWWin+iWLose+iWDraw+res.getString(R.string.G)+" "+(iBWin+iWWin)+res.getString(R.string.W)+" "+(iBLose+iWLose)+res.getString(R.string.L)+" "+(iBDraw+iWDraw)+res.getString(R.string.D)+" ("+iPercent+"%)";
		
		iPercent=0;
		if (iBWin+iBLose>0) iPercent=(iBWin*1000/(iBWin+iBLose)+5)/10;
		strStatBlack=iBWin+iBLose+iBDraw+res.getString(R.string.G)+" "+iBWin+res.getString(R.string.W)+" "+iBLose+res.getString(R.string.L)+" "+iBDraw+res.getString(R.string.D)+" ("+iPercent+"%)";
		
		iPercent=0;
		if (iWWin+iWLose>0) iPercent=(iWWin*1000/(iWWin+iWLose)+5)/10;
		strStatWhite=iWWin+iWLose+iWDraw+res.getString(R.string.G)+" "+iWWin+res.getString(R.string.W)+" "+iWLose+res.getString(R.string.L)+" "+iWDraw+res.getString(R.string.D)+" ("+iPercent+"%)";
	}
	
	public void setPlayer(boolean is_white){
		bIsWhite=is_white;
		fTimeLeft=fTimeDisp=15.0f;
		iRatingAcquired=0;
	}
	public void setRatingAcquired(int iRating){
		iRatingAcquired=iRating;
		if (iRatingAcquired<0) {
			// iRatingAcquired is in tenths: -7 gives "Rating -0.7", -25 gives "Rating -2" because
			// integer division truncates, and 34 gives "Rating +3".
			if (iRatingAcquired>-10) strRatingAcquired="Rating -0."+Integer.toString(-iRatingAcquired);
			else strRatingAcquired="Rating "+Integer.toString(iRatingAcquired/10);
		}
		else {
			if (iRatingAcquired==0) strRatingAcquired="";
			else {
				if (iRatingAcquired<10) strRatingAcquired="Rating +0."+Integer.toString(iRatingAcquired);
				else strRatingAcquired="Rating +"+(iRatingAcquired/10);
			}
		}
	}
	
	public void update(boolean is_white, float dt){
		if (bIsWhite==is_white) fTimeLeft-=dt;
		// The shown time eases toward the real clock by 5*dt of the gap per frame and snaps to it
		// once within 0.1 s.
		if (fTimeDisp>fTimeLeft+0.1f || fTimeDisp<fTimeLeft-0.1f) fTimeDisp+=(fTimeLeft-fTimeDisp)*5.0f*dt;
		else fTimeDisp=fTimeLeft;
	}

}
