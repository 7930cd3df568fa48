package PriteNo;

/**
 * An EngineException passed on unchecked (by EngineAdapter).
 */
public class EngineRuntimeException extends RuntimeException
{
	public EngineRuntimeException(EngineException cause)
	{
		super(cause.getMessage(), cause);
	}
}
