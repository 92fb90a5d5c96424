/*
 * Fetches a URL with an HTTP GET on a worker thread and delivers the body as bytes to an Observer,
 * or null on failure or after a 60 second timeout. A second thread acts as the timer. Each thread
 * checks under SDK.sync that its id is still the stored one before notifying, so only the first to
 * finish reports. Notify and Stop clear both ids, so the other thread's later check fails.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CHttp 
{
	Thread wrthread = null;		// Writing thread
	long   wrid = 0;
	
	Thread tothread = null;		// Timeout thread
	long   toid = 0;
	
	Observer observer = null;
	
	public interface Observer
	{
		public void HttpResults(byte[] bytes);
	}
	
	public CHttp(Observer observer)
	{
		this.observer = observer;
	}
	
	
	/**
	 * Clears any earlier request first, so a response from a previous fetch is dropped instead of
	 * delivered. A null url is reported at once as a null result on the calling thread.
	 */
	public void Request(String url)
	{
		Stop();
		
		if (url == null)
		{
			Notify(null);
		}
		else
		{
			try
			{
				wrthread = new Thread()
				{
					public void run()
					{
						String res = null;
						
						try
						{
							res = HTTPGET(url);
						} 
						catch (Throwable t)	{}
						
						synchronized (SDK.sync)
						{
							if (wrid == currentThread().getId())
							{
								toid = 0;
								tothread = null;
								Notify(res);  // Notify if not timed out earlier
							}
						}
					}
				};
				wrid = wrthread.getId();
				wrthread.start();
				
				tothread = new Thread()
				{
					public void run()
					{
						try
						{
							// The timeout thread is never interrupted, so it always sleeps the
							// full minute and then finds its id cleared if the fetch finished
							// first.
							sleep(60000);  // 60 secs timeout
						} 
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}	
						
						// Timed out!
						synchronized (SDK.sync)
						{
							if (toid == currentThread().getId())
							{
								wrid = 0;
								wrthread = null;
								Notify(null);  // Notify only if not stopped earlier
							}
						}
						
					}
				};
				toid = tothread.getId();
				tothread.start();
			}
			catch (Throwable t)
			{
				Notify(null);
			}
		}
	}
	
	/**
	 * Returns null on any failure. The body is decoded as ISO-8859-1, which maps each byte to one
	 * character, so Notify's encoding back to ISO-8859-1 restores the original bytes exactly.
	 */
	String HTTPGET(String url)
	{
		String response = null;
			
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// Get the content of the HTTP request to build a string for reply
			InputStream inputStream = httpResponse.getEntity().getContent();
			int contentLength = (int ) httpResponse.getEntity().getContentLength();
			int n = 0;
			byte[] data = new byte[256];
			while	(-1 !=(n = inputStream.read(data)))
			{
			    buffer.write(data, 0, n);
			}
			inputStream.close();
			response = new String(buffer.toByteArray(), Charset.forName("ISO-8859-1"));
		}
		catch (Throwable t)
		{
			System.out.println(t);
		}
		
		return response;
	}
	
	/**
	 * Does not stop the running threads; clearing the ids only makes their final checks fail so
	 * they finish without notifying.
	 */
	public void Stop()
	{
		wrid = 0;
		wrthread = null;
		toid = 0;
		tothread = null;
	}

	/**
	 * Calls the observer while still holding SDK.sync, so the observer's callback runs under that
	 * lock.
	 */
	void Notify(String result)		// Possibly on writing thread
	{
		synchronized (SDK.sync)
		{
			Stop();
			
			byte[]  res = null;
			
			if (result != null)
			{
				res = result.getBytes(Charset.forName("ISO-8859-1"));
			}
		
			observer.HttpResults(res);
		}
	}
}
