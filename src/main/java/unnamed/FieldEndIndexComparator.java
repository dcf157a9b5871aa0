/*
 * Orders FieldPosition objects by ascending end index so DateTimeField can sort its fields into
 * text order; fields absent from the text (end index 0) sort first.
 */
package unnamed;

import java.text.FieldPosition;
import java.util.Comparator;

final class FieldEndIndexComparator implements Comparator
{

  FieldEndIndexComparator(DateTimeField x)
  {
  }// ctor
  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public final int compare(Object o1, Object o2)
  {
    return ((FieldPosition) o1).getEndIndex() - ((FieldPosition) o2).getEndIndex();
  }
}// FieldEndIndexComparator
