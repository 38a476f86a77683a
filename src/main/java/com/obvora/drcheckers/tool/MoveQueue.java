/*
 * Queues up to 10 moves first in, first out, reusing entry objects.
 */
package com.obvora.drcheckers.tool;

public class MoveQueue {
	private static final int QUEUE_SIZE = 10;
	MoveEntry[] queue = new MoveEntry[QUEUE_SIZE];
	public MoveQueue() {
		for(int i=0; i<QUEUE_SIZE; i++) {
			queue[i] = new MoveEntry();
		}
	}
	
	public void clear() {
		for(int i=0; i<QUEUE_SIZE; i++) {
			queue[i].bAlive = false;
		}
	}
	
	/**
	 * Only slot 0 is checked since live entries stay packed from index 0; the returned entry moves
	 * to the tail, where a later putMove overwrites it.
	 */
	public MoveEntry getMove() {
		if(queue[0].bAlive) {
			MoveEntry ret = queue[0];
			ret.bAlive = false;
			for(int i=0; i<QUEUE_SIZE-1; i++) {
				queue[i] = queue[i+1];
			}
			queue[QUEUE_SIZE-1] = ret;
			return ret;
		}
		return null;
	}
	
	/**
	 * With all 10 slots live the move is dropped.
	 */
	public void putMove(byte fromSquare, byte toSquare, float time) {
		for(int i=0; i<QUEUE_SIZE; i++) {
			if(!queue[i].bAlive) {
				queue[i].bAlive = true;
				queue[i].f = fromSquare;
				queue[i].t = toSquare;
				queue[i].time = time;
				return;
			}
		}
	}
}
