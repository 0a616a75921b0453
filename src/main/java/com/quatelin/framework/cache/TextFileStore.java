/*
 * Saves and loads plain-text files under the app's texts directory and swallows IO errors.
 * writeText replaces a file's contents, and readText returns them as one string or null.
 */
package com.quatelin.framework.cache;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.framework.emotion.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class TextFileStore extends BaseChatModel {
	
	public TextFileStore(QpidApplication app) {
		super(app);
	}

	public final void writeText(String fileName, String contentText) {
		String textsDir = FileUtil.getTextsDir(app);
		File file = new File(textsDir, fileName);
		// The old file is removed first, so a failed write leaves no stale contents behind.
		if (file.exists()) {
			file.delete();
		}
		FileWriter out = null;
		try {
			out = new FileWriter(new File(textsDir, fileName));
			out.write(contentText);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Close errors are silently ignored, and nothing reports a failed write to the
					// caller.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public final String readText(String fileName) {
		String result = null;
		String textsDir = FileUtil.getTextsDir(app);
		// The existence check joins the strings directly, while the read below uses File(dir,
		// name); the two name the same file only when textsDir ends in a separator.
		File file = new File(textsDir + fileName);
		if (!file.exists()) {
			return result;
		}
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(new File(textsDir, fileName)));
			StringBuffer stringBuffer = new StringBuffer();
			while (true) {
				String s = bufferedReader.readLine();
				if (s == null) {
					break;
				}
				// readLine strips line terminators and none are added back, so a file holding
				// "a\nb" comes back as "ab".
				stringBuffer.append(s);
			}
			// An empty file yields "" rather than null; null means the file is missing or a read
			// error occurred.
			result = stringBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioException) {
				}
			}
		}
		return result;
	}
}
