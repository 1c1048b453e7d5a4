/*
 * Wraps a StringBuilder, so calls are unsynchronized, and every append returns this so calls
 * chain. The String and FastStringBuffer appends skip a null argument, while the char append
 * always adds its character.
 */
package wdf.util;

/**
 * FastStringBuffer.java
 * An unsynchronized string buffer for building SQL text; appending null adds nothing.
 */
public class FastStringBuffer
{
	private StringBuilder sb;

	public FastStringBuffer()
	{
		sb = new StringBuilder();
	}

	public FastStringBuffer(int capacity)
	{
		sb = new StringBuilder(capacity);
	}

	public FastStringBuffer(String s)
	{
		sb = new StringBuilder(s);
	}

	public FastStringBuffer append(String s)
	{
		if (s != null)
		{
			sb.append(s);
		}
		return this;
	}

	public FastStringBuffer append(char c)
	{
		sb.append(c);
		return this;
	}

	public FastStringBuffer append(FastStringBuffer fsb)
	{
		if (fsb != null)
		{
			sb.append(fsb.sb);
		}
		return this;
	}

	public String toString()
	{
		return sb.toString();
	}
}
