package unnamed;

/**
 * equals and hashCode follow the current value, so changing it while the object sits in a
 * hash-based collection leaves it filed under the old hash.
 */
public final class MutableLong extends Number implements Comparable
{
    private long value = 0l;

    // mutable long holder, can be updated in place instead of allocating a new object
    public MutableLong(long n)
    {
        value = n;
    }

    public final void setValue(long n)
    {
        value = n;
    }

    public final byte byteValue()
    {
        // Narrowing keeps only the low bits of the value.
        return (byte) value;
    }

    public final short shortValue()
    {
        return (short) value;
    }

    public final int intValue() {
        return (int) value;
    }

    public final long longValue()
    {
        return value;
    }

    public final float floatValue()
    {
        // Longs beyond 2^24 in magnitude may lose precision as a float.
        return value;
    }

    public final double doubleValue()
    {
        return value;
    }

    public final String toString()
    {
        return String.valueOf(value);
    }

    public final int hashCode()
    {
        // standard for longs
        return (int)(value ^ (value>>>32));
    }

    // equal only to another MutableLong holding the same value
    public final boolean equals(Object obj)
    {
        // A java.lang.Long with the same value is not equal.
        if (obj instanceof MutableLong)
        {
            if (value == ((MutableLong)obj).longValue())
                return true;

            return false;
        }

        return false;
    }

    // compares by value with another MutableLong
    public final int compareTo(Object obj) {
        long thisVal = value;
        // A non-MutableLong argument throws ClassCastException, and null throws
        // NullPointerException.
        MutableLong anotherLong = (MutableLong)obj;
        long anotherVal = anotherLong.value;
        return (thisVal<anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));
    }
}
