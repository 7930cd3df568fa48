package PriteNo;

import java.util.Vector;

/**
 * This class writes messages from event sink to tracer.
 */
class LogSink extends BasicItem
{
	public static String LOG_NAME = "_log";
	Tracer tracer = null;
	ScriptContext context = null;
	String infoMessage = "";
	String errorMessage = "";
	String warningMessage = "";

	public LogSink(ScriptContext context)
	{
		// Initialize the object.
		name = LOG_NAME;
		this.context = context;
	}

	/**
	 * Allows this object to accept any child passed to it.
	 */
	/*override*/ public DataItem getChild (String value, boolean indexed)
	{
		return (this);
	}

	/**
	 * Returns the last message of the given type.
	 *
	 * @param value
	 *            The type of message: info, error or warning.
	 * @return The message, or null for other types.
	 */
	/*override*/ public String getMessage (String value, boolean indexed)
	{
		if(value.toLowerCase().equals("info"))
			return( infoMessage);
		else if(value.toLowerCase().equals("error"))
			return(errorMessage);
		else if(value.toLowerCase().equals("warning"))
			return(warningMessage);

		return (null);
	}

	/**
	 * Writes an event message to the tracer.
	 *
	 * @param type
	 *            The type of message: info, error or warning.
	 * @param message
	 *            The text of the message.
	 */
	/*override*/ public void setMessage (String type, String message)
	{
		// Ensure the tracer is set.
		if ( tracer == null )
			tracer = context.tracer;

		// Send the message, if possible.
		if (tracer != null)
		{
			if(type.toLowerCase().equals("info"))
			{
				infoMessage = message;
				tracer.trace (context.owner.name, "info", message );
			}
			else if(type.toLowerCase().equals("error"))
			{
				errorMessage = message;
				tracer.trace (context.owner.name, "error", message );
			}
			else if(type.toLowerCase().equals("warning"))
			{
				warningMessage = message;
				tracer.trace (context.owner.name, "warning", message );
			}
		}
	}

	/**
	 * Returns the list of event levels.
	 *
	 * @return The event levels.
	 */
	/*override*/ public Vector getLevels ( String value, boolean indexed )
	{
		// Accepts event names.
		Vector events = new Vector ();
		events.add("error");
		events.add("info");
		events.add("warning");
		return (events);
	}

}
