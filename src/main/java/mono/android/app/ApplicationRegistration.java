/*
 * Registers four managed application types with the Mono runtime, pairing each with its Java class
 * and that class's __md_methods table, so the runtime can bind their native methods.
 */
package mono.android.app;

public class ApplicationRegistration {

	public static void registerApplications ()
	{
		// Each call links a managed type name, including its assembly, to the Java class whose
		// native methods the third argument lists.
		mono.android.Runtime.register ("SafeTrans.AndroidSafeTransApplication, SafeTrans, Version=3.0.0.0, Culture=neutral, PublicKeyToken=null", crc64995ffe8baa2affab.AndroidSafeTransApplication.class, crc64995ffe8baa2affab.AndroidSafeTransApplication.__md_methods);
		mono.android.Runtime.register ("Microsoft.Maui.MauiApplication, Microsoft.Maui, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", crc6488302ad6e9e4df1a.MauiApplication.class, crc6488302ad6e9e4df1a.MauiApplication.__md_methods);
		mono.android.Runtime.register ("DravaRo.Maui.MauiApplicationEx, DravaRo.Applications.Core.Platform, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", crc642be587eb6491183c.MauiApplicationEx.class, crc642be587eb6491183c.MauiApplicationEx.__md_methods);
		mono.android.Runtime.register ("DravaRo.App.ApplicationEx, DravaRo.Applications.Core.Platform, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", crc64caeb39964e82e9d1.ApplicationEx.class, crc64caeb39964e82e9d1.ApplicationEx.__md_methods);
	}
}
