/*
 * Registers the part service as the only REST resource class under the resources/at_serverws
 * application path.
 */
package at.ws.rest;

import com.dassault_systemes.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/at_serverws")
public class AT_ServerWS_ServiceModeler extends ModelerBase
{
	public Class<?>[] getServices()
	{
		return new Class[] { AT_ServerWS_PartService.class };
	}
}
