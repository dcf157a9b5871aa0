/*
 * Four constants: three item-and-bounds states followed by TOTAL.
 */
package unnamed;

public enum BoundsState
{
	NO_ITEMS,

	NOT_IN_BOUNDS,

	IN_BOUNDS,

	TOTAL;
}
