/*
 * Holds the display settings for one table column: header, data id, class, widths, visibility and
 * model index. The public constructor sets the class to Object.
 */
package unnamed;

public final class ColumnProperties
{
  int dataId = 0;
  public String headerName = null;
  public Class columnClass = null;
  public int width = 15;
  /**
   * Computed once from width's initial value, 15 + 10 = 25; assigning width later does not change
   * it.
   */
  public int preferredWidth = width + 10;
  public boolean visible = true;
  public int modelIndex = 0;
  public ColumnProperties(String key, int id)
  {
    this(key, id, Object.class);
  }
  private ColumnProperties(String key, int id, Class tableClass)
  {
    //don't copy other properties
    headerName = key;
    dataId = id;
    columnClass = tableClass;
  }
  /**
   * toString
   *
   * @return String
   */
  @Override
  public final String toString()
  {
    return
        "ColumnProperties: headerName: " + headerName + ", " + ", " +
        "dataID: " + dataId + "<END>";
  }
}
