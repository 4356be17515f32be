// Stand-in for the PLM server's Java API: a document, with checked-in files. Not the server's own code.
package com.matrixone.apps.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.PlmDatabase;

/**
 * Keeps checked-in files as byte arrays on the item in the shared in-memory PlmDatabase and uses
 * the context only for its log, whereas the server's API works through the context's connection to
 * its file store.
 */
public class CommonDocument extends DomainObject {

	public CommonDocument(String id) {
		super(id);
	}

	/** Takes the bytes of directory/fileName into the file store, replacing a file of that name. */
	public void checkinFile(Context context, boolean unlock, boolean append, String store, String format,
			String fileName, String directory) throws FrameworkException {
		PlmDatabase.StoredFile stored = new PlmDatabase.StoredFile();
		stored.format = format;
		stored.name = fileName;
		try {
			stored.bytes = Files.readAllBytes(new File(directory, fileName).toPath());
		} catch (IOException e) {
			throw new FrameworkException("Check in failed, cannot read " + e.getMessage());
		}
		synchronized (db) {
			for (Iterator<PlmDatabase.StoredFile> it = item().files.iterator(); it.hasNext();) {
				PlmDatabase.StoredFile old = it.next();
				if (old.name.equals(fileName) || !append && old.format.equals(format)) {
					it.remove();
				}
			}
			item().files.add(stored);
		}
		PlmDatabase.log(context, item() + ": checked in " + fileName + " (" + stored.bytes.length + " bytes, format "
				+ format + ")");
	}

	public void createVersion(Context context, String description, String fileName, Map<String, String> attributes)
			throws FrameworkException {
		for (PlmDatabase.StoredFile stored : item().files) {
			if (stored.name.equals(fileName)) {
				stored.versions++;
				PlmDatabase.log(context, item() + ": version " + stored.versions + " of " + fileName + " recorded");
				return;
			}
		}
		throw new FrameworkException("No file " + fileName + " on " + item());
	}
}
