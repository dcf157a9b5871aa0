/*
 * Keeps one static map of named settings, filled with defaults when the class loads, read through
 * get and changed through put. save writes the whole map as a java.beans XML document. load first
 * checks, with a separate DOM parse, that every element and attribute is on a short allowed list,
 * then decodes the document and merges the map over the current values. The shared
 * WorkCalendarSettings derives work lengths per day, week, month and year from the three Options
 * entries, and workMillisForUnit turns a time unit into those lengths.
 */
package unnamed;

import java.awt.Color;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Uses java.beans.XMLEncoder & XMLDecoder to store/retrieve global
 * preference settings.
 */
public final class  Preferences
{

	/**
	 * Raw map keyed by setting name. Its values are boxed numbers, strings, booleans or colors,
	 * and put, get, save and load all act on this one instance.
	 */
	private final static HashMap             defaults     = new HashMap( 30 ) ;
	/**
	 * Must exist before the static block runs, because put reads its initialized flag.
	 */
	private final static WorkCalendarSettings workCalendar = new WorkCalendarSettings() ;
	/**
	 * Element names for single values that isPreferenceElement accepts besides java, object and
	 * void.
	 */
	private final static List<String>         valueTags    = Arrays.asList(
		"string", "int", "long", "double", "float", "short", "byte", "boolean", "char", "null" ) ;

	/**
	 * Runs once at class load, after the fields above. Until workCalendar is initialized, put
	 * skips recalculation, so the Options entries can be set in any order here and are read
	 * together at the end.
	 */
	static
	{
		put( "TreeTable.rowHeight",                       new Integer( 20 ) ) ;
		// Copies the value stored just above, so these row heights share one Integer. The source
		// key must be put first, or null is stored.
		put( "Gantt.rowHeight",                           defaults.get(        "TreeTable.rowHeight" ) ) ;
		put( "Gantt.timeLineScaleMilliPerPixel",          new Integer( 4 * 3600 * 400 ) ) ;
		put( "Gantt.renderSchedules",                     Boolean.FALSE ) ;
		put( "Gantt.renderHardLinks",                     Boolean.TRUE ) ;
		put( "Gantt.renderRULinks",                       Boolean.TRUE ) ;
		put( "Gantt.rowShadeDivisor",                     new Integer( 2 ) ) ;
		put( "Gantt.rowShadeColor",                       Icons.shadeColor ) ;
		put( "Gantt.nonWorkDayShade",                     Boolean.TRUE ) ;
		put( "Gantt.nonWorkDayShadeColor",                Icons.nonWorkDayColor ) ;
		put( "Gantt.renderDateLine",                      new Integer( 1 ) ) ;
		put( "Gantt.durationUnits",                       new Long( TimeUnit.DAY.getMillis() ) ) ;
		put( "Gantt.spanUnits",                           new Long( TimeUnit.DAY.getMillis() ) ) ;
		put( "Gantt.workUnits",                           new Long( TimeUnit.HOUR.getMillis() ) ) ;
		put( "Gantt.workDayUnits",                        new Long( TimeUnit.DAY.getMillis() ) ) ;
		put( "Gantt.startDateFormat",                     "dd-MMM-yyyy hh:mm a" ) ;
		put( "Gantt.finishDateFormat",                    "dd-MMM-yyyy hh:mm a" ) ;
		put( "Gantt.taskDialogDateFormat",                "dd-MMM-yyyy hh:mm a" ) ;
		put( "Gantt.taskDialogLagUnits",                  new Long( TimeUnit.DAY.getMillis() ) ) ;
		put( "Gantt.taskDialogWorkDurationUnits",         new Long( TimeUnit.DAY.getMillis() ) ) ;

		put( "Schedule.rowHeight",                        defaults.get(        "TreeTable.rowHeight" ) ) ;
		put( "Schedule.timeLineScaleMilliPerPixel",       defaults.get(     "Gantt.timeLineScaleMilliPerPixel" ) ) ;
		put( "Schedule.renderTasks",                      Boolean.TRUE ) ;
		put( "Schedule.renderJobs",                       Boolean.TRUE ) ;
		put( "Schedule.renderDateLine",                   new Integer( 1 ) ) ;
		put( "Schedule.renderTaskLocation",               new Integer( 1 ) ) ;
		put( "Schedule.rowShadeDivisor",                  new Integer( 2 ) ) ;
		put( "Schedule.rowShadeColor",                    Icons.shadeColor ) ;
		put( "Schedule.nonWorkDayShade",                  Boolean.TRUE ) ;
		put( "Schedule.nonWorkDayShadeColor",             Icons.nonWorkDayColor ) ;
		put( "Schedule.zoneAware",                        Boolean.TRUE ) ;

		put( "Options.workMillisPerDay",                  new Long( TimeUnit.HOUR.getMillis() * 8 ) ) ;
		put( "Options.workDaysPerWeek",                   new Double( 5 ) ) ;
		put( "Options.workWeeksPerMonth",                 new Double( 4.167 ) ) ;

		put( "ResourceDialog.rowHeight",                  defaults.get(        "TreeTable.rowHeight" ) ) ;
		put( "ResourceDialog.timeLineScaleMilliPerPixel", defaults.get(     "Gantt.timeLineScaleMilliPerPixel" ) ) ;
		put( "ResourceDialog.renderTasks",                Boolean.TRUE ) ;
		put( "ResourceDialog.renderJobs",                 Boolean.FALSE ) ;
		put( "ResourceDialog.renderTaskLocation",         new Integer( 0 ) ) ;
		put( "ResourceDialog.zoneAware",                  Boolean.FALSE ) ;

		put( "Solver.resourceBalance",                    Boolean.TRUE ) ;

		put( "http.NoProxySet",                           Boolean.TRUE ) ;
		put( "http.ProxySet",                             Boolean.FALSE ) ;
		put( "http.ProxyHost",                            "localHost" ) ;
		put( "http.ProxyPort",                            "8080" ) ;
		put( "socks.ProxySet",                            Boolean.FALSE ) ;
		put( "socks.ProxyHost",                           "localHost" ) ;
		put( "socks.ProxyPort",                           "1080" ) ;

		// These look-and-feel values go into Swing's UIManager and are not part of the saved map.
		javax.swing.UIManager.put( "Tree.rowHeight",        defaults.get(     "TreeTable.rowHeight" ) ) ;
		javax.swing.UIManager.put( "Tree.openIcon",         Icons.treeIcon ) ;
		javax.swing.UIManager.put( "Tree.closedIcon",       Icons.treeIcon ) ;
		javax.swing.UIManager.put( "Tree.leafIcon",         Icons.treeIcon ) ;
		javax.swing.UIManager.put( "Tree.hash",             Color.LIGHT_GRAY ) ;
		javax.swing.UIManager.put( "SplitPane.dividerSize", new Integer( 4 ) ) ;

		javax.swing.UIManager.put( "Table.gridColor", Icons.gridColor ) ;

	javax.swing.UIManager.put( "MenuItem.acceleratorDelimiter", "+" ) ;
	javax.swing.UIManager.put( "ToolTip.background", new javax.swing.plaf.ColorUIResource( Icons.shadeColor ) ) ;

	// First computation of work lengths, once all three Options entries exist. From here on, put
	// recalculates when one of them changes.
	workCalendar.recalculate() ;
	}

