/*
 * Java peer of a managed dialog class: each constructor builds the Android dialog through the
 * superclass and then, for exact instances, asks the managed runtime to create the matching
 * managed object with the same arguments. The back-key callback and the three lifecycle callbacks
 * are forwarded to native methods that the static initializer binds to managed handlers, so their
 * behaviour lives on the managed side. refList holds Java references on behalf of that runtime.
 */
package fenravio;

public class PleaseWaitDialog
	extends crc64cc6669a82e3ba0cb.AlertDialogEx
{
/** @hide */
	public static final String __md_methods;
	// Binds the native callbacks to the managed type.
	static {
		// Each entry is the native name, the JNI signature and the handler getter, separated by
		// colons and ended by a newline; the trailing empty string closes the list.
		__md_methods = 
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onStart:()V:GetOnStartHandler\n" +
			"n_onStop:()V:GetOnStopHandler\n" +
			"";
		mono.android.Runtime.register ("SafeTrans.UI.PleaseWaitDialog, SafeTrans", PleaseWaitDialog.class, __md_methods);
	}
	
	public PleaseWaitDialog (android.content.Context context)
	{
		super (context);
		// Subclasses create their own managed peer.
		if (getClass () == PleaseWaitDialog.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.PleaseWaitDialog, SafeTrans", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}
	
	public PleaseWaitDialog (android.content.Context context, boolean cancelable, android.content.DialogInterface.OnCancelListener cancelListener)
	{
		super (context, cancelable, cancelListener);
		// The type list is colon-separated and matches the argument array in count and order:
		// three types here for context, cancelable and cancelListener.
		if (getClass () == PleaseWaitDialog.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.PleaseWaitDialog, SafeTrans", "Android.Content.Context, Mono.Android:System.Boolean, System.Private.CoreLib:Android.Content.IDialogInterfaceOnCancelListener, Mono.Android", this, new java.lang.Object[] { context, cancelable, cancelListener });
	}
	
	public PleaseWaitDialog (android.content.Context context, int themeResId)
	{
		super (context, themeResId);
		if (getClass () == PleaseWaitDialog.class)
			mono.android.TypeManager.Activate ("SafeTrans.UI.PleaseWaitDialog, SafeTrans", "Android.Content.Context, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, themeResId });
	}
	
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}
	
	private native void n_onBackPressed ();
	
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}
	
	private native void n_onCreate (android.os.Bundle savedInstanceState);
	
	public void onStart ()
	{
		n_onStart ();
	}
	
	private native void n_onStart ();
	
	public void onStop ()
	{
		n_onStop ();
	}
	
	private native void n_onStop ();
	
	/**
	 * Created lazily on the first add, so clearing while it is still null does nothing.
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
