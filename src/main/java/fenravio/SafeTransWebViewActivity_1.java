/*
 * Abstract middle layer between the host activity base and the web-view activity: it binds no
 * methods, registers under a generic managed name marked by the backtick arity suffix, and passes
 * both constructors to its superclass.
 */
package fenravio;

public abstract class SafeTransWebViewActivity_1
	extends fenravio.SafeTransMauiHostActivity_1
{
/** @hide */
	public static final String __md_methods;
	// Registers the type with the managed runtime.
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SafeTrans.UI.SafeTransWebViewActivity`1, SafeTrans", SafeTransWebViewActivity_1.class, __md_methods);
	}
	
	public SafeTransWebViewActivity_1 ()
	{
		super ();
		// Subclasses create their own managed peer.
		if (getClass () == SafeTransWebViewActivity_1.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransWebViewActivity`1, SafeTrans", "", this, new java.lang.Object[] {  });
	}
	
	public SafeTransWebViewActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SafeTransWebViewActivity_1.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransWebViewActivity`1, SafeTrans", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}
	
	/**
	 * Null until monodroidAddReference first runs; entries stay until monodroidClearReferences, so
	 * the Java collector keeps them alive meanwhile.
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
