/*
 * Holds two public strings, a and b. equals compares both fields, and hashCode adds their hashes,
 * so equal pairs hash alike.
 */
package timesheetS;

import java.io.Serializable;

public class StringPair implements Serializable
{
	public String a, b;

	public StringPair()
	{ a = ""; b = ""; }

	public StringPair(String a_, String b_)
	{
		a = a_; b = b_;
	}

	public boolean equals(Object X)
	{
		if (!(X instanceof StringPair)) return false;
		StringPair X1 = (StringPair)X;
		if (a.equals(X1.a) && b.equals(X1.b))
			return true;
		else
			return false;
	}

	public int hashCode()
	{ return a.hashCode() + b.hashCode(); }
}