	/**
	 * Writes the whole map, defaults included, with XMLEncoder. A file that cannot be opened is
	 * reported on standard output and nothing is written.
	 */
	public final static void save( File fileOut )
	{
		// Without a file, as when the settings folder could not be made, nothing is written.
		if( fileOut == null ) return ;
		try
		{
			FileOutputStream os = new FileOutputStream( fileOut ) ;
			XMLEncoder xmlOut   = new XMLEncoder( new BufferedOutputStream( os ) ) ;
			xmlOut.writeObject( defaults ) ;
			xmlOut.close() ;
		}
		catch( FileNotFoundException x )
		{
			System.out.println( "pref ouput exception: " + x ) ;
			return ;
		}
	}

	public final static void load( File fileIn )
	{
		try
		{
			// Reads the file fully so that the same bytes can be checked and then decoded. Any
			// exception, such as a missing file or a parse error, ends load silently.
			byte[] content = Files.readAllBytes( fileIn.toPath() ) ;
			if( !isPreferenceDocument( content ) )
			{
				return ;
			}
			XMLDecoder xmlIn   = new XMLDecoder( new ByteArrayInputStream( content ) ) ;
			// The decoded root object must be a HashMap; anything else throws here, before any
			// setting changes.
			HashMap newPrefs   = (HashMap) xmlIn.readObject() ;
			xmlIn.close() ;
			// Merges rather than replaces: keys missing from the file keep their current values.
			// putAll bypasses put, so the work lengths are recomputed explicitly next.
			defaults.putAll( newPrefs ) ;
			workCalendar.recalculate() ;
		}
		catch( Exception x )
		{
			return ;
		}
	}

