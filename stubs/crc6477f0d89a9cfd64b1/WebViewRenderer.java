// Stand-in for a Java peer generated from a managed assembly that is not in this repository: the
// Android base class with the constructors its subclasses call.
package crc6477f0d89a9cfd64b1;

public class WebViewRenderer extends android.widget.FrameLayout {
    public WebViewRenderer(android.content.Context context) {
        super(context);
    }

    public WebViewRenderer(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewRenderer(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
