/*
 * Product editions, each carrying a display label that getLabel and toString both return, so
 * printing IPM gives "iPM" rather than the constant name.
 */
package unnamed;

public enum ProductEdition
{
    JXPROJECT ( "jxProject", 0 ),
    IPM ( "iPM", 52 );

    /** class members */
    private String label;

    /**
     * Class constructor
     */
    ProductEdition( String l, int orderSlot )
    {
        this.label = l;
    }
    
    public final String getLabel() 
    {
        return label;
    }
        
    public final String toString()
    {
        return label;
    }

}
