/*
 * Describes one listed game room with its two players' names, ratings and countries, and builds
 * the display strings from the raw values.
 */
package com.obvora.drcheckers.tool;

import com.obvora.drcheckers.Notation;
import com.obvora.framework.RatingLabel;

public class RoomInfo {
	public String cRoomName;
	public String cWhiteName = "P_White";
	public String cBlackName = "P_Black";
	
	public String cWhiteRating;
	public String cBlackRating;
	
	public int iWhiteRating;
	public int iBlackRating;
	
	public int iWhiteCountry;
	public int iBlackCountry;

	public String cWhiteLabel;
	public String cBlackLabel;
	
	public String strNotationCount;
	
	
	public Notation n = new Notation();
	
	public RoomInfo() {
	}
	/**
	 * Call after the ratings and n are set; ratings show divided by 10 with integer division, so
	 * 15349 becomes "1534", while RatingLabel gets the full value.
	 */
	public void setDisplayString() {
		cWhiteRating = Integer.toString(iWhiteRating/10);
		cBlackRating = Integer.toString(iBlackRating/10);
		cWhiteLabel = RatingLabel.fromRating(iWhiteRating);
		cBlackLabel = RatingLabel.fromRating(iBlackRating);
		strNotationCount = "" + n.getLength();
	}
	
    @Override
	public String toString() {
    	String ret =cWhiteName + "  "+ cBlackName + " \n "+iWhiteCountry+"  "+iBlackCountry+" \n  "+iWhiteRating+"  "+iBlackRating;
        return ret;
    }
}
