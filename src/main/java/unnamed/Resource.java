package unnamed;

import com.renlerix.main.JXPMain;

import org.jdom.Element;

/**
 * <p>A Resource object represents a resource in the project.</p>
 */
public final class Resource extends ScheduleNode {
	/**
	 * The task links assigned to this resource.
	 */
	public final TaskResourceLinkStore assignments;

	// Scratch list passed to the assignment store when refreshing
	private static final ObjectArrayList pool = new ObjectArrayList(10);

	/** The resource's first name */
	private String firstName;

	/** The resource's middle name */
	private String middleName;

	/** The resource's last name */
	private String lastName;

	/** The resource's title */
	private String title;

	/** The initials for this resource */
	private String initials;

	/** true if user has manually edited the initials for this resource. */
	private boolean userSetInitials = false;

	/** The available start day */
	private int availableStart;

	/** The available finish day */
	private int availableFinish;

	/** Is this resource available for the entire project or just for specified dates */
	private boolean entireProject = true;


	public Resource() {
		// The availability window starts as the single current day. It only limits rules when
		// entireProject is false.
		availableStart = availableFinish = TimeUnit.toDayIndex( System.currentTimeMillis() );
		assignments = new TaskResourceLinkStore( this );
	}


	/**
	 * @param _id
	 */
	public Resource( Integer _id ) {
		availableStart = availableFinish = TimeUnit.toDayIndex( System.currentTimeMillis() );
		assignments = new TaskResourceLinkStore( this );
		setId( _id );
	}


	/**
	 * @param _first
	 * @param _mid
	 * @param _last
	 * @param _id
	 */
	public Resource( String _first, String _mid, String _last, Integer _id ) {
		availableStart = availableFinish = TimeUnit.toDayIndex( System.currentTimeMillis() );
		// The name setters run before assignments is assigned; refreshNode tolerates that with its
		// null check.
		setFirstName( _first );
		setMiddleName( _mid );
		setLastName( _last );
		assignments = new TaskResourceLinkStore( this );
		setId( _id );
	}


	/**
	 * 
	 * @param _elt
	 */
	public Resource( Element _elt ) {
		availableStart = availableFinish = TimeUnit.toDayIndex( System.currentTimeMillis() );
		assignments = new TaskResourceLinkStore( this );
		// Attributes missing from the element keep the defaults set above.
		readXml( _elt );
	}


	public final TaskResourceLink getAssignment( int index ) {
		return assignments.getLink( index );
	}


	public final int getAssignmentCount() {
		return assignments.linkCount();
	}


	public final void refreshAssignments( boolean stateChanged, boolean typesChanged ) {
		// pool is one static list shared by every resource, so it is cleared before each use.
		pool.clear();
		assignments.collectAvailable( stateChanged, typesChanged, pool );
	} // END OF FUNCTION refreshAssignments()


	public final void clearAssignments() {
		assignments.resetAvailable();
	} // END OF FUNCTION clearAssignments()


	public final int getAssignmentsSize() {
		return assignments.availableCount;
	} // END OF FUNCTION getAssignmentsSize()


	public final long getAllocatedTime( float dir, int start ) {
		return assignments.computeEarliestStart( dir, start);
	} // END OF FUNCTION getAllocatedTime()


	public final void refreshNode() {
		// assignments is still null while the three-name constructor calls the name setters.
		if( assignments != null ) {
			assignments.refreshOwner();
		}
	} // END OF FUNCTION refreshNode()


	/**
	 * <p>Passes the given task to the assignments if it is a leaf and the edits have bit 11 or bit 4 set.</p>
	 * 
	 * @param t The task.
	 * @param edits A {@link BitFlags16} structure specifing the edits.
	 */
	public final void addAssignmentIfApplicable( TaskNode t, BitFlags16 edits ) {
		// Only leaf tasks are passed on, and only when bit 11 or bit 4 of the edits is set.
		if( t.isLeaf() ) {
			if( edits.getBit( 11 ) || edits.getBit( 4 ) ) {
				assignments.applyToLeaves( t, edits );
			}
		}

	} // END OF FUNCTION addAssignmentIfApplicable()


