/*
 * Turns an object into bytes with standard Java serialization and back again; failures are logged
 * and reported to the caller as a null result rather than an exception.
 */
package lv.welsalix.rigaparking.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    public static byte[] serializeObject (Object o)    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out;
        // Stays null if writing fails, for example when the object graph holds a non-serializable
        // class.
        byte[] buf = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(o);
            // Closing flushes the stream's buffered data, so it must come before toByteArray.
            out.close();
            buf = bos.toByteArray();

        } catch (IOException e) {
            Log.e("serializeObject", "error", e);
        }
        return buf;
    }

    public static Object deserializeObject (byte[] b)    {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            Object object = in.readObject();
            in.close();
            return object;
        }
        catch(ClassNotFoundException cnfe){
            Log.e("deserializeObject","class not found error",cnfe);
            return null;
        }
        catch(IOException ioe){
            Log.e("deserializeObject","io error",ioe);
            return null;
        }
    }
}
