// Stand-in for the PLM server's Java API: its checked exception. Not the server's own code.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}
