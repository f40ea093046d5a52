package hk.com.zenvarel.adapter;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies until read() returns -1. Any exception ends the copy silently, so a partial copy
	 * looks like a full one. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        try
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
        catch(Exception ex){}
    }
}
