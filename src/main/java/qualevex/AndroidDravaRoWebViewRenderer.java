/*
 * Java peer for a managed web-view renderer that overrides no methods, so all rendering behaviour
 * stays with the superclass. Each of the three constructors passes its arguments to the superclass
 * and then, for exact instances, creates the managed peer with the same values. The static
 * initializer registers the type without binding any methods.
 */
package qualevex;

public class AndroidDravaRoWebViewRenderer
	extends crc6477f0d89a9cfd64b1.WebViewRenderer
{
/** @hide */
	public static final String __md_methods;
	// Registers the type with the managed runtime.
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("DravaRo.Applications.Maui.WebView.AndroidDravaRoWebViewRenderer, DravaRo.Applications.Core.Platform", AndroidDravaRoWebViewRenderer.class, __md_methods);
	}
	
	public AndroidDravaRoWebViewRenderer (android.content.Context context)
	{
		super (context);
		// Subclasses create their own managed peer.
		if (getClass () == AndroidDravaRoWebViewRenderer.class)
			mono.android.TypeManager.Activate ("DravaRo.Applications.Maui.WebView.AndroidDravaRoWebViewRenderer, DravaRo.Applications.Core.Platform", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}
	
	public AndroidDravaRoWebViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// AttributeSet appears in the signature string as the managed IAttributeSet interface
		// type.
		if (getClass () == AndroidDravaRoWebViewRenderer.class)
			mono.android.TypeManager.Activate ("DravaRo.Applications.Maui.WebView.AndroidDravaRoWebViewRenderer, DravaRo.Applications.Core.Platform", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}
	
	public AndroidDravaRoWebViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The signature lists three managed types for context, attrs and defStyleAttr, in the same
		// order as the object array.
		if (getClass () == AndroidDravaRoWebViewRenderer.class)
			mono.android.TypeManager.Activate ("DravaRo.Applications.Maui.WebView.AndroidDravaRoWebViewRenderer, DravaRo.Applications.Core.Platform", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}
	
	/**
	 * Lazily created list whose entries stay reachable by the Java collector until
	 * monodroidClearReferences empties it.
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
