/*
 * Pairs a score with an integer rank; sorting orders items by score alone, lowest first.
 */
package ru.ps.moonday;

public final class ScoredItem implements Comparable, Cloneable
{	
	private int rank;
	private double score;
	
	public final int compareTo(Object o)
	{
		// Equal scores compare as 0 whatever their ranks are.
		ScoredItem other = (ScoredItem)o;
		if (this.score>other.score)
		    return 1;
		if (this.score<other.score)
		    return -1;
		return 0;
	}
	public ScoredItem(double score, int rank)
	{
		this.rank = rank;
		this.score = score;
	}
	public final long getKind()
	{
		return this.rank;
	}
	public final double getValue()
	{
		return this.score;
	}
}
