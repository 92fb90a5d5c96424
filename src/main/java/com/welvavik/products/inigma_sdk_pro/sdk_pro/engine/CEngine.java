package com.welvavik.products.inigma_sdk_pro.sdk_pro.engine;

import android.app.Activity;
import android.os.Build;

public class CEngine
{
	static
	{
		// The library loads once per class load; if it is missing, the first use of CEngine fails
		// here, outside every catch below.
		System.loadLibrary("i_nigma_sdk_pro");
	}
	
	/**
	 * Interface for wrapper listeners
	 *
	 */
	public static interface Observer
	{
		/**
		 * wrapper will let listeners know the result after processing
		 * @param DecodedType - symbol type (0 - none)
		 * @param DecodedMode - symbol mode (0 - none)
		 * @param byPayload - results (all the bytes)
		 */
		public void OnDecodingResults(int DecodedType,int DecodedMode,byte []byPayload);
	}
	
	/**
	 * i-nigma wrapper 
	 * @param activity - your Activity (used to provide the context)
	 * @param Listener - class that implements the Observer interface
	 */
	public CEngine(Activity activity, Observer Listener)
	{
		observer = Listener;
		try
		{
			// Init failures are swallowed, so a constructed engine may still be unusable with no
			// sign.
			Init(activity);
		}
		catch (Throwable th) {}
	}
	
	/**
	 * All clean up should be done here
	 * call this in the Activity.onDestroy
	 */
	public void Destroy()
	{
		try
		{
			UnInit();
		}
		catch (Throwable th) {}
	}
	
	/**
	 * your camera preview callback data 
	 * @param data - Y data, at least iWidth*iHeight bytes
	 * @param iWidth - data width 
	 * @param iHeight - data height 
	 * @return - true - frame processed, false if the data is missing or too small
	 */
	public boolean DecodeSymbol(byte []data, int iWidth, int iHeight)
	{
		boolean rotate = false;
		// A missing or short buffer returns false before any reset, and the listener is not
		// called.
		if ((data == null)||(data.length < iWidth*iHeight))
			return false;
		// Results are reset first, so a failed or throwing decode reports type 0, mode 0 and a
		// null payload.
		m_Result = null;
		m_DecodedType = m_DecodedMode = m_nDecodedVersion = 0;
		try
		{
			// Samsung GT-P1000 on SDK 8 and below needs width and height swapped
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			{
				String MFG = Build.MANUFACTURER.trim().toUpperCase();
				String MOD = Build.MODEL.trim().toUpperCase();
				
				if (MFG.startsWith("SAMSUNG"))
				{
					if (MOD.startsWith("GT-P1000"))
						rotate = true;
				}			
			}
		}
		catch (Throwable th) {}
		
		try
		{
			int iResult = 0;
			// On the matched device, height is passed as width.
			if (rotate)
				iResult = Decode(data, iHeight, iWidth);
			else
				iResult = Decode(data, iWidth, iHeight);
			if (iResult >= 0)
			{
				// A non-negative result is the payload length. If GetResults then fails, an empty
				// array is reported with type 0.
				m_Result = new byte[iResult];
				if (GetResults(m_Result))
				{
					m_nDecodedVersion = GetSymbolVersion();
					m_DecodedType = GetSymbolType();
					m_DecodedMode = GetSymbolMode();
				}
			}
		}
		catch (Throwable th)
		{
			try
			{
				m_Result = null;
			}
			catch (Throwable th1) {}
		}
		// The listener is called for every accepted frame, including frames where no symbol is
		// found.
		Notify();
		
		// True means the frame was accepted, not that a symbol was decoded.
		return true;
	}
	
	public void Stop()
	{
		try
		{
			StopSession();
		}
		catch (Throwable th) {}
	}
	
	/**
	 * starts a processing session
	 * @param nFlags - decoding flags passed to the native session
	 * @return - true - session started, false otherwise
	 */
	public boolean Start(int nFlags)
	{
		boolean bResult = false;
		try
		{
			bResult = StartSession(nFlags);
		}
		catch (Throwable th) { }
		return bResult;
	}
	
	/**
	 * @param licensedata - license data
	 * @return true if data is valid, false otherwise
	 */
	public boolean SetLicense(byte []licensedata)
	{
		boolean bResult = false;
		try
		{
			if (licensedata == null)
				licensedata = new byte[0];
			SetLicenseData(licensedata);
			if (GetLicenseStatus() == 2)
				bResult = true;
		}
		catch (Throwable th) {}
		return bResult;
	}
	
	/**
	 * returns the license status
	 * @return 
	 * 2 - valid
	 * 0 if the status could not be read
	 */
	public int CheckLicense()
	{
		// A 0 from a failed read looks the same as a native status of 0.
		int nResult = 0;
		try
		{
			nResult = GetLicenseStatus();
		}
		catch (Throwable th) {}
		return nResult;
	}

	/**
	 * obtains the license request data
	 * @return a string representing the license request data, or null on failure
	 */
	public String GetLicenseRequestData()
	{
		String szResult = null;
		try
		{
			szResult = GetLicenseRequest();
		}
		catch (Throwable th) {}
		return szResult;
	}
	
	void Notify()
	{
		try
		{
			// Listener exceptions are swallowed so they never leave DecodeSymbol.
			if (observer != null)
				observer.OnDecodingResults(m_DecodedType, m_DecodedMode, m_Result);
		}
		catch (Throwable th) {}
	}
	
	// member variable holding the results from the last processing
	byte []m_Result = null;
	
	// user specific decoding flags
	int m_nUserDecodingFlags = 0;
	
	// symbol type (0 - none)
	int m_DecodedType = 0;
	
	/// symbol mode (0 - none)
	int m_DecodedMode = 0;
	
	/// encoded symbol version
	int m_nDecodedVersion = 0;
	
	// link to the result listener
	Observer observer = null;
	
	// JNI functions
	
    native void Init(Activity activity);
    native void UnInit();
    native boolean StartSession(int nFlags);
    native void StopSession();
    native int Decode(byte buffer[], int iWidth, int iHeight);
    native boolean GetResults(byte buffer[]);
    native int GetSymbolType();
    native int GetSymbolMode();
    native int GetSymbolVersion();
    native void SetLicenseData(byte []licensedata);
    native int GetLicenseStatus();
    native String GetLicenseRequest();
    
	static int dumpnumber = 0;

}
