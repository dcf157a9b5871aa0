package unnamed;

/**
 * Define a common refresh interface to cause your controls to update themselves
 * under centralized direction
 */
public interface Refreshable
{
    /**
     * Called to make the control update itself from current state.
     */
    public abstract void refresh();
}
