package PriteNo;

/**
 * EngineAdapter's listener: the same callbacks as EngineHost.
 */
public interface EngineListener extends EngineHost
{
}
