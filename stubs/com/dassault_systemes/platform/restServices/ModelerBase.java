// Stand-in for the PLM server's REST base: a JAX-RS Application whose resources are those getServices() names.
// Not the server's own code.
package com.dassault_systemes.platform.restServices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public abstract class ModelerBase extends Application {
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		return new HashSet<Class<?>>(Arrays.asList(getServices()));
	}
}
