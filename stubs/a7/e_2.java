// Stand-in for Play core's task: completes once, then calls its on-complete listeners.
package a7;

import java.util.ArrayList;
import java.util.List;

public class e_2 {

    public interface Listener {
        void onComplete(e_2 task);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private Object result;

    public void complete(boolean successful, Object result) {
        this.complete = true;
        this.successful = successful;
        this.result = result;
        for (Listener listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    // add an on-complete listener
    public e_2 a(Listener listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    // isSuccessful
    public boolean g() {
        return successful;
    }

    // the result
    public Object e() {
        return result;
    }
}
