/*
 * Android thread with a looper whose one overridden hook, onLooperPrepared, is forwarded to a
 * managed handler bound in the static initializer. The constructors pass the name and optional
 * priority to HandlerThread and then, for exact instances, create the managed peer with the same
 * values.
 */
package jallanex;

public class HandlerThreadEx
	extends android.os.HandlerThread
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	// Binds the native callbacks to the managed type.
	static {
		__md_methods = 
			"n_onLooperPrepared:()V:GetOnLooperPreparedHandler\n" +
			"";
		mono.android.Runtime.register ("DravaRo.OS.HandlerThreadEx, DravaRo.Applications.Core.Platform", HandlerThreadEx.class, __md_methods);
	}
	
	public HandlerThreadEx (java.lang.String name)
	{
		super (name);
		// Subclasses create their own managed peer.
		if (getClass () == HandlerThreadEx.class)
			mono.android.TypeManager.Activate ("DravaRo.OS.HandlerThreadEx, DravaRo.Applications.Core.Platform", "System.String, System.Private.CoreLib", this, new java.lang.Object[] { name });
	}
	
	public HandlerThreadEx (java.lang.String name, int priority)
	{
		super (name, priority);
		if (getClass () == HandlerThreadEx.class)
			mono.android.TypeManager.Activate ("DravaRo.OS.HandlerThreadEx, DravaRo.Applications.Core.Platform", "System.String, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { name, priority });
	}
	
	/**
	 * HandlerThread calls this on the new thread after its looper is prepared and before the loop
	 * starts, so the managed handler runs on that thread.
	 */
	public void onLooperPrepared ()
	{
		n_onLooperPrepared ();
	}
	
	private native void n_onLooperPrepared ();
	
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
