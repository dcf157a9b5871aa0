package unnamed;

/**
 * Codes are what link strings and link descriptions use. Ra+ and Ra- are not user-selectable, so
 * findSelectable turns them into FS.
 */
public enum DependencyType {
	
	LINK_FS("FS", "Finish-to-Start", true, true),
	LINK_SS("SS", "Start-to-Start", true, true), 
	LINK_FF("FF", "Finish-to-Finish", true, true), 
	LINK_SF("SF", "Start-to-Finish", true, true),
	
	LINK_RU("RU", "Resource-User", false, true),
	
	LINK_RAP("Ra+", "Rank-Adjust-Positive", false, false),
	LINK_RAN("Ra-", "Rank-Adjust-Negative", false, false);
	
	private boolean userSelectable;
	
	private boolean scheduleLink;
	
	private String code;
	
	private String description;
	
  DependencyType(String code, String description, boolean scheduleLink, boolean userSelectable) {
  	this.code = code;
  	this.description = description;
  	this.scheduleLink = scheduleLink;
  	this.userSelectable = userSelectable;
  }
	

  // queries	
  
  // falls back to LINK_FS when neither code nor description matches
  public static DependencyType findByCodeOrDescription(String codeOrDescription) {
  	// Each constant's code is tried before its description, in declaration order; a null or
  	// unmatched string prints a note and gives LINK_FS.
  	for (DependencyType type : DependencyType.values()) {
  		if (type.code.equals(codeOrDescription))
  			return type;
  		else if (type.description.equals(codeOrDescription))
  			return type;
  	}
  	System.out.println("Did not find link type for descOrAbbrev: " + codeOrDescription);
  	return LINK_FS;
  }
  
  // like findByCodeOrDescription, but types the user may not select become LINK_FS
  public static DependencyType findSelectable(String descOrAbbrev) {
  	DependencyType foundType = findByCodeOrDescription(descOrAbbrev);
  	return foundType.userSelectable ? foundType : LINK_FS;
  }
  
  public static DependencyType defaultType() {
  	return LINK_FS;
  }
  
  //-----------accessors ---------//
  public final boolean isUserSelectable() {
  	return this.userSelectable;
  }
  
  public final boolean isScheduleLink() {
  	return this.scheduleLink;
  }
  
  public final String getCode() {
  	return this.code;
  }
  
  public final String getDescription() {
  	return this.description;
  }
  
  // the lag is added to every link's end offset except a Resource-User link's
  public final boolean supportsLag() {
  	return this != LINK_RU;
  }
  
  @Override
  public final String toString() {
  	return this.description;
  }

	
  }  // end of enum declaration
