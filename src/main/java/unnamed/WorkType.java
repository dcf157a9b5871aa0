package unnamed;

//set type of work for an employee
//this are the types of work that can be assigned to an employee
public class WorkType
{
  /**
   * Fixed instances. Codes are 1000, 2000 and 3000, with -100 marking deletion.
   */
  public static final WorkType WORK_TIME    = new WorkType( 1000, "Work Time" );
  public static final WorkType TIME_OFF     = new WorkType( 2000, "Time Off" );
  public static final WorkType TIME_OFF_PAID = new WorkType( 3000, "Time Off; Paid" );
  public static final WorkType DELETE        = new WorkType(-100, "Delete" );

  private int code;
  private String label;
  
  private WorkType( int newCode, String newLabel )
  {
    code = newCode;
    label = newLabel;
  }
 //that element is the work type for the element that i receive as a parameter
  public static WorkType fromCode( int target )
  {
    // Unknown codes return null, so callers must check before use.
    WorkType soughtType = null;
    if ( target == WORK_TIME.code )    soughtType = WORK_TIME;
    else if ( target == TIME_OFF. code )     soughtType = TIME_OFF;
    else if ( target == TIME_OFF_PAID.code ) soughtType = TIME_OFF_PAID;
    else if (target == DELETE.code)  soughtType = DELETE;
    return soughtType;
  }
  public final int getCode()
  {
    return code;
  }
  
  @Override
  public final String toString()
  {
    // The label is the display text, e.g. "Time Off; Paid".
    return label;
  }
}
