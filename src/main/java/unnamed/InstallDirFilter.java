package unnamed;

import com.renlerix.main.JXPMain;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories whose name parses to a version strictly older than the running one and
 * formats back to exactly the same name, so migrateOldInstall can match each parsed version to its
 * directory.
 */
final class InstallDirFilter implements FileFilter
{
  private IntArrayComparator comparator;

  private int[] thisVersion;

  InstallDirFilter(IntArrayComparator comparator, int[] thisVersion)
  {
    this.comparator = comparator;
    this.thisVersion = thisVersion;
  }

  @Override
  public final boolean accept(File pathname)
  {
    if (pathname.isDirectory())
    {
      final String name = pathname.getName();
      int[] version = JXPMain.parseVersion(name);
      int result;
      if ((result = this.comparator.compare(version, this.thisVersion)) < 0)
      {
        // only accept names that format back to the same version string
        final String regenerated = JXPMain.formatVersion(version);
        if (regenerated.equals(name))
        {
          // an older install to take sponsor data and preferences from
          return true;
        }
      }
    }
    return false;
  }
}
