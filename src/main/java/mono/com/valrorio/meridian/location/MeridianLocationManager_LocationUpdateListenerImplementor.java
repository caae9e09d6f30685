/*
 * Bridges Java location-listener callbacks into managed code: each interface method passes its
 * arguments unchanged to a private native method of the same name prefixed n_. The static block
 * registers the class and its method table with the Mono runtime when the class initializes, and
 * the constructor then activates a matching managed peer. The reference list keeps Java objects
 * reachable on the peer's behalf until the runtime clears it.
 */
package mono.com.valrorio.meridian.location;

import com.valrorio.meridian.location.MeridianLocationManager;

public class MeridianLocationManager_LocationUpdateListenerImplementor
	implements
		mono.android.IGCUserPeer,
MeridianLocationManager.LocationUpdateListener
{
	/**
	 * Each line gives a native method name, its JNI signature, the handler getter and the invoker
	 * type, and the empty final string ends the table.
	 */
	public static final String __md_methods = 
			"n_onEnableBluetoothRequest:()V:GetOnEnableBluetoothRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onEnableGPSRequest:()V:GetOnEnableGPSRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onEnableWiFiRequest:()V:GetOnEnableWiFiRequestHandler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onLocationError:(Ljava/lang/Throwable;)V:GetOnLocationError_Ljava_lang_Throwable_Handler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"n_onLocationUpdate:(Lcom/valrorio/meridian/location/MeridianLocation;)V:GetOnLocationUpdate_Lcom_valrorio_meridian_location_MeridianLocation_Handler:Aruba.Meridian.Location.MeridianLocationManager/ILocationUpdateListenerInvoker, Aruba.Meridian\n" +
			"";
	static {
		mono.android.Runtime.register ("Aruba.Meridian.Location.MeridianLocationManager+ILocationUpdateListenerImplementor, Aruba.Meridian", MeridianLocationManager_LocationUpdateListenerImplementor.class, __md_methods);
	}
	
	public MeridianLocationManager_LocationUpdateListenerImplementor ()
	{
		super ();
		// Activation runs only when the object is exactly this class, so a subclass skips it in
		// this constructor.
		if (getClass () == MeridianLocationManager_LocationUpdateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Aruba.Meridian.Location.MeridianLocationManager+ILocationUpdateListenerImplementor, Aruba.Meridian", "", this, new java.lang.Object[] {  });
	}
	
	@Override
	public void onEnableBluetoothRequest ()
	{
		n_onEnableBluetoothRequest ();
	}
	
	private native void n_onEnableBluetoothRequest ();
	
	
	@Override
	public void onEnableGPSRequest ()
	{
		n_onEnableGPSRequest ();
	}
	
	private native void n_onEnableGPSRequest ();
	
	
	@Override
	public void onEnableWiFiRequest ()
	{
		n_onEnableWiFiRequest ();
	}
	
	private native void n_onEnableWiFiRequest ();
	
	
	@Override
	public void onLocationError (java.lang.Throwable p0)
	{
		n_onLocationError (p0);
	}
	
	private native void n_onLocationError (java.lang.Throwable p0);
	
	
	@Override
	public void onLocationUpdate (com.valrorio.meridian.location.MeridianLocation p0)
	{
		n_onLocationUpdate (p0);
	}
	
	private native void n_onLocationUpdate (com.valrorio.meridian.location.MeridianLocation p0);
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference, so a peer that never receives one
		// holds no list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		// Clearing leaves the list allocated for later additions, and a null list means nothing
		// was ever added.
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
