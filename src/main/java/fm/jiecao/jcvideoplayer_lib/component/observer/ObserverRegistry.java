package fm.jiecao.jcvideoplayer_lib.component.observer;

import java.util.ArrayList;

/**
 * Process-wide list of observers; every registered observer receives every notified object.
 */
public class ObserverRegistry {

    /**
     * Both constants are public, but no code in this class reads either of them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Created lazily on first use, without synchronization.
     */
    private static ObserverRegistry instance;
    private final Object lock = new Object();

    /**
     * Each observer appears at most once, since addObserver skips duplicates; all reads and writes
     * here take the lock.
     */
    protected final ArrayList<Observer> mObservers = new ArrayList<Observer>();

    private ObserverRegistry(){

    }

    public static ObserverRegistry getInstance(){
        if(instance == null){
            instance = new ObserverRegistry();
        }
        return instance;
    }

    /**
     * Calls observers in registration order while holding the lock, iterating over a copy of the
     * list, so a callback that adds or removes an observer does not change the list being looped.
     */
    public void notifyObservers(Object object){
        synchronized(lock){
            for (Observer observer : new ArrayList<Observer>(mObservers)) {
                observer.onChanged(object);
            }
        }
    }
    /**
     * Throws IllegalArgumentException on null.
     */
    public  void addObserver(Observer observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(lock) {
            // already registered observers are ignored
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * A null or unregistered observer is ignored.
     */
    public void removeObserver(Observer observer){
        if(observer != null){
            synchronized(lock) {
                int index = mObservers.indexOf(observer);
                if (index != -1) {
                    mObservers.remove(index);
                }
            }
        }
    }

}
