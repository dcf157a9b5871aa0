/*
 * Launches the desktop application: main turns off bold Metal fonts, builds the single JXPMain,
 * then queues a StartupTask with the arguments on the Swing event thread. The private constructor
 * runs the startup gates in order: splash, runtime version, expiry, crash guard, preferences,
 * license display and single-instance lock. A failed gate or any exception in that stage ends the
 * process, while failures in the later auto-scroll setup are only reported. The static instances
 * list holds open project frames for the lookup methods.
 */
package com.renlerix.main;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.ActivationSplash;
import unnamed.AppPrefs;
import unnamed.AutoScrollListener;
import unnamed.CrashGuard;
import unnamed.DateFormatter;
import unnamed.ErrorDialog;
import unnamed.LicenseInfo;
import unnamed.MainFrame;
import unnamed.ProductEdition;
import unnamed.StartupTask;
import unnamed.TimeUnit;
import unnamed.VersionInfo;

public class JXPMain {

	/**
	 * getInstances returns this same list, so frames that callers add here are what
	 * getFirstProject and isProjectOpen see.
	 */
	private static final ArrayList instances = new ArrayList(5); 
	private static JXPMain instance = null;
	final public static ProductEdition product = ProductEdition.JXPROJECT;
	public static String website = "www.planner-vendor.example";
	
