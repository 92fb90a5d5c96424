/*
 * Helpers that use API level 8 (FROYO) camera calls: they set display orientation and the
 * "rotation" and "orientation" parameters from the screen rotation, set flash mode by name, and
 * read and set zoom. CCamera calls these only on API 8 and later and falls back to raw parameters
 * below it. Each helper catches its own exceptions, so a device that rejects a setting leaves the
 * camera in its previous state instead of failing the caller.
 */
package com.welvavik.products.inigma_sdk_pro.sdk_pro;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.Display;
import android.view.Surface;

public class CCamera8 extends CCamera5
{
	/**
	 * Picks the angle from the screen's rotation together with its current width and height. For
	 * example, ROTATION_0 on a 480x800 display gives portrait at 90 degrees, and ROTATION_270 on
	 * 800x480 gives landscape at 180. Returns true once setDisplayOrientation succeeds, even if
	 * the two parameter writes fail, and false for a null display or an exception there, which
	 * makes CCamera use its own fallback.
	 */
	public static boolean SetOrientation(Display display, Camera camera) 
	{
		try
		{
			if (display != null)
			{
				String rotationstring = "";
				String orientation = "";
				int rotation = 0;
	
				int w = display.getWidth();
				int h = display.getHeight();

				switch (display.getRotation()) 
				{
	                case Surface.ROTATION_0: 
	                default:
	                    if (w < h)
	                    {          	
	                    	orientation = "portrait";
	                    	rotation = 90;
	                    }
	                    else
	                    {          	
		                	orientation = "landscape";
		                	rotation = 0;
	                    }
	                    break;        
	                case Surface.ROTATION_90:
	                    if (w > h) 
	                    {
                         	orientation = "landscape";
                        	rotation = 0;
	                    } 
	                    else 
	                    {
                         	orientation = "portrait";
                        	rotation = 270;
	                    }	        
	                    break;        
	                case Surface.ROTATION_180:
	                    if (w < h) 
	                    {
                         	orientation = "portrait";
                        	rotation = 270;
	                    } 
	                    else 
	                    {
                         	orientation = "landscape";
                        	rotation = 180;
	                    }	        
	                    break;      
	                case Surface.ROTATION_270:
	                    if (w > h) 
	                    {
                         	orientation = "landscape";
                        	rotation = 180;
	                    } 
	                    else 
	                    {
                         	orientation = "portrait";
                        	rotation = 90;
	                    }	
	                    break;
				}
				
				rotationstring += rotation;
				camera.setDisplayOrientation(rotation);
				setCameraParameter(camera, "rotation",rotationstring);
				setCameraParameter(camera, "orientation",orientation);
								
			    return true;
			}
		}
		catch (Throwable t) {}
		
		return false;
	}

	
	/**
	 * Same read-modify-write as in CCamera, except that it also prints the rejected key, value and
	 * error.
	 */
	private static boolean setCameraParameter(Camera camera, String param, String value)
	{
		try
		{
			Parameters  parameters = camera.getParameters();
			parameters.set(param,value);
			camera.setParameters(parameters);
		}
		catch (Throwable t)
		{
			System.out.println("setCameraParameter(" + param + "," + value + "): " + t.toString());
			return false;
		}

		return true;
	}
	
	
	/**
	 * Uses the same number mapping as CCamera.Flash (1 torch, 2 auto, otherwise off), but through
	 * the typed flash-mode setter.
	 */
	public static void SetFlashMode(Camera camera, int nFlashMode)
	{
		String sFlash = "off";
		
		switch (nFlashMode)
		{
		case 1:
			sFlash = "torch";
			break;
		case 2:
			sFlash = "auto";
			break;
		default:
			sFlash = "off";
			break;
		}	

		try
		{
			Parameters  parameters = camera.getParameters();
			parameters.setFlashMode(sFlash);
			camera.setParameters(parameters);
		}
		catch(Throwable t){}
	}
	
	
	/**
	 * Returns 0 when the parameters cannot be read; DoZoom then raises any zoom to 1.
	 */
	public static int GetMaxZoom(Camera c)
	{
		int res = 0;
		
		try
		{
			Parameters  parameters = c.getParameters();
			res = parameters.getMaxZoom();
		}
		catch (Throwable t) {}
				
		return res;
	}
	
	
	public static void Zoom(Camera c, int zoom)
	{
		try
		{
			Parameters  parameters = c.getParameters();
			parameters.setZoom(zoom);
			c.setParameters(parameters);
		}
		catch (Throwable t) {}
	}
}