	/**
	 * Reads this resource from the defined input XML file.
	 * 
	 * @param e The XML Element specifying this resource
	 */
	@Override
	public final void readXml( Element e ) {
		// Null is ignored; an element with any other name throws.
		if( e == null ) { return; }
		if( !e.getName().equals( "Resource" ) ) { throw new IllegalArgumentException(
				"Invalid xml Element for ResourceNode" ); }
		loadXml( e );
	} // END OF FUNCTION readXml()


	/**
	 * Helper method for stuffing the resources fields from the XML data
	 * 
	 * @param e
	 */
	@Override
	public final void loadXml( Element e ) {
		if( e == null ) { return; }

		boolean isUndoElement = false;
		Element cxn = e;
		// Undo and Redo wrappers carry the resource as a child. Without that child, attributes are
		// read from the wrapper itself.
		if( cxn.getName().equals( "Undo" ) ) {
			isUndoElement = true;
		} else if( cxn.getName().equals( "Redo" ) ) {
			isUndoElement = true;
		}

		if( isUndoElement ) {
			cxn = e.getChild( "Resource" );
			if( cxn == null ) {
				cxn = e;
			}
		}

		String attVal = null;
		if( ( attVal = cxn.getAttributeValue( "first" ) ) != null ) {
			setFirstName( attVal );
		}
		if( ( attVal = cxn.getAttributeValue( "middle" ) ) != null ) {
			setMiddleName( attVal );
		}
		if( ( attVal = cxn.getAttributeValue( "last" ) ) != null ) {
			setLastName( attVal );
		}
		if( ( attVal = cxn.getAttributeValue( "userSetInitials" ) ) != null ) {
			// The initials are derived again once the flag is restored. A saved initials value that
			// differs from them then marks the initials as user-set in setInitials.
			userSetInitials = Boolean.valueOf( attVal );
			updateInitials();
		}
		if( ( attVal = cxn.getAttributeValue( "initials" ) ) != null ) {
			setInitials( attVal );
		}
		if( ( attVal = cxn.getAttributeValue( "title" ) ) != null ) {
			setTitle( attVal );
		}

		Element available = cxn.getChild( "Available" );
		if( available != null ) {
			// Boolean.valueOf gives false for a missing attribute, so an Available element without
			// entireProject limits the resource to its start-finish window.
			entireProject = Boolean.valueOf( available.getAttributeValue( "entireProject" ) );
			if( ( attVal = available.getAttributeValue( "start" ) ) != null ) {
				availableStart = Integer.parseInt( attVal );
			}
			if( ( attVal = available.getAttributeValue( "finish" ) ) != null ) {
				availableFinish = Integer.parseInt( attVal );
			}
		}

		Element schedule = cxn.getChild( "Schedule" );
		// An Undo or Redo element without a Schedule child goes to the base class whole. Otherwise
		// the base class gets the Schedule child, which may be null.
		if( schedule == null && isUndoElement ) {
			super.loadXml( cxn );
		} else {
			super.loadXml( schedule );
		}

	} // END OF FUNCTION loadXml()


	/**
	 * @param parent
	 * @param saveLocation
	 *            true if location should be persisted
	 * @return
	 */
	@Override
	public final Element toXml( Element parent, boolean saveLocation ) {
		// The base class fills the new Resource element; it is attached to parent only at the end.
		Element resxml = super.toXml( new Element( "Resource" ), saveLocation );

		String text = null; // used as a temporary holding place
		if( ( text = firstName ) != null ) {
			resxml.setAttribute( "first", text );
		}
		if( ( text = middleName ) != null ) {
			resxml.setAttribute( "middle", text );
		}
		if( ( text = lastName ) != null ) {
			resxml.setAttribute( "last", text );
		}
		if( lastName != null ) {
			resxml.setAttribute( "userSetInitials", Boolean.toString( userSetInitials ) );
		}
		if( ( text = initials ) != null ) {
			resxml.setAttribute( "initials", text );
		}
		if( ( text = title ) != null ) {
			resxml.setAttribute( "title", text );
		}
		Element avail = new Element( "Available" );
		avail.setAttribute( "entireProject", Boolean.toString( entireProject ) );
		avail.setAttribute( "start", Integer.toString( availableStart ) );
		avail.setAttribute( "finish", Integer.toString( availableFinish ) );
		resxml.addContent( avail );

		// With a null parent, the resource element itself is returned. Otherwise the parent is
		// returned with the resource appended.
		if( parent != null ) {
			parent.addContent( resxml );
		} else {
			parent = resxml;
		}
		return parent;

	} // END OF FUNCTION toXml()


