/*
 * Forwards level-picker callbacks from Java into managed code, with each listener method calling a
 * same-named private native method prefixed n_. Class initialization registers the class and its
 * method table with the Mono runtime. Construction then activates the managed peer, and the
 * reference list holds objects for that peer until cleared.
 */
package mono.com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

public class LevelPickerControl_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
LevelPickerControl.Listener
{
	/**
	 * Each line names a native method, its JNI signature, a handler getter and an invoker type.
	 * "(Lcom/valrorio/meridian/maps/MapInfo;)V" takes one MapInfo and returns void.
	 */
	public static final String __md_methods = 
			"n_onCurrentLevelReselected:()V:GetOnCurrentLevelReselectedHandler:Aruba.Meridian.Maps.LevelPicker.LevelPickerControl/IListenerInvoker, Aruba.Meridian\n" +
			"n_onLevelSelected:(Lcom/valrorio/meridian/maps/MapInfo;)V:GetOnLevelSelected_Lcom_valrorio_meridian_maps_MapInfo_Handler:Aruba.Meridian.Maps.LevelPicker.LevelPickerControl/IListenerInvoker, Aruba.Meridian\n" +
			"n_onLevelsLoaded:()V:GetOnLevelsLoadedHandler:Aruba.Meridian.Maps.LevelPicker.LevelPickerControl/IListenerInvoker, Aruba.Meridian\n" +
			"";
	static {
		// Registration runs once, when the class loads and before any instance exists, so the
		// native methods can be bound before a callback arrives.
		mono.android.Runtime.register ("Aruba.Meridian.Maps.LevelPicker.LevelPickerControl+IListenerImplementor, Aruba.Meridian", LevelPickerControl_ListenerImplementor.class, __md_methods);
	}
	
	public LevelPickerControl_ListenerImplementor ()
	{
		super ();
		// A subclass fails this check and does not activate the peer through this constructor.
		if (getClass () == LevelPickerControl_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Aruba.Meridian.Maps.LevelPicker.LevelPickerControl+IListenerImplementor, Aruba.Meridian", "", this, new java.lang.Object[] {  });
	}
	
	@Override
	public void onCurrentLevelReselected ()
	{
		n_onCurrentLevelReselected ();
	}
	
	private native void n_onCurrentLevelReselected ();
	
	
	@Override
	public void onLevelSelected (com.valrorio.meridian.maps.MapInfo p0)
	{
		// The MapInfo argument passes through as it is, null included, since no check comes before
		// the call.
		n_onLevelSelected (p0);
	}
	
	private native void n_onLevelSelected (com.valrorio.meridian.maps.MapInfo p0);
	
	
	@Override
	public void onLevelsLoaded ()
	{
		n_onLevelsLoaded ();
	}
	
	private native void n_onLevelsLoaded ();
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	
	private java.util.ArrayList refList;
}
