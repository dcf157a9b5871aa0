/*
 * Orders SponsorInfo objects by ascending slot, the same rule as SponsorIndexComparator;
 * loadDefaultSponsors uses it.
 */
package unnamed;

import java.util.Comparator;

final class SponsorRankComparator implements Comparator
{
    SponsorRankComparator(SponsorStore inSponsorStore)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        return
            (((SponsorInfo)o1).slot - ((SponsorInfo)o2).slot );
    }
}
