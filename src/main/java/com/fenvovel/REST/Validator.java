/*
 * Abstract two-phase check that is set up through init with a job ID and a dependency map, then
 * run through beforeStep and afterStep; the getters report protected flags that start false and
 * change only if a subclass sets them.
 */
package com.fenvovel.REST;

import java.util.Map;

public abstract class Validator{
	protected boolean validBefore = false;
	protected boolean validAfter = false;
	
	public abstract boolean beforeStep();
	public abstract boolean afterStep();
	public abstract Validator init(String jobID,Map<String,Object> dependMap);

	public boolean isBeforeStepPass(){return validBefore;}
	public boolean isAfterStepPass(){return validAfter;}
}
