/*
 * Walks the matches of a regular expression over a character sequence, returning one match per
 * call to next. Each match is fetched lazily when hasNext is asked: hasNext buffers the next match
 * and moves position to its end. next hands back the buffered token and clears it, so a caller
 * should ask hasNext before each next.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternTokenIterator implements Iterator
{
    private CharSequence input;
    private Pattern pattern;
    private Matcher matcher;
    private boolean exhausted;
    private boolean includeText;
    private String pendingText;
    private String pendingMatch;

    private int position = 0;


    /*
     * the includeText argument is not used; only the matches are returned
     */
    public PatternTokenIterator(CharSequence in, String patternStr, boolean includeText)
    {
        this.input = in;

        this.includeText = false;
        pattern = Pattern.compile(patternStr);

        // With null input there is no matcher, and hasNext always returns false.
        if (in == null)
            matcher = null;
        else
            matcher = pattern.matcher(in);
    }


    public boolean hasNext()
    {
        if (matcher != null && !exhausted)
        {
            // A token already buffered is not replaced, so repeated hasNext calls without next
            // don't skip matches.
            if (pendingText == null && pendingMatch == null)
            {
                if (matcher.find())
                {
                    if (includeText)
                    {
                        pendingText = input.subSequence(position, matcher.start()).toString();
                    }

                    pendingMatch = matcher.group();
                    position = matcher.end();
                }
                else if (includeText && position < input.length())
                {
                    pendingText = input.subSequence(position, input.length()).toString();
                    position = input.length();

                    exhausted = true;
                }

                if (pendingText != null || pendingMatch != null)
                    return true;

                return false;
            }

            return true;
        }

        return false;
    }


    /**
     * Returns null rather than throwing when nothing is buffered, such as when hasNext was not
     * called first.
     */
    public Object next()
    {
        String reply = null;

        if (pendingText != null)
        {
            reply = pendingText;
            pendingText = null;
        }
        else if (pendingMatch != null)
        {
            reply = pendingMatch;
            pendingMatch = null;
        }

        return reply;
    }


    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
