package com.welvotia.util.contentinstruction;

/**
 * This is the interface that all harvester instructions must implement 
 * 
 *
 */
public abstract class IContentInstruction {

    /**
     * This method executes the content instruction associated with the concrete class.
     * 
     * @param ctx
     *          - the execution context holding the shared HTTP client state
     * @return a {@link String} representation of the http content stream, null if content
     *         insturction returned no data.
     */
    public abstract String execute(ExecutionContext ctx);

    
    /**
     * This method provides an interface that returns an abridged
     * representation of the implementations concrete contents.
     */
    @Override
    public abstract String toString();

}
