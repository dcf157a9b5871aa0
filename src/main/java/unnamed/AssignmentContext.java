/*
 * Holds the task being edited and three Swing table models (constraints, dependencies,
 * assignments) that all read their rows from that one shared task. setTask swaps the task, sorts
 * its constraints and tells each table its structure changed. A static helper builds a JDOM
 * License element wrapping a Request that records the caller's details plus the local host
 * address, host name, user name and canonical home directory. The Request also holds a Hash child
 * of checksums over some of those values, and the helper returns null when the host or home
 * directory cannot be resolved.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;

import org.jdom.Element;

public class AssignmentContext
{
   // starts without a loaded task; the argument is not used
   public AssignmentContext(TaskNode  task)
   {
      // The models must exist before setTask runs, because setTask fires structure-change events
      // on all three of them.
      this.constraintModel  = new ConstraintTableModel(this);
      this.dependencyModel  = new DependencyTableModel(this);
      this.assignmentModel  = new AssignmentTableModel(this);
      this.task             = null;
      // Passing null leaves task null and skips sorting, so every model reports zero rows until a
      // real task is set.
      this.setTask(null);
   }

   public final void setTask(TaskNode  task)
   {
      ConstraintStore      constraints;

      this.task = task;
      if (this.task != null) {
         constraints = this.task.getConstraints();
         // Sorting here fixes the order in which ConstraintTableModel reads constraints by index
         // through get(row).
         constraints.sort();
      }
      // Attached tables re-query columns and rows, since a different task can have a different
      // number of rows.
      this.constraintModel.fireTableStructureChanged();
      this.dependencyModel.fireTableStructureChanged();
      this.assignmentModel.fireTableStructureChanged();
   }

   /**
    * This constructor leaves all four fields null, so setTask must not be called on such an
    * instance: the first fire call would throw NullPointerException.
    */
   public AssignmentContext() {}

   ConstraintTableModel    constraintModel;
   DependencyTableModel    dependencyModel;
   AssignmentTableModel    assignmentModel;
   TaskNode            task;




   public static Element buildLicenseRequest
   (   String  serialNumber
   ,   String  firstName
   ,   String  surname
   ,   String  phoneNumber
   ,   String  email
   )
   {
      InetAddress    localHost;
      String         ip       = null;
      String         hostName = null;
      File           home     = null;
      String         homeDir  = null;
      int            method   = -999;
      String         v_string = null;
      String         userName = null;

      String              serial, first, last, phone, mail, product, host, address, user;
      char[]              digits;

      Element                 license;
      Element                 request;
      Element                 hash;

      // Any exception while resolving the local host is printed and makes the method return null,
      // so no partial request is ever built.
      try {
         localHost = InetAddress.getLocalHost();
         ip       = localHost.getHostAddress();
         hostName = localHost.getHostName();
      } catch (Exception e) {
         localHost = null;
         e.printStackTrace();
      }
      if (localHost == null) return null;

      // getCanonicalPath can throw IOException; any failure in this block also ends in a null
      // result.
      try {
         home     = AppPrefs.getUserHomeDir();
         homeDir  = home.getCanonicalPath();
         method   = AppPrefs.getHomeKind();
      } catch (Exception e) {
         homeDir = null;
         e.printStackTrace();
      }
      if (homeDir == null) return null;

      v_string = VersionInfo.getVersionString(null);
      userName = System.getProperty("user.name");

      serial   = serialNumber;
      first    = firstName;
      last     = surname;
      phone    = phoneNumber;
      mail     = email;
      product  = v_string;
      host     = hostName;
      address  = ip;
      user     = userName;

      // License and Request each get status and version "1" and their own wall-clock time in
      // milliseconds, read separately, so the two times can differ.
      license = new Element("License");
         license.setAttribute("status",   "1");
         license.setAttribute("time",     Long.toString(System.currentTimeMillis()));
         license.setAttribute("version",  "1");
      request = new Element("Request");
         request.setAttribute("status",   "1");
         request.setAttribute("time",     Long.toString(System.currentTimeMillis()));
         request.setAttribute("version",  "1");
         request.setAttribute("serial.number",   serial);
         request.setAttribute("name.first", first);
         request.setAttribute("name.last",  last);
         request.setAttribute("phone.number",   phone);
         request.setAttribute("e.mail",      mail);
         request.setAttribute("product.version", product);
         request.setAttribute("host.ip",  address);
         request.setAttribute("host.name",  host);
         request.setAttribute("user.name",  user);
         request.setAttribute("user.home",  homeDir);
         request.setAttribute("user.home.method",  Integer.toString(method));
         license.addContent(request);

      hash = new Element("Hash");
         // Hashes are computed from the attribute values as read back from the request. The serial
         // number goes through extractDigits and then digitChecksum over the whole digit array,
         // from 0 to its length. IP, host name, user name and home directory each go through
         // hashString. Names, phone, e-mail and version are not hashed.
         digits = LicenseChecker.extractDigits(request.getAttributeValue("serial.number"));
         hash.setAttribute("serial.number",   Integer.toString(LicenseChecker.digitChecksum(digits, 0, digits.length)));
         hash.setAttribute("host.ip",Integer.toString(LicenseChecker.hashString(request.getAttributeValue("host.ip"))));
         hash.setAttribute("host.name",Integer.toString(LicenseChecker.hashString(request.getAttributeValue("host.name"))));
         hash.setAttribute("user.name",Integer.toString(LicenseChecker.hashString(request.getAttributeValue("user.name"))));
         hash.setAttribute("user.home",Integer.toString(LicenseChecker.hashString(request.getAttributeValue("user.home"))));
         request.addContent(hash);

      // Request is the only child of License, and Hash is nested inside Request rather than placed
      // beside it.
      return license;
   }
}//end class AssignmentContext
