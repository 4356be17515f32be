// Stand-in for the PLM server's Java API: the exception of its framework and of MQL. Not the server's own code.
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
	public FrameworkException(String message) {
		super(message);
	}
}