	/**
	 * <p>Copies the fields and rules of this resource into the given resource, creating one if null is given.</p>
	 * 
	 * @param r The resource to copy into.
	 * @return The resource that received the copy.
	 */
	public final Resource copyTo( Resource r ) {
		// Same as adopting yourself
		if( r == this ) return r;

		// Lazily create new resource if none was provided
		if( r == null ) {
			// A fresh target is marked loading so its setters make no undo edits, and no snapshot
			// is taken for it below.
			r = new Resource();
			r.loading = true;
		}

		Element preClone = null;
		CompoundEditManager cem = (CompoundEditManager) JXPMain.getFirstProject().getService( ManagerType.UndoCentral, true );
		// Undo recording is switched off during the copy. The finally block restores it even if
		// copying throws, and one state edit then covers the whole change.
		boolean wasEnabled = cem.enabled;
		try {
			// Suspend events and make snapshot only if not already a match
			if( wasEnabled && !r.loading && !accepts( r ) ) {
				cem.enabled = false;
				preClone = r.toXml( null, false );
			}

			// First set numeric fields
			r.setId( id );
			// Fields are assigned directly, bypassing the setters. This makes no per-field undo
			// edits and does not recompute the initials.
			r.fallThrough = fallThrough;

			// Now set string fields
			r.firstName = firstName;
			r.middleName = middleName;
			r.lastName = lastName;
			r.title = title;
			r.initials = initials;
			r.userSetInitials = userSetInitials;

			// Lastly set the regions
			r.availableStart = availableStart;
			r.availableFinish = availableFinish;
			r.entireProject = entireProject;

			// Set inheritance
			r.setParent( (ScheduleNode) getParent() );

			// Handle rules

			int diff = rules.size() - r.rules.size();
			// The target's rule list is first made the same length, by trimming from the end or
			// appending blank rules. Each rule is then copied by index.
			if( diff < 0 ) {
				for( int i = r.rules.size() - 1; i >= rules.size(); ) {
					r.removeRule( i-- );
				}
			} else if( diff > 0 ) {
				for( int i = 0; i < diff; i++ )
					r.addRule( Integer.MAX_VALUE, new ScheduleRule() );
			}

			for( int i = rules.size() - 1; i >= 0; i-- ) {
				getRule( i ).copyTo( r.getRule( i ) );
			}

		} finally {
			cem.enabled = wasEnabled;
		}

		// preClone is set only when a snapshot was taken, so an edit is made only for a live
		// target that differed.
		if( preClone != null ) {
			ScheduleUndoEdit.createStateEdit( r, preClone, r.toXml( null, false ) );
		}

		return r;
	} // END OF FUNCTION copyTo()


	/**
	 * <p>Returns true if the supplied node holds the same values as this resource.</p>
	 * 
	 * @param other The node to compare with.
	 * @return Whether or not the node matches this resource.
	 */
	@Override
	public final boolean accepts( ScheduleNode other ) {
		if( other == null ) { return false; }
		// A non-null argument must be a Resource or the cast throws ClassCastException.
		Resource that = (Resource) other;
		if( !objectsEqual( that.id, id ) ) { return false; }
		if( that.fallThrough != fallThrough ) { return false; }
		if( !objectsEqual( that.firstName, firstName ) ) { return false; }
		if( !objectsEqual( that.middleName, middleName ) ) { return false; }
		if( !objectsEqual( that.lastName, lastName ) ) { return false; }
		if( !objectsEqual( that.title, title ) ) { return false; }
		if( !objectsEqual( that.initials, initials ) ) { return false; }
		if( that.userSetInitials != userSetInitials ) { return false; }
		if( that.availableStart != availableStart ) { return false; }
		if( that.availableFinish != availableFinish ) { return false; }
		if( that.entireProject != entireProject ) { return false; }

		// Handle rules

		if( rules.size() == that.rules.size() ) {
			for( int i = rules.size() - 1; i >= 0; i-- )
				if( !getRule( i ).sameAs( that.getRule( i ) ) ) { return false; }
		} else { return false; }
		return true;
	} // END OF FUNCTION accepts()


