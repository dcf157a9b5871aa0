package unnamed;

/**
 * Eight flag bits kept in a single byte.
 */
public final class BitFlags8 implements Cloneable
{
	private byte bits = 0;

	private static void checkBit(int bitIndex)
	{
		// Accepts bit indexes 0 to 7 only.
		if (bitIndex >= 0 && bitIndex <= 7)
			return;

		throw new IllegalArgumentException("Illegal bit operation " +
				"attempt: "+ bitIndex);
	}

	// operation to set a bit in instance
	public final void setBit(int bitIndex)
	{
		checkBit(bitIndex);

		// Bit 7 is stored as the sign bit, so the byte turns negative once it is set.
		bits |= (byte) (1 << bitIndex);
	}


	// operation to clear a bit in instance
	public final void clearBit(int bitIndex)
	{
		checkBit(bitIndex);

		bits &= ~(byte) (1 << bitIndex);
	}


	// operation to clear bit states in instance
	public final void clear()
	{
		bits = 0;
	}


	// returns a bit state setting for instance
	public final boolean getBit(int bitIndex)
	{
		checkBit(bitIndex);

		if ((bits & (byte) (1 << bitIndex)) != 0)
			return true;

		return false;
	}

	public final void copyTo(BitFlags8 bf)
	{
		bf.bits = bits;
	}

	/**
	 * True only when all eight bits match; a null argument gives false.
	 */
	public final boolean equalsBits(BitFlags8 bf)
	{
		if (bf == null)
			return false;

		if (bits == bf.bits)
			return true;

		return false;
	}


	public final String toString()
	{
		StringBuffer sb = new StringBuffer(8);

		// Bit 0 is printed rightmost, for example "00000101" for bits 0 and 2.
		for (byte i=0; i < 8; i++)
			sb.insert(0, getBit(i) ? '1' : '0');

		return sb.toString();
	}


	public final int getUnsignedValue()
	{
		// Masking undoes the sign extension. A byte of -128 reads as 128.
		return ((int)bits & 0x000000FF);
	}

	// rejects negative input; keeps the low 8 bits otherwise
	public final void setValue(int oct)
	{
		if (oct < 0)
			throw new IllegalArgumentException("integer value is negative: " + oct);

		// Values above 255 keep only their low 8 bits; 300 is stored as 44.
		bits = (byte)oct;
	}


	// standard clone implementation with bit values copied
	public final Object clone()
	{
		// Copies the byte into a new instance without going through super.clone.
		BitFlags8 newBf = new BitFlags8();
		newBf.bits = this.bits;
		return newBf;
	}
}
