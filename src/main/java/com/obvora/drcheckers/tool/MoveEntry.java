/*
 * One reusable queue slot; bAlive marks it as holding a pending move.
 */
package com.obvora.drcheckers.tool;

public class MoveEntry {
	public boolean bAlive;
	public byte f;
	public byte t;
	public float time;
}