	/**
	 * Refuses DOCTYPE declarations and turns off external entities and external DTD loading. It
	 * then requires a java root whose whole tree passes isPreferenceTree; a parse failure throws
	 * to load.
	 */
	private static boolean isPreferenceDocument( byte[] content ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance() ;
		factory.setFeature( "http://xml.org/sax/features/external-general-entities", false ) ;
		factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false ) ;
		factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true ) ;
		factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false ) ;
		factory.setExpandEntityReferences( false ) ;
		Element root = factory.newDocumentBuilder().parse( new ByteArrayInputStream( content ) ).getDocumentElement() ;
		return root.getTagName().equals( "java" ) && isPreferenceTree( root ) ;
	}

	/**
	 * Checks the element itself, then recurses into child elements. Text, comments and CDATA may
	 * sit between elements, and any other node kind, such as a processing instruction, rejects the
	 * document.
	 */
	private static boolean isPreferenceTree( Element element )
	{
		if( !isPreferenceElement( element ) )
		{
			return false ;
		}
		for( Node child = element.getFirstChild() ; child != null ; child = child.getNextSibling() )
		{
			short type = child.getNodeType() ;
			if( type == Node.ELEMENT_NODE
				? !isPreferenceTree( (Element) child )
				: type != Node.TEXT_NODE && type != Node.COMMENT_NODE && type != Node.CDATA_SECTION_NODE )
			{
				return false ;
			}
		}
		return true ;
	}

	/**
	 * Allowed tags are java, object, void and the primitive value tags. A void element may carry
	 * only method="put" or "add" (the Vector lists). The root may carry version, plus class only when it names XMLDecoder. A
	 * class attribute is accepted only on an object element naming an accepted class. Any other
	 * attribute must be id or idref.
	 */
	private static boolean isPreferenceElement( Element element )
	{
		String  tag      = element.getTagName() ;
		boolean isRoot   = tag.equals( "java" ) ;
		boolean isObject = tag.equals( "object" ) ;
		boolean isPut    = tag.equals( "void" ) ;
		if( !isRoot && !isObject && !isPut && !valueTags.contains( tag ) )
		{
			return false ;
		}
		NamedNodeMap attributes = element.getAttributes() ;
		for( int i = 0 ; i < attributes.getLength() ; ++i )
		{
			String  name  = attributes.item( i ).getNodeName() ;
			String  value = attributes.item( i ).getNodeValue() ;
			boolean allowed ;
			// Each attribute is judged by the kind of element it sits on, and one disallowed
			// attribute rejects the element.
			if( isPut )
			{
				allowed = name.equals( "method" ) && (value.equals( "put" ) || value.equals( "add" )) ;
			}
			else if( isRoot )
			{
				allowed = name.equals( "version" ) || (name.equals( "class" ) && value.equals( XMLDecoder.class.getName() )) ;
			}
			else if( name.equals( "class" ) )
			{
				// Only object elements may name a class, so a class attribute on a value tag fails
				// here.
				allowed = isObject && isPreferenceClass( value ) ;
			}
			else
			{
				allowed = name.equals( "id" ) || name.equals( "idref" ) ;
			}
			if( !allowed )
			{
				return false ;
			}
		}
		// A void element without a method attribute is rejected, so every void in an accepted
		// document is a put or add call.
		return !isPut || element.hasAttribute( "method" ) ;
	}

	/**
	 * Accepts HashMap, Vector or any Color subtype. The class is loaded without initializing it, and an
	 * unknown name is rejected.
	 */
	private static boolean isPreferenceClass( String name )
	{
		try
		{
			// HashMap and Vector match by exact name. Other names are looked up with this class's
			// loader and pass only if assignable to Color.
			return name.equals( HashMap.class.getName() ) || name.equals( Vector.class.getName() )
				|| Color.class.isAssignableFrom( Class.forName( name, false, Preferences.class.getClassLoader() ) ) ;
		}
		catch( ClassNotFoundException x )
		{
			return false ;
		}
	}

	/**
	 * Stores the value and returns the previous one, or null. After startup, changing one of the
	 * three Options keys recomputes the work lengths; other keys, including non-String ones, only
	 * update the map.
	 */
	public final static Object put( Object key, Object value )
	{
		Object oldValue = defaults.put( key, value ) ;

		if( key instanceof String )
		{
			String name = (String) key ;

			// Skipped during the static block, when a missing Options value would make recalculate
			// unbox null and throw.
			if( workCalendar.initialized && name != null )
			{
				if( name.startsWith( "Options" ) )
				{
					if( name.equals( "Options.workMillisPerDay" ) )
					{
						workCalendar.recalculate() ;
					}
					else
					if( name.equals( "Options.workDaysPerWeek" ) )
					{
						workCalendar.recalculate() ;
					}
					else
					if( name.equals( "Options.workWeeksPerMonth" ) )
					{
						workCalendar.recalculate() ;
					}
					else
					if( name.equals( "Options.workWeeksPerMonth" ) )
					{
						workCalendar.recalculate() ;
					}
				}
			}
		}

		return oldValue ;
	}

	public final static Object get( Object key )
	{
		return defaults.get( key ) ;
	}

	/**
	 * When TimeUnit.fromMillis yields DAY, WEEK, MONTH or YEAR, returns the derived work length
	 * instead. With the defaults, a DAY gives 28,800,000 rather than a full calendar day. Any
	 * other unit returns timeUnitCode unchanged.
	 */
	public final static long workMillisForUnit( long timeUnitCode )
	{
		long millis ;

		switch( TimeUnit.fromMillis( timeUnitCode ) )
		{
			case DAY:
			{
				millis = workCalendar.workMillisPerDay ;
				break ;
			}

			case WEEK:
			{
				millis = workCalendar.workMillisPerWeek ;
				break ;
			}

			case MONTH:
			{
				millis = workCalendar.workMillisPerMonth ;
				break ;
			}

			case YEAR:
			{
				millis = workCalendar.workMillisPerYear ;
				break ;
			}

			default:
			{
				millis = timeUnitCode ;
				break ;
			}
		}

		return millis ;
	}
}
