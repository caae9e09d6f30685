/*
 * Plain Java object that implements a location library's update-listener interface and hands every
 * callback to the managed runtime. Location updates, errors and the three requests to enable
 * Bluetooth, GPS or Wi-Fi each arrive through a public method that calls a matching native method,
 * and the static initializer binds those native methods to managed handlers. The single
 * no-argument constructor creates the managed peer for exact instances.
 */
package telvoza;

public class AndroidMeridianLocationManager_LocationListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.valrorio.meridian.location.MeridianLocationManager.LocationUpdateListener
{
/** @hide */
	public static final String __md_methods;
	// Binds the native callbacks to the managed type.
	static {
		// Interface entries carry a fourth field naming the managed invoker type through which the
		// handler is resolved.
		__md_methods = 
			"n_onEnableBluetoothRequest:()V:GetOnEnableBluetoothRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onEnableGPSRequest:()V:GetOnEnableGPSRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onEnableWiFiRequest:()V:GetOnEnableWiFiRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onLocationError:(Ljava/lang/Throwable;)V:GetOnLocationError_Ljava_lang_Throwable_Handler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onLocationUpdate:(Lcom/valrorio/meridian/location/MeridianLocation;)V:GetOnLocationUpdate_Lcom_valrorio_meridian_location_MeridianLocation_Handler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"";
		mono.android.Runtime.register ("DravaRo.Aruba.Meridian.AndroidMeridianLocationManager+LocationListener, DravaRo.Applications.Core.Platform", AndroidMeridianLocationManager_LocationListener.class, __md_methods);
	}
	
	public AndroidMeridianLocationManager_LocationListener ()
	{
		super ();
		// Subclasses create their own managed peer.
		if (getClass () == AndroidMeridianLocationManager_LocationListener.class)
			mono.android.TypeManager.Activate ("DravaRo.Aruba.Meridian.AndroidMeridianLocationManager+LocationListener, DravaRo.Applications.Core.Platform", "", this, new java.lang.Object[] {  });
	}
	
	public void onEnableBluetoothRequest ()
	{
		n_onEnableBluetoothRequest ();
	}
	
	private native void n_onEnableBluetoothRequest ();
	
	public void onEnableGPSRequest ()
	{
		n_onEnableGPSRequest ();
	}
	
	private native void n_onEnableGPSRequest ();
	
	public void onEnableWiFiRequest ()
	{
		n_onEnableWiFiRequest ();
	}
	
	private native void n_onEnableWiFiRequest ();
	
	/**
	 * The Throwable goes to the managed side as is; nothing here catches, wraps or logs it.
	 */
	public void onLocationError (java.lang.Throwable error)
	{
		n_onLocationError (error);
	}
	
	private native void n_onLocationError (java.lang.Throwable error);
	
	/**
	 * The update is forwarded at once on whichever thread the library calls the listener from; no
	 * thread switch happens here.
	 */
	public void onLocationUpdate (com.valrorio.meridian.location.MeridianLocation location)
	{
		n_onLocationUpdate (location);
	}
	
	private native void n_onLocationUpdate (com.valrorio.meridian.location.MeridianLocation location);
	
	/**
	 * Lazily created list that keeps objects alive for the runtime until monodroidClearReferences
	 * empties it.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
