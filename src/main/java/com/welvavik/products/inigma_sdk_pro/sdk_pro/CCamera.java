/*
 * Drives one camera preview and reports its life cycle to an Observer as numbered events: 1 for
 * the first frame, 4 for each frame, 2 for an error and 8 after the camera is released. Camera
 * callbacks for frames, autofocus and errors only post messages, and handleMessage runs the
 * matching handler on this Handler's looper. Several of these steps lock the shared SDK.sync.
 * Start opens the camera once a surface holder exists; otherwise it marks the open as pending, and
 * SurfaceCreated completes it through OpenRetry. Each frame needs a fresh one-shot callback, which
 * ObtainFrame re-arms, and the first frame also starts a repeating autofocus loop.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.List;

public class CCamera extends Handler implements AutoFocusCallback, ErrorCallback, PreviewCallback 
{
	Camera m_Camera = null;
	Observer observer = null;
	Rect m_rectView = null;
	/**
	 * True between a successful open in Start and the next Stop. Every frame, autofocus and error
	 * handler checks it, so callbacks still queued after Stop do nothing.
	 */
	boolean m_bActive = false;
	boolean m_bFirstFrame = false;
	/**
	 * Set when Start is called before a surface exists. OpenRetry acts only while it is set, so a
	 * Stop in the meantime cancels the deferred open.
	 */
	boolean m_bOpenPending = false;
	boolean m_bClosePending = false;
	boolean m_bAutoFocusInProgress = false;
	SurfaceHolder m_pHolder = null;
	int m_nOpenRetries = 0;
	final int PERFORM_INITIAL_AUTO_FOCUS_TIME = 100; // msecs
	final int PERFORM_AUTO_FOCUS_TIME = 2000; // msecs
	final int OPEN_RETRY_TIME = 500; // msecs
	/**
	 * 1 selects torch, 2 auto and any other value off, as mapped in Flash; the default of 2 is
	 * auto.
	 */
	int m_nFlashMode = 2;
	int m_nMaxZoom = 0;
	Size m_PreviewSize = null;
	/**
	 * Holds the array of the most recent accepted preview frame, and framewidth and frameheight
	 * hold its size. GetFrameData and the preview-size getters return them.
	 */
	byte[] framedata = null;
	int framewidth = 0;
	int frameheight = 0;
	/**
	 * 0 means no zoom was requested; DoZoom then picks the camera maximum, capped at 20.
	 */
	int m_Zoom = 0;
	private Context mContext;

	public interface Observer
	{
		public boolean IsActive();

		public void SetPreviewMode(boolean bPreview);
		public void SetPreviewRect(Rect rectView);

		public void OnCameraEvent(int nCameraEvent);
	}

	/**
	 * Computes the preview size right away, so m_PreviewSize and m_nMaxZoom are known before any
	 * Start.
	 */
	public CCamera(Context context, Observer observer, Rect rectView)
	{
		super();
		mContext = context;
		this.observer = observer;
		SetPreviewRect(rectView);
		CalcCameraSize();
	}
	
	
	// Returns 1 when the view is wider than high, 2 otherwise
	int GetDeviceOrientetion()
	{
		Rect bounds = m_rectView;
		if (bounds.width() > bounds.height())
		{
			return 1;
		} else
		{
			return 2;
		}
	}
	
	/**
	 * Returns true when the preview is running or when the open is deferred until SurfaceCreated.
	 * It returns false only when opening or configuring threw, after Stop has undone any partial
	 * open. Below API 8 (FROYO), the observer is put in preview mode before the open, and with no
	 * surface yet a delayed MESSAGE_CAMERAOPEN is also posted.
	 */
	public boolean Start()
	{
		try
		{
			boolean    needsrestart = false;
			
			synchronized (SDK.sync)
			{
				m_bClosePending = false;
				
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO)
				{
					needsrestart = true;	
				}
				
				// Attempt to install preview rectangle and mode before marking OpenPending
				if (!needsrestart)
				{
					observer.SetPreviewMode(true);
					observer.SetPreviewRect(m_rectView);
				}
				
				if (m_pHolder == null)
				{
					m_bOpenPending = true;
					
					if (needsrestart)
					{
						sendMessageDelayed(obtainMessage(MESSAGE_CAMERAOPEN), OPEN_RETRY_TIME);
						observer.SetPreviewMode(true);
					}
					
					return true;	// No SURFACE_CREATED yet
				}
				
				// We are here only after SURFACE_CREATED
				if (needsrestart)
				{
					observer.SetPreviewMode(true);
					observer.SetPreviewRect(m_rectView);
				}

				m_bOpenPending = false;
			}
			
			// This check is outside the lock, so a second Start while running returns early
			// without opening the camera twice.
			if (m_bActive)
			{
				return m_bActive;  // Already running
			}	
		
			CalcCameraSize();
			// CalcCameraSize comes first because setCameraParameters reads m_PreviewSize; if the
			// size is still unset there, that preview-size step throws and its catch ignores it.
			m_Camera = Camera.open();

			m_Camera.setErrorCallback(this);
			m_Camera.setPreviewDisplay(m_pHolder);
			setCameraParameters();			
			m_Camera.startPreview();
			// The first one-shot callback delivers one frame; HanldePreviewFrame then sees
			// m_bFirstFrame and raises event 1.
			m_Camera.setOneShotPreviewCallback(this);

			m_bFirstFrame = true;
			m_bActive = true;
		}
		catch (Throwable t)
		{	
			Stop();  // Resets the m_bActive
		}
		
		return m_bActive;
	}
	
	public void SetFlashMode(int FlashMode)
	{
		m_nFlashMode = FlashMode;
	}
	
	/**
	 * Applies settings one at a time, each in its own try, so one setting the device rejects does
	 * not block the rest. Orientation uses the API 8 helper first and falls back to raw
	 * "orientation" and "rotation" keys only below API 11 (HONEYCOMB).
	 */
	private void setCameraParameters()
	{
		Parameters  parameters = m_Camera.getParameters();
		
		try
		{
			parameters.setPreviewSize(m_PreviewSize.m_nW, m_PreviewSize.m_nH);		
			m_Camera.setParameters(parameters);
		}
		catch (Throwable t)	{}

		try
		{
			parameters = m_Camera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);
			m_Camera.setParameters(parameters);
		}
		catch (Throwable t)	{}

		Flash(m_nFlashMode);		
		DoZoom();

		setCameraParameter("preview-frame-rate", "15");			
			
		boolean setcamera = false;
		
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
				WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				setcamera = CCamera8.SetOrientation(display, m_Camera);
			}
		} 
		catch (Throwable t) {}
		
		if (!setcamera)
		{
			// Attempt to set camera depending on device orientation
			switch(GetDeviceOrientetion())
			{
			case 2:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					setCameraParameter("orientation", "portrait");
					setCameraParameter("rotation", "90");
				}
				break;
			default:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					setCameraParameter("orientation", "landscape");
					setCameraParameter("rotation", "0");
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the current parameters, changes one key and writes them back, returning false instead
	 * of throwing when the device rejects the key or value.
	 */
	private boolean setCameraParameter(String param, String value)
	{
		try
		{
			Parameters  parameters = m_Camera.getParameters();
			parameters.set(param,value);
			m_Camera.setParameters(parameters);
		}
		catch (Throwable t)
		{
			return false;
		}
		
		return true;
	}	
	
	private boolean setCameraParameter(String param, int value)
	{
		try
		{
			Parameters  parameters = m_Camera.getParameters();
			parameters.set(param,value);
			m_Camera.setParameters(parameters);
		}
		catch (Throwable t)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Resets the retry count so each new surface gets a fresh set of five open attempts.
	 */
	public void SurfaceCreated(SurfaceHolder holder, int width, int height)
	{
		m_pHolder = holder;

		m_nOpenRetries = 0;

		if (observer.IsActive())
		{
			OpenRetry();
		}
	}
	
	/**
	 * Runs from SurfaceCreated or from a delayed MESSAGE_CAMERAOPEN. A failed Start has already
	 * called Stop, which cleared m_bOpenPending, so the flag is set again here to keep the retry
	 * alive. The fifth failure in a row (count 5) raises the error event and stops retrying;
	 * before that, another try is queued 500 ms later.
	 */
	void OpenRetry()
	{
		try
		{
			if (m_bOpenPending)
			{
				// Start is inside try/catch because many exceptions can happen
				// if the surface has never been created.
				if (!Start())  // Fails again later? Try some more
				{
					m_bOpenPending = true;
					m_bClosePending = false; 
					
					m_nOpenRetries++;
					
					if (m_nOpenRetries >= 5)
					{
						OnCameraError();
					}
					else
					{
						sendMessageDelayed(obtainMessage(MESSAGE_CAMERAOPEN), OPEN_RETRY_TIME);					
					}
				}
			}
		}
		catch (Throwable t) 
		{
			OnCameraError();
		}
	}
	
	public void SurfaceDestroyed()
	{
		Stop();
		m_pHolder = null;
		m_nOpenRetries = 0;
	}
	
	/**
	 * Clears all five message types so that no queued frame, autofocus, error or open message acts
	 * on a released camera. Event 8 goes out only when a camera object was actually released, and
	 * it is sent after the lock is given up.
	 */
	public void Stop()
	{		
		boolean bSendClose = false;	
		try
		{
			synchronized (SDK.sync)
			{
				observer.SetPreviewMode(false);	

				removeMessages(MESSAGE_AUTOFOCUS);
				removeMessages(MESSAGE_PREVIEWFRAME);
				removeMessages(MESSAGE_CAMERAERROR);
				removeMessages(MESSAGE_CAMERAOPEN);
				removeMessages(MESSAGE_PERFORMAUTOFOCUS);

				m_bOpenPending = false;
				m_bFirstFrame = false;
				m_bActive = false;
				m_bClosePending = false;

				if (m_Camera != null)
				{	
					// Try to cancel autofocus if the API level is at least 5
			    	try
			    	{
			    		// Even if autofocus is in progress (per m_bAutoFocusInProgress),
			    		// proceed to cancel autofocus and clean up
				    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
				    	{
			    			CCamera5.CancelAutoFocus(m_Camera);
				    	}
			    	}
			    	catch (Throwable t) {}

			    	try
			    	{
						m_Camera.stopPreview();
			    	}
			    	catch (Throwable t) {}

			    	try
			    	{
						m_Camera.release();
			    	}
			    	catch (Throwable t) {}
					
				    m_Camera = null;	
				    
					// Always set this to false when camera is released: not in progress anymore
				    m_bAutoFocusInProgress = false;

					bSendClose = true;
				}
			}	
		}
		catch (Throwable t)
		{
			return;
		}

		if (observer != null && bSendClose)
		{
			observer.OnCameraEvent(8);
		}
	}
	

	/**
	 * Stores a copy, so later changes to the caller's Rect do not affect orientation or the rect
	 * passed to the observer.
	 */
	public void SetPreviewRect(Rect rectView)
	{
		this.m_rectView = new Rect(rectView);
	}
	

	/**
	 * The in-progress flag keeps autofocus requests from overlapping. It is cleared in
	 * HandleAutoFocus after the callback, or here if autoFocus throws.
	 */
	public void PerformAutoFocus()
	{
		synchronized (SDK.sync)
	    {
		    try 
		    {
				if (m_bActive && !m_bAutoFocusInProgress && !m_bClosePending)
				{
					m_bAutoFocusInProgress = true;
					m_Camera.autoFocus(this);
					Flash(m_nFlashMode);
				}
			} 
		    catch (Throwable t) 
		    {
		    	// Autofocus failed, may be that it has started the above
		    	// and not successfully completed, but nevertheless set to false
		    	// so that we will try the next time.
		    	m_bAutoFocusInProgress = false;
		    }
	    }
	}


	@Override
	public void onAutoFocus(boolean success, Camera camera) 
	{
		sendMessage(obtainMessage(MESSAGE_AUTOFOCUS));
		Flash(m_nFlashMode);
		System.gc();
	}
	
	/**
	 * Completes one autofocus round and schedules the next one 2000 ms later, which keeps a focus
	 * loop running while the preview is active.
	 */
	void HandleAutoFocus()
	{
		synchronized (SDK.sync)
		{
			m_bAutoFocusInProgress = false;
			
			if (m_bClosePending)
			{
				Stop();
			}
			else
			{
				sendMessageDelayed(obtainMessage(MESSAGE_PERFORMAUTOFOCUS), PERFORM_AUTO_FOCUS_TIME);					
			}
	    }
	}

	
	public void OnCameraError()
	{
		synchronized (SDK.sync)
		{
			if (observer != null)
			{
		    	observer.OnCameraEvent(2);
			}
	    }
	}
	
	
	/**
	 * Picks the preview size once; later calls return at once. A temporary camera is opened and
	 * released at the end even on failure. If an exception comes before the size is stored, it
	 * stays unset and the next call tries again.
	 */
	void CalcCameraSize()
	{
		if (m_PreviewSize != null)
		{
			return;
		}

		// Example of the size search: on a 480x800 portrait screen whose default preview is
		// 640x480, w<h while the preview width is greater, so bSwap is true. Since 480*800=384000
		// is not below 307200, factor stays 1, and an exact match needs a supported 800x480.
		synchronized(SDK.sync)
		{
			Size preview = new Size();
			Camera.Size sz = null;
			Camera c = null;
			
			try
			{
				c = Camera.open();
				Camera.Parameters parameters = c.getParameters();
				sz = parameters.getPreviewSize();
				WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				int w = display.getWidth(); // Fullsize window width
				int h = display.getHeight();

				// Determine whether current orientation and returned dimensions imply a swap
				boolean    bSwap = false;
				
				if (       ((w > h) && (sz.width < sz.height))
						|| ((w < h) && (sz.width > sz.height)))
				{
					bSwap = true;
				}
				
				// Clearing the two low bits rounds the width down to a multiple of four, for
				// example 642 to 640. This rounded default is also the floor for the last fallback
				// search.
				sz.width = sz.width & 0xFFFFFFFC;	// Ensure multiple of four
				List<Camera.Size> list = parameters.getSupportedPreviewSizes();

				int	index = 0;
				
				boolean bFound = false;
				
				// Oversize screen in an effort to get a camera frame with at least 640 x 480 = 307.200
				int    factor = 1;
				// Doubles the factor until the scaled screen area reaches 307200. For a 320x240
				// screen (76800 pixels), factor becomes 2. The next loop then tries 640x480 and
				// afterwards 320x240, halving the factor until it reaches 0.
				while (w * h * factor * factor < 640 * 480)
				{
					factor = factor * 2;
				}
				
				while (!bFound && (factor > 0))
				{
					for (index = 0; index < list.size(); index++) 
					{
						Camera.Size size = list.get(index);
	
						if ((size.width & 3) != 0)
						{
							continue;	// Skip widths that are not a multiple of four
						}
							
						if (bSwap)
						{
							if ((size.width == h*factor) && (size.height == w*factor))
							{
								sz.width = size.width;
								sz.height = size.height;
								bFound = true;
								break;
							}
						}
						else
						{
							if ((size.width == w*factor) && (size.height == h*factor))
							{
								sz.width = size.width;
								sz.height = size.height;	
								bFound = true;
								break;
							}
						}
					} // for ...
					
					factor = factor >> 1;
				} // while ...
			
			    if (!bFound)
			    {
				    // Search for a size that matches one screen dimension and is
				    // less than 7% larger in the other

				    for (index = 0; index < list.size(); index++) 
				    {
				        Camera.Size size = list.get(index); 
					
						if ((size.width & 3) != 0)
						{
							continue;	// Skip widths that are not a multiple of four
						}
				    	
					    int deltaw = 0;
					    int deltah = 0;
						
						if (bSwap)
					    {
					    	// With bSwap the camera's height is compared with the screen width.
					    	// Integer division truncates: for w=480, h=800, a size of 848x480
					    	// gives deltah=6 and is accepted, while 864x480 gives 8 and is
					    	// rejected.
					    	deltaw = ((size.height - w) * 100) / w;
					    	deltah = ((size.width - h) * 100) / h;
					    }
					    else
					    {
					    	deltaw = ((size.width - w) * 100) / w;
					    	deltah = ((size.height - h) * 100) / h;
					    }
							
						if (((deltaw == 0) && (deltah < 7) && (deltah >= 0)) || ((deltah == 0) && (deltaw < 7) && (deltaw >= 0)))
						{
							if (bSwap)
							{
						    	sz.width = size.width;
								sz.height = size.height;
							}
							else
							{
								sz.width = size.width;
								sz.height = size.height;
							}
						
						    bFound = true;
						    break;
						}
				    }
				}
			
			    if (!bFound)
			    {
				    // Search for a size that matches one screen dimension and is
				    // less than 7% smaller in the other

				    for (index = 0; index < list.size(); index++) 
				    {
				        Camera.Size size = list.get(index); 
					
						if ((size.width & 3) != 0)
						{
							continue;	// Skip widths that are not a multiple of four
						}
				    	
					    int deltaw = 0;
					    int deltah = 0;
						
						if (bSwap)
					    {
							// Mirrors the previous search with the differences reversed, so a
							// camera size up to 6% smaller in one dimension (after truncation) and
							// exact in the other qualifies.
							deltaw = ((w - size.height) * 100) / w;
					    	deltah = ((h - size.width) * 100) / h;
					    }
					    else
					    {
					    	deltaw = ((w - size.width) * 100) / w;
					    	deltah = ((h - size.height) * 100) / h;
					    }
							
						if (((deltaw == 0) && (deltah < 7) && (deltah >= 0)) || ((deltah == 0) && (deltaw < 7) && (deltaw >= 0)))
						{
							if (bSwap)
							{
						    	sz.width = size.width;
								sz.height = size.height;
							}
							else
							{
								sz.width = size.width;
								sz.height = size.height;
							}
						
						    bFound = true;
						    break;
						}
				    }
				}
				
				if (!bFound)
			    {
					// Find the largest size that still fits within the screen
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
					{
					    for (index = 0; index < list.size(); index++) 
					    {
					        Camera.Size size = list.get(index);
						
							if ((size.width & 3) != 0)
							{
								continue;	// Skip widths that are not a multiple of four
							}
							
							if (bSwap)
							{
								if (       (size.width  <= h) && (size.height <= w) 
										&& (size.width >= sz.width) && (size.height >= sz.height))
								{
									sz.width = size.width;
									sz.height = size.height;
								}
							}
							else 
							{
								if (       (size.width <= w) && (size.height <= h) 
										&& (size.width >= sz.width) && (size.height >= sz.height))
								{
									sz.width = size.width;
									sz.height = size.height;
								}
							}
			   			}
					}
				}

				preview.m_nW = sz.width;
				preview.m_nH = sz.height;
				m_PreviewSize = preview;
			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
				{
					m_nMaxZoom = CCamera8.GetMaxZoom(c);
				}
				else
				{	
					// Below API 8 the maximum comes from vendor keys and is scaled by ten, so
					// "2.5" becomes 25, which matches the tenths DoZoom writes back.
					String sMaxZoom = parameters.get("max-zoom");
					if (sMaxZoom == null)
				    {
						sMaxZoom = parameters.get("max-zoom-value");
				    }
					if (sMaxZoom != null) 
					{
						try
						{
							m_nMaxZoom = (int) (10.0 * Double.parseDouble(sMaxZoom));
						}
						catch (Throwable t) {}
					}
				}
			}
			catch (Throwable t) {}
			
			// Runs even after an exception, so the probing camera never stays open and Start can
			// open it again.
			if (c != null)
			{
				c.release();
				c = null;
			}
		}
	}
	
	
	class Size
	{
		int m_nW = 0;
		int m_nH = 0;
		
		public Size() {}
	};


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		try
		{
			Parameters  parameters = camera.getParameters();
			int format = parameters.getPreviewFormat();
			if ((format != ImageFormat.NV21) && (format != ImageFormat.NV16)) 
			{
				if (m_bActive && !m_bClosePending)
			    {
					OnCameraError();
					Stop();
			    }
				return;
			}
	
			if ((data == null) || (data.length == 0)) 
			{  
				if (m_bActive && !m_bClosePending)
			    {
					OnCameraError();
					Stop();
			    }
				return;
			}

			if (m_bActive && !m_bClosePending)
		    {
				framedata = data;
				
				parameters = camera.getParameters();
				Camera.Size sz = parameters.getPreviewSize();
				framewidth = sz.width;
				frameheight = sz.height;
				sendMessage(obtainMessage(MESSAGE_PREVIEWFRAME));
		    }
		} 
		catch (Throwable t) 
		{ 
			if (m_bActive && !m_bClosePending)
		    {
				OnCameraError();
				Stop();
		    }
		}	
	}
	
	
	public byte[] GetFrameData()
	{
		return framedata;
	}
	
	
	/**
	 * Requests one more frame; the caller must call this after each frame to keep receiving them.
	 */
	public void ObtainFrame()
	{
		try 
		{
			if (m_Camera != null && m_bActive && !m_bClosePending)
			{
				m_Camera.setOneShotPreviewCallback(this);
			}
		}
		catch (Throwable t) {}
	}
	
	
	/**
	 * The first frame after Start raises event 1 and schedules the first autofocus after 100 ms;
	 * every frame, including the first, then raises event 4.
	 */
	void HanldePreviewFrame()
	{
		if (!m_bActive || m_bClosePending)
		{
			return;
		}
		
		try 
		{
			if (m_bFirstFrame)
			{
				m_bFirstFrame = false;
				
				if (observer != null && m_bActive && !m_bClosePending)
				{
					observer.OnCameraEvent(1);
				}

				sendMessageDelayed(obtainMessage(MESSAGE_PERFORMAUTOFOCUS), PERFORM_INITIAL_AUTO_FOCUS_TIME);				
			}
			
			if (observer != null)
			{
				observer.OnCameraEvent(4);
			}
		} 
		catch (Throwable t) {}
	}

	
	@Override
	public void onError(int error, Camera camera) 
	{
		sendMessage(obtainMessage(MESSAGE_CAMERAERROR));
	}

	/**
	 * Turns a camera error into event 2 followed by Stop; it is skipped when the camera is already
	 * inactive or closing.
	 */
	void HandleError()
	{
		if (m_bActive && !m_bClosePending)
	    {
			OnCameraError();
			Stop();
		}
	}
	
	
	final private static int MESSAGE_AUTOFOCUS = 0;
	final private static int MESSAGE_PREVIEWFRAME = 1;
	final private static int MESSAGE_CAMERAERROR = 2; 
	final private static int MESSAGE_PERFORMAUTOFOCUS = 4;
	final private static int MESSAGE_CAMERAOPEN = 5;
	
	// Handle queued camera messages
	@Override 
	public void handleMessage(Message msg)
    { 
	    // Each case first removes further queued messages of the same type, so a burst of
	    // identical messages leads to a single call.
	    switch(msg.what)
	    {
	        case MESSAGE_AUTOFOCUS:
	        {
	        	removeMessages(MESSAGE_AUTOFOCUS);
	        	HandleAutoFocus();
	        }
	        break;
	        
	        case MESSAGE_PREVIEWFRAME:
	        {
	        	removeMessages(MESSAGE_PREVIEWFRAME);
	        	HanldePreviewFrame();
	        }
	        break;
	        
	        case MESSAGE_CAMERAERROR:
	        {
	        	removeMessages(MESSAGE_CAMERAERROR);
	        	HandleError();
	        }
	        break;

	        case MESSAGE_PERFORMAUTOFOCUS:
	        {
	        	removeMessages(MESSAGE_PERFORMAUTOFOCUS);
				PerformAutoFocus();	        	
	        }
	        break;

	        case MESSAGE_CAMERAOPEN:
	        {
	        	removeMessages(MESSAGE_CAMERAOPEN);
				OpenRetry();	        	
	        }
	        break;

		    default:
	        {
	        	super.handleMessage(msg); 
	        }
	        break;
        }
    }
	
	
	/**
	 * Writes the raw "flash-mode" key for all devices. On API 8 and later it also applies the mode
	 * through the typed setter. It reads the argument for the raw key but the field for the typed
	 * setter.
	 */
	public void Flash(int nFlashMode)
	{
		switch (nFlashMode)
		{
		case 1:
			setCameraParameter("flash-mode", "torch");
			break;
		case 2:
			setCameraParameter("flash-mode", "auto");
			break;
		default:
			setCameraParameter("flash-value", 2);
			setCameraParameter("flash-mode", "off");
			break;
		}	
		
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
				CCamera8.SetFlashMode(m_Camera, m_nFlashMode);
			}
		}
		catch (Throwable t) {}
	}
	
	
	public void Zoom(int zoom)
	{		
		m_Zoom = zoom;
		DoZoom();
	}

	
	
	/**
	 * Clamps m_Zoom into the range 1 to m_nMaxZoom, raising it to 1 when the maximum is 0. Below
	 * API 8 it writes tenths, so 15 becomes "1.5" for most keys but stays 15 for
	 * "taking-picture-zoom".
	 */
	void DoZoom()
	{
		try
        {
			if (m_Zoom == 0)
            {
				m_Zoom = m_nMaxZoom;

				if (m_Zoom > 20)
                {
					m_Zoom = 20;
                }
            }
			
			if (m_Zoom > m_nMaxZoom)
            {
				m_Zoom = m_nMaxZoom;
            }

			
			if (m_Zoom < 1)
            {
				m_Zoom = 1;
            }
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
				CCamera8.Zoom(m_Camera, m_Zoom);
			}
			else
			{
				setCameraParameter("zoom", String.valueOf(m_Zoom/10.0));
				setCameraParameter("taking-picture-zoom", String.valueOf(m_Zoom));
				setCameraParameter("digi-zoom", String.valueOf(m_Zoom/10.0));
				setCameraParameter("zoom-value", String.valueOf(m_Zoom/10.0));
			}
        }
		catch (Throwable t) {}
	}
	
	public int GetPreviewWidth()
	{
		return framewidth;
    }

	public int GetPreviewHeight()
    {
		return frameheight;
    }
}
