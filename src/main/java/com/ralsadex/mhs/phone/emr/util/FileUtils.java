/*
 * Static file helpers. copyFile duplicates a file through FileChannel transfers of at most 2 MB
 * each and returns the new absolute path. readFileBytes loads a whole file into memory. Both print
 * exceptions and carry on instead of throwing them.
 */
package com.ralsadex.mhs.phone.emr.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtils
{
	
	/**
	 * 拷贝文件
	 * 
	 * @param src
	 * @param destDir
	 * @param destName
	 * @return
	 */
	public static String copyFile(File src, File destDir, String destName)
	{
		String destPath = null;
		if (src.exists())
		{
			File dest;
			// A null destName keeps the source file's name; an existing file at dest is
			// overwritten by FileOutputStream.
			String fileName = destName == null ? src.getName() : destName;
			dest = new File(destDir, fileName);

			FileInputStream fi = null;
			FileOutputStream fo = null;
			try
			{
				fi = new FileInputStream(src);
				fo = new FileOutputStream(dest);

				FileChannel fci = fi.getChannel();
				FileChannel fco = fo.getChannel();

				// 数据区拷贝
				int len = 2 * 1024 * 1024;
				try
				{
					// Each pass transfers up to len bytes from the input position, then moves that
					// position forward by len. Example: a 5 MB file copies 2 MB, 2 MB, then len
					// shrinks to 1 MB for the last pass.
					while (fci.position() != fci.size())
					{
						// 判断大小
						if (fci.size() - fci.position() < len)
						{
							len = (int)(fci.size() - fci.position());
						}

						fci.transferTo(fci.position(), len, fco);
						// 跳过已经读的
						fci.position(fci.position() + len);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					dest.delete();
				}
				finally
				{
					if (fci != null)
					{
						try
						{
							fci.close();
						}
						catch (IOException e)
						{
						}
					}
					if (fco != null)
					{
						try
						{
							fco.close();
						}
						catch (IOException e)
						{
						}
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fo != null)
				{
					try
					{
						fo.flush();
						fo.close();
					}
					catch (IOException e)
					{
					}
				}
				if (fi != null)
				{
					try
					{
						fi.close();
					}
					catch (IOException e)
					{
					}
				}
			}

			// The result depends only on dest existing afterwards. An IOException during the
			// transfer is printed and the partial file is deleted, so null is returned.
			if (dest.exists())
			{
				destPath = dest.getAbsolutePath();
			}
		}
		return destPath;
	}
	
	/**
	 * 读取文件内容
	 * @param filename
	 * @return
	 */
	public static byte[] readFileBytes(String filename){
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
        	in = new FileInputStream(filename);
            // Reads in 1 KB blocks, writing only the n bytes each read returned, until read
            // returns -1.
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                baos.write(b, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if (in != null)
                	in.close();
            } catch (Exception e) {
            }
        }
        // If the file cannot be opened or read, the bytes read so far are returned, which is an
        // empty array when nothing was read; the result is never null.
        return baos.toByteArray();
    }
}