	private JXPMain() {
		
		try {
			ActivationSplash splash = ActivationSplash.getInstance((Frame)null);
			splash.showFor(8000, null);
			boolean ok = checkJavaVersion();
			if (!ok)
				System.exit(0);
			
			// isExpired also returns true when its date check throws, so such a failure stops the
			// launch too.
			ok = !isExpired();
			if (!ok)
				System.exit(0);
			
			CrashGuard.install();
			
			AppPrefs.getInstance().loadConfig();
			
			LicenseInfo info = AppPrefs.getLicenseInfo();
			if (splash != null) {
				splash.showLicense(info);
				splash.validate();
				splash.repaint();
			}
			
			// only one running instance may hold the lock file
			if (!AppPrefs.acquireLock()) {
				JOptionPane.showMessageDialog(null,
						"Only one version of "+JXPMain.product.getLabel()+" can be run at a time",
						"Unable to get file.lock",JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}

		}
		catch (Exception e) {
			// Exiting here means code after this block runs only with preferences loaded and the
			// lock held.
			ErrorDialog.showException(null, e, true);
			e.printStackTrace();
			System.exit(0);
		}
		
		try {
			AutoScrollListener.getInstance().install();
			if(VersionInfo.beta){
				System.out.println("We are in Development!!!");
			}
			else{
				System.out.println("We are in Production!!!");
				website = "www.planner-vendor.example";
			}
		} catch (Exception e) {
			ErrorDialog.showException(null, e, true);
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazily builds the single instance on the first call and returns that same object on later
	 * calls.
	 */
	public static JXPMain getInstance() {
		if (instance == null) {
			try {
				instance = new JXPMain();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return instance;
	}
	
	/**
	 * get the first project frame
	 * @return the first frame, or null if there is none
	 */
	public static MainFrame getFirstProject() {
		MainFrame first = null;
		if (instances.size() > 0) {
			first = (MainFrame)instances.get(0);
		}
		return first;
	}
	
	/**
	 * true if project open
	 * @return
	 */
	public static boolean isProjectOpen() {
		boolean isFrame = false;
		MainFrame f = getFirstProject();
		// With no frame open the answer is false; otherwise it is MainFrame's static table-mode
		// flag, not a property of that particular frame.
		isFrame = (f==null) ? false : MainFrame.isTableMode();
		return isFrame;
	}
	
	public static void main(String[] args) {
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		// The gates finish, or exit the process, on the main thread before any startup work is
		// queued for the event thread.
		getInstance();
		StartupTask startup = new StartupTask(args);
		SwingUtilities.invokeLater(startup);
	}

	private static boolean checkJavaVersion() {	
		String sVERSION = System.getProperty("java.version");
		int[] VERSION = parseVersion(sVERSION);
		int[] version = new int[] {1,6,0};
		boolean ok = true;
		if (VERSION != null) {
			// Compares the first three parts against 1.6.0 and stops at the first part that
			// differs. For 1.6.0_45, which parses to {1,6,0,45}, all three parts tie, so ok stays
			// true; for 1.5.0, 5-6 < 0 and the check fails.
			for (int i=0,n=Math.min(version.length, VERSION.length);i < n;i++) {
				int diff = VERSION[i] - version[i];
				if (diff > 0) {
					ok = true;
					break;
				}
				else if(diff < 0) {
					ok = false;
					break;
				}
			}
			if (!ok){
				String sMsg = null;
				StringBuilder sb = new StringBuilder(100);
		   		sb.append("jxProject only runs on the ");
		   		sb.append(formatVersion(version));
		   		sb.append(" or higher JRE, your version is: ").append(sVERSION);
		   		try {
		   			sMsg = sb.toString();
		   			System.out.println(sMsg);
		   			JOptionPane.showMessageDialog(null,sMsg,"jxProject cannot start", JOptionPane.ERROR_MESSAGE);   			
		   		}
		   		catch(Exception e) {
		   			System.out.println("ERROR: invalid JRE?: " + sMsg);
		   		}
			}
		}
		return ok;
	}
	
	/**
	 * The first pass turns separators into commas and counts digit groups in sig, stopping at a
	 * 'b' after the third group or at the start of a fifth group. The second pass walks back from
	 * the stop point and fills parts sig-1 down to 0. So "1.6.0_45" gives {1,6,0,45}, "17.0.2"
	 * gives {17,0,2,0} and "1.7.0-beta" gives {1,7,0,0}.
	 */
	public static int[] parseVersion(String value) {
		int START = 0;
		int Ndx = 0;
		int betaNdx = -1;
		int advanceNdx = -1;
		
		int[] version = new int[] { 0,0,0,0 };
		char[] str = value.toCharArray();
		int scale = 1;
		boolean numericOK = true;
		int sig = START;
		//strip off alpha characters (partial)
		for (Ndx = START; Ndx < str.length;Ndx++) {
			char ch = str[Ndx];
			if (Character.isDigit(ch)) {
				if (numericOK) {
					sig++;
					if (sig > 4) {
						advanceNdx = Ndx - 1;
						sig = 4;
						break;
					}
				}
				numericOK = false;
 			}
			else {
				if ((sig > 2) && ((ch =='b'))) {
					betaNdx = Ndx;
					break;
				}
				else {
					str[Ndx] = ',';
				}
				numericOK = true;
			}
		}
		scale = 1;
		numericOK = true;
		Ndx = str.length -1;
		if (betaNdx > 3) {
			Ndx = betaNdx;
		}
		if (advanceNdx > 3) {
			Ndx = advanceNdx;
		}
		
		// read the numbers back to front, filling the version parts from the last one
		for (int i=Ndx;i >= 0;i--) {
			char ch = str[i];
			if (Character.isDigit(ch)) {
				if (numericOK) {
					--sig;
				}
				// Reading right to left, scale grows tenfold per digit, so in "45" the 5 adds 5
				// and the 4 adds 40; a separator resets scale and moves on to the previous part.
				version[sig] = version[sig] + (Character.getNumericValue(ch) * scale);
				numericOK = false;
				scale *= 10;
			}
			else {
				numericOK = true;
				scale = 1;
			}
		}
		return version;
	}
	public static String formatVersion(int[] version) {
		StringBuilder sb = new StringBuilder(25);
		for (int i=0;i < version.length;i++) {
			if (i > 0) {
				sb.append(".");
			}
			sb.append(version[i]);
		}
		return sb.toString();
	}


	/**
	 * checks whether this version of the software has expired
	 */
	private static boolean isExpired() {
		if (VersionInfo.sanityPassed) {
			return false;
		}
		Date today = new Date();
		// Starts as expired, so an exception in the check below counts as expired.
		boolean expired = true;
		try {
			long time = TimeUnit.toDayIndex(today.getTime());
			// The cutoff is a day index from TimeUnit.toDayIndex; getExpiryDate formats the same
			// constant for the message, so both must change together.
			if (time > 15705) {
				String version = VersionInfo.getVersionString(null);
				StringBuilder sb = new StringBuilder(200);
				sb.append("Version: ").append(version).append(" of jxProject expired on: ");
				sb.append(getExpiryDate());
				sb.append(". You need to upgrade.");
				String sMsg = sb.toString();
				System.out.println(sMsg);
				JOptionPane.showMessageDialog(null,sMsg,"jxProject software has expired ", JOptionPane.ERROR_MESSAGE);   			
			}
			else {
				expired=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return expired;
	}
	
	public static String getExpiryDate() {
		DateFormatter df = DateFormatter.getInstance();
		String sDate = df.formatDate(TimeUnit.fromDays(15705L), "dd-MMM-yyyy");
		return sDate;
	}
	
	public static ArrayList getInstances() {
		return instances;
	}
}