	/**
	 * Null-aware equality: two nulls are equal, and a null never equals a non-null.
	 */
	private static boolean objectsEqual( Object a, Object b ) {
		if( a == null ) {
			if( b != null ) { return false; }
		} else {
			if( b == null ) {
				return false;
			} else if( !b.equals( a ) ) { return false; }
		}
		return true;
	}


	/**
	 * Days outside the availability window get no rules from this resource. Both bounds are
	 * inclusive epoch-day indices.
	 */
	@Override
	public final void applyRules( CalendarDay day, boolean useCache ) {
		// Is this day within resources availability window?
		if( entireProject || ( day.epochDay >= availableStart && day.epochDay <= availableFinish ) ) {
			super.applyRules( day, useCache );
		}
	}


	/**
	 * @param avstart the availableStart to set
	 */
	public final void setAvailableStart( int avstart ) {
		availableStart = avstart;
		// Keeps start <= finish by moving finish along. Example: start 10 and finish 12, then
		// setAvailableStart(15) leaves finish at 15.
		if( availableFinish < availableStart ) {
			availableFinish = availableStart;
		}
	}


	/**
	 * @return the availableStart
	 */
	public final int getAvailableStart() {
		return availableStart;
	}


	/**
	 * @param entpro the entireProject to set
	 */
	public final void setEntireProject( boolean entpro ) {
		entireProject = entpro;
	}


	/**
	 * @return the entireProject
	 */
	public final boolean isEntireProject() {
		return entireProject;
	}


	/**
	 * @param avfinish the availableFinish to set
	 */
	public final void setAvailableFinish( int avfinish ) {
		availableFinish = avfinish;
		// Mirror of setAvailableStart: an earlier finish pulls start back to match.
		if( availableFinish < availableStart ) {
			availableStart = availableFinish;
		}
	}


	/**
	 * @return the availableFinish
	 */
	public final int getAvailableFinish() {
		return availableFinish;
	}


	/**
	 * @return the firstName
	 */
	public final String getFirstName() {
		return firstName;
	}


	/**
	 * @param name the firstName to set
	 */
	public final void setFirstName( String name ) {
		// The undo edit records the old and new value before the field changes. It is skipped
		// while loading or suppressing edits.
		if( !hasNoId() && !loading ) {
			ScheduleUndoEdit.createValueUpdateEdit( this, "first", firstName, name );
		}
		firstName = name;
		// Recomputes the initials unless the user set them.
		updateInitials();
		refreshNode();
	}


	/**
	 * @return the middleName
	 */
	public final String getMiddleName() {
		return middleName;
	}


	/**
	 * @param name the middleName to set
	 */
	public final void setMiddleName( String name ) {
		if( !hasNoId() && !loading ) {
			ScheduleUndoEdit.createValueUpdateEdit( this, "middle", middleName, name );
		}
		middleName = name;
		updateInitials();
		refreshNode();
	}


	/**
	 * @return the lastName
	 */
	public final String getLastName() {
		return lastName;
	}


