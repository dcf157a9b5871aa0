/*
 * Orders constraints by ascending dateTime. Among equal times, the start types SA and SB sort
 * after the finish types FA and FB, and two types from the same family compare as equal.
 */
package unnamed;

import java.util.Comparator;

public final class ConstraintComparator implements Comparator {

	public final int compare(Object o1, Object o2) {

		ArbitraryConstraint ac1 = (ArbitraryConstraint) o1;
		ArbitraryConstraint ac2 = (ArbitraryConstraint) o2;

		int comPrior = 0;
		long compare = Long.compare(ac1.dateTime, ac2.dateTime);
		if(compare == 0) {
			LinkType type1 = ac1.linkType;
			LinkType type2 = ac2.linkType;

			switch(type1) {
				case SA:
				case SB:
					if(type2 == LinkType.FB || type2 == LinkType.FA) {
						// Returns 1 because ac1 is a start type and ac2 a finish type at the same
						// time, which places the start after the finish.
						comPrior = 1;
					}
					break;
				case FA:
				case FB:
					if(type2 == LinkType.SA || type2 == LinkType.SB) {
						comPrior = -1;
					}
			}
		}
		else {
			comPrior = compare > 0 ? 1 : -1;
		}
		return comPrior;
	}
}
