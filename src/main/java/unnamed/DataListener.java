/*
 * Callback pair through which an ad fetch reports its data or its failure.
 */
package unnamed;

import java.util.Vector;

public interface DataListener
{
    public abstract void onDataReceived(Vector vector);
 
    public abstract void onDataFailed();
}
