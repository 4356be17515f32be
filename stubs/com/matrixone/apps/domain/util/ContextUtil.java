// Stand-in for the PLM server's Java API: switching a context's user, and transactions. Not the server's own code.
package com.matrixone.apps.domain.util;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.db.PlmDatabase;

public class ContextUtil {
	private static final Map<Context, Deque<String>> pushedUsers = Collections
			.synchronizedMap(new WeakHashMap<Context, Deque<String>>());

	public static void pushContext(Context context, String user, String password, String vault)
			throws FrameworkException {
		pushedUsers.computeIfAbsent(context, c -> new ArrayDeque<String>()).push(context.getUser());
		context.setUser(user);
	}

	/** Goes back to the user before the last push; with nothing pushed the context stays as it is. */
	public static void popContext(Context context) throws FrameworkException {
		Deque<String> users = pushedUsers.get(context);
		if (users != null && !users.isEmpty()) {
			context.setUser(users.pop());
		}
	}

	public static void startTransaction(Context context, boolean update) throws FrameworkException {
		PlmDatabase.log(context, "transaction started");
	}

	public static void commitTransaction(Context context) throws FrameworkException {
		PlmDatabase.log(context, "transaction committed");
	}

	public static void abortTransaction(Context context) throws FrameworkException {
		PlmDatabase.log(context, "transaction aborted");
	}
}
