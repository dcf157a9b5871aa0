/*
 * Hands out one shared TravelTrail, created on first use, and requires that it be checked out and
 * checked in in turn.
 */
package unnamed;

    public final class TrailManager
    {
            private static TravelTrail currentTrail;

            public static TravelTrail checkOutTrail()
            {
                if(currentTrail == null)
                	currentTrail = new TravelTrail("TrailOne");

                if(currentTrail.isCheckedIn())
                {
                	currentTrail.checkOut();
                	return currentTrail;
                }
                else
                {
                    boolean sanityOk;
                    // If the trail is still checked out, it is checked in (clearing its nodes)
                    // only when the sanity check passes; otherwise the checkOut below throws
                    // because the trail is still checked out.
                    if(sanityOk = VersionInfo.runSanityCheck(null))
                    	checkInTrail(currentTrail);
                    currentTrail.checkOut();
                    return currentTrail;
                } 
            }

            public static void checkInTrail(TravelTrail trail)
            {
                if(currentTrail == trail)
                	currentTrail.checkIn();
                else
                	if(currentTrail != null)	
                		throw new RuntimeException("Attempt to check in travel trail that was never checked out");
            }
     }
