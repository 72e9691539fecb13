/*
 * Static helpers that turn input streams into strings or byte arrays and wrap byte arrays back
 * into streams. Others build multipart HTTP request bodies from FParameter pairs, with or without
 * a file part.
 */
package gexing.ui.framework.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * @category 下载工具类
 */
public class FDownloadTools 
{
	/**
	 * Reads the stream in 1024-byte chunks and decodes the bytes with the platform default
	 * charset. A null stream gives an empty string, and an IOException keeps the bytes read before
	 * it.
	 */
	public static final String InputStreamToString(InputStream is)
	{
		String s = "";
		
		if(is == null)
		{
			s = "";
		}
		
		else
		{
			final byte[] buffer = new byte[1024];
			int i;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			try {
				while((i = is.read(buffer, 0, 1024)) != -1)
				{
					baos.write(buffer, 0, i);
				}
				
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			s = baos.toString();
		}
		
		return s;
	}
	
	public static final MultipartEntity ParameterToMultiPartEntity(String name, File file, FParameter... parameters)
	{
		UnsupportedEncodingException ex;
		MultipartEntity reqEntity = new MultipartEntity();
		int i = 0;
		FileBody fb;
		FParameter p;
		StringBody stringBody;
		
		// A null or missing file returns null rather than a body without the file.
		if(file != null && file.exists())
		{
			fb = new FileBody(file);
			reqEntity.addPart(name, fb);
			
			try 
			{
				// String parts follow the file part. If a StringBody throws, the remaining
				// parameters are skipped and the entity is returned with the parts added so far.
				for(i = 0; i< parameters.length;i++)
				{
					p = parameters[i];
					stringBody  = new StringBody(p.value);
					reqEntity.addPart(p.key, stringBody);
				}
			} catch (UnsupportedEncodingException e) 
			{
				ex = e;
				ex.printStackTrace();
			}
		}
		
		else //如果文件不存在
		{
			return null;
		}
		
		
		return reqEntity;
	}
	
	/**
	 * Builds the same string parts without any file part, and returns an entity rather than null.
	 */
	public static final MultipartEntity ParameterToMultiPartEntity(FParameter... parameters)
	{
		MultipartEntity reqEntity = new MultipartEntity();
		int i = 0;
		FParameter p;
		StringBody stringBody;
		
			try 
			{
				for(i = 0; i< parameters.length;i++)
				{
					p = parameters[i];
					stringBody  = new StringBody(p.value);
					reqEntity.addPart(p.key, stringBody);
				}
			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
		
		return reqEntity;
	}
	
	public static final InputStream byte2Input(byte[] buf) 
	{
		return new ByteArrayInputStream(buf);
	}

	
	
	/**
	 * Reads one byte at a time until the end of the stream. Returns null if reading fails, and a
	 * null stream fails in the same way.
	 */
	public static byte[] input2byte(InputStream input) {
		int ch;
		byte []imgdata=null;
		try {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		while (-1!=(ch=input.read())) {
		bytestream.write(ch);
		}
		imgdata=bytestream.toByteArray();
		bytestream.close();
		}
		 catch (Exception e) {
		e.printStackTrace();
		}
		return imgdata;
		}
}
