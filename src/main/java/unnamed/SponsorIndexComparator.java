/*
 * Orders SponsorInfo objects by ascending slot; SponsorStore.load uses it to sort the loaded
 * sponsors.
 */
package unnamed;

import java.util.Comparator;

final class SponsorIndexComparator implements Comparator
{
    SponsorIndexComparator(SponsorStore inSponsorStore)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        return
            (((SponsorInfo)o1).slot - ((SponsorInfo)o2).slot );
    }
}
