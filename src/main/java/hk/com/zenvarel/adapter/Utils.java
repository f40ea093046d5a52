package hk.com.zenvarel.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies until read() returns -1. A read or write error reaches the caller, so a partial copy
	 * is never taken for a full one. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
            final int buffer_size=4096;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
    }
}
