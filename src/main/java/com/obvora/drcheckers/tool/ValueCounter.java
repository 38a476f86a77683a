/*
 * Plain data holder for a current and maximum count, an index and a changed flag.
 */
package com.obvora.drcheckers.tool;

public class ValueCounter {
	public int max=0;
	public int cur=0;
	public int index;
	public boolean bChanged=false;
}
