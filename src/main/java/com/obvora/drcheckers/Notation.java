/*
 * One recorded game: the player's colour, the result, the opponent's details, and two parallel
 * byte sequences of up to 300 turns.
 */
package com.obvora.drcheckers;

public class Notation {
	private static final int MAXTURN=300;
	public boolean bIamWhite;
	public boolean bKeep=false;
	public int iWin;
	public int oppRating;
	public int oppCountry;
	public String oppName;
	public byte[] soo=new byte[MAXTURN];
	public byte[] lsoo=new byte[MAXTURN];
	
	
	public Notation(){
		for (int i=0;i<MAXTURN;++i) {
			soo[i] = 0;
			lsoo[i] = 0;
		}
	};
	
	public int getLength(){
		for (int i=0;i<MAXTURN;++i) {
			// The game ends at the first turn where either sequence holds a value outside 1..64; a
			// record valid all the way through gives 300.
			if (soo[i]<1 || soo[i]>64) return i;
			if (lsoo[i]<1 || lsoo[i]>64) return i;
		}
		return 300;
	}
	
	public void init(){
		for (int i=0;i<MAXTURN;++i) {
			soo[i] = 0;
			lsoo[i] = 0;
		}
	}
}
