package unnamed;

/**
 * Holds a response code plus the error code and message cut out of the response text; each field
 * stays null when its part is absent.
 */
public final class ErrorResponse {
    Integer code = null;
    String errorCode = null;
    String message = null;

    //---------------------------------------------------------------------------
    // Registered Instances
    //---------------------------------------------------------------------------

    static ErrorResponse primaryInstance;
    static ErrorResponse secondaryInstance;
    static ErrorResponse tertiaryInstance;
    static ErrorResponse quaternaryInstance;


    /**
     * Registers an ErrorResponse object under the given instance id.
     *
     * @param instanceId Id of instance type to register
     * @param instance   ErrorResponse object to register
     * @return true if the instance was registered, false otherwise (no such instance)
     */
    public static boolean registerInstance(int instanceId, ErrorResponse instance) {
        // Only the four PROVIDES_ ids are accepted; any other id stores nothing and returns false.
        // Passing a null instance clears that slot.
        switch (instanceId) {
            case PROVIDES_PRIMARY_INSTANCE:
                primaryInstance = instance;
                break;
            case PROVIDES_SECONDARY_INSTANCE:
                secondaryInstance = instance;
                break;
            case PROVIDES_TERTIARY_INSTANCE:
                tertiaryInstance = instance;
                break;
            case PROVIDES_QUATERNARY_INSTANCE:
                quaternaryInstance = instance;
                break;
            default:
                return false;
        }

        return true;
    }


    /**
     * Parses a command response, and creates an ErrorResponse instance to represent it.
     * The text between the first and last ECODE tags becomes the error code,
     * the text between the first and last MESSAGE tags becomes the message.
     *
     * @param responseCode Error code returned from the server
     * @param jsonData     Raw response text to be parsed as an ErrorResponse
     * @return Initialized ErrorResponse instance
     */
    public static ErrorResponse parse(final Integer responseCode, final String jsonData) {
        // jsonData must not be null, because indexOf on it would throw NullPointerException.
        ErrorResponse parsed = new ErrorResponse();
        parsed.code = responseCode;

        // Each tag must appear at least twice. For "<ECODE>E42</ECODE>" the start becomes 1 + 6 =
        // 7 and the end 12 - 2 = 10, giving "E42".
        int startPos = jsonData.indexOf("ECODE");
        int endPos = jsonData.lastIndexOf("ECODE");

        if (startPos >= 0 && endPos > startPos) {
            //Skip one character after the first tag and two characters before the last one...
            startPos += "ECODE".length() + 1;
            endPos -= 2;

            // An empty element such as "<ECODE></ECODE>" leaves start equal to end, so errorCode
            // stays null rather than empty.
            if (startPos >= 0 && endPos > startPos)
                parsed.errorCode = jsonData.substring(startPos, endPos);
        }

        startPos = jsonData.indexOf("MESSAGE");
        endPos = jsonData.lastIndexOf("MESSAGE");

        if (startPos >= 0 && endPos > startPos) {
            //Skip one character after the first tag and two characters before the last one...
            startPos += "MESSAGE".length() + 1;
            endPos -= 2;
            if (startPos >= 0 && endPos > startPos)
                parsed.message = jsonData.substring(startPos, endPos);
        }

        return parsed;
    }

    //---------------------------------------------------------------------------
    // Public Constants
    //---------------------------------------------------------------------------

    public static final int PROVIDES_PRIMARY_INSTANCE = 5;
    public static final int PROVIDES_SECONDARY_INSTANCE = 10;
    public static final int PROVIDES_TERTIARY_INSTANCE = 15;
    public static final int PROVIDES_QUATERNARY_INSTANCE = 20;
}
