package com.ralsadex.user.v2.svc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes log lines to a file dir/fileName (appending when asked, else starting the file anew at
 * the first open). Errors of the file system are ignored.
 */
public class FileLogger {

	private final File file;
	private boolean append;
	private Writer writer;

	public FileLogger(String dir, String fileName, boolean append) {
		this.file = new File(dir, fileName);
		this.append = append;
	}

	public synchronized void open() {
		if (writer != null) {
			return;
		}
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			writer = new FileWriter(file, append);
			append = true;
		} catch (IOException e) {
			writer = null;
		}
	}

	public synchronized void write(String line) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(line);
			writer.write('\n');
		} catch (IOException e) {
			// ignored
		}
	}

	public synchronized void close() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			// ignored
		}
		writer = null;
	}
}
