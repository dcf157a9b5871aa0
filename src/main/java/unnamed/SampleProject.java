/*
 * Rotates through the bundled sample projects. Three constants name sample files, and SIZE is a
 * sentinel whose ordinal, 3, is the sample count. nextIndex only looks ahead, nextSampleUrl
 * commits the step to currentIndex, and getSampleUrl turns a constant into a class-path resource
 * URL.
 */
package unnamed;

@SuppressWarnings("hiding")
public enum SampleProject
{
    A_sampleProject,
    B_sampleProject,
    C_sampleProject,
    SIZE;

    /**
     * Index of the last sample handed out by nextSampleUrl, and -1 before the first, so the first
     * sample returned is A_sampleProject at index 0.
     */
    private static int currentIndex = -1;

    public static int nextIndex()
    {
        int nextIndex;
        // Wraps past the last sample: with currentIndex 2, 3 >= 3 gives 0. The static field is not
        // changed here.
        if ((nextIndex = currentIndex + 1) >= SIZE.ordinal())
        {
            nextIndex = 0;
        }

        return nextIndex;
    }

    public static SampleProject getSampleByIndex(int index)
    {
        // Indexes at or past SIZE, including SIZE itself, give null, and a negative index matches
        // no ordinal and also gives null.
        if (index >= SIZE.ordinal())
        {
            return null;
        }

        for (SampleProject sample : SampleProject.values())
        {
            if (sample.ordinal() == index)
            {
                return sample;
            }
        }

        return null;
    }

    public static java.net.URL nextSampleUrl()
    {
        int nextIndex;
        SampleProject searchFor;

        if ((searchFor = getSampleByIndex(nextIndex = nextIndex())) != null)
        {
            // Only this method advances the rotation, so the load button's label preview and this
            // call agree on which sample comes next.
            currentIndex = nextIndex;
            return SampleProject.getSampleUrl(searchFor);
        }

        currentIndex = 0;

        return SampleProject.getSampleUrl(SampleProject.A_sampleProject);
    }

    public static java.net.URL getSampleUrl(SampleProject sample)
    {
        // Looks up com/renlerix/xml/<name>.jxp on the system class path; null when absent.
        String sampleXMLProject = "com/renlerix/xml/" + sample.name() + ".jxp";
        java.net.URL retval =
        ClassLoader.getSystemResource(sampleXMLProject);
        return retval;
    }
}
