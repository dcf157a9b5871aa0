/*
 * A mutable row and column pair that starts at 0,0. setPosition takes the row first, and copyFrom
 * overwrites both fields from another instance.
 */
package unnamed;

public final class ColumnRowIndex
{
    public int column = 0;
    public int row = 0;

    public ColumnRowIndex()
    {
        column = 0;
        row = 0;
    }

    public final void setPosition(int inRow, int inCol)
    {
        column = inCol;
        row = inRow;
    }

    public final void copyFrom(ColumnRowIndex inFrom)
    {
        column = inFrom.column;
        row = inFrom.row;
    }

    public final String toString()
    {
        return("ColumnRowIndex: row, column: " + row + ", " + column);
    }
}
