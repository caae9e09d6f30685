// Stand-in for a Java peer generated from a managed assembly that is not in this repository: the
// Android base class with the constructors its subclasses call.
package crc642be587eb6491183c;

public abstract class MauiHostActivity_1 extends androidx.appcompat.app.AppCompatActivity {
    public MauiHostActivity_1() {
        super();
    }

    public MauiHostActivity_1(int contentLayoutId) {
        super(contentLayoutId);
    }
}