	/**
	 * @param name the lastName to set
	 */
	public final void setLastName( String name ) {
		if( !hasNoId()  && !loading) {
			ScheduleUndoEdit.createValueUpdateEdit( this, "last", lastName, name );
		}
		lastName = name;
		updateInitials();
		refreshNode();
	}


	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}


	/**
	 * @param title the title to set
	 */
	public final void setTitle( String title ) {
		if( !hasNoId() && !loading ) {
			ScheduleUndoEdit.createValueUpdateEdit( this, "title", this.title, title );
		}
		this.title = title;
		refreshNode();
	} // END OF FUNCTION setTitle()


	@Override
	public final String getLabel() {
		StringBuffer buffer = new StringBuffer( 100 );
		// Builds "Last, First Middle". The comma is added whenever a first name exists, even
		// without a last name.
		if( lastName != null && lastName.length() > 0 ) buffer.append( lastName );
		if( firstName != null && firstName.length() > 0 ) {
			buffer.append( ", " );
			buffer.append( firstName );
		}
		if( middleName != null && middleName.length() > 0 ) {
			buffer.append( " " );
			buffer.append( middleName );
		}
		return buffer.toString();
	}


	/**
	 * @return the initials
	 */
	public final String getInitials() {
		return initials;
	}


	/**
	 * @param ini the initials to set
	 */
	public final void setInitials( String ini ) {
		// Null or empty reverts to derived initials. A non-empty value is applied only if it
		// differs from the current initials; otherwise nothing changes.
		if( ini == null || ini.length() == 0 ) {
			userSetInitials = false;
			updateInitials();
		} else {
			if( !ini.equals( initials ) ) {
				userSetInitials = true;
				if( !hasNoId()  && !loading) {
					ScheduleUndoEdit.createValueUpdateEdit( this, "initials", initials, ini );
				}
				initials = ini;
				refreshNode();
			}
		}
	}


	private void updateInitials() {
		// Takes the first letter of first, middle and last in that order; "Xa", "Yb", "Zc" give
		// "XYZ".
		if( userSetInitials ) { return; }
		StringBuffer buffer = new StringBuffer();
		if( firstName != null && firstName.length() > 0 ) buffer.append( firstName.substring( 0, 1 ) );
		if( middleName != null && middleName.length() > 0 ) buffer.append( middleName.substring( 0, 1 ) );
		if( lastName != null && lastName.length() > 0 ) buffer.append( lastName.substring( 0, 1 ) );
		initials = buffer.toString();
	}


	public final String getCalendarName() {
		// The cast needs a CalendarNode parent, which is the only parent canAdopt accepts.
		CalendarNode parent = (CalendarNode) getParent();
		return parent.name;
	}


	@Override
	public final String toString() {
		return getLabel();
	}


	/**
	 * Returns the reason this resource cannot be deleted, or null if it can.
	 * 
	 * @return String
	 */
	@Override
	public final String describe() {
		String ret = null;
		CalendarTreeModel treeModel = CalendarTreeModel.getInstance( false );
		// Only the default resource is refused; null means deletion is allowed.
		if( treeModel.getDefaultResource() == this ) {
			ret = "The default Resource can never be deleted";
		}

		return ret;
	} // END OF FUNCTION describe()


	/**
	 * Removes this resource, its children and its assignments from the tree.
	 * 
	 */
	@Override
	public final void refresh() {
		// Despite its name, this deletes the resource. Without a parent, it prints a message and
		// does nothing.
		ScheduleNode parent = (ScheduleNode) getParent();
		if( parent == null ) {
			System.out.println( "ERROR: Attempt do delete a task with no parent!!" );
			return;
		}

		ScheduleNode r = null;
		// Children are deleted from the last index down, so removals do not shift the indices
		// still to visit.
		for( int i = getChildCount() - 1; i >= 0; i-- ) {
			r = (ScheduleNode) getChildAt( i );
			r.refresh();
		}

		// This resource is being deleted. Delete the assignments as well.
		assignments.resetLinks();

		// The delete edit is recorded before the node leaves the tree.
		ScheduleUndoEdit.createDeleteEdit( this );

		CalendarTreeModel treeModel = CalendarTreeModel.getInstance( true );
		treeModel.removeNodeFromParent( this );

	} // END OF FUNCTION refresh()


	// Returns true if the supplied node can be an indented child to the parent.
	@Override
	public final boolean canAdopt( ScheduleNode parent ) {
		boolean value = true;

		// Cleared on each call so only the messages for this attempt remain.
		registeredNames.clear();

		if( parent == null ) {
			value = false;
			String reason = " Parent Node is null";
			registerName( reason );
			String failedAttempt = "Attempt to add Resource under null parent";
			registerName( "REASON:" );
			registerName( " Indenting Node: [" + id + "] under Null parent not performed" );
			registerName( failedAttempt );
		} else {
			if( !( parent instanceof CalendarNode ) ) {
				value = false;
				String reason = " Parent Node is not a Calendar";
				registerName( reason );
				String failedAttempt = "Attempt to add Resource under a Non-Calendar";
				registerName( "REASON:" );
				registerName( " Indenting Node: [" + id + "] under Non-Calendar: [" + parent.id
						+ "] not performed" );
				registerName( failedAttempt );
			} else {
				// The checks run in this order: null parent, non-calendar parent, then self.
				if( this == parent ) {
					value = false;
					String reason = " Parent Node is same as Child Node";
					registerName( reason );
					String failedAttempt = "Attempt to add Resource under its self";
					registerName( "REASON:" );
					registerName( " Indenting Node: [" + id + "] under Non-Calendar: [" + parent.id
							+ "] not performed" );
					registerName( failedAttempt );
				}
			}
		}

		return value;
	} // END OF FUNCTION canAdopt()


} // End class Resource
