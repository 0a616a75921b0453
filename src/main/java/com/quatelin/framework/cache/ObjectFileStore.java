/*
 * Reads one serialized object back from the app's objects directory and returns null on any
 * failure.
 */
package com.quatelin.framework.cache;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.framework.emotion.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ObjectFileStore extends BaseChatModel {
	
	public ObjectFileStore(QpidApplication app) {
		super(app);
	}
	
	protected final Serializable loadObject(String fileName) {
		String objectsDir = FileUtil.getObjectsDir(app);
        // The path is built by plain concatenation, so the directory string must end with a
        // separator for the file to land inside that directory.
        String objectPath = objectsDir + fileName;
        File objectFile = new File(objectPath);
        // A missing file returns null without opening a stream.
        if (!objectFile.exists()) {
			return null;
		}
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(objectFile));
            Serializable object = (Serializable) ois.readObject();
            return object;
        } catch (IOException e) {
            // IO and class-lookup errors are only printed and fall through to the final null, so
            // callers can't tell them apart from a missing file.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // ois stays null if opening the stream threw, hence the check before closing.
            if (ois != null) {
                try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return null;
	}
}
