/*
 * Abstract activity base that only registers itself with the managed runtime and passes its two
 * constructors to the host-activity superclass. No methods are bound, so every callback falls
 * through to the superclass, and refList keeps Java objects reachable for the runtime.
 */
package fenravio;

public abstract class SafeTransMauiHostActivity_1
	extends crc642be587eb6491183c.MauiHostActivity_1
{
/** @hide */
	public static final String __md_methods;
	// Registers the type with the managed runtime.
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SafeTrans.UI.SafeTransMauiHostActivity`1, SafeTrans", SafeTransMauiHostActivity_1.class, __md_methods);
	}
	
	public SafeTransMauiHostActivity_1 ()
	{
		super ();
		// Subclasses create their own managed peer.
		if (getClass () == SafeTransMauiHostActivity_1.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransMauiHostActivity`1, SafeTrans", "", this, new java.lang.Object[] {  });
	}
	
	public SafeTransMauiHostActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		// The second argument lists the managed parameter types, one for each entry in the object
		// array.
		if (getClass () == SafeTransMauiHostActivity_1.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransMauiHostActivity`1, SafeTrans", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}
	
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
