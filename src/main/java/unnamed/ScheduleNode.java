package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Enumeration;
import java.util.List;

import org.jdom.Element;

/**
 * ScheduleNodes can do the following things:<br>
 * 1) Read themselves from an XML tree with readXml.<br>
 * 2) Write themselves to an XML Tree with toXml.<br>
 * 3) Accept ScheduleRules and hold them in a list (rules).<br>
 * 4) Apply ScheduleRules to a given CalendarDay.<br>
 * 5) Tell other Resources when they have changed so they can refresh themselves.<br>
 * 6) Find out whether to inherit their schedule from its parent or not.
 * (fallThrough false means to block inheritance).<br>
 * 7) Maintain knowledge of their HourTimeZone.
 */
public abstract class ScheduleNode extends TaskNode2
{
	ObjectArrayList			rules			= new ObjectArrayList(2);	/* An ordered list of shift type objects which determine shift time on SOME calendar days */
	
	boolean					fallThrough		= true;						/* If this is set then unapplied resources will try to roll up to parent */
	HourTimeZone			timeZone        = null;	/* the HourTimeZone to use to apply the schedule parameters */
    static final ObjectArrayList   registeredNames = new ObjectArrayList(20);   /* A list of registered names */
	public boolean          baseSchedule    = false;					 /* Is this the base schedule? */
	public boolean          defaultResource = false;	/* Is this schedule node being used like a default resource? */
	boolean                 loading         = false;					/* Is this scheduleNode being loaded? */
    
