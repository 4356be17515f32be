// Stand-in for the PLM server's Java API: a user's connection to the stand-in database. Not the server's own code.
package matrix.db;

import java.util.Locale;

import matrix.util.MatrixException;

public class Context {
	private String user = "";
	private String password = "";
	private String role = "";
	private boolean connected;

	public Context(String host) {
	}

	public static boolean checkCredentials(String user, String password) {
		return PlmDatabase.get().checkPassword(user, password);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void connect() throws MatrixException {
		connected = PlmDatabase.get().checkPassword(user, password);
	}

	public boolean isContextSet() {
		return connected;
	}

	public void destroy() {
		connected = false;
	}

	public String getRole() {
		return role;
	}

	public void resetRole(String role) throws MatrixException {
		this.role = role;
	}

	/** The stand-in's session holds only its language. */
	public Locale getSession() {
		return Locale.getDefault();
	}
}
