/*
 * Callback contract: ObserverRegistry.notifyObservers passes its object to onChanged on each
 * registered implementer.
 */
package fm.jiecao.jcvideoplayer_lib.component.observer;

public interface Observer {
    public void onChanged(Object object);
}
