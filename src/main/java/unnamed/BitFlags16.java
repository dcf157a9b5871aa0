package unnamed;

// bit flag holder; each bit mask is used as a full int
public final class BitFlags16 implements Cloneable
{
	// store flag value inside object for lifetime
	public int bits = 0;

	/**
	 * Accepts bit indexes 0 to 31 and throws IllegalArgumentException for any other value.
	 */
	private static void checkBit(int bitIndex)
	{
		if (bitIndex >= 0 && bitIndex <= 31)
			return;

		throw new IllegalArgumentException("Illegal bit operation " +
				"attempt: "+ bitIndex);
	}


	// operation to set a bit in instance
	public final void setBit(int bitIndex)
	{
		checkBit(bitIndex);
		bits |= (1 << bitIndex);
	}


	// operation to clear a bit in instance
	public final void clearBit(int bitIndex)
	{
		checkBit(bitIndex);
		bits &= ~(1 << bitIndex);
	}

	// checks if the object is empty
	public final boolean isEmpty()
	{
		if (bits == 0)
			return true;

		return false;
	}

	public final boolean isNotEmpty()
	{
		if (bits != 0)
			return true;

		return false;
	}

	// clears all bits in instance
	public final void clear()
	{
		bits = 0;
	}

	// returns a bit state in the instance
	public final boolean getBit(int bitIndex)
	{
		checkBit(bitIndex);

		if ((bits & (1 << bitIndex)) != 0)
			return true;

		return false;
	}

	// helper function: copies this value to value in set (n)
	public final void copyTo(BitFlags16 bf)
	{
		// Overwrites all bits of the target with this instance's value.
		bf.bits = bits;
	}

	// helper function: check whether this value intersects value in set (n)
	public final boolean intersects(BitFlags16 bf)
	{
		// A null argument never intersects.
		if (bf == null)
			return false;

		if ((bits & bf.bits) != 0)
			return true;

		return false;
	}


	// standard string conversion method with bit output
	// string has a length of 32
	public final String toString()
	{
		StringBuffer sb = new StringBuffer(32);

		// Each character is inserted at the front, so bit 0 ends up rightmost. A value of 5 ends
		// in "0101".
		for (int i=0; i < 32; i++)
			sb.insert(0, getBit(i) ? '1' : '0');

		return sb.toString();
	}


	// standard clone with bit transfer
	public final Object clone()
	{
		// Builds a new instance instead of calling super.clone, so CloneNotSupportedException
		// cannot arise.
		BitFlags16 newBf = new BitFlags16();
		newBf.bits = bits;
		return newBf;
	}
}
