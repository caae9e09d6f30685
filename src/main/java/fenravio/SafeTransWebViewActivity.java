/*
 * Abstract activity above the generic web-view activity base that adds no behaviour of its own: it
 * registers with the managed runtime under a non-generic managed name, passes both constructors up
 * the chain, and keeps Java references for the runtime in refList.
 */
package fenravio;

public abstract class SafeTransWebViewActivity
	extends fenravio.SafeTransWebViewActivity_1
{
/** @hide */
	public static final String __md_methods;
	// Registers the type with the managed runtime.
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SafeTrans.UI.SafeTransWebViewActivity, SafeTrans", SafeTransWebViewActivity.class, __md_methods);
	}
	
	public SafeTransWebViewActivity ()
	{
		super ();
		// Subclasses create their own managed peer.
		if (getClass () == SafeTransWebViewActivity.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransWebViewActivity, SafeTrans", "", this, new java.lang.Object[] {  });
	}
	
	public SafeTransWebViewActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// contentLayoutId reaches the superclass unchanged before any managed peer exists.
		if (getClass () == SafeTransWebViewActivity.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.SafeTransWebViewActivity, SafeTrans", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
