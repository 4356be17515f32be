// Stand-in for the PLM server's REST base: a resource gets a new, not yet connected context for its request.
// Not the server's own code.
package com.dassault_systemes.platform.restServices;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;

public class RestService {
	protected Context authenticate(HttpServletRequest request) {
		return new Context("");
	}
}
