// Stand-in for the Mono runtime's interface of Java peers whose references it manages.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