    @Override
    public final void setId(Integer newID) {
        Integer oldId = id;
        super.setId(newID);
        // No undo edit is made while loading, on the first assignment, or when the id is
        // unchanged.
        if (!loading && oldId != null && !oldId.equals(id)) {
            ScheduleUndoEdit.createKeyChangeEdit(this, "key", oldId.intValue(), id.intValue());
        }
        
        // A negative id marks the calendar tree as dirty.
        if(id != null && id.intValue() < 0) {
            CalendarTreeModel.getInstance(true).dirty = true;
        }
    
    }
	/**
	 *  Notify other resource to refresh their self.
	 */
	protected final void refreshOthers(Resource activeResource)
	{
		// Notify other nodes that they may need to update.
		Enumeration nodeEnum = breadthFirstEnumeration();
		while(nodeEnum.hasMoreElements())
		{
			// Every node in this subtree is cast to ScheduleNode.
			ScheduleNode node = (ScheduleNode)nodeEnum.nextElement();
			if (node instanceof Resource) {
				// The active resource normalizes the task tree instead of refreshing itself. With
				// null, every Resource in the subtree is refreshed.
				if (node == activeResource) {
                    TaskTreeModel ttm = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel,true);
					if(ttm != null)
						ttm.normalizeNodes();
				} else {
					((Resource)node).refreshNode();
				}
			}
		}
	}
	/**
	 * Reads this ScheduleNode from a "Schedule" XML Element.
	 */
	public void readXml(Element scheduleElement) {
        
System.out.println("ENTRY: ScheduleNode.XMLSetValue: scheduleElement: " + scheduleElement );
		if (scheduleElement == null) {
			return;
		}
		if (!scheduleElement.getName().equals("Schedule")) {
			throw new IllegalArgumentException("Invalid XML Element in for ScheduleNode");
		}
		loadXml(scheduleElement);
	}
    public void loadXml(Element scheduleElement) {
        
		if (scheduleElement == null) {
			return;
		}
		boolean undo = false;
		// Undo and Redo elements keep the current rules. Only the attributes, the time zone and
		// the key are applied.
		if (scheduleElement.getName().equals("Undo")) {
			undo = true;
		}
		if (scheduleElement.getName().equals("Redo")) {
			undo = true;
		}
        
        String value;    /* Attribute value */
        
		// The attribute's presence alone means expanded, whatever its value.
		expanded = (scheduleElement.getAttributeValue("expanded") != null);
		value = scheduleElement.getAttributeValue("baseSchedule");
		baseSchedule = (value==null)?false:Boolean.valueOf(value).booleanValue();
		value = scheduleElement.getAttributeValue("defaultResource");
		defaultResource = (value==null)?false:Boolean.valueOf(value).booleanValue();
        
		Element timeZoneElement = scheduleElement.getChild("TimeZone");
		if (timeZoneElement != null) {
			setTimeZone(HourTimeZone.fromXml(timeZoneElement));
		}
       
		if (!undo) {
			List rules = scheduleElement.getChildren("ScheduleRule");
			clearRules();
			for (int i = 0; i < rules.size(); i++) {
				Element rule = (Element) rules.get(i);
				// Integer.MAX_VALUE is clamped to the list end, so rules keep document order.
				addRule(Integer.MAX_VALUE, new ScheduleRule(rule));
			}
		}
		// The key is applied last, after rules and time zone.
		if ((value = scheduleElement.getAttributeValue("key")) != null) {
			setId(Integer.valueOf(value));
		}
	}
    
	/**
 	 * Outputs this ScheduleNode to an XML Element, optionally with its children.
  	 */
    
	public Element toXml(Element parent, boolean writeChildren)
	{
		TreeTableModelAdapter adapter = TreeTableModelAdapter.getInstance(true);
		int index;              /* Temporary index */
        
		/*
         * Create our Element
         */
		Element retVal=new Element("Schedule");
        
		/*
         * Write our ID
         */
		if (id != null) {
			retVal.setAttribute("key", id.toString());
		}
        
		/**
		 * Write out parent's key.
		 */
		ScheduleNode parentNode;
		// The parent link is written as key plus position, so the tree can be rebuilt from a flat
		// list of Schedule elements.
		if ((parentNode = (ScheduleNode) getParent()) != null)
		{
			int parentIndex = parentNode.getIndex( this );
			retVal.setAttribute("parentKey", parentNode.id.toString());
			retVal.setAttribute("childIndex", Integer.toString(parentIndex));
		}
 		/**
		 * Write out baseSchedule flag.
		 */
		if (this == adapter.getRootNode()) {
			retVal.setAttribute("baseSchedule", Boolean.TRUE.toString());
		}
		if (this == adapter.getProjectNode()) {
			retVal.setAttribute("defaultResource", Boolean.TRUE.toString());
		}
 
		/*
         * Make sure the row for this was expanded
         */
		if (this.index >= 0 && getChildCount() > 0) {
			if ((index = adapter.indexOfTask((ScheduleNode)getFirstChild())) >= 0) {
				retVal.setAttribute("expanded", Boolean.TRUE.toString());
			}
		}
		
		/**
		 * Outputs the timeZone 
		 */
		if(timeZone!=null && isTopLevel())
			timeZone.toXml(retVal);
   
		/*
         * Output the rules.
         */
		for(int i=0;i<rules.size();i++)
			((ScheduleRule)rules.get(i)).toXml(retVal, i);
        
		/**
		 * Insert Element in parent if specified.
		 */
		Element retElement = retVal;
		// With a parent, the parent is returned and children are appended to it as siblings, not
		// nested in this element.
		if (parent != null)
		{
			parent.addContent(retVal);
			retElement = parent;
		}
        
        if (writeChildren) {
            int childCount = getChildCount();
            for (int i=0; i<childCount; i++) {
                final ScheduleNode child = (ScheduleNode)getChildAt(i);
                if (child != null) {
                    child.toXml(retElement, writeChildren);
                }
            }
        }
        
		return retElement;
	}
	/**
	 * Adds a ScheduleRule to this ScheduleNode.
	 * Cause all other resources to refresh themselves.
	 */
	public final void addRule(int index, ScheduleRule newRule)
	{
		if(newRule == null){
			throw new IllegalArgumentException("Attempting to add a null rule to ScheduleNode");
		}
		// The index is clamped to [0, size]: MAX_VALUE appends, -5 inserts at the front.
		index = Math.max(Math.min(index, rules.size()), 0);
		rules.add(index, newRule);
		refreshOthers(null);
	}
	/**
	 * Removes the ScheduleRule specified by index.  Returns the removed rule.
	 * Cause all other resources to refresh themselves.
	 */
	public final ScheduleRule removeRule(int index)
	{
		ScheduleRule retVal = (ScheduleRule)rules.remove(index);
		if (retVal != null) {
			refreshOthers(null);
		}
        
		return retVal;
	}
	/**
	 * Reorders the ScheduleRule list.
	 * Cause all other resources to refresh themselves.
	 */
    public final void reorderRules(int selStart, int selEnd, int newLoc)
    {
        rules.moveRange(selStart, selEnd, newLoc);
        refreshOthers(null);
    }

    
    /**
     * Clears the ScheduleRule list.
     * Cause all other resources to refresh themselves.
     */
    public final void clearRules()
    {
    	rules.clear();
    	refreshOthers(null);
    }
    /**
     * Returns the number of rules this ScheduleNode has stored.
     */
     public final int getRuleCount()
     { return rules.size(); }
    /**
     * Returns the rule specified by index.
     */
     public final ScheduleRule getRule(int index)
     { return (ScheduleRule)rules.get(index); }
    /**
     * Applies the rules of this node, last rule first, to the given day.
     * If no rule applies, the parent's rules are applied.
     */
     public void applyRules(unnamed.CalendarDay day, boolean up)
     {
    	  // The caller must pass a day whose first slot is empty. A filled slot 0 is what tells a
    	  // rule match.
    	  if (day.slots[0] != null) {
    		  throw new IllegalArgumentException("Requesting DayTimeSegment with populated stack.");
    	  }
          // The last rule has priority. The first rule that fills slot 0 ends the search.
          for (int i = rules.size()-1; i >= 0; i--) {
        	  ScheduleRule sr = (ScheduleRule)rules.get(i);
        	  sr.addMatchingSegments(day);
        	  if (day.slots[0] == null) {
        		  continue;
        	  }
              // With fall-through off on an upward request, the match is discarded. The method
              // still returns without asking the parent.
              if ((fallThrough==false) && up) {
                  day.slots[0] = null;
              }
              return;
          }
        /* No applied rules, so roll up to the parent */
		CalendarNode parent = (CalendarNode)getParent();
        if (parent != null) {
            parent.applyRules(day, up);
        }
        return;
    }
	/**
     * Returns whether this node lets requests roll up to its parent.
     */
	public final boolean getFallThrough()
	{ return fallThrough; }
	public final void setFallThrough(boolean value)
	{ fallThrough = value; }
	/**
     * When the timezone for this schedule node changes, an undoable schedule edit is created
     */
	public final void setTimeZone(HourTimeZone timeZone) {
        if (this.timeZone != timeZone) {
			// Changes while loading or before an id exists create no undo edit. A null zone is
			// recorded as the default element.
			if(!loading && !hasNoId()) {
				Element previousTimeZone;
				if (this.timeZone == null) {
					previousTimeZone = HourTimeZone.getTimeScale(); //default
				}
				else
					previousTimeZone = this.timeZone.toXml(null);
				Element currentTimeZone;
				if (timeZone== null) {
					currentTimeZone = HourTimeZone.getTimeScale(); //default
				}
				else
					currentTimeZone = timeZone.toXml(null);
				ScheduleUndoEdit.createStateEdit(this,previousTimeZone , currentTimeZone);
			}
			this.timeZone = timeZone;
           
        }
        
    }
	/**
	 * Gets the timezone of the node, if its not set returns the next possible.
	 */
	public final HourTimeZone getTimeZone() {
		ScheduleNode next = this;
		do{
			// Walks up to the nearest top-level node that has its own zone. Otherwise falls back
			// to HourTimeZone.setRowHeight(0).
			if(next.timeZone!=null && next.isTopLevel()){
				return next.timeZone;
			}
			if((next = (ScheduleNode)next.getParent())==null)
				break;
		}while(true);
		return HourTimeZone.setRowHeight(0);
	}
    /**
     * Determines whether this entity is not a child to another schedule node
     */
	public final boolean isTopLevel() {
			
						ScheduleNode top;
						// Top level means a CalendarNode whose parent is null or the root.
						if ((this instanceof CalendarNode) &&
			(((top = (ScheduleNode)(getParent())) == null) || top.isRoot()))
			{
				return true;
			}
			return false;
	}
	public final int getRawOffset2()
	{ return getTimeZone().getRawOffset(); }
	
	public final String getTimeZoneName(){ 
		return getTimeZone().toString();
	}
	
	public final String getTimeZoneId() {      
       	return getTimeZone().getTableModel();
	}
    
    String getLabel() {
        return null;
    }
    
    boolean accepts(ScheduleNode node) {
        return false;
    }
    
    abstract String describe();
    public abstract void refresh();
    abstract boolean canAdopt(ScheduleNode node);
    
    public static void registerName(String entryName) {
        registeredNames.add(entryName);
    }
    
    /**
     * The argument is not used; a new array is always returned.
     */
    public static String[] getRegisteredNames(String[] strings) {
        final String[] names = new String[registeredNames.size()];
        return (String[])registeredNames.toArray(names);
    }
    
    public static void clearRegisteredNames() {
        registeredNames.clear();
    }
}
