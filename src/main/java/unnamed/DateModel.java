package unnamed;

import javax.swing.SpinnerDateModel;

/**
 * The date model behind the date spinners and date fields; the field that the arrow keys step is
 * the selected calendar field.
 */
public final class DateModel extends SpinnerDateModel
{
}
