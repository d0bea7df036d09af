/*
 * Reads system parameter settings from three joined tables and rewrites the stored value of on/off
 * switches. getAllSystemParameters turns each distinct result row into one SystemParameter.
 * enableSwitch and disableSwitch both go through toggleSwitch, which runs one parameterized update
 * through DBAccess. Read errors are logged, then rethrown as DBRTException.
 */
package com.welvotia.util.database;

import com.welvotia.util.containers.SystemParameter;
import com.welvotia.util.containers.TypeValue;
import com.welvotia.util.exception.DBRTException;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.rowset.CachedRowSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DBSystemParameter 
{
	private static Logger log = LogManager.getLogger(DBSystemParameter.class);
	
	public static Collection<SystemParameter> getAllSystemParameters ()
	{
		Collection<SystemParameter> systemParameters = new ArrayList<>();		
		// DISTINCT drops rows that repeat all five columns, and ORDER BY 1, 2, 3, 4 sorts by
		// parameter name, environment name, os and host name. Inner joins mean only parameters
		// with a value row tied to an environment appear.
		String qry = "SELECT DISTINCT sp.name as parameter_name, " +
						  "spe.name as environment_name, " +
						   "spv.os, spv.host_name, spv.value " +
					 "FROM system_parameter sp " +					 
						  "JOIN system_parameter_value spv ON spv.system_parameter_id = sp.system_parameter_id " +
						  "JOIN system_parameter_environment spe ON spv.system_parameter_environment_id = spe.system_parameter_environment_id " +
					 "ORDER BY 1, 2, 3, 4";
		try {
			CachedRowSet crs = DBAccess.select(qry);
			while (crs.next())
			{
				String parameterName = crs.getString("parameter_name");
				String environmentName = crs.getString("environment_name");
				String os = crs.getString("os");
				String hostName = crs.getString("host_name");
				String parameterValue = crs.getString("value");				
				SystemParameter sp = new SystemParameter(parameterName, environmentName, 
						os, hostName, parameterValue);
				// With no matching rows the loop never runs and an empty collection is returned,
				// not null.
				systemParameters.add(sp);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			throw new DBRTException(e);
		}
		return systemParameters;
	}
	
	public static void enableSwitch (String systemParameterName, String environmentName)
	{
		toggleSwitch(systemParameterName, environmentName, true);
	}
	
	public static void disableSwitch (String systemParameterName, String environmentName)
	{
		toggleSwitch(systemParameterName, environmentName, false);
	}
	
	public static void toggleSwitch(String systemParameterName, String environmentName, Boolean switchValue)
	{
		
		// The subquery resolves the two names to value-row ids, so every value row for that
		// parameter in that environment changes, whatever its os or host.
		String qry = 
				"update system_parameter_value "+ 
				"set value = ? "+ 
				"where system_parameter_value_id in "+
						"(select spv.system_parameter_value_id "+
						"from system_parameter_value spv "+
						"join system_parameter_environment spe on spe.system_parameter_environment_id = spv.system_parameter_environment_id "+
						"join system_parameter sp on sp.system_parameter_id = spv.system_parameter_id "+
						"where sp.name = ? and "+
							  "spe.name = ?)";
		ArrayList<TypeValue> tv = new ArrayList<>();
		// The flag is stored as the text "true" or "false"; a null switchValue throws
		// NullPointerException here, before any SQL runs.
		tv.add(new TypeValue(Types.VARCHAR,switchValue.toString()));
		tv.add(new TypeValue(Types.VARCHAR,systemParameterName));
		tv.add(new TypeValue(Types.VARCHAR,environmentName));
		
		DBAccess.update(qry,tv,null);
	}	
}
